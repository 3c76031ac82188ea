/*
 * Keeps one association end and links it both ways: setType registers the end with its classifier,
 * and getOppositeEnd searches the connections of the association that
 * MAssociationImpl.addConnection sets.
 */
package ru.jallezo.uml.foundation.core;

import java.util.Iterator;

import ru.jallezo.uml.foundation.data_types.MMultiplicity;
import ru.jallezo.uml.foundation.data_types.MOrderingKind;

public class MAssociationEndImpl extends MModelElementImpl implements MAssociationEnd
{
  MAssociation association = null;
  MClassifier type = null;
  MMultiplicity multiplicity = null;
  /**
   * Unordered and navigable by default; XMILoader changes them only when the XMI says ordered or
   * isNavigable false.
   */
  MOrderingKind ordering = MOrderingKind.UNORDERED;
  boolean navigable = true;

  public String getUMLClassName() { return "AssociationEnd"; }

  public void setAssociation(MAssociation association) { this.association = association; }

  /**
   * The first end of the association other than this one.
   */
  public MAssociationEnd getOppositeEnd()
  {
    // An end not yet added to an association has no opposite.
    if (null == association) return null;
    for (Iterator i = association.getConnections().iterator(); i.hasNext(); )
    {
      MAssociationEnd end = (MAssociationEnd) i.next();
      // Compared by identity, so a lone end finds nothing and returns null, and with three or more
      // ends the first other one wins.
      if (end != this) return end;
    }
    return null;
  }

  public MClassifier getType() { return type; }

  public void setType(MClassifier type)
  {
    this.type = type;
    // Each call appends, so a second setType leaves the end in both classifiers' lists.
    if (null != type) type.getAssociationEnds().add(this);
  }

  public MMultiplicity getMultiplicity() { return multiplicity; }
  public void setMultiplicity(MMultiplicity multiplicity) { this.multiplicity = multiplicity; }

  public MOrderingKind getOrdering() { return ordering; }
  public void setOrdering(MOrderingKind ordering) { this.ordering = ordering; }

  public boolean isNavigable() { return navigable; }
  public void setNavigable(boolean navigable) { this.navigable = navigable; }
}
