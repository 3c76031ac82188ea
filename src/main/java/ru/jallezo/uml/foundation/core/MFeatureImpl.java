/*
 * Gives attributes and operations an owner scope, instance by default until XMILoader marks it
 * classifier.
 */
package ru.jallezo.uml.foundation.core;

import ru.jallezo.uml.foundation.data_types.MScopeKind;

public abstract class MFeatureImpl extends MModelElementImpl implements MFeature
{
  MScopeKind ownerScope = MScopeKind.INSTANCE;

  public MScopeKind getOwnerScope() { return ownerScope; }
  public void setOwnerScope(MScopeKind scope) { ownerScope = scope; }
}
