package ru.jallezo.uml.foundation.core;

import java.util.Collection;

/**
 * An element that owns other elements.
 */
public interface MNamespace extends MModelElement
{
  /**
   * Tests read these by position, in the order addOwnedElement added them.
   */
  Collection getOwnedElements();

  /**
   * Adds the element and makes this namespace its owner.
   */
  void addOwnedElement(MModelElement element);
}
