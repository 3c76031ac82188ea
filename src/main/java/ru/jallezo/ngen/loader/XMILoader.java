package ru.jallezo.ngen.loader;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import ru.jallezo.uml.foundation.core.*;
import ru.jallezo.uml.foundation.data_types.*;
import ru.jallezo.uml.foundation.extension_mechanisms.*;
import ru.jallezo.uml.model_management.MModel;
import ru.jallezo.uml.model_management.MModelImpl;
import ru.jallezo.uml.model_management.MPackageImpl;

/**
 * Reads an XMI 1.x document of a UML 1.3/1.4 class model. Elements are matched by their name after
 * the "UML:" prefix, whatever namespace the prefix is bound to. A reference is an xmi.id given as
 * an attribute or as a nested element with an xmi.idref; a value is an attribute or the text (or
 * xmi.value) of a nested property element such as UML:ModelElement.name.
 */
public class XMILoader implements ModelLoader
{
  /* xmi.id -> Element */
  HashMap ids = new HashMap();
  /* Element -> model object made of it */
  HashMap objects = new HashMap();

  public XMILoader() {}

  /**
   * Both maps are filled here and never cleared, so a later call on the same instance still sees
   * the ids and objects of earlier files.
   */
  public MModel load(String path) throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Without namespace awareness the node names keep their "UML:" prefix as written, and local()
    // strips it whatever namespace it is bound to.
    factory.setNamespaceAware(false);
    factory.setValidating(false);
    DocumentBuilder parser = factory.newDocumentBuilder();
    // external entities and DTDs are not loaded
    parser.setEntityResolver(new EntityResolver() {
      public InputSource resolveEntity(String publicId, String systemId) {
        // An empty entity lets a DOCTYPE that names a DTD parse without fetching it or failing on
        // a missing file.
        return new InputSource(new StringReader(""));
      }
    });
    // All elements in document order, so each parent comes before its children; both passes walk
    // this one list.
    NodeList all = parser.parse(new File(path)).getElementsByTagName("*");
    MModel model = null;
    // first pass: the elements, so that references may point forward
    for (int i = 0; i < all.getLength(); i++)
    {
      Element e = (Element) all.item(i);
      // Every element with an id is recorded, even one that makes no model object, such as a tag
      // definition that a tagged value names through its type.
      if (e.hasAttribute("xmi.id")) ids.put(e.getAttribute("xmi.id"), e);
      // An element with xmi.idref only points at another element, so it makes no object of its
      // own.
      if (e.hasAttribute("xmi.idref")) continue;
      String n = local(e);
      MModelElement o = null;
      if ("Model".equals(n)) o = new MModelImpl();
      else if ("Package".equals(n)) o = new MPackageImpl();
      else if ("Class".equals(n)) o = new MClassifierImpl();
      else if ("Interface".equals(n))
      {
        o = new MClassifierImpl("Interface");
        o.setStereotype(new MStereotypeImpl("Interface"));
      }
      else if ("DataType".equals(n) || "Primitive".equals(n) || "Enumeration".equals(n))
        o = new MClassifierImpl("DataType");
      else if ("Attribute".equals(n)) o = new MAttributeImpl();
      else if ("Operation".equals(n)) o = new MOperationImpl();
      else if ("Parameter".equals(n)) o = new MParameterImpl();
      else if ("Association".equals(n)) o = new MAssociationImpl();
      else if ("AssociationEnd".equals(n)) o = new MAssociationEndImpl();
      else if ("Abstraction".equals(n)) o = new MAbstractionImpl();
      else if ("Stereotype".equals(n)) o = new MStereotypeImpl(null);
      if (null == o) continue;
      // The first UML:Model in document order is returned; later ones are still built.
      if (null == model && o instanceof MModel) model = (MModel) o;
      // The name stays null when the element gives none.
      o.setName(att(e, "name"));
      objects.put(e, o);
    }
    if (null == model) throw new Exception("No UML:Model in " + path);
    // second pass: ownership and references
    for (int i = 0; i < all.getLength(); i++)
    {
      Element e = (Element) all.item(i);
      if (e.hasAttribute("xmi.idref")) continue;
      String n = local(e);
      String pn = local(e.getParentNode());
      // The owner is two levels up, e.g. UML:Class > UML:Classifier.feature > UML:Attribute; the
      // parent's name (pn) tells which collection takes the element.
      Object owner = objects.get(e.getParentNode().getParentNode());
      if ("TaggedValue".equals(n) && owner instanceof MModelElement)
      {
        String tag = att(e, "tag");
        List type = refs(e, "type");
        // Without a tag attribute the tag is the name of the element that type refers to.
        if (null == tag && !type.isEmpty()) tag = att((Element) type.get(0), "name");
        String value = att(e, "value");
        if (null == value) value = att(e, "dataValue");
        ((MModelElement) owner).addTaggedValue(new MTaggedValueImpl(tag, value));
      }
      else if ("Generalization".equals(n))
      {
        Object child = ref(e, "child"), parent = ref(e, "parent");
        // UML 1.3 writes subtype and supertype where UML 1.4 writes child and parent.
        if (null == child) child = ref(e, "subtype");
        if (null == parent) parent = ref(e, "supertype");
        ((MGeneralizableElement) child).addParent((MGeneralizableElement) parent);
      }
      else if ("Method".equals(n))
        ((MOperation) ref(e, "specification")).setSpecification(body(child(e, "body")));
      // Elements that made no model object stop here, after the tagged value, generalization and
      // method handling above.
      if (!objects.containsKey(e)) continue;
      MModelElement o = (MModelElement) objects.get(e);
      String v = att(e, "visibility");
      // The value is upper-cased to the constant name, e.g. "public" becomes PUBLIC.
      if (null != v) o.setVisibility(MVisibilityKind.valueOf(v.toUpperCase()));
      Object stereotype = ref(e, "stereotype");
      // Only a reference that resolves to a stereotype object replaces the stereotype, so an
      // interface keeps the one from the first pass unless it names another.
      if (stereotype instanceof MStereotype) o.setStereotype((MStereotype) stereotype);
      if (pn.endsWith(".ownedElement") && owner instanceof MNamespace)
        ((MNamespace) owner).addOwnedElement(o);
      else if (pn.endsWith(".feature")) ((MClassifier) owner).addFeature((MFeature) o);
      else if (pn.endsWith(".parameter")) ((MBehavioralFeature) owner).addParameter((MParameter) o);
      else if (pn.endsWith(".connection")) ((MAssociation) owner).addConnection((MAssociationEnd) o);
      // Any value other than "true", a missing one included, leaves the classifier concrete.
      if (o instanceof MClassifier) ((MClassifier) o).setAbstract("true".equals(att(e, "isAbstract")));
      // Without ownerScope="classifier" the feature keeps the INSTANCE default.
      if (o instanceof MFeature && "classifier".equals(att(e, "ownerScope")))
        ((MFeature) o).setOwnerScope(MScopeKind.CLASSIFIER);
      if (o instanceof MAttribute)
      {
        MAttribute a = (MAttribute) o;
        a.setType((MClassifier) ref(e, "type"));
        if (null != child(e, "initialValue")) a.setInitialValue(new MExpression(body(child(e, "initialValue"))));
      }
      else if (o instanceof MOperation)
      {
        // The refs are elements; each is mapped to its model object, and an element with none adds
        // null.
        List signals = refs(e, "raisedSignal");
        for (int j = 0; j < signals.size(); j++) ((MOperation) o).addRaisedSignal((MClassifier) objects.get(signals.get(j)));
      }
      else if (o instanceof MParameter)
      {
        MParameter p = (MParameter) o;
        p.setType((MClassifier) ref(e, "type"));
        if (null != att(e, "kind")) p.setKind(MParameterDirectionKind.valueOf(att(e, "kind").toUpperCase()));
      }
      else if (o instanceof MAssociationEnd)
      {
        MAssociationEnd end = (MAssociationEnd) o;
        // An end is navigable unless it says "false" outright.
        end.setNavigable(!"false".equals(att(e, "isNavigable")));
        if ("ordered".equals(att(e, "ordering"))) end.setOrdering(MOrderingKind.ORDERED);
        // UML 1.4 names the end's classifier participant, UML 1.3 type.
        Object type = ref(e, "participant");
        end.setType((MClassifier) (null != type ? type : ref(e, "type")));
        // The search covers all descendants, so the range is found however deep it sits under the
        // multiplicity.
        NodeList ranges = null == child(e, "multiplicity") ? null : child(e, "multiplicity").getElementsByTagName("*");
        for (int j = 0; null != ranges && j < ranges.getLength(); j++)
          if ("MultiplicityRange".equals(local(ranges.item(j))))
          {
            Element r = (Element) ranges.item(j);
            // Only the first range is used; lower 0 and upper "*" give (0, -1).
            end.setMultiplicity(new MMultiplicity(bound(att(r, "lower")), bound(att(r, "upper"))));
            break;
          }
      }
      else if (o instanceof MAbstraction)
      {
        List clients = refs(e, "client"), suppliers = refs(e, "supplier");
        for (int j = 0; j < suppliers.size(); j++) ((MAbstraction) o).addSupplier((MModelElement) objects.get(suppliers.get(j)));
        // Each client gets the abstraction as a client dependency.
        for (int j = 0; j < clients.size(); j++) ((MClassifier) objects.get(clients.get(j))).addClientDependency(o);
      }
    }
    return model;
  }

  /**
   * The element name after the prefix, e.g. "Class" for "UML:Class".
   */
  static String local(Node node)
  {
    String s = node.getNodeName();
    // With no colon indexOf is -1 and the whole name is returned.
    return s.substring(s.indexOf(':') + 1);
  }

  /**
   * The first child element whose name ends with "." + property, e.g. UML:Attribute.initialValue.
   */
  static Element child(Element e, String property)
  {
    for (Node c = e.getFirstChild(); null != c; c = c.getNextSibling())
      if (c instanceof Element && local(c).endsWith("." + property)) return (Element) c;
    return null;
  }

  /**
   * The value given as an attribute or as a nested property element, or null.
   */
  static String att(Element e, String property)
  {
    // An attribute wins over a nested element of the same property.
    if (e.hasAttribute(property)) return e.getAttribute(property);
    Element c = child(e, property);
    if (null == c) return null;
    // getTextContent joins the text of all descendants.
    return c.hasAttribute("xmi.value") ? c.getAttribute("xmi.value") : c.getTextContent();
  }

  /**
   * The body of the expression inside a property element: its body attribute or nested body, or
   * else its text.
   */
  static String body(Element property)
  {
    if (null == property) return null;
    for (Node c = property.getFirstChild(); null != c; c = c.getNextSibling())
      if (c instanceof Element)
      {
        // Only the first child element is read, e.g. an expression with a body attribute or a
        // nested body.
        String b = att((Element) c, "body");
        return null != b ? b : c.getTextContent();
      }
    return property.getTextContent();
  }

  /** A multiplicity bound; "*" and -1 are unbounded. */
  static int bound(String s)
  {
    // "*" gives -1 and " 3 " gives 3; any other text throws NumberFormatException.
    return "*".equals(s.trim()) ? -1 : Integer.parseInt(s.trim());
  }

  /**
   * The elements referred to by the property: ids in the attribute, separated by spaces, then the
   * elements nested in the property element, each either a reference by xmi.idref or the element
   * itself.
   */
  List refs(Element e, String property)
  {
    List ret = new ArrayList();
    // getAttribute gives "" when the attribute is missing, so no token is read; an id with no
    // element adds null.
    for (StringTokenizer t = new StringTokenizer(e.getAttribute(property)); t.hasMoreTokens(); )
      ret.add(ids.get(t.nextToken()));
    Element c = child(e, property);
    for (Node r = null == c ? null : c.getFirstChild(); null != r; r = r.getNextSibling())
      if (r instanceof Element)
        ret.add(((Element) r).hasAttribute("xmi.idref") ? ids.get(((Element) r).getAttribute("xmi.idref")) : r);
    return ret;
  }

  /** The model object of the first element referred to by the property, or null. */
  Object ref(Element e, String property)
  {
    List r = refs(e, property);
    // Null also when the first referred element made no model object.
    return r.isEmpty() ? null : objects.get(r.get(0));
  }
}
