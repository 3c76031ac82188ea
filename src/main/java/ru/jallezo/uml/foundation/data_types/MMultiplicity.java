package ru.jallezo.uml.foundation.data_types;

/**
 * Multiplicity of an association end: one range, where an upper bound of -1 means unbounded.
 */
public class MMultiplicity
{
  int lower;
  /**
   * Here -1 means unbounded, so 0..* is (0, -1) and exactly one is (1, 1).
   */
  int upper;

  public MMultiplicity(int lower, int upper)
  {
    this.lower = lower;
    this.upper = upper;
  }

  public int getLower()
  {
    return lower;
  }

  public int getUpper()
  {
    return upper;
  }
}
