/*
 * Renders one UML classifier as Java class source, using the print helpers inherited from
 * NGenWriter. generate() writes the package line, the imports and the class header, then a body of
 * operations, attributes and association roles, built by generateOperation, generateAttribute and
 * generateRole in that order, and then flushes. Roles split by the upper bound of their
 * multiplicity into a single reference, an ordered List or an unordered Collection. When the far
 * end of a role is named, the emitted mutators keep both sides of a link in step through paired
 * public final ref and unref methods. The List and Collection roles share one design: a data field
 * plus a cached unmodifiable view, which every mutator drops before it changes the data.
 */
package ru.jallezo.ngen.java.io;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import ru.jallezo.ngen.io.GeneratorWriter;
import ru.jallezo.ngen.java.NGenModule;
import ru.jallezo.ngen.util.SelectorIterator;
import ru.jallezo.uml.foundation.core.MAbstraction;
import ru.jallezo.uml.foundation.core.MAssociationEnd;
import ru.jallezo.uml.foundation.core.MAttribute;
import ru.jallezo.uml.foundation.core.MClassifier;
import ru.jallezo.uml.foundation.core.MOperation;
import ru.jallezo.uml.foundation.core.MParameter;
import ru.jallezo.uml.foundation.data_types.MOrderingKind;
import ru.jallezo.uml.foundation.data_types.MParameterDirectionKind;
import ru.jallezo.uml.foundation.data_types.MScopeKind;

public class NGenClassWriter extends NGenWriter
{
	public NGenClassWriter(NGenModule nmod, MClassifier kls, Writer w) throws IOException
	{
		super(nmod, kls, w);
	}

	public NGenClassWriter(NGenModule nmod, MClassifier kls, String packg, String fName) throws IOException
	{
		super(nmod, kls, packg, fName);
	}

	public NGenClassWriter(NGenModule nmod, MClassifier kls, String[] packg, String fName) throws IOException
	{
		super(nmod, kls, packg, fName);
	}

	public void generate()
	{
		MClassifier kls = getClassifier();

		// package
		sline("package ");print(getNGenModule().getPackage(kls));println(";");
		println();

		// imports
		String[] imps = getNGenModule().getImports(kls);
		for (int i = 0; i < imps.length; i++)
		{
			sline("import ");print(imps[i]);println(";");
		}
		// The role code emitted below names List, Collection, Collections, ArrayList and Iterator
		// by simple name, so it relies on this wildcard import to resolve them.
		sline("import ");print(getCollectionsPackage());println(".*;");

		println();

		// A classifier stereotyped "exception" only changes the label passed to the class Javadoc;
		// the header is still written as a plain class.
		generateJavadocClass(kls, "exception".equals(getStereotype(kls)) ? "Exception" : "Class");

		sline();
		generateVisibility(kls.getVisibility());

		if (kls.isAbstract())
			print(" abstract");

		if (getNGenModule().isFinal(kls))
			print(" final");

		print(" class ");print(kls.getName());

		// Only the first superclass the iterator yields is written after extends; any further
		// superclasses are ignored, since a Java class can extend one class.
		Iterator superclasses = GeneratorWriter.getSuperclassesIterator(kls);
		// first is not used by the extends clause; it only serves the implements loop below.
		boolean first = true;
		if (superclasses.hasNext())
		{
			MClassifier sup = (MClassifier)superclasses.next();
			print(" extends ");
			generateTypeName(sup);
		}

		Iterator it2 = new SelectorIterator(kls.getClientDependencies(), MAbstraction.class);

		// Only dependencies stereotyped "realize" add to the implements clause. first makes the
		// keyword appear once, with commas between later entries.
		while (it2.hasNext())
		{
			MAbstraction abst = (MAbstraction)it2.next();
			if (null != abst.getStereotype() && abst.getStereotype().getName().equals("realize"))
			{
				if (first)
				{
					first = false;
					print(" implements ");
				}
				else
				{
					print(", ");
				}
				// Only the first supplier of each realize dependency is written. A realize
				// dependency with no supplier throws a RuntimeException and stops generate()
				// partway through the header.
				Iterator it3 = abst.getSuppliers().iterator();
				if (it3.hasNext())
				{
					generateTypeName((MClassifier)it3.next());
				}
				else
				{
					throw new RuntimeException("Not enough suppliers for 'realize' relationship");
				}
			}

		}

		println();
		sblock();

		// The body is written in a fixed order: operations, then attributes, then roles, each
		// member preceded by a blank line.
		Iterator it = GeneratorWriter.getOperationsIterator(kls);
		while (it.hasNext())
		{
			MOperation mop = (MOperation)it.next();
			println();
			generateOperation(mop);
		}

		it = GeneratorWriter.getAttributesIterator(kls);
		while (it.hasNext())
		{
			println();
			generateAttribute((MAttribute)it.next());
		}

		it = GeneratorWriter.getAssociationEndsIterator(kls);
		while (it.hasNext())
		{
			MAssociationEnd role = (MAssociationEnd)it.next();
			println();
			// generateRole is given the opposite end, so the generated members take their type and
			// name from the end at the far side of each association.
			generateRole(role.getOppositeEnd());
		}

		eblock();

		flush();
	}

