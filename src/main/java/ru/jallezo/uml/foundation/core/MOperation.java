package ru.jallezo.uml.foundation.core;

/**
 * As the tests build it, the result type is a parameter of kind RETURN.
 */
public interface MOperation extends MBehavioralFeature
{
  /**
   * @return the body of the operation as text, or null
   */
  String getSpecification();
  void setSpecification(String specification);
}
