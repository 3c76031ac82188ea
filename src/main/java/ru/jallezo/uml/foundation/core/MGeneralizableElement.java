package ru.jallezo.uml.foundation.core;

import java.util.Collection;

/**
 * An element that may have parents: superclasses or superinterfaces.
 */
public interface MGeneralizableElement extends MModelElement
{
  /**
   * @return the direct parents in the order they were added
   */
  Collection getParents();
  /**
   * The parent is appended; cycles and duplicates are not checked.
   */
  void addParent(MGeneralizableElement parent);
}
