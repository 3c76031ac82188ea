/*
 * Parses a Rose petal text in two stages: next splits it into parentheses, quoted strings,
 * bar-prefixed multi-line strings and bare words, and value builds nested Node trees from these
 * tokens. load then finds the Design node, turns project default property sets into model tagged
 * values, and walks the root category recursively, creating packages and classes while queueing
 * each class and association with its node. Because a reference may name a class defined later, a
 * second pass fills in class features and builds associations only after every class is registered
 * in classifiers. Names that match no class become DataType classifiers owned by the model.
 */
package ru.jallezo.ngen.loader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ru.jallezo.uml.foundation.core.MAbstractionImpl;
import ru.jallezo.uml.foundation.core.MAssociationEndImpl;
import ru.jallezo.uml.foundation.core.MAssociationImpl;
import ru.jallezo.uml.foundation.core.MAttributeImpl;
import ru.jallezo.uml.foundation.core.MClassifier;
import ru.jallezo.uml.foundation.core.MClassifierImpl;
import ru.jallezo.uml.foundation.core.MModelElement;
import ru.jallezo.uml.foundation.core.MNamespace;
import ru.jallezo.uml.foundation.core.MOperationImpl;
import ru.jallezo.uml.foundation.core.MParameterImpl;
import ru.jallezo.uml.foundation.data_types.MExpression;
import ru.jallezo.uml.foundation.data_types.MMultiplicity;
import ru.jallezo.uml.foundation.data_types.MOrderingKind;
import ru.jallezo.uml.foundation.data_types.MParameterDirectionKind;
import ru.jallezo.uml.foundation.data_types.MScopeKind;
import ru.jallezo.uml.foundation.data_types.MVisibilityKind;
import ru.jallezo.uml.foundation.extension_mechanisms.MStereotypeImpl;
import ru.jallezo.uml.foundation.extension_mechanisms.MTaggedValueImpl;
import ru.jallezo.uml.model_management.MModel;
import ru.jallezo.uml.model_management.MModelImpl;
import ru.jallezo.uml.model_management.MPackageImpl;

/**
 * Reads a Rose petal file (.mdl). A tokenizer and a recursive parser build a tree of nodes; then
 * the Design's root category "Logical View" becomes the top-level package of the model.
 */
public class MDLLoader implements ModelLoader
{
  /** Rose metaclasses of the default property sets and their UML metaclass names. */
  static final String[] METACLASSES = {"Class", "Class", "Attribute", "Attribute", "Operation", "Operation",
    "Param", "Parameter", "Role", "AssociationEnd", "Category", "Package", "Project", "Model"};

  /** One "(object Type "name" ... key value ...)", "(list Type ...)", "(value Type ...)" or other "(...)". */
  static class Node
  {
    /**
     * kind is empty for a bare "(...)", and type is set only together with a kind. Objects fill
     * names and attrs; every other kind puts its contents in items, in order.
     */
    String kind = "";
    String type;
    /**
     * The line of the opening '(' that error messages report.
     */
    int line;
    List names = new ArrayList();
    HashMap attrs = new HashMap();
    List items = new ArrayList();
  }

  String file;
  String text;
  /**
   * Scanner position; line counts the newlines passed so far.
   */
  int pos = 0;
  int line = 1;
  /** The current token: '(' or ')', '"' for a string, 'a' for a word, 0 at the end; its text and line. */
  char tk;
  String tv;
  int tline;

  /**
   * Built by load and also written to by defaultSet and resolve.
   */
  MModel model;
  /** Classifiers by quid, by full name and by plain name; data types by name. */
  HashMap classifiers = new HashMap();
  /**
   * Both lists hold pairs: the model element at an even index and its Node right after it.
   */
  List classes = new ArrayList();
  List associations = new ArrayList();

  public MDLLoader() {}