	protected void generateOperation(MOperation op)
	{
		// An operation counts as a constructor when its name equals the classifier's name. For
		// example, an operation Order on class Order is written with no modifiers and no return
		// type.
		boolean isconstructor = op.getName().equals(getClassifier().getName());

		if (isconstructor)
		{
			generateJavadocOperation(op, "Constructor");
		}
		else
		{
			generateJavadocOperation(op, "Operation");
		}

		sline();

		generateFeatureVisibility(op);

		print(" ");

		if (!isconstructor)
		{
			// Either classifier scope in the model or the module's isStatic test is enough to make
			// the method static.
			if (MScopeKind.CLASSIFIER == op.getOwnerScope() || isStatic(op))
				print("static ");

			if (getNGenModule().isFinal(op))
				print("final ");

			if (getNGenModule().isAbstract(op))
				print("abstract ");

			if (getNGenModule().isSynchronized(op))
				print("synchronized ");

			if (getNGenModule().isNative(op))
				print("native ");

			if (getNGenModule().isStrictfp(op))
				print("strictfp ");

			generateTypeName(GeneratorWriter.getOperationType(op));
			print(" ");
		}

		print(op.getName());
		print("(");

		boolean first = true;
		Iterator it = op.getParameters().iterator();
		while (it.hasNext())
		{
			MParameter param = (MParameter)it.next();
			// Parameters of return direction are skipped because they are not Java arguments; the
			// result type has already been printed from getOperationType.
			if (MParameterDirectionKind.RETURN == param.getKind())
				continue;

			if (!first)
			{
				print(", ");
			}
			else
			{
				first = false;
			}

			generateTypeName(param.getType());

			print(" ");

			print(param.getName());
		}

		print(")");

		// The throws clause is written only when the operation raises at least one signal.
		if (!op.getRaisedSignals().isEmpty())
		{
			print(" throws ");
			generateThrows(op.getRaisedSignals());
		}

		// Abstract and native methods end with a semicolon. Every other method gets a block
		// holding the specification text, or an empty block when it has none.
		if (getNGenModule().isAbstract(op) || getNGenModule().isNative(op))
		{
			println(";");
		}
		else
		{
			println();

			sblock();

			if (null != op.getSpecification())
				generateSpecification(op.getSpecification());

			eblock();
		}
	}

