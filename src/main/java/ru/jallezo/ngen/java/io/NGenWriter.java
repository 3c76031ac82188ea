/*
 * Holds the classifier being written and gives the concrete writers shared printing helpers:
 * qualified type names, visibility keywords, throws lists, multi-line bodies, and javadoc blocks
 * built from an element's documentation tagged value. It also fixes the names of the methods and
 * fields generated for attributes and association ends, each derived from the element name with
 * its first letter capitalized. generate and the per-member generate methods are left to
 * subclasses; NGenModule.processClassifier picks NGenClassWriter or NGenInterfaceWriter, calls
 * generate, then close.
 */
package ru.jallezo.ngen.java.io;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;

import ru.jallezo.ngen.java.NGenModule;
import ru.jallezo.uml.foundation.core.MAssociationEnd;
import ru.jallezo.uml.foundation.core.MAttribute;
import ru.jallezo.uml.foundation.core.MClassifier;
import ru.jallezo.uml.foundation.core.MFeature;
import ru.jallezo.uml.foundation.core.MModelElement;
import ru.jallezo.uml.foundation.core.MOperation;
import ru.jallezo.uml.foundation.data_types.MVisibilityKind;

/**
 * Base of the writers of one classifier: type names, modifiers, javadoc and the names of the
 * members generated for attributes and roles.
 */
public abstract class NGenWriter extends JavaGeneratorWriter
{
  /**
   * Set by every constructor and never reassigned in this class.
   */
  MClassifier classifier;

  /**
   * The three constructors differ only in where the output goes: a given Writer, or a package (as
   * a string or an array) with a file name.
   */
  public NGenWriter(NGenModule module, MClassifier c, Writer out) throws IOException
  {
    super(module, out);
    classifier = c;
  }

  public NGenWriter(NGenModule module, MClassifier c, String packg, String fName) throws IOException
  {
    super(module, packg, fName);
    classifier = c;
  }

  public NGenWriter(NGenModule module, MClassifier c, String[] packg, String fName) throws IOException
  {
    super(module, packg, fName);
    classifier = c;
  }

  public MClassifier getClassifier() { return classifier; }

  public NGenModule getNGenModule() { return (NGenModule) getModule(); }

  /**
   * Reads the collections property of the "ngen" set for this classifier; NGenModule's constructor
   * gives it the default java.util.
   */
  public String getCollectionsPackage()
  { return getNGenModule().getElementProperty(classifier, "ngen", "collections"); }

  public abstract void generate();
  protected abstract void generateOperation(MOperation op);
  protected abstract void generateAttribute(MAttribute attr);
  protected abstract void generateRole(MAssociationEnd aend);
  protected abstract void generateRefRole(MAssociationEnd aend);
  protected abstract void generateListRole(MAssociationEnd aend);
  protected abstract void generateBagRole(MAssociationEnd aend);

  /** "void" for null, else the name, qualified by the package when it has one. */
  public void generateTypeName(MClassifier c)
  {
    // A null classifier prints void, so an absent type can be passed straight in.
    if (null == c) { print("void"); return; }
    String packg = getNGenModule().getPackage(c);
    // An empty package prints the bare name; package a.b with name Foo prints a.b.Foo.
    if (!"".equals(packg)) { print(packg); print("."); }
    print(c.getName());
  }

  /** The keyword of the visibility; nothing for package visibility. */
  public void generateVisibility(MVisibilityKind v)
  {
    // Prints the constant name in lower case, so PRIVATE becomes private; null and PACKAGE print
    // nothing, which leaves the member package-private.
    if (null != v && MVisibilityKind.PACKAGE != v) print(v.name().toLowerCase());
  }

  public void generateFeatureVisibility(MFeature f) { generateVisibility(f.getVisibility()); }

  public void generateThrows(Collection signals)
  {
    // A comma goes between items but not after the last, and an empty collection prints nothing;
    // each element must be an MClassifier.
    for (Iterator i = signals.iterator(); i.hasNext(); ) {
      generateTypeName((MClassifier) i.next());
      if (i.hasNext()) print(", ");
    }
  }

  /** Prints the body line by line at the current indentation. */
  public void generateSpecification(String body)
  {
    // The pattern accepts both \n and \r\n line ends, and split drops trailing empty lines, so
    // "a\r\nb\n" gives the two lines a and b.
    String[] lines = body.split("\r?\n");
    for (int i = 0; i < lines.length; i++) line(lines[i]);
  }

