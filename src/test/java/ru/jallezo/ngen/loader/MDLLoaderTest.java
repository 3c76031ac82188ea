/*
 * Checks the Rose .mdl loader in four ways. The shop example is run through the command line and
 * its files must compile with the expected content. Small Petal texts in temporary files show how
 * the loader builds the model. A project default property set is read back through the module, and
 * the error for a malformed file must name the file and the line.
 */
package ru.jallezo.ngen.loader;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Test;

import ru.jallezo.ngen.Generator;
import ru.jallezo.ngen.java.NGen;
import ru.jallezo.ngen.java.NGenModule;
import ru.jallezo.uml.foundation.core.*;
import ru.jallezo.uml.foundation.extension_mechanisms.MTaggedValue;
import ru.jallezo.uml.model_management.MModel;

public class MDLLoaderTest
{
  /** The example model through the command line: one file per classifier in package folders, compiling
   *  together, with what the model and its properties say. */
  @Test public void commandLine() throws Exception
  {
    File dir = Files.createTempDirectory("mdl").toFile();
    NGen.main(new String[] {"examples/shop.mdl", dir.getPath()});
    // Six expected classifiers across shop and billing; each file must exist before they are all
    // compiled together.
    String[] names = {"shop/Customer", "shop/VipCustomer", "shop/Priced", "shop/Order", "billing/Invoice",
      "billing/PaymentException"};
    List args = new ArrayList();
    args.add("-d");
    args.add(Files.createTempDirectory("cls").toString());
    for (int i = 0; i < names.length; i++)
    {
      File f = new File(dir, names[i] + ".java");
      assertTrue(f.getPath(), f.isFile());
      args.add(f.getPath());
    }
    // Compiled in one run because the files refer to each other, such as Order to shop.Priced and
    // Invoice to billing.PaymentException.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, (String[]) args.toArray(new String[0])));
    String order = read(dir, "shop/Order");
    // Checks that the model reaches the output: an import, an implemented interface written with
    // its full name, a private field declared as _name, and an exception thrown by its full name.
    assertTrue(order.contains("import java.io.Serializable;"));
    assertTrue(order.contains("public class Order implements shop.Priced"));
    assertTrue(read(dir, "shop/Customer").contains("private String _name;"));
    assertTrue(read(dir, "billing/Invoice").contains("throws billing.PaymentException"));
  }

  /**
   * name has no extension; .java is added here.
   */
  static String read(File dir, String name) throws Exception
  {
    return new String(Files.readAllBytes(new File(dir, name + ".java").toPath()));
  }

  /**
   * Writes the Petal text to a temporary .mdl file, using the platform default charset.
   */
  static File write(String petal) throws Exception
  {
    File f = File.createTempFile("petal", ".mdl");
    Files.write(f.toPath(), petal.getBytes());
    return f;
  }

  /**
   * Copies the collection into a list so it can be indexed by position; owned elements and tagged
   * values are backed by ArrayList, so n counts in insertion order.
   */
  static Object at(java.util.Collection c, int n)
  {
    return new ArrayList(c).get(n);
  }

  /** '|' lines joined, a nested category, a reference by full name, one model-owned data type per unknown name. */
  @Test public void rules() throws Exception
  {
    // The Petal text nests package a under Logical View with B inside a, and places C directly
    // under Logical View.
    MModel m = new MDLLoader().load(write("(object Petal version 45)\n"
      + "(object Design \"Logical View\" root_category (object Class_Category \"Logical View\"\n"
      + " logical_models (list unit_reference_list\n"
      + "  (object Class_Category \"a\" logical_models (list unit_reference_list\n"
      + "   (object Class \"B\" documentation\n|first \"line\"\n|second\n   )))\n"
      + "  (object Class \"C\" superclasses (list inheritance_relationship_list\n"
      + "    (object Inheritance_Relationship supplier \"Logical View::a::B\"))\n"
      + "   class_attributes (list class_attribute_list (object ClassAttribute \"d\" type \"java.util.Date\")\n"
      + "    (object ClassAttribute \"e\" type \"java.util.Date\"))))))\n").getPath());
    // The model owns Logical View first; its only other element is the data type made for
    // java.util.Date, which the count below confirms.
    MNamespace lv = (MNamespace) at(m.getOwnedElements(), 0);
    assertEquals("Logical View", lv.getName());
    MNamespace a = (MNamespace) at(lv.getOwnedElements(), 0);
    MClassifier b = (MClassifier) at(a.getOwnedElements(), 0);
    assertEquals("B", b.getName());
    MTaggedValue doc = (MTaggedValue) at(b.getTaggedValues(), 0);
    assertEquals("documentation", doc.getTag());
    // The two '|' lines are joined with a newline, and the inner quotes are kept.
    assertEquals("first \"line\"\nsecond", doc.getValue());
    MClassifier c = (MClassifier) at(lv.getOwnedElements(), 1);
    // C's superclass, given as Logical View::a::B, resolves to the same B object found by walking
    // the tree.
    assertSame(b, at(c.getParents(), 0));
    MClassifier date = ((MAttribute) at(c.getFeatures(), 0)).getType();
    assertEquals("java.util.Date", date.getName());
    assertEquals("DataType", date.getUMLClassName());
    assertSame(m, date.getNamespace());
    // Both attributes name java.util.Date, and they share one data type object, so only one data
    // type is added to the model.
    assertSame(date, ((MAttribute) at(c.getFeatures(), 1)).getType());
    assertEquals(2, m.getOwnedElements().size());
  }

  /** A project default property set is what the module reads for an element of that metaclass. */
  @Test public void defaultPropertySet() throws Exception
  {
    Generator g = new Generator();
    // Here setModel takes a file path; getRootPackage then gives the package that holds A.
    g.setModel(write("(object Design \"Logical View\"\n"
      + " root_category (object Class_Category \"Logical View\" logical_models (list unit_reference_list\n"
      + "  (object Class \"A\")))\n"
      + " properties (object Properties attributes (list Attribute_Set\n"
      + "  (object Attribute tool \"ngen\" name \"default__Class\" value (list Attribute_Set\n"
      + "   (object Attribute tool \"ngen\" name \"final\" value TRUE))))))\n").getPath());
    MClassifier cls = (MClassifier) at(g.getRootPackage().getOwnedElements(), 0);
    // final is not set on A but on the project set default__Class, and the module still answers
    // TRUE for A, which is a Class.
    assertEquals("TRUE", new NGenModule(g).getElementProperty(cls, "ngen", "final"));
  }

  /** A malformed file is refused with its name and the line. */
  @Test public void malformed() throws Exception
  {
    File f = write("(object Design \"Logical View\"\n root_category (object Class_Category \"Logical View\"\n"
      + "  logical_models (list unit_reference_list\n   (object Class \"A)))\n");
    try
    {
      new MDLLoader().load(f.getPath());
      fail();
    }
    catch (Exception e)
    {
      // The message must start with the file name, then :4:, with no directory in front.
      assertTrue(e.getMessage(), e.getMessage().startsWith(f.getName() + ":4: "));
    }
  }
}
