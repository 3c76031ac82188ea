/*
 * An attribute: a structural feature that may carry an initial value expression.
 */
package ru.jallezo.uml.foundation.core;

import ru.jallezo.uml.foundation.data_types.MExpression;

public interface MAttribute extends MStructuralFeature
{
  MExpression getInitialValue();
  void setInitialValue(MExpression initialValue);
}
