/*
 * Drives the generator window end to end. It builds the window from a model file and an output
 * folder, clicks jButton1, and then checks the message dialog and that Java files were written. A
 * Swing timer running alongside reads and closes the modal message box, which would otherwise keep
 * the event-thread call from returning.
 */
package ru.jallezo.ngen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneratorGUITest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void generateWritesJavaForTheSelectedModelIntoTheSelectedFolder() throws Exception
  {
    File out = tmp.newFolder();
    // A one-slot array lets the lambda store the message, since a lambda may only capture
    // effectively final locals.
    Object[] message = new Object[1];
    // Closes the modal message that Generate shows, keeping what it said.
    Timer closer = new Timer(50, e -> {
      for (Window w : Window.getWindows())
      {
        if (w instanceof JDialog && w.isShowing())
        {
          // Expects the dialog's first content component to be the JOptionPane, as it is in
          // dialogs that JOptionPane builds.
          message[0] = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
          w.dispose();
        }
      }
    });
    // The window takes the generator configuration from this property; it is cleared in finally so
    // that later tests do not inherit it.
    System.setProperty("ngen.config", "examples/ngen.xml");
    closer.start();
    try
    {
      // invokeAndWait returns only after the timer has closed the modal dialog that the click
      // opened.
      SwingUtilities.invokeAndWait(() -> {
        GeneratorGUI gui = new GeneratorGUI(new String[] {"examples/shop.mdl", out.getPath()});
        gui.jButton1.doClick();
        gui.dispose();
      });
    }
    finally
    {
      closer.stop();
      System.clearProperty("ngen.config");
    }
    assertEquals("Generation finished.", message[0]);
    // Files.walk holds directories open, so the stream is closed with try-with-resources.
    try (Stream<Path> files = Files.walk(out.toPath()))
    {
      assertTrue(files.anyMatch(p -> p.toString().endsWith(".java")));
    }
  }
}
