package ru.jallezo.uml.foundation.data_types;

/**
 * Direction of a parameter; RETURN gives the result type of an operation. Loaders find a constant with valueOf of the upper-cased name.
 */
public enum MParameterDirectionKind
{
  /**
   * Renaming a constant breaks loaders that map names from model files onto it.
   */
  IN, INOUT, OUT, RETURN
}
