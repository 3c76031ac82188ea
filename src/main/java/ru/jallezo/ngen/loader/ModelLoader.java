package ru.jallezo.ngen.loader;

import ru.jallezo.uml.model_management.MModel;

/**
 * Reads a model file into the model classes.
 */
public interface ModelLoader
{
  /**
   * @param path the model file
   * @return the model, whose top-level package "Logical View" holds the packages to generate
   * @exception Exception when the file cannot be read or is malformed
   */
  MModel load(String path) throws Exception;
}
