/*
 * A Swing window for editing a list of command-line arguments and the running JVM's system
 * properties, each shown in its own list on one side of a split pane. Arguments are held twice, in
 * the list model dlm for display and in alArgs for getArgs, so every add, edit, delete and drag
 * changes both at the same index. System properties live in the JVM, in a sorted TreeMap copy and
 * in dlm2 as "key=value" rows; dlm2 is rebuilt from the map after adds and edits. A single popup
 * menu serves both lists, and popup1Activator records which list opened it so the Add, Edit and
 * Delete items act on that list.
 */
package ru.jallezo.ngen.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

public class ArgumentsEditor extends JFrame
{
  /**
   * Row i here must hold the same string as alArgs.get(i), because handlers take an index from
   * jList1 and apply it to both lists.
   */
  DefaultListModel dlm = new DefaultListModel();        // command line model
  /**
   * The order of this list is the order in which getArgs returns the arguments.
   */
  ArrayList alArgs = new ArrayList();
  /**
   * Each row is built as name + "=" + value, and editing and deleting recover the name by
   * splitting at the first '='.
   */
  DefaultListModel dlm2 = new DefaultListModel();       // system properties model
  /**
   * Returns the two given values first, followed by the current arguments in list order. For
   * example, with arguments "-a" and "-b" the result has length 4: {gconfig, configtype, "-a",
   * "-b"}.
   */
  public String[] getArgs(String gconfig, String configtype)
  {
    String[] rv = new String[alArgs.size()+2];
    rv[0] = gconfig;
    rv[1] = configtype;
    int offset = 2;
    for (Iterator it = alArgs.iterator(); it.hasNext(); )
    {
      rv[offset++] = (String) it.next();
    }
    return rv;
  }

  /**
   * Sorted copy of the system properties whose key order fixes the row order of dlm2; it stays
   * null until the constructor fills it, so resetSystemPropertiesList must not run before then.
   */
  TreeMap tmsysprop = null;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JButton jButton3 = new JButton();
  JSplitPane jSplitPane1 = new JSplitPane();
  JPanel jPanel1 = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JList jList1 = new JList(dlm);
  JLabel jLabel2 = new JLabel();
  JPanel jPanel2 = new JPanel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JLabel jLabel3 = new JLabel();
  JScrollPane jScrollPane2 = new JScrollPane();
  JList jList2 = new JList(dlm2);
  protected AddArgument formAddArgument = null;
  protected AddSystemProperty formAddSystemProperty = null;
  protected Object popup1Activator = null;
  protected int dragArgument = -1;                          // drag command line arguments
  JPopupMenu jPopupMenu1 = new JPopupMenu();
  JMenuItem jMenuItem1 = new JMenuItem();
  JMenuItem jMenuItem2 = new JMenuItem();
  JMenuItem jMenuItem3 = new JMenuItem();

  /**
   * Values are read back from System.getProperty rather than from the map, so each row shows what
   * the JVM currently holds. Clearing the model also drops the current selection.
   */
  protected void resetSystemPropertiesList()
  {
    dlm2.clear();
    for (Iterator it=tmsysprop.keySet().iterator(); it.hasNext(); )
    {
      String key = (String) it.next();
      dlm2.addElement(key+"="+System.getProperty(key));
    }
  }

  /**
   * Does nothing when no row is selected. The result is reset to 0 before show(), and the code
   * reads it right after, so it relies on show() blocking until the dialog closes; only a result
   * of 1 applies the change.
   */
  protected void editSystemProperty()
  {
    if (-1 != jList2.getSelectedIndex())
    {
      String res = (String) jList2.getSelectedValue();
      int iventry = res.indexOf('=');
      String old = res.substring(0, iventry);
      formAddSystemProperty.setName(old);
      formAddSystemProperty.setValue(res.substring(iventry+1));
      formAddSystemProperty.setResult(0);
      formAddSystemProperty.prepareEdit();
      formAddSystemProperty.show();
      if (1 == formAddSystemProperty.getResult())
      {
        String name = formAddSystemProperty.getName();
        String value = formAddSystemProperty.getValue();
        // Updates both the JVM property and the sorted copy, dropping the old name when it changed.
        // The list is then rebuilt, because a changed name can move to a different row.
        System.setProperty(name, value);
        if (!name.equals(old))
        {
          System.clearProperty(old);
          tmsysprop.remove(old);
        }
        tmsysprop.put(name, value);
        resetSystemPropertiesList();
      }
    }
  }

