/*
 * Namespace implementation reporting the metaclass name Package; MModelImpl extends it.
 */
package ru.jallezo.uml.model_management;

import ru.jallezo.uml.foundation.core.MNamespaceImpl;

public class MPackageImpl extends MNamespaceImpl implements MPackage
{
  public String getUMLClassName() { return "Package"; }
}
