package ru.jallezo.ngen.util;

import java.util.Collection;

import ru.jallezo.uml.foundation.core.MAssociationEnd;

/**
 * Iterates over a classifier's own association ends whose opposite end is navigable, that is the
 * ends from which the classifier can reach the other side.
 */
public class AssociationEndIterator extends SelectorIterator
{
  public AssociationEndIterator(Collection associationEnds)
  {
    // Entries that are not association ends are skipped by the base class.
    super(associationEnds, MAssociationEnd.class);
  }

  protected boolean accept(Object o)
  {
    if (!super.accept(o)) return false;
    MAssociationEnd opposite = ((MAssociationEnd) o).getOppositeEnd();
    // An end with no opposite end, unattached or alone in its association, is skipped.
    return null != opposite && opposite.isNavigable();
  }
}
