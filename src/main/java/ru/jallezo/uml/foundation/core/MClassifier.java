package ru.jallezo.uml.foundation.core;

import java.util.Collection;

/**
 * A class, interface or data type.
 */
public interface MClassifier extends MGeneralizableElement, MNamespace
{
  /**
   * @return attributes and operations in the order they were added
   */
  Collection getFeatures();
  void addFeature(MFeature feature);

  /**
   * @return the association ends whose type is this classifier
   */
  Collection getAssociationEnds();

  /**
   * @return the dependencies, such as realizations, that have this classifier as client
   */
  Collection getClientDependencies();
  /**
   * The dependency is typed as a model element; the loader passes abstractions.
   */
  void addClientDependency(MModelElement dependency);

  boolean isAbstract();
  void setAbstract(boolean isAbstract);
}