  public MModel load(String path) throws Exception
  {
    file = new File(path).getName();
    // Decoded with the platform's default charset.
    text = new String(Files.readAllBytes(new File(path).toPath()));
    Node design = null;
    // Every top-level value is parsed; if several Design objects appear, the last one wins.
    for (next(); tk != 0; )
    {
      Object o = value();
      if (o instanceof Node && "Design".equals(((Node) o).type)) design = (Node) o;
    }
    if (null == design || !(design.attrs.get("root_category") instanceof Node))
      throw error(line, "no Design with a root_category");
    model = new MModelImpl();
    model.setName(name(design));
    Object props = design.attrs.get("properties");
    if (props instanceof Node)
      for (Iterator i = list((Node) props, "attributes").iterator(); i.hasNext(); )
        defaultSet((Node) i.next());
    // A root named Logical View gives its class A the full-name key Logical View::A.
    category((Node) design.attrs.get("root_category"), model, "");
    // Classes are filled before associations, and both only after category has registered every
    // class.
    for (int i = 0; i < classes.size(); i += 2)
      fill((MClassifierImpl) classes.get(i), (Node) classes.get(i + 1));
    for (int i = 0; i < associations.size(); i += 2)
      association((MNamespace) associations.get(i), (Node) associations.get(i + 1));
    return model;
  }

  Exception error(int at, String msg)
  {
    // Produces messages such as model.mdl:12: unexpected ')'.
    return new Exception(file + ":" + at + ": " + msg);
  }

  /** Reads the next token; a run of lines starting with '|' is one string, its lines joined with "\n". */
  void next() throws Exception
  {
    while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
      if (text.charAt(pos++) == '\n') line++;
    // tline keeps the line where the token starts, for error messages.
    tline = line;
    if (pos >= text.length()) { tk = 0; return; }
    char c = text.charAt(pos);
    StringBuffer sb = new StringBuffer();
    // The default '"' covers both quoted and bar strings.
    tk = '"';
    if (c == '(' || c == ')')
    {
      tk = c;
      pos++;
    }
    else if (c == '"')
    {
      // Running off the end reads as '\n', so both a newline inside quotes and a missing closing
      // quote report an unterminated string; a backslash makes the next character literal, so \"
      // gives ".
      for (pos++; (c = pos < text.length() ? text.charAt(pos) : '\n') != '"'; pos++)
      {
        if (c == '\n') throw error(tline, "unterminated string");
        if (c == '\\' && pos + 1 < text.length()) c = text.charAt(++pos);
        sb.append(c);
      }
      // Skips the closing quote.
      pos++;
    }
    else if (c == '|')
    {
      while (true)
      {
        // Each bar line contributes its text after '|' up to the line end, with a trailing \r
        // removed.
        int eol = text.indexOf('\n', pos);
        if (eol < 0) eol = text.length();
        String s = text.substring(pos + 1, eol);
        sb.append(s.endsWith("\r") ? s.substring(0, s.length() - 1) : s);
        int p = eol + 1;
        while (p < text.length() && (text.charAt(p) == ' ' || text.charAt(p) == '\t')) p++;
        // pos stops at the newline, so the whitespace skip of the next call counts that line;
        // while continuing, pos jumps past the newline, so line is advanced here instead.
        pos = eol;
        if (p >= text.length() || text.charAt(p) != '|') break;
        sb.append('\n');
        pos = p;
        line++;
      }
    }
    else
    {
      // A word ends at whitespace, a parenthesis or a quote.
      tk = 'a';
      while (pos < text.length() && " \t\r\n()\"".indexOf(text.charAt(pos)) < 0) sb.append(text.charAt(pos++));
    }
    tv = sb.toString();
  }

