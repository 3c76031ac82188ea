/*
 * Parameter element whose direction starts as IN.
 */
package ru.jallezo.uml.foundation.core;

import ru.jallezo.uml.foundation.data_types.MParameterDirectionKind;

public class MParameterImpl extends MModelElementImpl implements MParameter
{
  MParameterDirectionKind kind = MParameterDirectionKind.IN;
  /**
   * Stays null until setType; NGenTest leaves it null for results that generate as void.
   */
  MClassifier type = null;

  public String getUMLClassName() { return "Parameter"; }

  public MParameterDirectionKind getKind() { return kind; }
  public void setKind(MParameterDirectionKind kind) { this.kind = kind; }

  public MClassifier getType() { return type; }
  public void setType(MClassifier type) { this.type = type; }
}
