/*
 * Top-level package of a model, reporting the metaclass name Model.
 */
package ru.jallezo.uml.model_management;

public class MModelImpl extends MPackageImpl implements MModel
{
  public String getUMLClassName() { return "Model"; }
}