  /** Parses a string, a word or a whole "(...)" starting at the current token. */
  Object value() throws Exception
  {
    if (tk == ')') throw error(tline, "unexpected ')'");
    if (tk != '(')
    {
      String s = tv;
      next();
      return s;
    }
    Node n = new Node();
    n.line = tline;
    next();
    // Only these three keywords start a typed node; any other "(...)" keeps an empty kind and no
    // type.
    if (tk == 'a' && ("object".equals(tv) || "list".equals(tv) || "value".equals(tv)))
    {
      n.kind = tv;
      next();
      if (tk != 'a') throw error(tline, "type expected after '" + n.kind + "'");
      n.type = tv;
      next();
    }
    if ("object".equals(n.kind))
    {
      // Quoted names follow the type, and a word starting with @ after them is skipped.
      for (; tk == '"'; next()) n.names.add(tv);
      if (tk == 'a' && tv.startsWith("@")) next();
    }
    // Objects read key and value pairs until ')', while other kinds read plain values.
    while (tk != ')')
    {
      if (tk == 0) throw error(n.line, "unclosed '('");
      if (!"object".equals(n.kind)) n.items.add(value());
      else if (tk != 'a') throw error(tline, "key expected");
      else
      {
        String key = tv;
        next();
        if (tk == 0 || tk == ')') throw error(tline, "value expected for " + key);
        n.attrs.put(key, value());
      }
    }
    // Consumes the ')' so the caller sees the following token.
    next();
    return n;
  }

  /** The text of a string, word or "(value Type text)"; null for anything else. */
  static String text(Object o)
  {
    // Strings pass through and null stays null.
    if (!(o instanceof Node)) return (String) o;
    Node n = (Node) o;
    // "(value Text "x")" yields x through the recursive call.
    return "value".equals(n.kind) && !n.items.isEmpty() ? text(n.items.get(0)) : null;
  }

  static String get(Node n, String key)
  {
    return text(n.attrs.get(key));
  }

  static String name(Node n)
  {
    return n.names.isEmpty() ? "" : (String) n.names.get(0);
  }

  /** The objects of the "(list ...)" under the key, or an empty list. */
  static List list(Node n, String key)
  {
    // Entries that are not object nodes, such as plain strings, are dropped.
    Object o = n.attrs.get(key);
    List ret = new ArrayList();
    if (o instanceof Node)
      for (Iterator i = ((Node) o).items.iterator(); i.hasNext(); )
      {
        Object e = i.next();
        if (e instanceof Node && "object".equals(((Node) e).kind)) ret.add(e);
      }
    return ret;
  }

  static MVisibilityKind visibility(String s, MVisibilityKind def)
  {
    if (null == s) return def;
    // Implementation maps to PACKAGE, and other names are upper-cased and looked up, so Protected
    // gives PROTECTED; valueOf throws IllegalArgumentException for any name it lacks.
    return "Implementation".equals(s) ? MVisibilityKind.PACKAGE : MVisibilityKind.valueOf(s.toUpperCase());
  }

  /** A project default set "style__Metaclass" gives model tagged values property.UMLClass.tool.style.key. */
  void defaultSet(Node set)
  {
    String setName = get(set, "name");
    // A set named default__Class splits into the style default and the metaclass Class.
    int k = null == setName ? -1 : setName.indexOf("__");
    if (k < 0 || !(set.attrs.get("value") instanceof Node)) return;
    // Param maps to Parameter, and a metaclass not in the table adds nothing; for tool T and name
    // K the key becomes property.Parameter.T.default.K.
    for (int m = 0; m < METACLASSES.length; m += 2)
      if (METACLASSES[m].equals(setName.substring(k + 2)))
        for (Iterator i = list(set, "value").iterator(); i.hasNext(); )
        {
          Node a = (Node) i.next();
          String v = get(a, "value");
          if (null != v)
            model.addTaggedValue(new MTaggedValueImpl("property." + METACLASSES[m + 1] + "." + get(a, "tool") + "."
                + setName.substring(0, k) + "." + get(a, "name"), v));
        }
  }

