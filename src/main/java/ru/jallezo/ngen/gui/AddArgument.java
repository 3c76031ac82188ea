/*
 * Provides an OK/Cancel dialog with one labelled text field, whose text is read and written
 * through getArgument and setArgument. A caller prepares the field with prepareAdd or prepareEdit,
 * shows the dialog, then reads getResult: OK stores 1 and hides the dialog, while Cancel only
 * hides it. The grid leaves row 1 empty so AddSystemProperty can add a second field without moving
 * the buttons.
 */
package ru.jallezo.ngen.gui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Modal dialog that asks for one command-line argument.
 */
public class AddArgument extends JDialog
{
  /**
   * Set to 1 by OK. Cancel leaves it as the caller set it.
   */
  protected int result = 0;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JTextField jTextField1 = new JTextField();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();

  public AddArgument(Frame owner, String title, boolean modal)
  {
    super(owner, title, modal);
    try {
      jbInit();
      // Packing happens after jbInit so the 250-pixel padding of the field counts in the dialog
      // size.
      pack();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    getContentPane().setLayout(gridBagLayout1);
    jLabel1.setText("Argument:");
    jButton1.setText("OK");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jButton2.setText("Cancel");
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    getContentPane().add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
    // The field spans columns 1 and 2 and takes all extra width, so the two buttons below line up
    // under it.
    getContentPane().add(jTextField1, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 3), 250, 0));
    // Row 1 is left to AddSystemProperty's value field.
    getContentPane().add(jButton1, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 3, 3), 0, 0));
    getContentPane().add(jButton2, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 3, 3), 0, 0));
    // Enter in a text field presses OK.
    getRootPane().setDefaultButton(jButton1);
  }

  /**
   * OK accepts the field exactly as typed, an empty text included.
   */
  void jButton1_actionPerformed(ActionEvent e)
  {
    result = 1;
    setVisible(false);
  }

  void jButton2_actionPerformed(ActionEvent e)
  {
    // Because Cancel never writes result, a 1 left from an earlier OK survives until setResult
    // changes it.
    setVisible(false);
  }

  public void setResult(int result)
  {
    this.result = result;
  }

  public int getResult()
  {
    return result;
  }

  /**
   * Empties the field for a new argument.
   */
  public void prepareAdd()
  {
    jTextField1.setText("");
  }

  /**
   * Keeps the field, which the caller fills with the argument to change.
   */
  public void prepareEdit()
  {
  }

  public String getArgument()
  {
    return jTextField1.getText();
  }

  public void setArgument(String argument)
  {
    jTextField1.setText(argument);
  }
}
