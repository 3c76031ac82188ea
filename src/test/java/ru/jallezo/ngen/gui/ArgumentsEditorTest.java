/*
 * Exercises the arguments and system properties editor by calling its list handlers directly on
 * the event thread, covering double-click, Insert, Delete, Enter and drag on its two lists. A
 * timer answers each dialog that a handler opens. The test then checks the argument array that
 * results and the JVM system properties.
 */
package ru.jallezo.ngen.gui;

import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

public class ArgumentsEditorTest
{
  /**
   * Created on the event thread and also read by the timer, which runs on that same thread.
   */
  ArgumentsEditor ed;

  /**
   * Runs step on the event thread. A dialog that it opens gets a (and b) appended to its text
   * fields and is confirmed with its default button, as Enter would.
   */
  void step(Runnable step, String a, String b) throws Exception
  {
    // Fires on the event thread while the modal dialog's loop is running, so it can fill in and
    // confirm whichever dialog the step opened; when no dialog is showing it does nothing.
    Timer answer = new Timer(50, e -> {
      AddArgument d1 = ed.formAddArgument;
      AddSystemProperty d2 = ed.formAddSystemProperty;
      if (d1.isShowing())
      {
        // Appends to the prefilled text instead of replacing it, so editing a with "2" gives a2.
        d1.jTextField1.setText(d1.jTextField1.getText() + a);
        d1.getRootPane().getDefaultButton().doClick();
      }
      if (d2.isShowing())
      {
        d2.jTextField1.setText(d2.jTextField1.getText() + a);
        d2.jTextField2.setText(d2.jTextField2.getText() + b);
        d2.getRootPane().getDefaultButton().doClick();
      }
    });
    answer.start();
    try
    {
      SwingUtilities.invokeAndWait(step);
    }
    finally
    {
      answer.stop();
    }
  }

  /**
   * KEY_PRESSED event with no modifiers and a zero timestamp, used to call the list key handlers
   * directly.
   */
  static KeyEvent key(JList list, int code)
  {
    return new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
  }

  /**
   * Builds a left-button event at a point one pixel inside the row's cell, so the point falls on
   * that row.
   */
  MouseEvent mouse(int id, int row, int clicks)
  {
    // The row must exist in jList1, or there are no cell bounds to take x and y from.
    Rectangle r = ed.jList1.getCellBounds(row, row);
    return new MouseEvent(ed.jList1, id, 0, BUTTON1_DOWN_MASK, r.x + 1, r.y + 1, clicks, false, BUTTON1);
  }

  @Test
  public void editsArgumentsAndSystemProperties() throws Exception
  {
    // Only a and b become rows; row 0 is a, and getArgs later puts its own two arguments in the
    // places of m and o.
    SwingUtilities.invokeAndWait(() -> ed = new ArgumentsEditor(new String[] {"m", "o", "a", "b"}));
    // Double-click edits a, keeping its text; Insert adds c into an emptied field; Delete removes b.
    step(() -> ed.jList1_mouseClicked(mouse(MOUSE_CLICKED, 0, 2)), "2", null);
    step(() -> ed.jList1_keyPressed(key(ed.jList1, KeyEvent.VK_INSERT)), "c", null);
    step(() -> {
      ed.jList1.setSelectedIndex(1);
      ed.jList1_keyPressed(key(ed.jList1, KeyEvent.VK_DELETE));
      // Drags a2 from row 0 down to row 1.
      ed.jList1_mousePressed(mouse(MOUSE_PRESSED, 0, 1));
      ed.jList1_mouseDragged(mouse(MOUSE_DRAGGED, 1, 0));
      ed.jList1_mouseReleased(mouse(MOUSE_RELEASED, 1, 1));
    }, null, null);
    // Rows go a,b → a2,b → a2,b,c after Insert → a2,c after deleting row 1 → c,a2 after the drag;
    // x and y fill the first two places.
    assertArrayEquals(new String[] {"x", "y", "c", "a2"}, ed.getArgs("x", "y"));

    // a becomes the property name and b the value.
    step(() -> ed.jList2_keyPressed(key(ed.jList2, KeyEvent.VK_INSERT)), "ngen.test", "1");
    // Confirming the dialog sets the property in the JVM immediately.
    assertEquals("1", System.getProperty("ngen.test"));
    step(() -> {
      // Property rows show their text as name=value.
      ed.jList2.setSelectedValue("ngen.test=1", false);
      ed.jList2_keyPressed(key(ed.jList2, KeyEvent.VK_ENTER));
    }, "x", "2");
    // Enter opened ngen.test=1 for editing with its fields filled, so appending x and 2 gave
    // ngen.testx=12, and the old name was removed.
    assertEquals("12", System.getProperty("ngen.testx"));
    assertNull(System.getProperty("ngen.test"));
    step(() -> {
      ed.jList2.setSelectedValue("ngen.testx=12", false);
      ed.jList2_keyPressed(key(ed.jList2, KeyEvent.VK_DELETE));
      // Disposed inside the step, so the disposal runs on the event thread.
      ed.dispose();
    }, null, null);
    // Deleting the row also clears the system property.
    assertNull(System.getProperty("ngen.testx"));
  }
}
