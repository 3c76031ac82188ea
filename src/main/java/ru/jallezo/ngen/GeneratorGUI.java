/*
 * Builds a Swing window with two editable lists, one of model files and one of output folders, and
 * runs the generator on the pair of entries selected in them. The constructor passes the whole
 * command line to an ArgumentsEditor and puts its first two arguments into the lists. jbInit lays
 * out the components and routes every listener to a named handler method. Both lists share the
 * add, edit and delete helpers, which are reached through the Insert and Delete keys, a double
 * click, or one popup menu that remembers in popup1Activator which list opened it. Generate asks
 * the arguments editor for the full argument array built around the two selections and calls
 * Generator.main with it.
 */
package ru.jallezo.ngen;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import ru.jallezo.ngen.gui.ArgumentsEditor;

/**
 * The generator's window: pick a model file and an output folder, then generate.
 */
public class GeneratorGUI extends JFrame
{
  DefaultListModel dlm1 = new DefaultListModel();       // model files
  DefaultListModel dlm2 = new DefaultListModel();       // output folders
  /**
   * Picks files for jList1 and folders for jList2.
   */
  JFileChooser jFileChooser1 = new JFileChooser();
  /**
   * Created in the constructor before jbInit, so it exists by the time any button handler can run.
   */
  ArgumentsEditor argumentsEditor = null;
  /**
   * Stays null until showPopup first opens the menu; after that it keeps the last list that opened
   * it, and the menu handlers act on that list.
   */
  protected Object popup1Activator = null;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Built over dlm1, so changes to the model show in the list at once; the add, edit and delete
   * helpers cast getModel() back to DefaultListModel, which only works because both lists are
   * built over one.
   */
  JList jList1 = new JList(dlm1);
  JLabel jLabel2 = new JLabel();
  JScrollPane jScrollPane2 = new JScrollPane();
  JList jList2 = new JList(dlm2);
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  JPopupMenu jPopupMenu1 = new JPopupMenu();
  JMenuItem jMenuItem1 = new JMenuItem();
  JMenuItem jMenuItem2 = new JMenuItem();
  JMenuItem jMenuItem3 = new JMenuItem();

  /**
   * args are the command line's: args[0], the model file, and args[1], the output folder, are
   * put in the lists and selected; the rest go to the arguments editor.
   */
  public GeneratorGUI(String[] args)
  {
    // Any exception here is printed and the constructor returns normally, leaving the frame as far
    // as it had been set up.
    try {
      // The editor receives the whole array, the two leading paths included.
      argumentsEditor = new ArgumentsEditor(args);
      jbInit();
      // Selecting index 0 lets a path given on the command line be generated at once without a
      // click.
      if (args.length > 0)
      {
        dlm1.addElement(args[0]);
        jList1.setSelectedIndex(0);
      }
      if (args.length > 1)
      {
        dlm2.addElement(args[1]);
        jList2.setSelectedIndex(0);
      }
      // Packing after the entries are added makes the preferred size take them into account.
      pack();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] args)
  {
    new GeneratorGUI(args).setVisible(true);
  }

