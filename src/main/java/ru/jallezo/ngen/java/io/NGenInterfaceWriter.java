package ru.jallezo.ngen.java.io;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import ru.jallezo.ngen.java.NGenModule;
import ru.jallezo.uml.foundation.core.MAssociationEnd;
import ru.jallezo.uml.foundation.core.MAttribute;
import ru.jallezo.uml.foundation.core.MClassifier;
import ru.jallezo.uml.foundation.core.MOperation;
import ru.jallezo.uml.foundation.core.MParameter;
import ru.jallezo.uml.foundation.data_types.MOrderingKind;
import ru.jallezo.uml.foundation.data_types.MParameterDirectionKind;
import ru.jallezo.uml.foundation.data_types.MScopeKind;

/**
 * Writes one Java interface for the classifier: header, superinterfaces, operations, attributes,
 * then roles.
 */
public class NGenInterfaceWriter extends NGenWriter
{
    public NGenInterfaceWriter(NGenModule module, MClassifier clazz, Writer out) throws IOException
    {
        super(module, clazz, out);
    }

    public NGenInterfaceWriter(NGenModule module, MClassifier clazz, String packg, String fName) throws IOException
    {
        super(module, clazz, packg, fName);
    }

    public NGenInterfaceWriter(NGenModule module, MClassifier clazz, String[] packg, String fName) throws IOException
    {
        super(module, clazz, packg, fName);
    }

    public void generate()
    {
        // Header
        MClassifier clazz = getClassifier();

        sline("package ");
        print(getNGenModule().getPackage(clazz));
        println(";");
        println();

        // The role methods emit List and Collection unqualified, and they resolve through this
        // wildcard import.
        sline("import ");
        print(getCollectionsPackage());
        println(".*;");
        println();

        generateJavadocClass(clazz, "Interface");
        sline("interface ");
        print(clazz.getName());
        // superclasses
        boolean notFirst = false;
        Iterator it = getSuperclassesIterator(clazz);
        // The extends clause is written only when there is at least one superclass.
        if (it.hasNext())
        {
            print(" extends ");
            while (it.hasNext())
            {
                if (notFirst)
                    print(", ");
                else
                    notFirst = true;
                generateTypeName((MClassifier) it.next());
            }
        }
        println();

        sblock();

        // Operations
        it = getOperationsIterator(clazz);
        while (it.hasNext())
        {
            println();
            generateOperation((MOperation) it.next());
            // generateOperation leaves the signature line open, and the interface method ends with
            // ";" and no body.
            println(";");
        }

        // Attributes
        it = getAttributesIterator(clazz);
        while (it.hasNext())
        {
            println();
            generateAttribute((MAttribute) it.next());
        }

        // Roles
        it = getAssociationEndsIterator(clazz);
        // The iterator yields this classifier's own ends, but accessors are generated for the
        // opposite end, the one reached from here.
        while (it.hasNext())
        {
            MAssociationEnd role = (MAssociationEnd)it.next();
            println();
            generateRole(role.getOppositeEnd());
        }

        eblock();
        // The output is flushed, not closed.
        flush();
    }

    /**
     * Generate the operation of the specified class.
     *
     * @param operation Operation model element to be generated.
     */
    protected void generateOperation(MOperation operation)
    {
        generateJavadocOperation(operation, "Operation");
        sline();
        generateTypeName(getOperationType(operation));
        print(" ");
        print(operation.getName());
        print("(");
// Arguments
        boolean notFirst = false;
        Iterator params = operation.getParameters().iterator();
        while (params.hasNext())
        {
            MParameter param = (MParameter) params.next();
            // The RETURN parameter already supplies the return type, so it is left out of the
            // argument list.
            if (MParameterDirectionKind.RETURN == param.getKind())
                continue;
            if (notFirst)
                print(", ");
            else
                notFirst = true;

            generateTypeName(param.getType());
            print(" ");
            print(param.getName());
        }
        print(")");

// Exceptions
        if (!operation.getRaisedSignals().isEmpty())
        {
            print(" throws ");
            generateThrows(operation.getRaisedSignals());
        }
    }

    /**
     * Generate the attribute of the specified class.
     *
     * @param attribute Attribute model element to be generated.
     */

    protected void generateAttribute(MAttribute attribute)
    {
        // Wrapper attributes become a getter and setter pair instead of a field declaration.
        if (isWrappers(attribute))
        {
            generateJavadocAttributeGetter(attribute);
            sline();
            generateTypeName(attribute.getType());
            print(" ");
            print(agetterName(attribute));
            println("();");

            println();
            generateJavadocAttributeSetter(attribute);
            sline("void ");
            print(asetterName(attribute));
            print("(");
            generateTypeName(attribute.getType());
            println(" arg);");
        }
        else
        {
            generateJavadocAttribute(attribute);
            sline();
            // Classifier scope adds "static". In a Java interface, fields are static and final
            // anyway.
            if (MScopeKind.CLASSIFIER == attribute.getOwnerScope())
                print("static ");
            if (getNGenModule().isFinal(attribute))
                print("final ");
            generateTypeName(attribute.getType());
            print(" ");
            print(attribute.getName());
            // The initializer is the initial value when its body is present and not empty. Otherwise
            // it is Java's default value of the type, because an interface field must be initialized.
            if (null != attribute.getInitialValue() && null != attribute.getInitialValue().getBody() && !"".equals(attribute.getInitialValue().getBody()))
            {
                print(" = ");
                print(attribute.getInitialValue().getBody());
            }
            else
            {
                String type = attribute.getType().getName();
                print("boolean".equals(type) ? " = false" : " byte short char int long float double ".indexOf(" " + type + " ") >= 0 ? " = 0" : " = null");
            }
            println(";");
        }
    }

