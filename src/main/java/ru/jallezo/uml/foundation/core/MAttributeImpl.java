/*
 * Plain storage for an attribute's type and initial value, both null until XMILoader sets them.
 */
package ru.jallezo.uml.foundation.core;

import ru.jallezo.uml.foundation.data_types.MExpression;

public class MAttributeImpl extends MFeatureImpl implements MAttribute
{
  MClassifier type = null;
  MExpression initialValue = null;

  public String getUMLClassName() { return "Attribute"; }

  public MClassifier getType() { return type; }
  /**
   * Unlike an association end's type, this does not register anything with the classifier.
   */
  public void setType(MClassifier type) { this.type = type; }

  public MExpression getInitialValue() { return initialValue; }
  public void setInitialValue(MExpression initialValue) { this.initialValue = initialValue; }
}
