package ru.jallezo.uml.foundation.core;

/**
 * A feature that holds a value of a type.
 */
public interface MStructuralFeature extends MFeature
{
  /**
   * Null means untyped; validation then reports the attribute and leaves its class unwritten.
   */
  MClassifier getType();
  void setType(MClassifier type);
}
