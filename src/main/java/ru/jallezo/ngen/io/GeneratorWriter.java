/*
 * Writes generated source text to a file or a caller's Writer while tracking an indentation depth,
 * and offers static helpers that read parts of UML classifiers for subclasses that emit code. All
 * output goes through PrintWriter. sline prints identString once per level. line, iline and uline
 * also end the line, and iline and uline first raise or lower the level. The helpers pass a
 * classifier's parents, features or association ends to iterators, and they read return types and
 * multiplicity bounds.
 */
package ru.jallezo.ngen.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;

import ru.jallezo.ngen.GeneratorModule;
import ru.jallezo.ngen.util.AssociationEndIterator;
import ru.jallezo.ngen.util.SelectorIterator;
import ru.jallezo.uml.foundation.core.MAttribute;
import ru.jallezo.uml.foundation.core.MClassifier;
import ru.jallezo.uml.foundation.core.MModelElement;
import ru.jallezo.uml.foundation.core.MOperation;
import ru.jallezo.uml.foundation.core.MParameter;
import ru.jallezo.uml.foundation.data_types.MMultiplicity;
import ru.jallezo.uml.foundation.data_types.MParameterDirectionKind;

public class GeneratorWriter extends PrintWriter
{
  /**
   * Supplies the generator whose output path the file-name constructors resolve against, and
   * answers getStereotype.
   */
  GeneratorModule module = null;
  public GeneratorModule getModule() { return module; }

  /**
   * Set only by the File constructor and the constructors that delegate to it; it stays null when
   * the writer wraps a caller's Writer.
   */
  File currentFile = null;

  String identString = "  ";
  /**
   * Number of identString copies printed before each line; unident can push it below zero, and
   * then sline prints nothing.
   */
  private int identLevel;

  public GeneratorWriter(GeneratorModule module, Writer out) throws IOException
  {
    super(out);
    this.module = module;
  }

  public GeneratorWriter(GeneratorModule module, File outFile) throws IOException
  {
    this(module, new FileWriter(outFile));
    currentFile = outFile;
  }

  public GeneratorWriter(GeneratorModule module, String fName) throws IOException
  {
    // fName is resolved against the output path without creating any directories, so the directory
    // must already exist or FileWriter throws.
    this(module, new File(module.getGenerator().getOutputPath(), fName));
  }

  public GeneratorWriter(GeneratorModule module, String[] packageName, String fName) throws IOException {
     this(module, pathToFile(module.getGenerator().getOutputPath(), packageName, fName));
  }

  /**
   * Nests one directory per array element under root: root out, {"a","b"} and X.java give
   * out/a/b/X.java, and an empty array puts the file directly in root.
   */
  protected static File pathToFile(String root, String[] packg, String fName) throws IOException {
     File dir = new File(root);
     for(int i = 0; i < packg.length; i++)
     {
       dir = new File(dir, packg[i]);
     }

     return new File(dir, fName);
  }

  public File getCurrentFile()
  { return currentFile; }

  public String getIdentString()
  { return identString; }

  public void setIdentString(String identString)
  { this.identString = identString; }

  public void ident()   { identLevel++; }
  public void unident() { identLevel--; }

  public void line()
  {
    sline();
    println();
  }

  public void line(String str)
  {
    sline();
    println(str);
  }

  public void sline()
  {
    for (int i = 0; i < identLevel; i++)
      print(identString);
  }

  public void sline(String str)
  {
    sline();
    print(str);
  }

  /**
   * Raises the level before printing, so str sits one step deeper than the line before it.
   */
  public void iline(String str)
   { ident(); line(str); }

  /**
   * Lowers the level first, so a closing line aligns with the line that opened its block.
   */
  public void uline(String str)
   { unident(); line(str); }

  public void iline()
   { ident(); line(); }

  public void uline()
   { unident(); line(); }

  public static Iterator getSuperclassesIterator(MClassifier clazz)
  {
    return new SelectorIterator(clazz.getParents(), MClassifier.class);
  }

  public static Iterator getOperationsIterator(MClassifier clazz)
  {
    return new SelectorIterator(clazz.getFeatures(), MOperation.class);
  }

  public static Iterator getAttributesIterator(MClassifier clazz)
  {
    return new SelectorIterator(clazz.getFeatures(), MAttribute.class);
  }

  public static Iterator getAssociationEndsIterator(MClassifier clazz)
  {
    return new AssociationEndIterator(clazz.getAssociationEnds());
  }

  /**
   * Scans parameters in order and returns the type of the first one whose kind is RETURN; an
   * operation without such a parameter yields null.
   */
  public static MClassifier getOperationType(MOperation operation)
  {
    Collection c = operation.getParameters();
    for (Iterator i = c.iterator(); i.hasNext();) {
      MParameter parm = (MParameter) i.next();
      if (MParameterDirectionKind.RETURN == parm.getKind()) {
        return parm.getType();
      }
    }
    return null;
  }

  /**
   * A null multiplicity reads as lower 0 and upper -1; NGenInterfaceWriter.generateRole treats an
   * upper of -1 like any bound above 1.
   */
  public static int getMultLower(MMultiplicity mult)
  { return null == mult ? 0 : (mult.getLower()); }

  public static int getMultUpper(MMultiplicity mult)
  { return null == mult ? -1 : (mult.getUpper()); }

  /** Get the stereotype of the element.
   */
  public String getStereotype(MModelElement element) {
    return module.getStereotype(element);
  }
}
