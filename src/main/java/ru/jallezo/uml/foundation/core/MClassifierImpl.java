/*
 * Backs classes, interfaces and data types with one implementation, keeping parents, features,
 * association ends and client dependencies in ArrayLists in insertion order.
 */
package ru.jallezo.uml.foundation.core;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A classifier; the metaclass name tells a "Class" from a "DataType" or an "Interface".
 */
public class MClassifierImpl extends MNamespaceImpl implements MClassifier
{
  /**
   * Set once by the constructor; XMILoader passes "Interface" or "DataType" where needed.
   */
  String umlClassName;
  Collection parents = new ArrayList();
  Collection features = new ArrayList();
  /**
   * Filled from outside through the live list that getAssociationEnds returns, as
   * MAssociationEndImpl.setType does.
   */
  Collection associationEnds = new ArrayList();
  Collection clientDependencies = new ArrayList();
  boolean isAbstract = false;

  /**
   * The no-argument form makes a plain "Class".
   */
  public MClassifierImpl() { this("Class"); }
  public MClassifierImpl(String umlClassName) { this.umlClassName = umlClassName; }

  public String getUMLClassName() { return umlClassName; }

  public Collection getParents() { return parents; }
  public void addParent(MGeneralizableElement parent) { parents.add(parent); }

  public Collection getFeatures() { return features; }
  public void addFeature(MFeature feature) { features.add(feature); }

  public Collection getAssociationEnds() { return associationEnds; }

  public Collection getClientDependencies() { return clientDependencies; }
  public void addClientDependency(MModelElement dependency) { clientDependencies.add(dependency); }

  public boolean isAbstract() { return isAbstract; }
  public void setAbstract(boolean isAbstract) { this.isAbstract = isAbstract; }
}
