package ru.jallezo.uml;

/**
 * Root of the model interfaces.
 */
public interface MBase
{
  /**
   * @return the name of the UML metaclass, e.g. "Class" or "Attribute"
   */
  String getUMLClassName();
}