	/**
	 * Attributes come in two forms. In wrapper form the value lives in a private field named with
	 * a leading underscore and is reached through a getter and an optional setter. In plain form a
	 * single field carries the attribute's own visibility and name.
	 */
	protected void generateAttribute(MAttribute attr)
	{
		boolean iamabstract = getNGenModule().isAbstract(attr);
		boolean iamsynchronized = getNGenModule().isSynchronized(attr);

		if (isWrappers(attr))
		{
			// An abstract wrapper has no field at all; only abstract accessor declarations are
			// written for it.
			if (!iamabstract)
			{
				generateJavadocAttribute(attr);

				sline("private ");

				if (MScopeKind.CLASSIFIER == attr.getOwnerScope())
					print("static ");

				if (getNGenModule().isFinal(attr))
					print("final ");

				if (getNGenModule().isTransient(attr))
					print("transient ");

				generateTypeName(attr.getType());

				// The underscore prefix must match the "_" written into the getter and setter
				// bodies below, or the generated accessors would not compile.
				print(" _");

				print(attr.getName());

				// An initializer is written only when the initial value and its body exist and the
				// body is not empty.
				if (null != attr.getInitialValue() && null != attr.getInitialValue().getBody()
						&& !"".equals(attr.getInitialValue().getBody()))
				{
					print(" = ");
					print(attr.getInitialValue().getBody());
				}

				println(";");
			}

			println();

			generateJavadocAttributeGetter(attr);

			sline();

			generateFeatureVisibility(attr);

			print(" ");

			if (MScopeKind.CLASSIFIER == attr.getOwnerScope())
				print("static ");

			if (getNGenModule().isFinal(attr))
				print("final ");

			// Transient is used only on the field; synchronized and abstract are used only on the
			// accessors.
			if (iamabstract)
				print("abstract ");

			if (iamsynchronized)
				print("synchronized ");

			generateTypeName(attr.getType());

			print(" ");

			print(agetterName(attr));

			// An abstract getter ends with a semicolon. A concrete getter returns the underscore
			// field.
			if (iamabstract)
			{
				println("();");
			}
			else
			{
				println("()");

				sblock();

				sline("return _");

				print(attr.getName());

				println(";");

				eblock();

				println();
			}

			// A final attribute gets no setter, because its field cannot be reassigned after
			// initialization.
			if (!getNGenModule().isFinal(attr))
			{
				generateJavadocAttributeSetter(attr);

				sline();

				generateFeatureVisibility(attr);

				print(" ");

				if (MScopeKind.CLASSIFIER == attr.getOwnerScope())
					print("static ");

				if (iamabstract)
					print("abstract ");

				if (iamsynchronized)
					print("synchronized ");

				print("void ");

				print(asetterName(attr));

				print("(");

				generateTypeName(attr.getType());

				if (iamabstract)
				{
					println(" arg);");
				}
				else
				{
					println(" arg)");

					sblock();

					sline("_");print(attr.getName());println(" = arg;");

					eblock();
				}
			}
		}
		else
		{
			// Plain form: a single field with the attribute's own name and the visibility from the
			// model, and no accessors.
			generateJavadocAttribute(attr);

			sline();

			generateFeatureVisibility(attr);

			print(" ");

			if (MScopeKind.CLASSIFIER == attr.getOwnerScope())
				print("static ");

			if (getNGenModule().isFinal(attr))
				print("final ");

			if (getNGenModule().isTransient(attr))
				print("transient ");

			generateTypeName(attr.getType());

			print(" ");

			print(attr.getName());

			if (null != attr.getInitialValue() && null != attr.getInitialValue().getBody()
					&& !"".equals(attr.getInitialValue().getBody()))
			{
				print(" = ");
				print(attr.getInitialValue().getBody());
			}

			println(";");
		}
	}

	/**
	 * Ends with a null or empty name produce nothing. An upper bound of 1 gives a reference role.
	 * A bound above 1, or -1, gives a List role when the end is ordered and a Collection role
	 * otherwise. For example, an upper bound of 5 on an unordered end gives a Collection role,
	 * while an upper bound of 0 gives nothing.
	 */
	protected void generateRole(MAssociationEnd aend)
	{
		if (null != aend.getName() && aend.getName().length() > 0)
		{
			int upper = GeneratorWriter.getMultUpper(aend.getMultiplicity());
			if (1 == upper)
			{
				generateRefRole(aend);
			}
			else if (upper > 1 || (-1) == upper)
			{
				if (MOrderingKind.ORDERED == aend.getOrdering())
				{
					generateListRole(aend);
				}
				else
				{
					generateBagRole(aend);
				}
			}
		}
	}

