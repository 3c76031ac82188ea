/*
 * Keeps owned elements in insertion order and links each added element back to this namespace.
 */
package ru.jallezo.uml.foundation.core;

import java.util.ArrayList;
import java.util.Collection;

public abstract class MNamespaceImpl extends MModelElementImpl implements MNamespace
{
  Collection ownedElements = new ArrayList();

  public Collection getOwnedElements() { return ownedElements; }

  public void addOwnedElement(MModelElement element)
  {
    ownedElements.add(element);
    element.setNamespace(this);
  }
}
