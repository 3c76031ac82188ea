package ru.jallezo.uml.foundation.core;

import java.util.Collection;

/**
 * A feature with parameters that may raise exceptions.
 */
public interface MBehavioralFeature extends MFeature
{
  /**
   * @return the parameters, the return parameter included, in order
   */
  Collection getParameters();
  /**
   * Parameters are appended in order, the return parameter among them.
   */
  void addParameter(MParameter parameter);

  /**
   * @return the classifiers (exceptions) that the feature throws
   */
  Collection getRaisedSignals();
  /**
   * The signal is appended; duplicates are kept.
   */
  void addRaisedSignal(MClassifier signal);
}