  /**
   * The grid has five rows: rows 0 to 3 alternate a label and a scroll pane, and row 4 holds the
   * Arguments and Generate buttons.
   */
  private void jbInit() throws Exception {
    setTitle("Generator");
    getContentPane().setLayout(gridBagLayout1);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    jLabel1.setText("Model files:");
    jLabel2.setText("Output folders:");
    jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
    jScrollPane2.setBorder(BorderFactory.createEtchedBorder());
    // Single selection matters because Generate and the helpers each read one selected index.
    jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Four visible rows set the preferred height of the scroll pane around the list.
    jList1.setVisibleRowCount(4);
    // Press and release go to popup handling, and clicks go to double-click editing.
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
    jList2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jList2.setVisibleRowCount(4);
    jList2.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        jList2_mousePressed(e);
      }
      public void mouseReleased(MouseEvent e) {
        jList2_mouseReleased(e);
      }
      public void mouseClicked(MouseEvent e) {
        jList2_mouseClicked(e);
      }
    });
    jList2.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jList2_keyPressed(e);
      }
    });
    jButton1.setMnemonic('G');
    jButton1.setText("Generate");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jButton2.setMnemonic('A');
    jButton2.setText("Arguments...");
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jMenuItem1.setMnemonic('A');
    jMenuItem1.setText("Add...");
    jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItem1_actionPerformed(e);
      }
    });
    jMenuItem2.setMnemonic('D');
    jMenuItem2.setText("Delete");
    jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItem2_actionPerformed(e);
      }
    });
    jMenuItem3.setMnemonic('E');
    jMenuItem3.setText("Edit...");
    jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItem3_actionPerformed(e);
      }
    });
    // Labels and scroll panes span both columns. The scroll panes have weight 1.0 both ways, so
    // they share extra height equally, and ipadx 300 adds 300 pixels to their width.
    getContentPane().add(jLabel1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 3), 0, 0));
    getContentPane().add(jScrollPane1, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 3, 3), 300, 0));
    getContentPane().add(jLabel2, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
    getContentPane().add(jScrollPane2, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 3, 3), 300, 0));
    // Arguments takes all extra width (weightx 1.0) but is anchored EAST, so it stays right next
    // to Generate, which has no weight.
    getContentPane().add(jButton2, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 3, 3, 3), 0, 0));
    getContentPane().add(jButton1, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 3, 3), 0, 0));
    jScrollPane1.getViewport().add(jList1, null);
    jScrollPane2.getViewport().add(jList2, null);
    // Menu order is Add, Edit, Delete.
    jPopupMenu1.add(jMenuItem1);
    jPopupMenu1.add(jMenuItem3);
    jPopupMenu1.add(jMenuItem2);
  }

  void this_windowClosing(WindowEvent e)
  {
    // Closing the window ends the whole process, not only this frame.
    System.exit(0);
  }

  /**
   * Generates from the selected model file into the selected output folder, with the arguments
   * of the arguments editor, and tells the user how it ended.
   */
  void jButton1_actionPerformed(ActionEvent e)
  {
    // An index of -1 means nothing is selected, and both lists need a selection.
    if ((-1 == jList1.getSelectedIndex()) || (-1 == jList2.getSelectedIndex()))
    {
      JOptionPane.showMessageDialog(this, "Select a model file and an output folder.");
    }
    else
    {
      try
      {
        // The call runs synchronously, so the success message appears only if main returns without
        // throwing.
        Generator.main(argumentsEditor.getArgs((String) jList1.getSelectedValue(),
                                               (String) jList2.getSelectedValue()));
        JOptionPane.showMessageDialog(this, "Generation finished.");
      }
      catch (Exception ex)
      {
        // Any exception is shown through its toString, and the window stays open for another try.
        JOptionPane.showMessageDialog(this, ex.toString(), "Generation failed",
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  void jButton2_actionPerformed(ActionEvent e)
  {
    // Only shows the editor; its arguments are read again at each Generate.
    argumentsEditor.setVisible(true);
  }

  /**
   * Shows the chooser for a model file (list jList1) or an output folder (jList2), starting at
   * current when it is not null. Returns the chosen path, or null when the user cancels.
   */
  protected String choose(JList list, String current)
  {
    // The list decides the mode: jList1 chooses files, and any other list chooses directories.
    jFileChooser1.setFileSelectionMode(jList1 == list ? JFileChooser.FILES_ONLY
                                                      : JFileChooser.DIRECTORIES_ONLY);
    // The chooser is a shared field, so passing null clears the path left from the previous choice
    // when a new entry is added.
    jFileChooser1.setSelectedFile(null == current ? null : new File(current));
    if (JFileChooser.APPROVE_OPTION == jFileChooser1.showOpenDialog(this))
    {
      return jFileChooser1.getSelectedFile().getPath();
    }
    return null;
  }

  /**
   * The added entry becomes the selected one.
   */
  protected void addEntry(JList list)
  {
    // A new entry starts with no path preselected.
    String path = choose(list, null);
    if (null != path)
    {
      DefaultListModel model = (DefaultListModel) list.getModel();
      model.addElement(path);
      // The new element is the last one; for example, with 2 entries it lands at size 3 minus 1,
      // index 2.
      list.setSelectedIndex(model.size()-1);
    }
  }

  protected void deleteEntry(JList list)
  {
    int num = list.getSelectedIndex();
    // Without a selection, Delete does nothing.
    if (num > -1)
    {
      ((DefaultListModel) list.getModel()).remove(num);
    }
  }

  protected void editEntry(JList list)
  {
    int num = list.getSelectedIndex();
    // Editing replaces the entry in place and keeps its position; cancelling the chooser leaves it
    // unchanged.
    if (num > -1)
    {
      String path = choose(list, (String) list.getSelectedValue());
      if (null != path)
      {
        ((DefaultListModel) list.getModel()).setElementAt(path, num);
      }
    }
  }

  /**
   * Insert adds an entry even when nothing is selected. Delete needs a selection.
   */
  protected void listKeyPressed(JList list, KeyEvent e)
  {
    // Keys other than Insert and Delete are ignored.
    if (KeyEvent.VK_INSERT == e.getKeyCode())
    {
      addEntry(list);
    }
    else if (KeyEvent.VK_DELETE == e.getKeyCode())
    {
      deleteEntry(list);
    }
  }

  /**
   * Popup handling is checked on press and release, because platforms differ in which of the two
   * is the popup trigger. The menu is shared, so popup1Activator records the list that opened it.
   */
  protected void showPopup(JList list, MouseEvent e)
  {
    if (e.isPopupTrigger())
    {
      // Selecting the cell under the pointer makes Edit and Delete act on the entry that was
      // right-clicked; locationToIndex returns the nearest cell, so a click below the last entry
      // selects the last one.
      list.setSelectedIndex(list.locationToIndex(e.getPoint()));
      popup1Activator = list;
      jPopupMenu1.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  protected void listMouseClicked(JList list, MouseEvent e)
  {
    // Only a click count of exactly 2 edits, so a third rapid click does not open the chooser
    // again.
    if (2 == e.getClickCount())
    {
      list.setSelectedIndex(list.locationToIndex(e.getPoint()));
      editEntry(list);
    }
  }

  /**
   * The jList1_ and jList2_ handlers only pass their own list to the shared helpers, so a change
   * in behavior belongs in those helpers.
   */
  void jList1_keyPressed(KeyEvent e)
  {
    listKeyPressed(jList1, e);
  }

  void jList1_mousePressed(MouseEvent e)
  {
    showPopup(jList1, e);
  }

  void jList1_mouseReleased(MouseEvent e)
  {
    showPopup(jList1, e);
  }

  void jList1_mouseClicked(MouseEvent e)
  {
    listMouseClicked(jList1, e);
  }

  void jList2_keyPressed(KeyEvent e)
  {
    listKeyPressed(jList2, e);
  }

  void jList2_mousePressed(MouseEvent e)
  {
    showPopup(jList2, e);
  }

  void jList2_mouseReleased(MouseEvent e)
  {
    showPopup(jList2, e);
  }

  void jList2_mouseClicked(MouseEvent e)
  {
    listMouseClicked(jList2, e);
  }

  void jMenuItem1_actionPerformed(ActionEvent e)
  {
    // Each menu handler does nothing until a popup has been opened at least once.
    if (null != popup1Activator)
    {
      addEntry((JList) popup1Activator);
    }
  }

  void jMenuItem2_actionPerformed(ActionEvent e)
  {
    if (null != popup1Activator)
    {
      deleteEntry((JList) popup1Activator);
    }
  }

  void jMenuItem3_actionPerformed(ActionEvent e)
  {
    if (null != popup1Activator)
    {
      editEntry((JList) popup1Activator);
    }
  }
}
