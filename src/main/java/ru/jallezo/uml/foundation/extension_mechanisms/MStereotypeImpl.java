/*
 * Stereotype element named at construction, as the tests do for the Interface and realize
 * stereotypes.
 */
package ru.jallezo.uml.foundation.extension_mechanisms;

import ru.jallezo.uml.foundation.core.MModelElementImpl;

public class MStereotypeImpl extends MModelElementImpl implements MStereotype
{
  public MStereotypeImpl(String name) { setName(name); }

  public String getUMLClassName() { return "Stereotype"; }
}
