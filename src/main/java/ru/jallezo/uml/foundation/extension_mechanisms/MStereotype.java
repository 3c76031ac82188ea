package ru.jallezo.uml.foundation.extension_mechanisms;

import ru.jallezo.uml.foundation.core.MModelElement;

/**
 * A stereotype, known by its name.
 */
public interface MStereotype extends MModelElement
{
}
