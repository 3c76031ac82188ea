package ru.jallezo.uml.foundation.core;

import ru.jallezo.uml.foundation.data_types.MScopeKind;

/**
 * An attribute or operation of a classifier.
 */
public interface MFeature extends MModelElement
{
  MScopeKind getOwnerScope();
  /**
   * A feature is INSTANCE scoped until set.
   */
  void setOwnerScope(MScopeKind scope);
}
