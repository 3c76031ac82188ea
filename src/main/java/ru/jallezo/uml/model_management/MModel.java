package ru.jallezo.uml.model_management;

/**
 * The whole model: the namespace of the top-level packages.
 */
public interface MModel extends MPackage
{
}
