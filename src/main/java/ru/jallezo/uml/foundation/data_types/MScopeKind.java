package ru.jallezo.uml.foundation.data_types;

/**
 * Owner scope of a feature. Loaders find a constant with valueOf of the upper-cased name.
 */
public enum MScopeKind
{
  /**
   * These spellings must match the upper-cased names that loaders read.
   */
  INSTANCE, CLASSIFIER
}
