/*
 * Operation parameter holding a direction kind and a classifier type.
 */
package ru.jallezo.uml.foundation.core;

import ru.jallezo.uml.foundation.data_types.MParameterDirectionKind;

public interface MParameter extends MModelElement
{
  MParameterDirectionKind getKind();
  void setKind(MParameterDirectionKind kind);

  MClassifier getType();
  void setType(MClassifier type);
}