  /** Documentation and the element's properties (tool T, name K) as tagged values. */
  void properties(MModelElement e, Node n)
  {
    String doc = get(n, "documentation");
    if (null != doc) e.addTaggedValue(new MTaggedValueImpl("documentation", doc));
    for (Iterator i = list(n, "attributes").iterator(); i.hasNext(); )
    {
      Node a = (Node) i.next();
      String v = get(a, "value");
      // Attributes without a value are skipped; the key has the form property.T.K.
      if (null != v) e.addTaggedValue(new MTaggedValueImpl("property." + get(a, "tool") + "." + get(a, "name"), v));
    }
  }

  /** Makes the package and its classes, remembering classes and associations for the second pass. */
  void category(Node n, MNamespace owner, String prefix)
  {
    MPackageImpl p = new MPackageImpl();
    p.setName(name(n));
    // The package is added before recursing, so nested packages hang under it.
    owner.addOwnedElement(p);
    properties(p, n);
    prefix = prefix + p.getName() + "::";
    for (Iterator i = list(n, "logical_models").iterator(); i.hasNext(); )
    {
      Node e = (Node) i.next();
      // Nested categories recurse with the longer prefix, and associations are queued with their
      // owning package.
      if ("Class_Category".equals(e.type)) category(e, p, prefix);
      else if ("Association".equals(e.type)) { associations.add(p); associations.add(e); }
      else if ("Class".equals(e.type))
      {
        MClassifierImpl c = new MClassifierImpl();
        c.setName(name(e));
        if (null != get(e, "stereotype")) c.setStereotype(new MStereotypeImpl(get(e, "stereotype")));
        // Only the exact text TRUE makes the class abstract.
        c.setAbstract("TRUE".equals(get(e, "abstract")));
        c.setVisibility(visibility(get(e, "exportControl"), MVisibilityKind.PUBLIC));
        properties(c, e);
        p.addOwnedElement(c);
        // A later class with the same full name replaces an earlier one under that key, while the
        // plain-name key keeps the first class registered under it.
        if (null != get(e, "quid")) classifiers.put(get(e, "quid"), c);
        classifiers.put(prefix + c.getName(), c);
        if (!classifiers.containsKey(c.getName())) classifiers.put(c.getName(), c);
        classes.add(c);
        classes.add(e);
      }
    }
  }

  /** The class with the quid, else with the full or plain name, else the data type of that name. */
  MClassifier resolve(String quidu, String name)
  {
    // Lookup order is quid first, then the name as given, either full or plain.
    Object c = null == quidu ? null : classifiers.get(quidu);
    if (null == c && null != name) c = classifiers.get(name);
    // A null or empty name returns null; any other unknown name creates a DataType registered
    // under it, so later references reuse that one.
    if (null == c && null != name && name.length() > 0)
    {
      MClassifierImpl d = new MClassifierImpl("DataType");
      d.setName(name);
      model.addOwnedElement(d);
      classifiers.put(name, d);
      c = d;
    }
    return (MClassifier) c;
  }

