package ru.jallezo.uml.foundation.core;

import java.util.Collection;

/**
 * A dependency of its client on its suppliers; stereotyped "realize" it is a realization.
 */
public interface MAbstraction extends MModelElement
{
  Collection getSuppliers();
  /**
   * The suppliers, e.g. the interfaces a realizing class implements.
   */
  void addSupplier(MModelElement supplier);
}
