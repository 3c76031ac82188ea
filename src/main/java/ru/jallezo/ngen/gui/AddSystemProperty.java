package ru.jallezo.ngen.gui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Modal dialog that asks for a system property's name and value: the argument dialog with a second
 * field. Its getName and setName stand for the property name, so they override the component name
 * accessors.
 */
public class AddSystemProperty extends AddArgument
{
  JLabel jLabel2 = new JLabel();
  JTextField jTextField2 = new JTextField();

  public AddSystemProperty(Frame owner, String title, boolean modal)
  {
    // The superclass constructor already packed, so the rows added here need the pack at the end.
    super(owner, title, modal);
    jLabel1.setText("Name:");
    jLabel2.setText("Value:");
    // Row 1 lies between the name field and the buttons.
    getContentPane().add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 3, 3), 0, 0));
    getContentPane().add(jTextField2, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 3), 250, 0));
    pack();
  }

  /**
   * Empties both fields for a new property.
   */
  public void prepareAdd()
  {
    super.prepareAdd();
    jTextField2.setText("");
  }

  public String getName()
  {
    return getArgument();
  }

  public void setName(String name)
  {
    setArgument(name);
  }

  /**
   * Returns the text as typed, untrimmed and possibly empty.
   */
  public String getValue()
  {
    return jTextField2.getText();
  }

  public void setValue(String value)
  {
    jTextField2.setText(value);
  }
}
