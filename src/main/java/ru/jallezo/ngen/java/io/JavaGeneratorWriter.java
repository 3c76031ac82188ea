/*
 * Adds Java statement builders on top of the indenting writer. Each s-method prints a header and
 * opens a brace block one level deeper. Each p-method closes the current block and opens the next
 * branch (else, catch, finally) or label (case), and each e-method closes the block. Calls must
 * pair in order, because every start raises the shared level and every end lowers it, so an
 * unmatched call leaves later lines misindented. Labeled variants print the label and a colon
 * before the keyword. The class also writes Javadoc and block comments and places files by dotted
 * package, creating their directories.
 */
package ru.jallezo.ngen.java.io;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.StringTokenizer;

import ru.jallezo.ngen.GeneratorModule;
import ru.jallezo.ngen.io.GeneratorWriter;

public class JavaGeneratorWriter extends GeneratorWriter
{
    public static final String NGEN_PROPERTY_DOCUMENTATION = "documentation";
    // Constructor

    public JavaGeneratorWriter(GeneratorModule module, File outFile) throws IOException
    {
        super(module, outFile);
    }

    public JavaGeneratorWriter(GeneratorModule module, Writer out) throws IOException
    {
        super(module, out);
    }

    public JavaGeneratorWriter(GeneratorModule module, String packg, String fName) throws IOException
    {
        // Unlike the String[] constructor, this path creates the package directories before the
        // file is opened.
        super(module, packageToFile(module.getGenerator().getOutputPath(), packg, fName));
    }

    public JavaGeneratorWriter(GeneratorModule module, String[] packg, String fName) throws IOException {
        super(module, packg, fName);
    }

    /**
     * Example: outputPath out, packg a.b and fName X.java give out/a/b/X.java. Empty tokens from
     * repeated dots are skipped, and an empty packg leaves the file in outputPath.
     */
    public static File packageToFile(String outputPath, String packg, String fName) throws IOException {
        StringTokenizer dirNames = new StringTokenizer(packg, ".", false);
        File dir = new File(outputPath);
        while (dirNames.hasMoreTokens())
        {
            String dirName = dirNames.nextToken();
            dir = new File(dir, dirName);
        }
        dir.mkdirs();

        return new File(dir, fName);
    }

    // Blocks

    public void sblock()
    {
        // The brace stays at the current level, and only the lines after it are indented.
        line("{");
        ident();
    }

    public void eblock()
    {
        // Lowers the level before printing, so the closing brace aligns with its opening brace.
        uline("}");
    }

    // FOR

    public void sfor(String cond) {
        sline("for (");
        print(cond);
        println(")");
        sblock();
    }

    public void sfor(String lbl, String cond) {
        sline(lbl);
        print(": for (");
        print(cond);
        println(")");
        sblock();
    }

    public void efor() {
        eblock();
    }

    // IF-ELSE IF-ELSE

    public void sif(String cond) {
        sline("if (");
        print(cond);
        println(")");
        sblock();
    }

    public void pelseif(String cond) {
        // Closes the if body first, so else if starts on its own line below the brace.
        eblock();
        sline("else if (");
        print(cond);
        println(")");
        sblock();
    }

    public void pelse() {
        eblock();
        line("else");
        sblock();
    }

    public void eif() {
        eblock();
    }

    // WHILE

    public void swhile(String cond) {
        sline("while (");
        print(cond);
        println(")");
        sblock();
    }

    public void swhile(String lbl, String cond) {
        sline(lbl);
        print(": while (");
        print(cond);
        println(")");
        sblock();
    }

    public void ewhile() {
        eblock();
    }

    // DO-WHILE

    public void sdo() {
        line("do");
        sblock();
    }

    public void sdo(String lbl) {
        sline(lbl);
        println(": do");
        sblock();
    }

    /**
     * Closes the body and writes the condition with the trailing semicolon a do statement needs.
     */
    public void edo(String cond) {
        eblock();
        sline("while (");
        print(cond);
        println(");");
    }

    // LOOP CONTROL

    public void pcontinue() {
        line("continue;");
    }

    public void pcontinue(String lbl) {
        sline("continue ");
        print(lbl);
        println(";");
    }

    public void pbreak() {
        line("break;");
    }

    public void pbreak(String lbl) {
        sline("break ");
        print(lbl);
        println(";");
    }

    // COMMENT BLOCK

    public void sblockcmt() {
        line("/*");
    }

    public void pcmtline(String cmt) {
        // cmt is printed right after the asterisk with no space between them.
        sline(" *");
        println(cmt);
    }

    public void eblockcmt() {
        line(" */");
    }

    // SWITCH

    public void sswitch(String expr) {
        sline("switch (");
        print(expr);
        println(")");
        sblock();
    }

    public void sswitch(String lbl, String expr) {
        sline(lbl);
        print(": switch (");
        print(expr);
        println(")");
        sblock();
    }

    /**
     * With the switch at level L, the body is at L+1. The label prints at L, in line with the
     * switch and its brace, and the level returns to L+1 for the statements under it.
     */
    public void pcase(String cnst) {
        unident();
        sline("case ");
        print(cnst);
        println(':');
        ident();
    }

    public void pdefault() {
        unident();
        sline("default:");
        ident();
    }

    public void eswitch() {
        eblock();
    }

    // EXCEPTION HANDLING

    public void stry() {
        line("try");
        sblock();
    }

    public void pcatch(String cnst) {
        eblock();
        sline("catch (");
        print(cnst);
        println(")");
        sblock();
    }

    public void pfinally() {
        eblock();
        line("finally");
        sblock();
    }

    public void etry() {
        eblock();
    }

    // ITERATOR

    int iterNum = 0;

    public void sforeach(String collect, String varType, String varName) {

        // The counter belongs to this writer and is never reset, so successive loops get iter1,
        // iter2 and so on, and nested loops never share an iterator name.
        iterNum += 1;
        String iterName = "iter" + iterNum;
        line("Iterator " + iterName + " = " + collect + ".iterator();");
        swhile(iterName + ".hasNext()");
        // Each element is cast to varType. The loop body continues at the level swhile opened, and
        // eforeach closes it.
        line(varType + " " + varName + " = (" + varType + ")" + iterName + ".next();");
    }

    public void eforeach() {
        ewhile();
    }

    // JAVADOC blocks

    public void sdoc()
    {
        line("/**");
    }

    public void edoc()
    {
        line(" */");
    }

    public void sdocline()
    {
        // Leaves the line open so text can follow on it.
        sline(" * ");
    }

    public void sdocline(String str)
    {
        sdocline();
        print(str);
    }

    public void docline()
    {
        sdocline();
        println();
    }

    public void docline(String str)
    {
        sdocline();
        println(str);
    }

}