    /**
     * Generate the role of the class.
     *
     * @param role Role (AssociationEnd) model element to be generated.
     */
    protected void generateRole(MAssociationEnd role)
    {
        // A role without a name, or with an empty name, produces no methods.
        if (null == role.getName() || role.getName().length() <= 0 ) return;
        // A missing multiplicity gives -1, so such a role is treated as unbounded. Upper 1 gives a
        // reference, over 1 or -1 gives a list if ordered and a bag otherwise, and 0 or other
        // negatives give nothing.
        int upper = getMultUpper(role.getMultiplicity());
        if (1 == upper)
            generateRefRole(role);
        else if (upper > 1 || -1 == upper)
        {
            if (MOrderingKind.ORDERED == role.getOrdering())
                generateListRole(role);
            else
                generateBagRole(role);
        }
    }

    /**
     * Generate a reference role of the class.
     * <p/>
     * <PRE>
     * <p/>
     * &lt;ElementType> rgetterName()
     * <p/>
     * void rsetterName(&lt;ElementType> s)
     * <p/>
     * </PRE>
     *
     * @param role Role model element to be generated.
     */
    protected void generateRefRole(MAssociationEnd role)
    {
        generateJavadocRoleGetter(role);
        sline();
        generateTypeName(role.getType());
        print(" ");
        print(rgetterName(role));
        println("();");

        generateJavadocRoleSetter(role);
        sline("void ");
        print(rsetterName(role));
        print("(");
        generateTypeName(role.getType());
        println(" arg);");
    }

    /**
     * Generate a list role of the class.
     * <p/>
     * <PRE>
     * <p/>
     * List lgetterName()
     * <p/>
     * void lsetterName(List s)
     * <p/>
     * void lsetterName(int i, &lt;ElementType> a)
     * <p/>
     * void ladderName(&lt;ElementType> a)
     * <p/>
     * void lremoverName(&lt;ElementType> a)
     * <p/>
     * void lremoverName(int i)
     * <p/>
     * boolean lexisterName(&lt;ElementType> a)
     * <p/>
     * </PRE>
     *
     * @param role Role model element to be generated.
     */
    protected void generateListRole(MAssociationEnd role)
    {
        generateJavadocRoleGetter(role);
        sline();
        print("List");
        print(" ");
        print(lgetterName(role));
        println("();");

        generateJavadocRoleSetter(role);
        sline("void ");
        print(lsetterName(role));
        print("(");
        print("List");
        println(" arg);");

        // Second setter overload: replaces the element at an index rather than the whole list.
        generateJavadocRoleSetter(role);
        sline("void ");
        print(lsetterName(role));
        print("(int index, ");
        generateTypeName(role.getType());
        println(" arg);");

        generateJavadocRoleAdder(role);
        sline("void ");
        print(ladderName(role));
        print("(");
        generateTypeName(role.getType());
        println(" arg);");

        generateJavadocRoleRemover(role);
        sline("void ");
        print(lremoverName(role));
        print("(");
        generateTypeName(role.getType());
        println(" arg);");


        // Second remover overload: removes by position rather than by element.
        generateJavadocRoleRemover(role);
        sline("void ");
        print(lremoverName(role));
        println("(int pos);");

        generateJavadocRoleExister(role);
        sline("boolean ");
        print(lexisterName(role));
        print("(");
        generateTypeName(role.getType());
        println(" arg);");
    }

    /**
     * Generate a bag role of the class.
     * <p/>
     * <PRE>
     * <p/>
     * Collection bgetterName()
     * <p/>
     * void bsetterName(Collection s)
     * <p/>
     * void badderName(&lt;ElementType> a)
     * <p/>
     * void bremoverName(&lt;ElementType> a)
     * <p/>
     * boolean bexisterName(&lt;ElementType> a)
     * <p/>
     * </PRE>
     *
     * @param role Role model element to be generated.
     */
    protected void generateBagRole(MAssociationEnd role)
    {
        generateJavadocRoleGetter(role);
        sline("Collection");
        print(" ");
        print(bgetterName(role));
        println("();");

        generateJavadocRoleSetter(role);
        sline("void ");
        print(bsetterName(role));
        print("(");
        print("Collection");
        println(" arg);");

        generateJavadocRoleAdder(role);
        sline("void ");
        print(badderName(role));
        print("(");
        generateTypeName(role.getType());
        println(" arg);");

        generateJavadocRoleRemover(role);
        sline("void ");
        print(bremoverName(role));
        print("(");
        generateTypeName(role.getType());
        println(" arg);");

        generateJavadocRoleExister(role);
        sline("boolean ");
        print(bexisterName(role));
        print("(");
        generateTypeName(role.getType());
        println(" arg);");
    }
}
