package ru.jallezo.ngen.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the elements of a collection that are instances of the given class, in order.
 */
public class SelectorIterator implements Iterator
{
  Iterator source;
  Class filter;
  Object next = null;
  boolean hasNext = false;

  public SelectorIterator(Collection source, Class filter)
  {
    this.source = source.iterator();
    this.filter = filter;
    // Advancing here makes hasNext correct before the first call to next.
    advance();
  }

  /**
   * Moves to the next element that passes accept, if there is one.
   */
  protected void advance()
  {
    hasNext = false;
    while (!hasNext && source.hasNext())
    {
      next = source.next();
      hasNext = accept(next);
    }
  }

  protected boolean accept(Object o)
  {
    return filter.isInstance(o);
  }

  public boolean hasNext()
  {
    return hasNext;
  }

  public Object next()
  {
    if (!hasNext) throw new NoSuchElementException();
    Object ret = next;
    // The source is read one accepted element ahead, so accept runs on it before the caller asks
    // for it.
    advance();
    return ret;
  }
}
