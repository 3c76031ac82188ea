package ru.jallezo.uml.foundation.extension_mechanisms;

/**
 * A tag and its value, attached to a model element.
 */
public interface MTaggedValue
{
  /**
   * Tags starting with property. carry generator settings, for example property.ngen.final.
   */
  String getTag();
  String getValue();
}
