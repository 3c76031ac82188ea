/*
 * Holds the fields that every model element implementation inherits: name, owning namespace,
 * stereotype, tagged values and visibility. The accessors read and write these fields directly,
 * with no checks.
 */
package ru.jallezo.uml.foundation.core;

import java.util.ArrayList;
import java.util.Collection;

import ru.jallezo.uml.foundation.data_types.MVisibilityKind;
import ru.jallezo.uml.foundation.extension_mechanisms.MStereotype;
import ru.jallezo.uml.foundation.extension_mechanisms.MTaggedValue;

/**
 * State shared by all model elements. Subclasses give the UML metaclass name.
 */
public abstract class MModelElementImpl implements MModelElement
{
  String name = null;
  /**
   * Set by MNamespaceImpl.addOwnedElement; calling setNamespace alone does not put this element
   * into the owner's list.
   */
  MNamespace namespace = null;
  MStereotype stereotype = null;
  Collection taggedValues = new ArrayList();
  /**
   * Starts as PUBLIC rather than null, until setVisibility replaces it.
   */
  MVisibilityKind visibility = MVisibilityKind.PUBLIC;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public MNamespace getNamespace() { return namespace; }
  public void setNamespace(MNamespace namespace) { this.namespace = namespace; }

  public MStereotype getStereotype() { return stereotype; }
  public void setStereotype(MStereotype stereotype) { this.stereotype = stereotype; }

  /**
   * Returns the live list, so the caller sees later additions and can change it.
   */
  public Collection getTaggedValues() { return taggedValues; }
  /**
   * Appends without looking for duplicates, so a tag can occur twice; insertion order is kept.
   */
  public void addTaggedValue(MTaggedValue taggedValue) { taggedValues.add(taggedValue); }

  public MVisibilityKind getVisibility() { return visibility; }
  public void setVisibility(MVisibilityKind visibility) { this.visibility = visibility; }
}
