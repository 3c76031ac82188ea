/*
 * Tests two iterators from GeneratorWriter: one over a classifier's association ends, and one that
 * picks the operations out of its features. The models are built by hand, without a loader.
 */
package ru.jallezo.ngen.util;

import static org.junit.Assert.*;

import java.util.Iterator;

import org.junit.Test;

import ru.jallezo.ngen.io.GeneratorWriter;
import ru.jallezo.uml.foundation.core.*;

public class AssociationEndIteratorTest
{
  /**
   * Adds the end to the association before setting its type and navigability; an end's opposite is
   * the other end of the same association.
   */
  static MAssociationEnd end(MAssociation a, MClassifier type, boolean navigable)
  {
    MAssociationEnd e = new MAssociationEndImpl();
    a.addConnection(e);
    e.setType(type);
    e.setNavigable(navigable);
    return e;
  }

  /** A classifier's ends are those typed by it; only those whose opposite end is navigable are
   *  iterated, and each answers its opposite end. */
  @Test
  public void onlyEndsWithNavigableOppositeAreGiven()
  {
    MClassifier a = new MClassifierImpl(), b = new MClassifierImpl();
    MAssociation one = new MAssociationImpl(), two = new MAssociationImpl();
    // In association one, a's end is navigable and b's is not; in association two, both ends are
    // navigable.
    MAssociationEnd a1 = end(one, a, true), b1 = end(one, b, false);
    MAssociationEnd a2 = end(two, a, true), b2 = end(two, b, true);
    assertSame(b1, a1.getOppositeEnd());
    assertSame(a2, b2.getOppositeEnd());
    // For a, a1 is skipped because its opposite b1 is not navigable, and a2 is given because b2 is
    // navigable.
    Iterator it = GeneratorWriter.getAssociationEndsIterator(a);
    assertSame(a2, it.next());
    assertFalse(it.hasNext());
    // For b, both opposites a1 and a2 are navigable, so b1 and then b2 come back, in the order
    // their associations were built.
    it = GeneratorWriter.getAssociationEndsIterator(b);
    assertSame(b1, it.next());
    assertSame(b2, it.next());
    assertFalse(it.hasNext());
  }

  /** Features are selected by class, in order. */
  @Test
  public void selectorKeepsOnlyInstancesInOrder()
  {
    MClassifier c = new MClassifierImpl();
    MOperation o1 = new MOperationImpl(), o2 = new MOperationImpl();
    c.addFeature(o1);
    // An attribute placed between the two operations must be skipped without changing their order.
    c.addFeature(new MAttributeImpl());
    c.addFeature(o2);
    Iterator it = GeneratorWriter.getOperationsIterator(c);
    assertSame(o1, it.next());
    assertSame(o2, it.next());
    assertFalse(it.hasNext());
  }
}