	protected void generateRefRole(MAssociationEnd aend)
	{
		MAssociationEnd ooe = aend.getOppositeEnd();
		// When the near end has no name, ooe becomes null and the partner is not kept in step;
		// every ooe-based call below is skipped.
		if (null == ooe.getName() || 0 == ooe.getName().length())
		{
			ooe = null;
		}

		generateJavadocRole(aend);

		sline("private ");

		generateTypeName(aend.getType());

		print(" ");

		print(rdataName(aend));

		println(";");

		generateJavadocRoleGetter(aend);

		sline();

		generateVisibility(aend.getVisibility());

		print(" ");

		generateTypeName(aend.getType());

		print(" ");

		print(rgetterName(aend));

		println("()");

		sblock();

		sline("return ");

		print(rdataName(aend));

		println(";");

		eblock();

		println();

		generateJavadocRoleSetter(aend);

		sline();

		generateVisibility(aend.getVisibility());

		print(" void ");

		print(rsetterName(aend));

		print("(");

		generateTypeName(aend.getType());

		println(" arg)");

		sblock();

		// Trace of the synced setter: calling a.setX(b) while a holds c runs c's unref with a,
		// then b's ref with a, then stores b. Passing the value already held skips all three
		// steps.
		if (null != ooe)
		{
			sline("if (");print(rdataName(aend));println(" != arg)");

			sblock();

			sline("if (null != ");print(rdataName(aend));println(")");

			sblock();

			sline(rdataName(aend));print(".");print(iunrefName(ooe));println("(this);");

			eblock();

			line("if (null != arg)");

			sblock();

			sline("arg.");print(irefName(ooe));println("(this);");

			eblock();

			sline(rdataName(aend));println(" = arg;");

			eblock();
		}
		else
		{
			sline(rdataName(aend));println(" = arg;");
		}

		eblock();

		println();

		// These public final ref and unref methods are what the partner's own mutators call. They
		// change only this side and never call back, which stops the two sides from calling each
		// other without end.
		if (null != ooe)
		{
			sline("public final void ");

			print(irefName(aend));

			print("(");

			generateTypeName(aend.getType());

			println(" arg)");

			sblock();

			sline("if (null != ");print(rdataName(aend));print(" && ");print(rdataName(aend));println(" != arg)");

			sblock();

			// Before taking the new value, the ref method detaches the partner it currently holds.
			// If this end's upper bound is at most 1 and not -1, it calls the partner's setter
			// with null; otherwise it calls the partner's list remover with this.
			int upper = GeneratorWriter.getMultUpper(aend.getOppositeEnd().getMultiplicity());
			if (upper <= 1 && (-1) != upper)
			{
				sline(rdataName(aend));print(".");print(rsetterName(aend.getOppositeEnd()));println("(null);");
			}
			else
			{
				sline(rdataName(aend));print(".");print(lremoverName(aend.getOppositeEnd()));println("(this);");
			}

			eblock();

			sline(rdataName(aend));println(" = arg;");

			eblock();

			println();

			sline("public final void ");

			print(iunrefName(aend));

			print("(");

			generateTypeName(aend.getType());

			println(" arg)");

			sblock();

			// The unref method clears the field whatever argument it is given.
			sline(rdataName(aend));println(" = null;");

			eblock();
		}
	}

