package ru.jallezo.uml.foundation.data_types;

/**
 * Visibility of a model element. Loaders find a constant with valueOf of the upper-cased name.
 */
public enum MVisibilityKind
{
  /**
   * PUBLIC is the element default; spellings must match the upper-cased names loaders read.
   */
  PUBLIC, PROTECTED, PRIVATE, PACKAGE
}
