package ru.jallezo.uml.foundation.data_types;

/**
 * An expression given as text, such as the initial value of an attribute.
 */
public class MExpression
{
  /**
   * Stored as given, without parsing; null is accepted.
   */
  String body;

  public MExpression(String body)
  {
    this.body = body;
  }

  public String getBody()
  {
    return body;
  }
}
