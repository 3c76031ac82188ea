package ru.jallezo.uml.foundation.data_types;

/**
 * Ordering of an association end. Loaders find a constant with valueOf of the upper-cased name.
 */
public enum MOrderingKind
{
  /**
   * Names must stay as they are, since loaders look constants up by upper-cased name.
   */
  UNORDERED, ORDERED
}
