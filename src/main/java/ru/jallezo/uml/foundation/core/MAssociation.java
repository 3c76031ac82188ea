package ru.jallezo.uml.foundation.core;

import java.util.List;

/**
 * A binary association joining two ends.
 */
public interface MAssociation extends MModelElement
{
  /**
   * The live list of ends in the order they were added.
   */
  List getConnections();

  /**
   * Adds the end and makes this association its owner.
   */
  void addConnection(MAssociationEnd end);
}
