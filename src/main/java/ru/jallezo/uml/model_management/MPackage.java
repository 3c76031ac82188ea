/*
 * A package is a namespace and adds no members of its own.
 */
package ru.jallezo.uml.model_management;

import ru.jallezo.uml.foundation.core.MNamespace;

public interface MPackage extends MNamespace
{
}
