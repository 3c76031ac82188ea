/*
 * Stores an abstraction's suppliers in insertion order; the clients record the abstraction
 * themselves through addClientDependency.
 */
package ru.jallezo.uml.foundation.core;

import java.util.ArrayList;
import java.util.Collection;

public class MAbstractionImpl extends MModelElementImpl implements MAbstraction
{
  Collection suppliers = new ArrayList();

  public String getUMLClassName() { return "Abstraction"; }

  public Collection getSuppliers() { return suppliers; }
  /**
   * Duplicates and null are appended as given.
   */
  public void addSupplier(MModelElement supplier) { suppliers.add(supplier); }
}