	protected void generateListRole(MAssociationEnd aend)
	{
		MAssociationEnd ooe = aend.getOppositeEnd();
		if (null == ooe.getName() || 0 == ooe.getName().length())
		{
			ooe = null;
		}

		// Both List fields start as Collections.EMPTY_LIST. Because the view field is then
		// non-null, the first mutation copies the data into an ArrayList before changing it.
		generateJavadocRole(aend);

		sline("private ");

		print("List");

		print(" ");

		print(ldataName(aend));

		println(" = Collections.EMPTY_LIST;");

		sline("private ");

		print("List");

		print(" ");

		print(lucopyName(aend));

		println(" = Collections.EMPTY_LIST;");

		// The deprecated getter only delegates to the current getter, so both return the same
		// cached view.
		line("/**");

		sline("* @deprecated  As of NGEN 0.2.6, replaced by {@link #");
		print(lgetterName(aend));
		println("()}");
		line("*/");

		sline();

		generateVisibility(aend.getVisibility());

		print(" ");

		print("List");

		print(" ");

		print(lgetterName_depr(aend));

		print(" ");

		println("()");

		sblock();

		sline("return ");

		print(lgetterName(aend));

		println("();");

		eblock();

		generateJavadocRoleGetter(aend);

		sline();

		generateVisibility(aend.getVisibility());

		print(" ");

		print("List");

		print(" ");

		print(lgetterName(aend));

		println("()");

		sblock();

		// The getter builds the unmodifiable view lazily and keeps it until a mutator nulls the
		// field. Callers share that view until the next change.
		sline("if (null == ");print(lucopyName(aend));println(")");
		sblock();
		sline(lucopyName(aend));print(" = Collections.unmodifiableList(");print(ldataName(aend));println(");");
		eblock();

		println();

		sline("return ");

		print(lucopyName(aend));

		println(";");

		eblock();

		println();

		line("/**");

		sline("* @deprecated  As of NGEN 0.2.6, replaced by {@link #");
		print(lsetterName(aend));
		print("(");
		print("List");
		println(")}");
		line("*/");

		sline();

		generateVisibility(aend.getVisibility());

		print(" void ");

		print(lsetterName_depr(aend));

		print("(");

		print("List");

		println(" arg)");

		sblock();

		sline();print(lsetterName(aend));println("(arg);");

		eblock();

		generateJavadocRoleSetter(aend);

		sline();

		generateVisibility(aend.getVisibility());

		print(" void ");

		print(lsetterName(aend));

		print("(");

		print("List");

		println(" arg)");

		sblock();

		// The setter rejects null. Clearing the view needs no copy here because the data field is
		// replaced outright with a new ArrayList built from arg, so the caller's list is never
		// stored.
		sif("arg == null");line("throw new IllegalArgumentException(\"Null is not allowed as argument.\");");eif();

		sline(lucopyName(aend));println(" = null;");

		if (null != ooe)
		{
			// Every current element is unref'd before every new element is ref'd. An element
			// present in both lists is therefore detached and then attached again.
			sline("Iterator i = ");print(ldataName(aend));println(".iterator();");

			line("while (i.hasNext())");

			sblock();

			sline();

			generateTypeName(aend.getType());

			print(" o = (");

			generateTypeName(aend.getType());

			println(")i.next();");

			sline("o.");print(iunrefName(ooe));println("(this);");

			eblock();

			line("i = arg.iterator();");

			line("while (i.hasNext())");

			sblock();

			sline();

			generateTypeName(aend.getType());

			print(" o = (");

			generateTypeName(aend.getType());

			println(")i.next();");

			sline("o.");print(irefName(ooe));println("(this);");

			eblock();

			sline(ldataName(aend));

			print(" = new ");

			print("ArrayList");

			println("(arg);");
		}
		else
		{
			sline(ldataName(aend));

			print(" = new ");

			print("ArrayList");

			println("(arg);");
		}

		eblock();

		println();

		generateJavadocRoleGetter(aend);

		sline();

		generateVisibility(aend.getVisibility());

		print(" ");

		generateTypeName(aend.getType());

		print(" ");

		print(lgetterName(aend));

		println("(int index)");

		sblock();

		sline("return (");generateTypeName(aend.getType());print(") ");print(ldataName(aend));println(".get(index);");

		eblock();

		println();

		generateJavadocRoleSetter(aend);

		sline();

		generateVisibility(aend.getVisibility());

		print(" void ");

		print(lsetterName(aend));

		print("(int index, ");

		generateTypeName(aend.getType());

		println(" arg)");

		sblock();

		sif("arg == null");line("throw new IllegalArgumentException(\"Null is not allowed as argument.\");");eif();

		// Copy-on-write: while a view exists, the data is copied into a fresh ArrayList and the
		// view dropped before the change. This keeps views already handed out unchanged, and it
		// avoids adding to the immutable EMPTY_LIST the field starts with, which would throw
		// UnsupportedOperationException.
		sline("if (null != ");print(lucopyName(aend));println(")");

			sblock();

			sline(ldataName(aend));print(" = new ");print("ArrayList");print("(");print(ldataName(aend));println(");");

			sline(lucopyName(aend));println(" = null;");

			eblock();

		// The indexed setter unrefs the element being replaced at index, refs arg, and then stores
		// it.
		if (null != ooe)
		{
			sline();

			generateTypeName(aend.getType());

			print(" o = (");

			generateTypeName(aend.getType());

			print(")");

			print(ldataName(aend));

			println(".get(index);");

			sline("o.");

			print(iunrefName(ooe));

			println("(this);");

			sline("arg.");print(irefName(ooe));println("(this);");

			sline(ldataName(aend));println(".set(index, arg);");
		}
		else
		{
			sline(ldataName(aend));

			println(".set(index, arg);");
		}

		eblock();

		println();

		generateJavadocRoleAdder(aend);

		sline();

		generateVisibility(aend.getVisibility());

		print(" void ");

		print(ladderName(aend));

		print("(");

		generateTypeName(aend.getType());

		println(" arg)");

		sblock();

		sif("arg == null");line("throw new IllegalArgumentException(\"Null is not allowed as argument.\");");eif();

		sline("if (null != ");print(lucopyName(aend));println(")");

			sblock();

			sline(ldataName(aend));print(" = new ");print("ArrayList");print("(");print(ldataName(aend));println(");");

			sline(lucopyName(aend));println(" = null;");

			eblock();

		// The adder refs arg on the partner side before appending it to the data.
		if (null != ooe)
		{
			sline("arg.");

			print(irefName(ooe));

			println("(this);");

			sline(ldataName(aend));

			println(".add(arg);");
		}
		else
		{
			sline(ldataName(aend));

			println(".add(arg);");
		}

		eblock();

		println();

		generateJavadocRoleRemover(aend);

		sline();

		generateVisibility(aend.getVisibility());

		print(" void ");

		print(lremoverName(aend));

		print("(");

		generateTypeName(aend.getType());

		println(" arg)");

		sblock();

		sif("arg == null");line("throw new IllegalArgumentException(\"Null is not allowed as argument.\");");eif();

		sline("if (null != ");print(lucopyName(aend));println(")");

			sblock();

			sline(ldataName(aend));print(" = new ");print("ArrayList");print("(");print(ldataName(aend));println(");");

			sline(lucopyName(aend));println(" = null;");

			eblock();

		// The remover takes arg out of the data and then calls unref on it, whether or not it was
		// in the list.
		if (null != ooe)
		{
			sline(ldataName(aend));

			println(".remove(arg);");

			sline("arg.");

			print(iunrefName(ooe));

			println("(this);");
		}
		else
		{
			sline(ldataName(aend));

			println(".remove(arg);");
		}

		eblock();

		println();

		// The positional remover has no null check; it removes by index and uses the returned
		// element for the unref.
		generateJavadocRoleRemover(aend);

		sline();

		generateVisibility(aend.getVisibility());

		print(" void ");

		print(lremoverName(aend));

		println("(int pos)");

		sblock();

		sline("if (null != ");print(lucopyName(aend));println(")");

			sblock();

			sline(ldataName(aend));print(" = new ");print("ArrayList");print("(");print(ldataName(aend));println(");");

			sline(lucopyName(aend));println(" = null;");

			eblock();

		if (null != ooe)
		{
			sline();

			generateTypeName(aend.getType());

			print(" o = (");

			generateTypeName(aend.getType());

			print(")");

			print(ldataName(aend));

			println(".remove(pos);");

			sline("o.");

			print(iunrefName(ooe));

			println("(this);");
		}
		else
		{
			sline(ldataName(aend));

			println(".remove(pos);");
		}

		eblock();

		println();

		// The exister only reads the data, so it skips the copy-on-write step.
		generateJavadocRoleExister(aend);

		sline();

		generateVisibility(aend.getVisibility());

		print(" boolean ");

		print(lexisterName(aend));

		print("(");

		generateTypeName(aend.getType());

		println(" arg)");

		sblock();

		sline("return ");

		print(ldataName(aend));

		println(".contains(arg);");

		eblock();

		println();

		// The internal ref and unref methods do the same copy-on-write step, then add or remove
		// without calling the partner back, unlike the public adder and remover.
		if (null != ooe)
		{
			sline("public final void ");

			print(irefName(aend));

			print("(");

			generateTypeName(aend.getType());

			println(" arg)");

			sblock();

			sline("if (null != ");print(lucopyName(aend));println(")");

				sblock();

				sline(ldataName(aend));print(" = new ");print("ArrayList");print("(");print(ldataName(aend));println(");");

				sline(lucopyName(aend));println(" = null;");

				eblock();

			sline(ldataName(aend));println(".add(arg);");

			eblock();

			println();

			sline("public final void ");

			print(iunrefName(aend));

			print("(");

			generateTypeName(aend.getType());

			println(" arg)");

			sblock();

			sline("if (null != ");print(lucopyName(aend));println(")");

				sblock();

				sline(ldataName(aend));print(" = new ");print("ArrayList");print("(");print(ldataName(aend));println(");");

				sline(lucopyName(aend));println(" = null;");

				eblock();

			sline(ldataName(aend));println(".remove(arg);");

			eblock();
		}
	}