  public void generateJavadocClass(MClassifier c, String label) { javadoc(label, c); }
  public void generateJavadocOperation(MOperation op, String label) { javadoc(label, op); }
  public void generateJavadocAttribute(MAttribute a) { javadoc("Attribute", a); }
  public void generateJavadocAttributeGetter(MAttribute a) { javadoc("Returns attribute", a); }
  public void generateJavadocAttributeSetter(MAttribute a) { javadoc("Sets attribute", a); }
  public void generateJavadocRole(MAssociationEnd e) { javadoc("Role", e); }
  public void generateJavadocRoleGetter(MAssociationEnd e) { javadoc("Returns role", e); }
  public void generateJavadocRoleSetter(MAssociationEnd e) { javadoc("Sets role", e); }
  public void generateJavadocRoleAdder(MAssociationEnd e) { javadoc("Adds to role", e); }
  public void generateJavadocRoleRemover(MAssociationEnd e) { javadoc("Removes from role", e); }
  public void generateJavadocRoleExister(MAssociationEnd e) { javadoc("Tells if role holds", e); }

  /** Javadoc with the label, the name and the element's documentation. */
  private void javadoc(String label, MModelElement e)
  {
    // The label line comes first, for example "Returns attribute size."; documentation lines
    // follow unchanged, and there are none when the tagged value is absent.
    sdoc();
    docline(label + " " + e.getName() + ".");
    String doc = getModule().getHashedTaggedValue(e, NGEN_PROPERTY_DOCUMENTATION);
    if (null != doc) {
      String[] lines = doc.split("\r?\n");
      for (int i = 0; i < lines.length; i++) docline(lines[i]);
    }
    edoc();
  }

  public boolean isStatic(MOperation op) { return getNGenModule().isFlag(op, "static"); }

  public boolean isWrappers(MAttribute a) { return getNGenModule().isFlag(a, "wrappers"); }

  /**
   * Turns count into Count; the name needs at least one character, and an empty name throws
   * StringIndexOutOfBoundsException.
   */
  static String cap(MModelElement e)
  { return Character.toUpperCase(e.getName().charAt(0)) + e.getName().substring(1); }

  public String agetterName(MAttribute a) { return "get" + cap(a); }
  public String asetterName(MAttribute a) { return "set" + cap(a); }

  // Roles. Lists and bags share their names, so an end is reached alike whichever it is.
  public String rgetterName(MAssociationEnd e) { return "get" + cap(e); }
  public String rsetterName(MAssociationEnd e) { return "set" + cap(e); }
  /**
   * For a role named items, lists and bags both get getItems, setItems, addItems, removeItems and
   * containsItems.
   */
  public String lgetterName(MAssociationEnd e) { return "get" + cap(e); }
  public String lsetterName(MAssociationEnd e) { return "set" + cap(e); }
  public String ladderName(MAssociationEnd e) { return "add" + cap(e); }
  public String lremoverName(MAssociationEnd e) { return "remove" + cap(e); }
  public String lexisterName(MAssociationEnd e) { return "contains" + cap(e); }
  public String bgetterName(MAssociationEnd e) { return lgetterName(e); }
  public String bsetterName(MAssociationEnd e) { return lsetterName(e); }
  public String badderName(MAssociationEnd e) { return ladderName(e); }
  public String bremoverName(MAssociationEnd e) { return lremoverName(e); }
  public String bexisterName(MAssociationEnd e) { return lexisterName(e); }

  /** Fields: "m_" holds the data, "u_" the cached unmodifiable view; wrappers use "_". */
  public String rdataName(MAssociationEnd e) { return "m_" + e.getName(); }
  /**
   * List and bag ends use the same m_ field as single references.
   */
  public String ldataName(MAssociationEnd e) { return rdataName(e); }
  public String bdataName(MAssociationEnd e) { return rdataName(e); }
  public String lucopyName(MAssociationEnd e) { return "u_" + e.getName(); }
  public String bucopyName(MAssociationEnd e) { return lucopyName(e); }

  /** Link and unlink this side only; the opposite class calls them. */
  public String irefName(MAssociationEnd e) { return "link" + cap(e); }
  /**
   * For a role named owner these give linkOwner and unlinkOwner.
   */
  public String iunrefName(MAssociationEnd e) { return "unlink" + cap(e); }

  /**
   * These variants append a suffix, giving getItemsList or getItemsCollection for a role named
   * items.
   */
  public String lgetterName_depr(MAssociationEnd e) { return "get" + cap(e) + "List"; }
  public String lsetterName_depr(MAssociationEnd e) { return "set" + cap(e) + "List"; }
  public String bgetterName_depr(MAssociationEnd e) { return "get" + cap(e) + "Collection"; }
  public String bsetterName_depr(MAssociationEnd e) { return "set" + cap(e) + "Collection"; }
}
