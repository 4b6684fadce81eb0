/*
 * Checks that COBOL template variables resolve against an outline fragment tree that the context
 * type reads through its editor hook. Each test sets up a context type, points its editor at a
 * fragment and turns candidate names on or off. It then evaluates one fixed pattern through a
 * DocumentTemplateContext over an empty document and inspects the buffer's text and each
 * variable's offered values. The program() tree is also used by OutlineModelTest, so changing it
 * changes assertions in both files.
 */
package com.cymevel.commons.editor.tests;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.junit.jupiter.api.Test;

import com.cymevel.commons.editor.templates.AbstractCobolContextType;
import com.cymevel.commons.editor.templates.CobolContextType;
import com.cymevel.commons.editor.util.IsFragment;
import com.cymevel.commons.editor.util.VarDecl;

/** Job 4: template variables resolved from the fragment that the editor hands in. */
public class CobolTemplatesTest {

	/**
	 * The expected buffer strings follow this exact layout: one space between variables and none
	 * before ${cursor}, which adds no text. identifier1 and identifier10 both resolve to WS-A,
	 * while identifier11 is always inserted as its own name.
	 */
	private static final String PATTERN = "${identifier1} ${identifier10} ${procedure1} ${screenname} ${propertyname} ${identifier11}${cursor}";

	/** A program as the caller's parser builds it: data with a screen section, procedures with an entry point list. */
	static IsFragment program() {
		// The constructor arguments appear to be parent, type, name, first line and last line.
		// Giving a parent attaches the new fragment to it, which is why later results can be
		// discarded.
		IsFragment prg = new IsFragment(null, IsFragment.PROGRAM, "PRG", 1, 40);
		IsFragment data = new IsFragment(prg, IsFragment.DATA_DIV, "DATA", 2, 20);
		IsFragment work = new IsFragment(data, IsFragment.WORK_SEC, "WORKING", 3, 10);
		// WS-GRP has no picture, so it is a group. WS-B names WS-GRP as its qualifier and is
		// offered as "WS-B of WS-GRP".
		IsFragment grp = new VarDecl(work, "WS-GRP", 4, null, 1, null, null, null, null, false, false);
		new VarDecl(grp, "WS-B", 5, "WS-GRP", 5, null, "X", null, null, false, false);
		new VarDecl(work, "WS-A", 6, null, 77, null, "9", null, "1", false, false);
		// MAIN-SCR, its entry field EF-NAME and the nested CHILD-SCR supply the three screen
		// names, which are offered in lower case.
		IsFragment screens = new IsFragment(data, IsFragment.SCREEN_SEC, "SCREEN", 11, 20);
		IsFragment main = new IsFragment(screens, IsFragment.VARIABLE, "MAIN-SCR", 12, 15);
		VarDecl.getScreenVarDecl(main, "EF-NAME", 13, null, 5, 3, false);
		new IsFragment(main, IsFragment.VARIABLE, "CHILD-SCR", 14, 14);
		IsFragment proc = new IsFragment(prg, IsFragment.PROC_DIV, "PROCEDURE", 21, 40);
		new IsFragment(proc, IsFragment.PARAGRAPH, "MAIN", 25, 30);
		new IsFragment(proc, IsFragment.PARAGRAPH, "EXIT-P", 31, 40);
		new IsFragment(proc, IsFragment.ENTRY_PNT_LST, "ENTRIES", 22, 24);
		return prg;
	}

	private static TemplateBuffer evaluate(AbstractCobolContextType type, IsFragment fragment, boolean showVars) throws Exception {
		// The editor hook is a lambda, so the fragment is read when evaluate runs. Both setters
		// must therefore be called before the context is evaluated.
		type.setEditor(() -> fragment);
		type.setShowVars(showVars);
		DocumentTemplateContext context = new DocumentTemplateContext(type, new Document(), 0, 0);
		return context.evaluate(new Template("t", "", "cobol", PATTERN, true));
	}

	private static TemplateVariable variable(TemplateBuffer buffer, String name) {
		for (TemplateVariable v : buffer.getVariables())
			if (v.getName().equals(name))
				return v;
		// Returning null for an unknown name makes the calling assertion fail with a
		// NullPointerException rather than an assertion message.
		return null;
	}

	@Test
	public void showVarsOfferTheFragmentsNames() throws Exception {
		TemplateBuffer buffer = evaluate(new CobolContextType(), program(), true);
		// Each value list is sorted alphabetically, and its first entry is what lands in the text.
		// For example, WS-A comes before "WS-B of WS-GRP", so identifier1 inserts WS-A.
		assertArrayEquals(new String[] { "WS-A", "WS-B of WS-GRP", "WS-GRP" }, variable(buffer, "identifier1").getValues());
		assertArrayEquals(new String[] { "EXIT-P", "MAIN" }, variable(buffer, "procedure1").getValues());
		assertArrayEquals(new String[] { "child-scr", "ef-name", "main-scr" }, variable(buffer, "screenname").getValues());
		// CobolContextType offers no property names here, so propertyname falls back to its own
		// name.
		assertEquals("WS-A WS-A EXIT-P child-scr propertyname identifier11", buffer.getString());
	}

	@Test
	public void showVarsWithoutNamesInsertPlaceholders() throws Exception {
		TemplateBuffer buffer = evaluate(new CobolContextType(), new IsFragment(null, IsFragment.PROGRAM, "P", 1, 1), true);
		// A root with no children offers no candidates, so each kind falls back to a placeholder:
		// identifiers become varname, procedures become procname and screens become screenname. A
		// class root behaves the same as a program.
		assertEquals("varname varname procname screenname propertyname identifier11", buffer.getString());
		assertEquals("varname varname procname screenname propertyname identifier11",
				evaluate(new CobolContextType(), new IsFragment(null, IsFragment.CLASS, "C", 1, 1), true).getString());
	}

	@Test
	public void hiddenVarsInsertTheVariablesOwnNames() throws Exception {
		TemplateBuffer buffer = evaluate(new CobolContextType(), program(), false);
		// With showVars off, every variable is inserted as its own name, even though a full
		// program is available.
		assertEquals("identifier1 identifier10 procedure1 screenname propertyname identifier11", buffer.getString());
	}

	@Test
	public void propertyNamesComeFromTheContextType() throws Exception {
		AbstractCobolContextType type = new AbstractCobolContextType() {
			public String[] getScreenProperties(String screenName) {
				// The context type is expected to ask for properties with a null screen name. The
				// returned array becomes propertyname's values in the same order.
				assertNull(screenName);
				return new String[] { "title", "visible" };
			}
		};
		assertArrayEquals(new String[] { "title", "visible" }, variable(evaluate(type, program(), true), "propertyname").getValues());
	}

	@Test
	public void globalVariablesResolve() throws Exception {
		CobolContextType type = new CobolContextType();
		type.setEditor(() -> program());
		DocumentTemplateContext context = new DocumentTemplateContext(type, new Document(), 0, 0);
		// Global variables resolve without setShowVars: user gives the JVM user name, year gives
		// the current year, dollar gives a literal "$" and cursor gives nothing.
		String text = context.evaluate(new Template("t", "", "cobol", "${user}|${year}|${dollar}|${cursor}", true)).getString();
		assertEquals(System.getProperty("user.name") + "|" + java.time.Year.now() + "|$|", text);
	}
}