  /** Superclasses, realized interfaces, attributes and operations of a class. */
  void fill(MClassifierImpl c, Node n)
  {
    for (Iterator i = list(n, "superclasses").iterator(); i.hasNext(); )
    {
      Node r = (Node) i.next();
      c.addParent(resolve(get(r, "quidu"), get(r, "supplier")));
    }
    for (Iterator i = list(n, "realized_interfaces").iterator(); i.hasNext(); )
    {
      Node r = (Node) i.next();
      MAbstractionImpl a = new MAbstractionImpl();
      a.setStereotype(new MStereotypeImpl("realize"));
      a.addSupplier(resolve(get(r, "quidu"), get(r, "supplier")));
      c.addClientDependency(a);
    }
    for (Iterator i = list(n, "class_attributes").iterator(); i.hasNext(); )
    {
      Node x = (Node) i.next();
      MAttributeImpl a = new MAttributeImpl();
      a.setName(name(x));
      a.setType(resolve(get(x, "quidu"), get(x, "type")));
      if (null != get(x, "initv")) a.setInitialValue(new MExpression(get(x, "initv")));
      a.setVisibility(visibility(get(x, "exportControl"), MVisibilityKind.PRIVATE));
      // Only TRUE sets classifier scope; otherwise the scope is left as the attribute was created.
      if ("TRUE".equals(get(x, "static"))) a.setOwnerScope(MScopeKind.CLASSIFIER);
      properties(a, x);
      c.addFeature(a);
    }
    for (Iterator i = list(n, "operations").iterator(); i.hasNext(); )
    {
      Node x = (Node) i.next();
      MOperationImpl o = new MOperationImpl();
      o.setName(name(x));
      o.setVisibility(visibility(get(x, "opExportControl"), MVisibilityKind.PUBLIC));
      for (Iterator j = list(x, "parameters").iterator(); j.hasNext(); )
      {
        Node y = (Node) j.next();
        MParameterImpl p = new MParameterImpl();
        p.setName(name(y));
        p.setType(resolve(get(y, "quidu"), get(y, "type")));
        properties(p, y);
        o.addParameter(p);
      }
      // A non-empty result adds an unnamed RETURN parameter after the ordinary ones.
      if (null != get(x, "result") && get(x, "result").length() > 0)
      {
        MParameterImpl p = new MParameterImpl();
        p.setKind(MParameterDirectionKind.RETURN);
        // The return type is looked up with the operation's own quidu.
        p.setType(resolve(get(x, "quidu"), get(x, "result")));
        o.addParameter(p);
      }
      if (null != get(x, "exceptions"))
      {
        // Names are trimmed and empty ones skipped, so "A, ,B" raises two signals.
        String[] names = get(x, "exceptions").split(",");
        for (int k = 0; k < names.length; k++)
          if (names[k].trim().length() > 0) o.addRaisedSignal(resolve(null, names[k].trim()));
      }
      if (x.attrs.get("semantics") instanceof Node) o.setSpecification(get((Node) x.attrs.get("semantics"), "PDL"));
      properties(o, x);
      c.addFeature(o);
    }
  }

  /** An association and its two ends; a role's supplier is the class at that end. */
  void association(MNamespace owner, Node n) throws Exception
  {
    MAssociationImpl a = new MAssociationImpl();
    // Rose's $UNNAMED$ names become empty names.
    a.setName(name(n).startsWith("$UNNAMED$") ? "" : name(n));
    owner.addOwnedElement(a);
    properties(a, n);
    for (Iterator i = list(n, "roles").iterator(); i.hasNext(); )
    {
      Node r = (Node) i.next();
      MAssociationEndImpl e = new MAssociationEndImpl();
      e.setName(name(r).startsWith("$UNNAMED$") ? "" : name(r));
      e.setVisibility(visibility(get(r, "exportControl"), MVisibilityKind.PUBLIC));
      String card = get(r, "client_cardinality");
      // "1" gives (1,1), "0..1" gives (0,1), "1..n" gives (1,-1), and a bare "n" or "*" gives
      // (0,-1); any other non-number fails with the role's line.
      if (null != card)
        try
        {
          int k = card.indexOf("..");
          String lo = k < 0 ? card : card.substring(0, k), hi = k < 0 ? card : card.substring(k + 2);
          boolean many = "n".equals(hi) || "*".equals(hi);
          e.setMultiplicity(new MMultiplicity(lo.equals(hi) && many ? 0 : Integer.parseInt(lo.trim()),
              many ? -1 : Integer.parseInt(hi.trim())));
        }
        catch (NumberFormatException ex) { throw error(r.line, "bad cardinality " + card); }
      // Only the exact text TRUE makes the end navigable or ordered.
      e.setNavigable("TRUE".equals(get(r, "is_navigable")));
      e.setOrdering("TRUE".equals(get(r, "Ordered")) ? MOrderingKind.ORDERED : MOrderingKind.UNORDERED);
      properties(e, r);
      a.addConnection(e);
      e.setType(resolve(get(r, "quidu"), get(r, "supplier")));
    }
  }
}