	/**
	 * Same pattern as the List role but typed as Collection, with an unmodifiableCollection view
	 * and no indexed members. The data field still starts as EMPTY_LIST and becomes an ArrayList
	 * on the first change.
	 */
	protected void generateBagRole(MAssociationEnd aend)
	{
		MAssociationEnd ooe = aend.getOppositeEnd();
		if (null == ooe.getName() || 0 == ooe.getName().length())
		{
			ooe = null;
		}

		generateJavadocRole(aend);

		sline("private ");

		print("Collection");

		print(" ");

		print(bdataName(aend));

		println(" = Collections.EMPTY_LIST;");

		sline("private ");

		print("Collection");

		print(" ");

		print(bucopyName(aend));

		println(" = Collections.EMPTY_LIST;");

		line("/**");

		sline("* @deprecated  As of NGEN 0.2.6, replaced by {@link #");
		print(bgetterName(aend));
		println("()}");
		line("*/");

		sline();

		generateVisibility(aend.getVisibility());

		print(" ");

		print("Collection");

		print(" ");

		print(bgetterName_depr(aend));

		println("()");

		sblock();

		sline("return ");

		print(bgetterName(aend));

		println("();");

		eblock();

		generateJavadocRoleGetter(aend);

		sline();

		generateVisibility(aend.getVisibility());

		print(" ");

		print("Collection");

		print(" ");

		print(bgetterName(aend));

		println("()");

		sblock();

		sline("if (null == ");print(bucopyName(aend));println(")");
		sblock();
		// The view is cached until the next mutator sets the field to null.
		sline(bucopyName(aend));print(" = Collections.unmodifiableCollection(");print(bdataName(aend));println(");");
		eblock();

		println();

		sline("return ");

		print(bucopyName(aend));

		println(";");

		eblock();

		println();

		line("/**");

		sline("* @deprecated  As of NGEN 0.2.6, replaced by {@link #");
		print(bsetterName(aend));
		print("(");
		print("Collection");
		println(")}");
		line("*/");

		sline();

		generateVisibility(aend.getVisibility());

		print(" void ");

		print(bsetterName_depr(aend));

		print("(");

		print("Collection");

		println(" arg)");

		sblock();

		sline();print(bsetterName(aend));println("(arg);");

		eblock();

		generateJavadocRoleSetter(aend);

		sline();

		generateVisibility(aend.getVisibility());

		print(" void ");

		print(bsetterName(aend));

		print("(");

		print("Collection");

		println(" arg)");

		sblock();

		sif("arg == null");line("throw new IllegalArgumentException(\"Null is not allowed as argument.\");");eif();

		// As in the List setter, the data is rebuilt from arg, so only the cached view needs
		// dropping.
		sline(bucopyName(aend));println(" = null;");

		if (null != ooe)
		{
			sline("Iterator i = ");print(bdataName(aend));println(".iterator();");

			line("while (i.hasNext())");

			sblock();

			sline();

			generateTypeName(aend.getType());

			print(" o = (");

			generateTypeName(aend.getType());

			println(")i.next();");

			sline("o.");print(iunrefName(ooe));println("(this);");

			eblock();

			line("i = arg.iterator();");

			line("while (i.hasNext())");

			sblock();

			sline();

			generateTypeName(aend.getType());

			print(" o = (");

			generateTypeName(aend.getType());

			println(")i.next();");

			sline("o.");print(irefName(ooe));println("(this);");

			eblock();

			sline(bdataName(aend));

			print(" = new ");

			print("ArrayList");

			println("(arg);");
		}
		else
		{
			sline(bdataName(aend));

			print(" = new ");

			print("ArrayList");

			println("(arg);");
		}

		eblock();

		println();

		generateJavadocRoleAdder(aend);

		sline();

		generateVisibility(aend.getVisibility());

		print(" void ");

		print(badderName(aend));

		print("(");

		generateTypeName(aend.getType());

		println(" arg)");

		sblock();

		sif("arg == null");line("throw new IllegalArgumentException(\"Null is not allowed as argument.\");");eif();

		// Copy-on-write for the bag: a live view or the initial EMPTY_LIST is replaced by a fresh
		// ArrayList before add or remove runs.
		sline("if (null != ");print(bucopyName(aend));println(")");

			sblock();

			sline(bdataName(aend));print(" = new ");print("ArrayList");print("(");print(bdataName(aend));println(");");

			sline(bucopyName(aend));println(" = null;");

			eblock();

		if (null != ooe)
		{
			sline("arg.");

			print(irefName(ooe));

			println("(this);");

			sline(bdataName(aend));

			println(".add(arg);");
		}
		else
		{
			sline(bdataName(aend));

			println(".add(arg);");
		}

		eblock();

		println();

		generateJavadocRoleRemover(aend);

		sline();

		generateVisibility(aend.getVisibility());

		print(" void ");

		print(bremoverName(aend));

		print("(");

		generateTypeName(aend.getType());

		println(" arg)");

		sblock();

		sif("arg == null");line("throw new IllegalArgumentException(\"Null is not allowed as argument.\");");eif();

		sline("if (null != ");print(bucopyName(aend));println(")");

			sblock();

			sline(bdataName(aend));print(" = new ");print("ArrayList");print("(");print(bdataName(aend));println(");");

			sline(bucopyName(aend));println(" = null;");

			eblock();

		if (null != ooe)
		{
			sline(bdataName(aend));

			println(".remove(arg);");

			sline("arg.");

			print(iunrefName(ooe));

			println("(this);");
		}
		else
		{
			sline(bdataName(aend));

			println(".remove(arg);");
		}

		eblock();

		// The exister emits a plain contains check on the data and needs no copy.
		generateJavadocRoleExister(aend);

		sline();

		generateVisibility(aend.getVisibility());

		print(" boolean ");

		print(bexisterName(aend));

		print("(");

		generateTypeName(aend.getType());

		println(" arg)");

		sblock();

		sline("return ");

		print(bdataName(aend));

		println(".contains(arg);");

		eblock();

		println();

		// The partner calls these internal ref and unref methods; they change only this side's
		// data, after the same copy-on-write step.
		if (null != ooe)
		{
			sline("public final void ");

			print(irefName(aend));

			print("(");

			generateTypeName(aend.getType());

			println(" arg)");

			sblock();

			sline("if (null != ");print(bucopyName(aend));println(")");

				sblock();

				sline(bdataName(aend));print(" = new ");print("ArrayList");print("(");print(bdataName(aend));println(");");

				sline(bucopyName(aend));println(" = null;");

				eblock();

			sline(bdataName(aend));println(".add(arg);");

			eblock();

			println();

			sline("public final void ");

			print(iunrefName(aend));

			print("(");

			generateTypeName(aend.getType());

			println(" arg)");

			sblock();

			sline("if (null != ");print(bucopyName(aend));println(")");

				sblock();

				sline(bdataName(aend));print(" = new ");print("ArrayList");print("(");print(bdataName(aend));println(");");

				sline(bucopyName(aend));println(" = null;");

				eblock();

			sline(bdataName(aend));println(".remove(arg);");

			eblock();
		}
	}
}
