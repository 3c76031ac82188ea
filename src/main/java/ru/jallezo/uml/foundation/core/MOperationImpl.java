/*
 * Operation element holding parameters, raised signals and body text; its result type is held by a
 * parameter of kind RETURN.
 */
package ru.jallezo.uml.foundation.core;

import java.util.ArrayList;
import java.util.Collection;

public class MOperationImpl extends MFeatureImpl implements MOperation
{
  Collection parameters = new ArrayList();
  Collection raisedSignals = new ArrayList();
  String specification = null;

  public String getUMLClassName() { return "Operation"; }

  public Collection getParameters() { return parameters; }
  /**
   * Keeps parameters in the order added, with the RETURN parameter stored among the others.
   */
  public void addParameter(MParameter parameter) { parameters.add(parameter); }

  public Collection getRaisedSignals() { return raisedSignals; }
  public void addRaisedSignal(MClassifier signal) { raisedSignals.add(signal); }

  public String getSpecification() { return specification; }
  public void setSpecification(String specification) { this.specification = specification; }
}