  /**
   * Builds both dialogs before the layout, then loads arguments and properties; any exception is
   * printed, and the window may then be only partly filled.
   */
  public ArgumentsEditor(String[] args) {
    try {
      formAddArgument = new AddArgument(this, "Add argument", true);
      formAddSystemProperty = new AddSystemProperty(this, "Add/change system property", true);
      jbInit();
      // The first two entries are skipped because getArgs supplies those two positions from its
      // own parameters; with fewer than three entries the argument list stays empty.
      for (int i=2; i<args.length; ++i)
      {
        alArgs.add(args[i]);
        dlm.addElement(args[i]);
      }
      // Must come before resetSystemPropertiesList, which iterates this map.
      tmsysprop = new TreeMap(System.getProperties());
      resetSystemPropertiesList();
      pack();
      // Keeps the height chosen by pack(), plus 2 pixels, and fixes the width at 400.
      setSize(400, getHeight()+2);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    jLabel1.setText("Arguments and parameters");
    setTitle("Arguments editor");
    getContentPane().setLayout(gridBagLayout1);
    jButton3.setMnemonic('C');
    jButton3.setText("Close");
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });
    jPanel1.setLayout(gridBagLayout2);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
    jList1.setNextFocusableComponent(jButton3);
    jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Mouse drags on the argument list reorder its entries; see jList1_mouseDragged.
    jList1.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        jList1_mouseDragged(e);
      }
    });
    jList1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        jList1_mousePressed(e);
      }
      public void mouseReleased(MouseEvent e) {
        jList1_mouseReleased(e);
      }
      public void mouseClicked(MouseEvent e) {
        jList1_mouseClicked(e);
      }
    });
    jList1.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jList1_keyPressed(e);
      }
    });
    jSplitPane1.setBorder(BorderFactory.createEtchedBorder());
    jSplitPane1.setLastDividerLocation(200);
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jLabel2.setForeground(new Color(102, 102, 153));
    jLabel2.setText("Command line:");
    jPanel2.setLayout(gridBagLayout3);
    jLabel3.setText("System properties:");
    jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane2.setBorder(BorderFactory.createEtchedBorder());
    jList2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jList2.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jList2_mouseClicked(e);
      }
      public void mousePressed(MouseEvent e) {
        jList2_mousePressed(e);
      }
      public void mouseReleased(MouseEvent e) {
        jList2_mouseReleased(e);
      }
    });
    jList2.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jList2_keyPressed(e);
      }
    });
    jMenuItem1.setBorder(null);
    jMenuItem1.setMnemonic('A');
    jMenuItem1.setText("Add...");
    jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItem1_actionPerformed(e);
      }
    });
    jMenuItem2.setBorder(null);
    jMenuItem2.setMnemonic('D');
    jMenuItem2.setText("Delete");
    jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItem2_actionPerformed(e);
      }
    });
    jMenuItem3.setBorder(null);
    jMenuItem3.setMnemonic('E');
    jMenuItem3.setText("Edit...");
    jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItem3_actionPerformed(e);
      }
    });
    jPopupMenu1.setBorder(BorderFactory.createEtchedBorder());
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the label takes the rest of its row.
    getContentPane().add(jLabel1, new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
    getContentPane().add(jButton3, new GridBagConstraints(1, 2, 0, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 3, 3), 0, 0));
    getContentPane().add(jSplitPane1, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 3, 3), 0, 0));
    jSplitPane1.add(jPanel1, JSplitPane.LEFT);
    jPanel1.add(jScrollPane1, new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 3, 3), 0, 0));
    jPanel1.add(jLabel2, new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
    jSplitPane1.add(jPanel2, JSplitPane.RIGHT);
    jPanel2.add(jLabel3, new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
    jPanel2.add(jScrollPane2, new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 3, 3), 0, 0));
    jScrollPane2.getViewport().add(jList2, null);
    jScrollPane1.getViewport().add(jList1, null);
    // The menu items are not tied to either list; their handlers look at popup1Activator.
    jPopupMenu1.add(jMenuItem1);
    jPopupMenu1.add(jMenuItem3);
    jPopupMenu1.add(jMenuItem2);
    // Pressing Enter in the window activates Close unless a key handler consumes it first, as
    // jList2_keyPressed does for a selected row.
    getRootPane().setDefaultButton(jButton3);
    jSplitPane1.setDividerLocation(200);
  }

  /**
   * The window is hidden, not disposed, so the argument list stays available to getArgs and for
   * reopening.
   */
  void jButton3_actionPerformed(ActionEvent e)
  {
    setVisible(false);
  }

  /**
   * An empty argument is ignored; a new one is appended at the end of both lists.
   */
  protected void addArgument()
  {
    formAddArgument.setResult(0);
    formAddArgument.prepareAdd();
    formAddArgument.show();
    if (1 == formAddArgument.getResult())
    {
      String newarg = formAddArgument.getArgument();
      if (!"".equals(newarg))
      {
        dlm.addElement(newarg);
        alArgs.add(newarg);
      }
    }
  }

  /**
   * An index of -1, meaning no selection, is ignored.
   */
  protected void deleteArgument(int num)
  {
    if (num > -1)
    {
      dlm.remove(num);
      alArgs.remove(num);
    }
  }

  /**
   * The dialog text comes from the selected value rather than from num; callers pass
   * jList1.getSelectedIndex(), so the two refer to the same row.
   */
  protected void editArgument(int num)
  {
    if (num > -1)
    {
      formAddArgument.setResult(0);
      formAddArgument.prepareEdit();
      formAddArgument.setArgument((String) jList1.getSelectedValue());
      formAddArgument.show();
      if (1 == formAddArgument.getResult())
      {
        String newarg = formAddArgument.getArgument();
        if (!"".equals(newarg))
        {
          dlm.setElementAt(newarg, num);
          alArgs.set(num, newarg);
        }
      }
    }
  }

  /**
   * Insert adds even when nothing is selected; Delete needs a selection. Enter is not handled
   * here, so it falls through to the default Close button.
   */
  void jList1_keyPressed(KeyEvent e)
  {
    if (KeyEvent.VK_INSERT == e.getKeyCode())
    {
      addArgument();
    }
    else
    {
      int num = jList1.getSelectedIndex();
      if (num > -1)
      {
        if (KeyEvent.VK_DELETE == e.getKeyCode())
        {
          deleteArgument(num);
        }
      }
    }
  }

  void jList1_keyReleased(KeyEvent e)
  {
  }

  void jList1_keyTyped(KeyEvent e)
  {
  }

  /**
   * Adding a name that already exists replaces its map entry, so the rebuilt list shows one row
   * with the new value.
   */
  protected void addSystemProperty()
  {
    formAddSystemProperty.setResult(0);
    formAddSystemProperty.prepareAdd();
    formAddSystemProperty.show();
    if (1 == formAddSystemProperty.getResult())
    {
      String name = formAddSystemProperty.getName();
      String value = formAddSystemProperty.getValue();
      System.setProperty(name, value);
      tmsysprop.put(name, value);
      resetSystemPropertiesList();
    }
  }

  /**
   * The name to remove comes from the selected row, while the row removed is num; callers pass the
   * selected index, so they match. Only that row is removed instead of rebuilding, since the
   * remaining rows keep their order.
   */
  protected void deleteSystemProperty(int num)
  {
    if (num > -1)
    {
      String del = (String) jList2.getSelectedValue();
      int iventry = del.indexOf('=');
      Properties sysprop = System.getProperties();
      sysprop.remove(del.substring(0, iventry));
      System.setProperties(sysprop);
      tmsysprop.remove(del.substring(0, iventry));
      dlm2.remove(num);
    }
  }

  /**
   * Enter or Space edits the selected row, and the event is consumed so it does not also trigger
   * the default Close button.
   */
  void jList2_keyPressed(KeyEvent e)
  {
    if (KeyEvent.VK_INSERT == e.getKeyCode())
    {
      addSystemProperty();
    }
    else
    {
      int num = jList2.getSelectedIndex();
      if (-1 != num)
      {
        if ((KeyEvent.VK_ENTER == e.getKeyCode()) || (KeyEvent.VK_SPACE == e.getKeyCode()))
        {
          editSystemProperty();
          e.consume();
        }
        else
        {
          if (KeyEvent.VK_DELETE == e.getKeyCode())
          {
            deleteSystemProperty(num);
          }
        }
      }
    }
  }

  /**
   * locationToIndex returns the nearest row, so a double click below the last row edits the last
   * row.
   */
  void jList2_mouseClicked(MouseEvent e)
  {
    if (2 == e.getClickCount())
    {
      int num = jList2.locationToIndex(e.getPoint());
      jList2.setSelectedIndex(num);
      editSystemProperty();
    }
  }

  /**
   * The popup trigger is checked on both press and release because platforms differ in which event
   * reports it. A plain left press records the row where a drag starts; the modifiers must equal
   * BUTTON1_MASK exactly, so a press with Shift or Ctrl does not start a drag.
   */
  void jList1_mousePressed(MouseEvent e)
  {
    if (e.isPopupTrigger())
    {
      jList1.setSelectedIndex(jList1.locationToIndex(e.getPoint()));
      popup1Activator = jList1;
      jPopupMenu1.show(e.getComponent(), e.getX(), e.getY());
    }
    else if (MouseEvent.BUTTON1_MASK == e.getModifiers())
    {   // Left mouse button
      dragArgument = jList1.locationToIndex(e.getPoint());
    }
  }

  /**
   * Releasing the left button ends the drag, so later drags without a fresh press move nothing.
   */
  void jList1_mouseReleased(MouseEvent e)
  {
    if (e.isPopupTrigger())
    {
      jList1.setSelectedIndex(jList1.locationToIndex(e.getPoint()));
      popup1Activator = jList1;
      jPopupMenu1.show(e.getComponent(), e.getX(), e.getY());
    }
    else if (MouseEvent.BUTTON1_MASK == e.getModifiers())
    {   // Left mouse button
      dragArgument = -1;
    }
  }

  /**
   * Each time the pointer enters another row, the dragged item moves there in both lists and
   * dragArgument follows it. Example: with [a, b, c], pressing on row 0 and dragging to row 2
   * removes a, giving [b, c], then inserts at 2, giving [b, c, a]. Because num is never larger
   * than the shortened list's size, the insert index is always valid.
   */
  void jList1_mouseDragged(MouseEvent e)
  {
    if (-1 != dragArgument)
    {
      int num = jList1.locationToIndex(e.getPoint());
      if (-1 != num && num != dragArgument)
      {
        String arg = (String) alArgs.get(dragArgument);
        alArgs.remove(dragArgument);
        dlm.remove(dragArgument);
        alArgs.add(num, arg);
        dlm.insertElementAt(arg, num);
        jList1.setSelectedIndex(num);
        dragArgument = num;
      }
    }
  }

  /**
   * The properties list only opens the popup; it has no drag reordering.
   */
  void jList2_mousePressed(MouseEvent e)
  {
    if (e.isPopupTrigger())
    {
      jList2.setSelectedIndex(jList2.locationToIndex(e.getPoint()));
      popup1Activator = jList2;
      jPopupMenu1.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  void jList2_mouseReleased(MouseEvent e)
  {
    if (e.isPopupTrigger())
    {
      jList2.setSelectedIndex(jList2.locationToIndex(e.getPoint()));
      popup1Activator = jList2;
      jPopupMenu1.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  /**
   * When no popup has been shown yet, popup1Activator is null and none of the menu handlers does
   * anything.
   */
  void jMenuItem1_actionPerformed(ActionEvent e)
  {
    if (jList1 == popup1Activator)
    {
      addArgument();
    }
    else
    {
      if (jList2 == popup1Activator)
      {
        addSystemProperty();
      }
    }
  }

  void jMenuItem3_actionPerformed(ActionEvent e)
  {
    if (jList1 == popup1Activator)
    {
      editArgument(jList1.getSelectedIndex());
    }
    else
    {
      if (jList2 == popup1Activator)
      {
        editSystemProperty();
      }
    }
  }

  /**
   * Deletes the selected row of the list that opened the popup; with no selection the index is -1
   * and the delete methods ignore it.
   */
  void jMenuItem2_actionPerformed(ActionEvent e)
  {
    if (jList1 == popup1Activator)
    {
      deleteArgument(jList1.getSelectedIndex());
    }
    else
    {
      if (jList2 == popup1Activator)
      {
        deleteSystemProperty(jList2.getSelectedIndex());
      }
    }
  }

  /**
   * Selects the row nearest to the double click before editing, because editArgument reads the
   * selected value.
   */
  void jList1_mouseClicked(MouseEvent e)
  {
    if (2 == e.getClickCount())
    {
      int num = jList1.locationToIndex(e.getPoint());
      jList1.setSelectedIndex(num);
      editArgument(jList1.getSelectedIndex());
    }
  }
}
