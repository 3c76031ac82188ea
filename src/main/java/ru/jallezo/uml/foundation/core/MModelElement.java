package ru.jallezo.uml.foundation.core;

import java.util.Collection;

import ru.jallezo.uml.MBase;
import ru.jallezo.uml.foundation.data_types.MVisibilityKind;
import ru.jallezo.uml.foundation.extension_mechanisms.MStereotype;
import ru.jallezo.uml.foundation.extension_mechanisms.MTaggedValue;

/**
 * A named element of the model.
 */
public interface MModelElement extends MBase
{
  String getName();
  /**
   * The name may be null when the model gives none.
   */
  void setName(String name);

  /**
   * @return the namespace that owns this element, or null for the model itself
   */
  MNamespace getNamespace();
  void setNamespace(MNamespace namespace);

  MStereotype getStereotype();
  /**
   * At most one stereotype; setting another replaces it.
   */
  void setStereotype(MStereotype stereotype);

  /**
   * @return the tagged values (MTaggedValue) in the order they were added
   */
  Collection getTaggedValues();
  void addTaggedValue(MTaggedValue taggedValue);

  MVisibilityKind getVisibility();
  /**
   * The visibility stays unset when the model names none.
   */
  void setVisibility(MVisibilityKind visibility);
}
