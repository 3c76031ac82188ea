package ru.jallezo.uml.foundation.core;

import ru.jallezo.uml.foundation.data_types.MMultiplicity;
import ru.jallezo.uml.foundation.data_types.MOrderingKind;

/**
 * One end of an association.
 */
public interface MAssociationEnd extends MModelElement
{
  /**
   * Sets only this side; addConnection calls it, so calling it alone leaves the end out of
   * getConnections.
   */
  void setAssociation(MAssociation association);

  /**
   * @return the other end of the association, or null when there is none
   */
  MAssociationEnd getOppositeEnd();

  MClassifier getType();

  /**
   * Also adds this end to the association ends of the type.
   */
  void setType(MClassifier type);

  MMultiplicity getMultiplicity();
  void setMultiplicity(MMultiplicity multiplicity);

  MOrderingKind getOrdering();
  void setOrdering(MOrderingKind ordering);

  /**
   * True unless set otherwise.
   */
  boolean isNavigable();
  void setNavigable(boolean navigable);
}
