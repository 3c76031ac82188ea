/*
 * Base for Java-generating modules that decides which UML packages produce output and computes
 * Java package names for namespaces. At construction it reads an optional XML file named by the
 * generate.xml system property into enabledPackages, mapping each package element's name to its
 * is-generate text; isPackageGenerate then consults that map. getPackage climbs a namespace's
 * owners and joins their names with dots until it meets a non-empty property value or the level
 * just under the model.
 */
package ru.jallezo.ngen.java;

import java.io.FileInputStream;
import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import ru.jallezo.ngen.Generator;
import ru.jallezo.ngen.GeneratorModule;
import ru.jallezo.uml.foundation.core.MNamespace;

public abstract class JavaModule extends GeneratorModule
{
  /* set of string <package name, is true if package should be generated> */
  public Hashtable enabledPackages = new Hashtable();
  /**
   * Stays false when the property is absent or the file cannot be opened, which makes
   * isPackageGenerate accept every package.
   */
  public boolean hasEnabledPackages = false;

  public JavaModule(Generator owner)
  {
    super(owner);
    initializeEnabledPackages();
  }

  public boolean isPackageGenerate(String packageName)
  {
    if (!hasEnabledPackages) return true;
    // Once a file is loaded, a package missing from the map gets null here and is rejected, as is
    // any value other than true in any letter case.
    String bool = (String) enabledPackages.get(packageName);
    if ("true".equalsIgnoreCase(bool)) return true; else return false;
  }

  /* reads xml file and initializes hash of enabledPackages */
  public void initializeEnabledPackages() {
    String fileName = "";
    try {
      fileName = System.getProperty("generate.xml");
      if (fileName == null) return;
      // fails if the file cannot be opened
      new FileInputStream(fileName).close();
      // Set before parsing, so a later failure leaves it true with only the entries stored so far,
      // and every other package counts as disabled.
      hasEnabledPackages = true;
      DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
      builderFactory.setNamespaceAware(false);
      builderFactory.setValidating(false);
      DocumentBuilder parser = builderFactory.newDocumentBuilder();
      // external entities and DTDs are not loaded
      parser.setEntityResolver(new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) {
          return new InputSource(new StringReader(""));
        }
      });
      Document document = parser.parse(fileName);

      document.getDocumentElement();

      NodeList packageNodes = document.getElementsByTagName("package");

      for (int i = 0; i<packageNodes.getLength(); i++) {
        NamedNodeMap attr = packageNodes.item(i).getAttributes();
        // A package element without a name attribute makes getNamedItem return null and throws
        // here, which ends the loop through the catch below.
        String packageName = attr.getNamedItem("name").getNodeValue();
        Node isGenerateAttr = attr.getNamedItem("is-generate");
        if (isGenerateAttr != null) {
          String isGenerate = isGenerateAttr.getNodeValue();
          enabledPackages.put(packageName, isGenerate);
        } else enabledPackages.put(packageName, "false");
      }
    } catch (Exception e) {
      // Every failure lands here, not only a missing file, and prints this same message and the
      // stack trace; construction still completes.
      System.err.println("Can't find file "+ fileName + " Please specify property \"generate.xml\"");
      e.printStackTrace();
    }
  }

  public String getPackage(String stereotype, String defaultValue, MNamespace clazz) {
    // A null namespace or the model itself maps to the empty package.
    if ((null == clazz) || (clazz == getGenerator().getModel())) return "";
    String result = getElementProperty(clazz, stereotype, defaultValue); //result = root prefix
    // A non-empty value on the element itself is returned as the whole name, without the element's
    // own name appended.
    if ((null != result) && !("".equals(result))) return result;
    result = clazz.getName(); //result = imya package = imya klassa
    MNamespace ns = clazz.getNamespace();
    // Example: for class C in package b, in package a directly under the model, result starts as
    // C. b is visited because its owner a is not the model, giving b.C. a's owner is the model, so
    // the loop stops and b.C is returned. If b held the value org.x, the result would be org.x.C.
    while((ns != null) && (ns.getNamespace()!=null) && (ns.getNamespace()!=getGenerator().getModel())) {
    //search while exists root prefix and not at TopLevel
      String o = getElementProperty(ns, stereotype, defaultValue); //o = root prefix
      if ((null != o) && !"".equals(o)) { //if exists root prefix
        return o + "." + result;
      } else result = ns.getName() + "." + result; //result = package name + sub packagename
      ns = ns.getNamespace();
    }
    return result;
  }

}
