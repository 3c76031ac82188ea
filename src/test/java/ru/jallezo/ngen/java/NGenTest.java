/*
 * Builds small UML models in memory with helper methods, generates Java from them with the NGen
 * module, and checks the output. The checks cover file placement, properties taken from tags, the
 * config and the generator, how invalid elements are reported, and whether the generated
 * association roles compile and keep both sides linked at run time. Some tests run the
 * command-line entry points on the example files instead.
 */
package ru.jallezo.ngen.java;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.jallezo.ngen.Generator;
import ru.jallezo.uml.foundation.core.*;
import ru.jallezo.uml.foundation.data_types.*;
import ru.jallezo.uml.foundation.extension_mechanisms.*;
import ru.jallezo.uml.model_management.*;

public class NGenTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  MModel model = new MModelImpl();
  /**
   * JUnit creates a new instance for each test, so each test starts with a model holding Logical
   * View and package p inside it; files for p land in the folder p unless a package property moves
   * them.
   */
  MNamespace pkg = (MNamespace) add(add(model, new MPackageImpl(), "Logical View"), new MPackageImpl(), "p");

  /**
   * Names e and then adds it to owner, whose addOwnedElement also sets e's namespace; owner must
   * be a namespace, or the cast throws ClassCastException.
   */
  static MModelElement add(MModelElement owner, MModelElement e, String name)
  {
    e.setName(name);
    ((MNamespace) owner).addOwnedElement(e);
    return e;
  }

  /**
   * Adds a classifier to p; a non-null stereotype name, such as Interface, is attached to it.
   */
  MClassifier cls(String name, String stereotype)
  {
    MClassifier c = (MClassifier) add(pkg, new MClassifierImpl(), name);
    if (null != stereotype) c.setStereotype(new MStereotypeImpl(stereotype));
    return c;
  }

  /**
   * Data types are created with "DataType" and owned by the model itself, outside Logical View.
   */
  MClassifier type(String name) { return (MClassifier) add(model, new MClassifierImpl("DataType"), name); }

  /**
   * Passing a null type gives the untyped attribute that validation reports.
   */
  static MAttribute attr(MClassifier c, String name, MClassifier type)
  {
    MAttribute a = new MAttributeImpl();
    a.setName(name);
    a.setType(type);
    c.addFeature(a);
    return a;
  }

  /**
   * Stores the result type in a RETURN parameter; a null result and a null body are both accepted,
   * and the properties test shows a null result generating as void.
   */
  static MOperation op(MClassifier c, String name, MClassifier result, String body)
  {
    MOperation o = new MOperationImpl();
    o.setName(name);
    o.setSpecification(body);
    MParameter r = new MParameterImpl();
    r.setKind(MParameterDirectionKind.RETURN);
    r.setType(result);
    o.addParameter(r);
    c.addFeature(o);
    return o;
  }

  /** Multiplicity: '1' one, '*' unordered many, 'L' ordered many. */
  static void assoc(MClassifier a, String an, char am, MClassifier b, String bn, char bm)
  {
    // Each call creates a separate association with two ends, connecting a first and then b.
    MAssociation as = new MAssociationImpl();
    end(as, a, an, am);
    end(as, b, bn, bm);
  }

  /**
   * '1' gives 1..1 and any other letter gives 0..-1, with -1 meaning unbounded; only 'L' also sets
   * ORDERED, so 'L' gives 0..-1 ordered and '*' gives 0..-1 unordered.
   */
  static void end(MAssociation as, MClassifier type, String name, char m)
  {
    MAssociationEnd e = new MAssociationEndImpl();
    e.setName(name);
    as.addConnection(e);
    e.setType(type);
    e.setMultiplicity('1' == m ? new MMultiplicity(1, 1) : new MMultiplicity(0, -1));
    if ('L' == m) e.setOrdering(MOrderingKind.ORDERED);
  }

  /**
   * Tags of the form property.<tool>.<name>, or property.<metaclass>.<tool>.default.<name> on the
   * model, serve as generator properties, as the properties test shows.
   */
  static void tag(MModelElement e, String tag, String value) { e.addTaggedValue(new MTaggedValueImpl(tag, value)); }

  /** Generates the model with the NGen module into a new folder. */
  File gen(Generator g) throws Exception
  {
    // Registers the module on g and turns validation on, so invalid elements are reported on
    // System.err.
    File out = tmp.newFolder();
    new NGenModule(g).register();
    g.setModel(model);
    g.setOutputPath(out.getPath());
    g.setValidate(true);
    g.generate();
    return out;
  }

  /**
   * Decodes the bytes with the platform default charset.
   */
  static String read(File dir, String path) throws Exception
  { return new String(Files.readAllBytes(new File(dir, path).toPath())); }

  /** Compiles every Java file under dir into dir. */
  static void compile(File dir)
  {
    // Class files go into dir next to the sources, so a URLClassLoader on dir can load them; a
    // non-zero exit code fails the test. getSystemJavaCompiler needs a JDK, because a plain
    // runtime gives null.
    List args = new ArrayList();
    args.add("-nowarn");
    args.add("-d");
    args.add(dir.getPath());
    sources(dir, args);
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, (String[]) args.toArray(new String[0])));
  }

  /**
   * Recursive walk that appends the path of every .java file under f.
   */
  static void sources(File f, List list)
  {
    if (f.isDirectory()) { File[] fs = f.listFiles(); for (int i = 0; i < fs.length; i++) sources(fs[i], list); }
    else if (f.getName().endsWith(".java")) list.add(f.getPath());
  }

  @Test
  public void generatorMainTakesModulesAndPropertiesFromTheConfig() throws Exception
  {
    File out = tmp.newFolder();
    // The config file supplies the modules and properties that main applies; the property is
    // cleared in finally.
    System.setProperty("ngen.config", "examples/ngen.xml");
    try { Generator.main(new String[] {"examples/shop.mdl", out.getPath()}); }
    finally { System.clearProperty("ngen.config"); }
    // The java.io import in Customer and the billing folder are the two effects checked for the
    // config.
    assertTrue(read(out, "shop/Customer.java").contains("import java.io.*;"));
    assertTrue(new File(out, "billing/Invoice.java").exists());
  }

  @Test
  public void generateXmlLeavesUnlistedPackagesOut() throws Exception
  {
    File out = tmp.newFolder();
    // generate.xml lists the packages to generate.
    System.setProperty("generate.xml", "examples/generate.xml");
    try { NGen.main(new String[] {"examples/shop.mdl", out.getPath()}); }
    finally { System.clearProperty("generate.xml"); }
    assertTrue(new File(out, "shop/Order.java").exists());
    // billing is not in the list, so its folder is never created.
    assertFalse(new File(out, "billing").exists());
  }

  @Test
  public void invalidModelsAreReportedAndNotWritten() throws Exception
  {
    // The untyped attribute makes K invalid; V's operation, with no result and no body, still
    // passes.
    MClassifier k = cls("K", null);
    attr(k, "untyped", null);
    op(cls("V", null), "run", null, null);
    // System.err is swapped for a buffer to capture the validation messages, and is restored in
    // finally.
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    System.setErr(new PrintStream(log, true));
    File out, none;
    try {
      out = gen(new Generator());
      // A fresh model without Logical View makes the second run fail to find its root package, so
      // it writes nothing.
      model = new MModelImpl();
      none = gen(new Generator());
    } finally { System.setErr(err); }
    assertTrue(log.toString().contains("Attribute 'untyped' of 'K' has no type."));
    assertTrue(log.toString().contains("Root package 'Logical View' not found."));
    // The invalid K is skipped, while its valid neighbour V is still written.
    assertFalse(new File(out, "p/K.java").exists());
    assertTrue(new File(out, "p/V.java").exists());
    assertEquals(0, none.list().length);
  }

  @Test
  public void elementModelAndGeneratorPropertiesChangeTheOutput() throws Exception
  {
    // Properties come from three levels: element tags (final on X, static=false on g, transient on
    // t), the package tag that sets the Java package, and a model default that makes Operation
    // elements static. g's own tag overrides that default, so f is static and g is not.
    MClassifier x = cls("X", null);
    tag(x, "property.ngen.final", "TRUE");
    tag(pkg, "property.ngen.package", "com.acme");
    tag(model, "property.Operation.ngen.default.static", "TRUE");
    op(x, "f", null, null);
    tag(op(x, "g", null, null), "property.ngen.static", "false");
    tag(attr(x, "t", type("int")), "property.ngen.transient", "TRUE");
    Generator g = new Generator();
    // A generator property supplies the import that is checked below.
    g.getProperties().setProperty("ngen.imports", "java.io.Serializable");
    // The package property moves the file from p to com/acme.
    String s = read(gen(g), "com/acme/X.java");
    assertTrue(s.contains("package com.acme;"));
    assertTrue(s.contains("import java.io.Serializable;"));
    assertTrue(s.contains("public final class X"));
    assertTrue(s.contains("public static void f()"));
    assertTrue(s.contains("public void g()"));
    assertTrue(s.contains(" transient int t;"));
  }

  /** List, bag and reference roles in both directions keep both sides linked. */
  static final String CHECK = "package p; import java.util.*; public class Check { "
    + "static void ok(boolean b) { if (!b) throw new AssertionError(); } "
    + "public static void run() { A a = new A(), a2 = new A(); B b = new B(); C c = new C(); "
    + "a.addBs(b); a2.addBs(b); ok(b.getA() == a2 && !a.containsBs(b)); "
    + "b.setA(a); ok(a.getBsList().contains(b) && a2.getBs().isEmpty()); "
    + "a.setCsCollection(Arrays.asList(new C[] {c})); c.setOwner(a2); ok(a.getCs().isEmpty() && a2.containsCs(c)); "
    + "b.setC(c); ok(c.getB() == b); c.setB(null); ok(b.getC() == null); "
    + "b.addCz(c); ok(c.containsBz(b)); c.removeBz(b); ok(b.getCz().isEmpty()); "
    + "a.setLabel(\"x\"); I i = a; ok(i.size() == 1 && \"x\".equals(a.getLabel())); } }";

  @Test
  public void rolesWrappersAndRealizationsCompileAndWorkTogether() throws Exception
  {
    MClassifier a = cls("A", null), b = cls("B", null), c = cls("C", null), i = cls("I", "Interface");
    MClassifier in = type("int");
    op(i, "size", in, null);
    attr(i, "LIMIT", in);
    op(a, "size", in, "return getBs().size();");
    tag(attr(a, "label", type("String")), "property.ngen.wrappers", "TRUE");
    MAbstraction r = new MAbstractionImpl();
    r.setStereotype(new MStereotypeImpl("realize"));
    r.addSupplier(i);
    a.addClientDependency(r);
    // Four associations cover the roles that Check uses: a–bs one to ordered many, owner–cs one to
    // many, b–c one to one, and bz–cz many to ordered many. For example, a.addBs(b) followed by
    // a2.addBs(b) must take b away from a.
    assoc(a, "a", '1', b, "bs", 'L');
    assoc(a, "owner", '1', c, "cs", '*');
    assoc(b, "b", '1', c, "c", '1');
    assoc(b, "bz", '*', c, "cz", 'L');
    File out = gen(new Generator());
    // Check is written into the generated package p and compiled with the rest, so its calls must
    // match the generated method names.
    Files.write(new File(out, "p/Check.java").toPath(), CHECK.getBytes());
    compile(out);
    // Loads the compiled classes from the output folder and runs Check.run; an AssertionError
    // inside it reaches the test wrapped by reflection.
    URLClassLoader l = new URLClassLoader(new URL[] {out.toURI().toURL()});
    l.loadClass("p.Check").getMethod("run").invoke(null);
  }
}
