/*
 * Owns an association's ends in order; addConnection sets each end's back-reference so that
 * getOppositeEnd can find the other end.
 */
package ru.jallezo.uml.foundation.core;

import java.util.ArrayList;
import java.util.List;

public class MAssociationImpl extends MModelElementImpl implements MAssociation
{
  List connections = new ArrayList();

  public String getUMLClassName() { return "Association"; }

  public List getConnections() { return connections; }

  public void addConnection(MAssociationEnd end)
  {
    connections.add(end);
    end.setAssociation(this);
  }
}
