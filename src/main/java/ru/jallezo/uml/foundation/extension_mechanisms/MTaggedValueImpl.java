/*
 * Tag and value pair fixed by the constructor and read through getters only; neither is checked
 * for null.
 */
package ru.jallezo.uml.foundation.extension_mechanisms;

public class MTaggedValueImpl implements MTaggedValue
{
  String tag;
  String value;

  public MTaggedValueImpl(String tag, String value)
  {
    this.tag = tag;
    this.value = value;
  }

  public String getTag() { return tag; }
  public String getValue() { return value; }
}
