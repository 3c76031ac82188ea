/*
 * Checks the XMI loader in two ways. The shop example in XMI must generate the same six Java files
 * as the Rose version, with the same paths and the same text. A hand-written document covers
 * tagged values written with attributes, with child elements and by TagDefinition reference, along
 * with references by id and an unbounded multiplicity.
 */
package ru.jallezo.ngen.loader;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.junit.Test;

import ru.jallezo.ngen.java.NGen;
import ru.jallezo.uml.foundation.core.*;
import ru.jallezo.uml.foundation.extension_mechanisms.MTaggedValue;
import ru.jallezo.uml.model_management.MModel;

public class XMILoaderTest
{
  /** The .java files generated from the model, by relative path, with their contents. */
  static TreeMap generate(String model) throws Exception
  {
    File dir = Files.createTempDirectory("xmi").toFile();
    NGen.main(new String[] {model, dir.getPath()});
    // A sorted map, so a failed comparison prints the files in path order.
    TreeMap ret = new TreeMap();
    // Files.walk yields the folder itself and every subfolder; only .java files are kept.
    Iterator i = Files.walk(dir.toPath()).iterator();
    while (i.hasNext())
    {
      File f = ((java.nio.file.Path) i.next()).toFile();
      // Keys are paths relative to dir, starting with the separator, so runs in different temp
      // folders compare equal.
      if (f.getName().endsWith(".java"))
        ret.put(f.getPath().substring(dir.getPath().length()), new String(Files.readAllBytes(f.toPath())));
    }
    return ret;
  }

  /** The example as XMI gives the same Java as the example as a Rose model, which compiles (MDLLoaderTest). */
  @Test public void sameJavaAsRose() throws Exception
  {
    TreeMap xmi = generate("examples/shop.xmi"), mdl = generate("examples/shop.mdl");
    // Six files, the same count that MDLLoaderTest lists for the example.
    assertEquals(6, xmi.size());
    // Map equality compares every path and the full text of every file.
    assertEquals(mdl, xmi);
  }

  /**
   * Formats the n-th tagged value as tag=value, following the order in which the loader added
   * them.
   */
  static String tag(MModelElement e, int n)
  {
    MTaggedValue t = (MTaggedValue) new ArrayList(e.getTaggedValues()).get(n);
    return t.getTag() + "=" + t.getValue();
  }

  /** Tagged values in both forms, a nested reference and an unbounded range, under a foreign prefix. */
  @Test public void forms() throws Exception
  {
    File f = File.createTempFile("forms", ".xmi");
    // The Class carries three tagged values, one in each form; the last gives its tag only as a
    // reference to TagDefinition t1, whose name becomes the tag. Both association ends refer to
    // the class by the id c.
    Files.write(f.toPath(), ("<XMI xmi.version='1.1' xmlns:U='x'><XMI.content>"
      + "<U:TagDefinition xmi.id='t1' name='documentation'/>"
      + "<U:Model xmi.id='m'><U:Namespace.ownedElement>"
      + "<U:DataType xmi.id='d' name='int'/>"
      + "<U:Class xmi.id='c' name='A' isAbstract='true'>"
      + "<U:ModelElement.taggedValue>"
      + "<U:TaggedValue tag='property.ngen.final' value='TRUE'/>"
      + "<U:TaggedValue><U:TaggedValue.tag>x</U:TaggedValue.tag><U:TaggedValue.value>y</U:TaggedValue.value></U:TaggedValue>"
      + "<U:TaggedValue><U:TaggedValue.type><U:TagDefinition xmi.idref='t1'/></U:TaggedValue.type>"
      + "<U:TaggedValue.dataValue>Doc</U:TaggedValue.dataValue></U:TaggedValue>"
      + "</U:ModelElement.taggedValue><U:Classifier.feature><U:Attribute name='n'>"
      + "<U:StructuralFeature.type><U:DataType xmi.idref='d'/></U:StructuralFeature.type></U:Attribute>"
      + "</U:Classifier.feature></U:Class>"
      + "<U:Association><U:Association.connection>"
      + "<U:AssociationEnd type='c'><U:AssociationEnd.multiplicity><U:Multiplicity><U:Multiplicity.range>"
      + "<U:MultiplicityRange lower='0' upper='-1'/></U:Multiplicity.range></U:Multiplicity></U:AssociationEnd.multiplicity></U:AssociationEnd>"
      + "<U:AssociationEnd type='c'/>"
      + "</U:Association.connection></U:Association>"
      + "</U:Namespace.ownedElement></U:Model></XMI.content></XMI>").getBytes());
    MModel m = new XMILoader().load(f.getPath());
    // Index 1 because the model owns the data type int first and class A second, in document
    // order.
    MClassifier a = (MClassifier) new ArrayList(m.getOwnedElements()).get(1);
    assertTrue(a.isAbstract());
    assertEquals("property.ngen.final=TRUE", tag(a, 0));
    assertEquals("x=y", tag(a, 1));
    assertEquals("documentation=Doc", tag(a, 2));
    // The attribute's type is resolved from xmi.idref d to the int data type declared earlier.
    assertEquals("int", ((MAttribute) a.getFeatures().iterator().next()).getType().getName());
    // Both ends are typed by A, so the opposite of A's first end is also typed by A.
    MAssociationEnd end = (MAssociationEnd) a.getAssociationEnds().iterator().next();
    // The range attributes are kept as given, with upper -1 left as unbounded.
    assertEquals(0, end.getMultiplicity().getLower());
    assertEquals(-1, end.getMultiplicity().getUpper());
    assertSame(a, end.getOppositeEnd().getType());
  }
}
