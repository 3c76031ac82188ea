package ru.jallezo.ngen.java;

import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import ru.jallezo.ngen.Generator;
import ru.jallezo.ngen.io.GeneratorWriter;
import ru.jallezo.ngen.java.io.NGenClassWriter;
import ru.jallezo.ngen.java.io.NGenInterfaceWriter;
import ru.jallezo.ngen.java.io.NGenWriter;
import ru.jallezo.uml.foundation.core.MAssociationEnd;
import ru.jallezo.uml.foundation.core.MAttribute;
import ru.jallezo.uml.foundation.core.MClassifier;
import ru.jallezo.uml.foundation.core.MModelElement;
import ru.jallezo.uml.foundation.core.MOperation;
import ru.jallezo.uml.foundation.core.MParameter;
import ru.jallezo.uml.foundation.data_types.MParameterDirectionKind;

/**
 * Writes a Java class or interface for each classifier. Its settings are the "ngen" properties:
 * package, imports, collections and the flags final, abstract, static, synchronized, native,
 * strictfp, transient and wrappers.
 */
public class NGenModule extends JavaModule
{
  static final String SET = "ngen";
  /**
   * register hands each of these to the generator. Only "Interface" gets an interface writer in
   * processClassifier, so "exception" classifiers are written as classes.
   */
  static final String[] STEREOTYPES = {"", "Interface", "exception"};
  /**
   * Pairs of key and default value: each even index is a key and the next index its value, e.g.
   * "collections" defaults to "java.util".
   */
  static final String[] DEFAULTS = {"package", "", "imports", "", "collections", "java.util",
    "final", "false", "abstract", "false", "static", "false", "synchronized", "false",
    "native", "false", "strictfp", "false", "transient", "false", "wrappers", "false"};

  /**
   * Gives each property the module reads a generator default unless one is set.
   */
  public NGenModule(Generator owner)
  {
    super(owner);
    Properties p = owner.getProperties();
    // Only missing keys are set, so a value already in the generator's properties wins. Keys get
    // the "ngen." prefix, e.g. "ngen.final".
    for (int i = 0; i < DEFAULTS.length; i += 2)
      if (null == p.getProperty(SET + "." + DEFAULTS[i])) p.setProperty(SET + "." + DEFAULTS[i], DEFAULTS[i + 1]);
  }

  /** Java package of the classifier. */
  public String getPackage(MClassifier c)
  { return getPackage(SET, "package", c.getNamespace()); }

  /** The "imports" property split at commas, semicolons and spaces. */
  public String[] getImports(MClassifier c)
  {
    // Empty text, or text of separators only, gives an empty array.
    StringTokenizer st = new StringTokenizer(getElementProperty(c, SET, "imports"), ",; \t\r\n");
    String[] ret = new String[st.countTokens()];
    for (int i = 0; i < ret.length; i++) ret[i] = st.nextToken();
    return ret;
  }

  /** True when the flag property of the element is "true" in any case. */
  public boolean isFlag(MModelElement e, String key)
  { return "true".equalsIgnoreCase(getElementProperty(e, SET, key)); }

  public boolean isFinal(MModelElement e) { return isFlag(e, "final"); }
  public boolean isAbstract(MModelElement e) { return isFlag(e, "abstract"); }
  public boolean isSynchronized(MModelElement e) { return isFlag(e, "synchronized"); }
  public boolean isNative(MModelElement e) { return isFlag(e, "native"); }
  public boolean isStrictfp(MModelElement e) { return isFlag(e, "strictfp"); }
  public boolean isTransient(MModelElement e) { return isFlag(e, "transient"); }

  public void register()
  {
    // The module is registered once per stereotype; unregister removes it with a single call.
    for (int i = 0; i < STEREOTYPES.length; i++) getGenerator().registerModule(this, STEREOTYPES[i]);
  }

  public void unregister() { getGenerator().unregisterModule(this); }

  public void preprocessModel() {}

  public void postprocessModel() {}

  /**
   * Writes output/package folders/Name.java unless generate.xml leaves the package out.
   */
  public void processClassifier(MClassifier c)
  {
    String packg = getPackage(c);
    // A left-out package skips the classifier before any file is opened.
    if (!isPackageGenerate(packg)) return;
    try {
      String fName = c.getName() + ".java";
      // The stereotype must be exactly "Interface"; any other spelling gets a class.
      NGenWriter w = "Interface".equals(getStereotype(c))
        ? new NGenInterfaceWriter(this, c, packg, fName) : new NGenClassWriter(this, c, packg, fName);
      // processClassifier declares no checked exception, so an IOException leaves wrapped in a
      // RuntimeException.
      w.generate();
      w.close();
    } catch (IOException e) { throw new RuntimeException(e); }
  }

  public boolean validateModel()
  {
    if (null != getGenerator().getRootPackage()) return true;
    getGenerator().logModelError("Root package '" + getGenerator().getRootPackageName() + "' not found.");
    return false;
  }

  /**
   * The classifier needs a name, and its attributes, parameters and navigable named roles types.
   */
  public boolean validateClassifier(MClassifier c)
  {
    // && binds tighter than ||, so fault runs only when the name is null or empty. Every check
    // still runs after a failure, so all faults are logged; once false, ok never turns true again.
    boolean ok = null != c.getName() && c.getName().length() > 0 || fault(c, c, "has no name");
    for (Iterator i = GeneratorWriter.getAttributesIterator(c); i.hasNext(); ) {
      MAttribute a = (MAttribute) i.next();
      if (null == a.getType()) ok = fault(c, a, "has no type");
    }
    for (Iterator i = GeneratorWriter.getOperationsIterator(c); i.hasNext(); ) {
      for (Iterator j = ((MOperation) i.next()).getParameters().iterator(); j.hasNext(); ) {
        MParameter p = (MParameter) j.next();
        // A return parameter may lack a type; the writer prints a null type as void.
        if (null == p.getType() && MParameterDirectionKind.RETURN != p.getKind()) ok = fault(c, p, "has no type");
      }
    }
    for (Iterator i = GeneratorWriter.getAssociationEndsIterator(c); i.hasNext(); ) {
      // Each end's opposite end is the role as seen from c. Unnamed opposite ends are not checked.
      MAssociationEnd e = ((MAssociationEnd) i.next()).getOppositeEnd();
      if (null != e.getName() && e.getName().length() > 0 && null == e.getType()) ok = fault(c, e, "has no type");
    }
    return ok;
  }

  /** Reports a fault of element e of classifier c and returns false. */
  boolean fault(MClassifier c, MModelElement e, String what)
  {
    // For an attribute size of class Box this gives "<UML class name> 'size' of 'Box' has no
    // type.". For c itself the "of" part is left out.
    getGenerator().logModelError(e.getUMLClassName() + " '" + e.getName() + "'"
      + (e == c ? " " : " of '" + c.getName() + "' ") + what + ".");
    return false;
  }
}
