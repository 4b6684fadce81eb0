/*
 * Checks the outline model built from IsFragment and VarDecl. It covers child ordering, part roots
 * and variable lookup across class parts, the per-program variable table with duplicates and
 * hidden entries, and variable descriptions. It also covers paragraph and screen name lists, file
 * inheritance and equality. Every tree is built by constructors that link each new node to the
 * parent they are given.
 */
package com.cymevel.commons.editor.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.Test;

import com.cymevel.commons.editor.util.IsFragment;
import com.cymevel.commons.editor.util.VarDecl;

/** Job 5: the outline model's tree, order, scopes and variable tables. */
public class OutlineModelTest {

	private static String names(IsFragment[] fragments) {
		// Joins the names with commas, so each expected order fits in one string.
		return String.join(",", Arrays.stream(fragments).map(IsFragment::getName).toArray(String[]::new));
	}

	@Test
	public void childrenSortByDivisionSectionAndPartOrderThenName() {
		IsFragment prg = new IsFragment(null, IsFragment.PROGRAM, "P", 1, 9);
		new IsFragment(prg, IsFragment.PROC_DIV, "PROC", 5, 9);
		IsFragment data = new IsFragment(prg, IsFragment.DATA_DIV, "DATA", 1, 4);
		new IsFragment(data, IsFragment.SCREEN_SEC, "SCR", 4, 4);
		new IsFragment(data, IsFragment.LINK_SEC, "LINK", 3, 3);
		new IsFragment(data, IsFragment.WORK_SEC, "WORK", 2, 2);
		new IsFragment(data, IsFragment.FILE_SEC, "FILE", 1, 1);
		// getChildren() sorts by division order, putting DATA before PROC, and sections as FILE,
		// WORK, LINK, SCREEN. getChildren(false) keeps the order in which children were added.
		assertEquals("DATA,PROC", names(prg.getChildren()));
		assertEquals("PROC,DATA", names(prg.getChildren(false)));
		assertEquals("FILE,WORK,LINK,SCR", names(data.getChildren()));
		IsFragment cls = new IsFragment(null, IsFragment.CLASS, "C", 1, 9);
		new IsFragment(cls, IsFragment.OBJECT_PART, "OBJ", 5, 9);
		new IsFragment(cls, IsFragment.FACTORY_PART, "FACT", 1, 4);
		new IsFragment(cls, IsFragment.PARAGRAPH, "B", 1, 1);
		new IsFragment(cls, IsFragment.PARAGRAPH, "A", 1, 1);
		// In a class, the factory part comes before the object part, followed by paragraphs sorted
		// by name.
		assertEquals("FACT,OBJ,A,B", names(cls.getChildren()));
		assertFalse(new IsFragment(null, IsFragment.PARAGRAPH, "X", 1, 1).hasChildren());
	}

	@Test
	public void partRootsAndScopes() {
		IsFragment cls = new IsFragment(null, IsFragment.CLASS, "C", 1, 99);
		assertTrue(cls.isRoot());
		assertFalse(cls.containsVariables());
		// A paragraph directly under a class has no part root.
		assertNull(new IsFragment(cls, IsFragment.PARAGRAPH, "X", 1, 1).getPartRoot());
		IsFragment obj = new IsFragment(cls, IsFragment.OBJECT_PART, "OBJ", 50, 99);
		IsFragment method = new IsFragment(obj, IsFragment.METHOD_PART, "M", 60, 99);
		IsFragment work = new IsFragment(method, IsFragment.WORK_SEC, "WORK", 61, 62);
		new VarDecl(work, "M-VAR", 61, null, 1, null, "X", null, null, false, false);
		new VarDecl(obj, "O-VAR", 51, null, 1, null, "X", null, null, false, false);
		// getPartRoot climbs to the nearest enclosing method part.
		assertSame(method, work.getPartRoot());
		assertTrue(method.containsVariables());
		assertEquals("M-VAR", method.getVarDecl("m-var").getName());
		// Lookup ignores case and continues from the method up to the enclosing object part.
		assertEquals("O-VAR", method.getVarDecl("o-Var").getName());
		// an object part with no factory ends the lookup
		assertNull(method.getVarDecl("CLS-VAR"));
		IsFragment factory = new IsFragment(cls, IsFragment.FACTORY_PART, "FACT", 1, 49);
		new VarDecl(factory, "F-VAR", 2, null, 1, null, "X", null, null, false, false);
		VarDecl classVar = VarDecl.getClassVarDecl(cls, "CLS-VAR", "MyType");
		// Once a factory exists, lookup from the method also reaches factory variables and class
		// variables registered with getClassVarDecl, which are static object references.
		assertEquals("F-VAR", method.getVarDecl("F-VAR").getName());
		assertSame(classVar, method.getVarDecl("cls-var"));
		assertTrue(classVar.isStatic() && classVar.isObjectReference());
		assertEquals("MyType", classVar.getTypename());
		// Scope only widens upward, so the factory cannot see a variable declared inside a method
		// of the object part.
		assertNull(factory.getVarDecl("M-VAR"));
	}

	@Test
	public void variableTablesKeepDuplicatesAndRegistrationRules() {
		IsFragment prg = new IsFragment(null, IsFragment.PROGRAM, "P", 1, 99);
		IsFragment work = new IsFragment(new IsFragment(prg, IsFragment.DATA_DIV, "DATA", 1, 9), IsFragment.WORK_SEC, "W", 2, 9);
		VarDecl first = new VarDecl(work, "WS-A", 3, null, 1, null, "X", null, null, false, false);
		VarDecl second = new VarDecl(work, "ws-a", 4, null, 1, null, "9", null, null, false, false);
		VarDecl grp = new VarDecl(work, "GRP", 5, null, 1, null, null, null, null, false, false);
		VarDecl cond = VarDecl.get88VarDecl(grp, "IS-ON", 6, null, 88, "1", false);
		VarDecl hidden = VarDecl.get88VarDecl(grp, "HIDDEN", 7, null, 88, "2", true);
		VarDecl constant = VarDecl.get78VarDecl(cond, "MAX", 8, "10");
		VarDecl screenVar = VarDecl.getScreenVarDecl(grp, "EF", 9, null, 5, 4, false);
		// With two names differing only in case, lookup returns the first declaration.
		assertSame(first, prg.getVarDecl("Ws-A"));
		// The first declaration's duplicate list holds the later one first and then itself. A name
		// without duplicates lists only itself.
		assertArrayEquals(new VarDecl[] { second, first }, first.getDuplicatesVars());
		assertArrayEquals(new VarDecl[] { grp }, grp.getDuplicatesVars());
		// The table belongs to the program, not the working section, and is sorted by name
		// ignoring case, with duplicates in declaration order: EF, GRP, IS-ON, MAX, WS-A, ws-a.
		// The hidden condition is left out.
		assertArrayEquals(new VarDecl[] { screenVar, grp, cond, constant, first, second }, prg.getVariables());
		assertNull(prg.getVarDecl("HIDDEN"));
		assertSame(grp, hidden.getParent());
		// The 78 constant declared under IS-ON gets the working section as its parent. The hidden
		// 88 keeps GRP as its parent.
		assertSame(work, constant.getParent());
		assertEquals(78, constant.getLevel());
		// The last argument of getScreenVarDecl is read back as the graphic control type.
		assertEquals(4, screenVar.getGraphicControlType());
		assertEquals(0, work.getVariables().length);
		VarDecl orphan = VarDecl.get78VarDecl(null, "K", 1, "2");
		assertNull(orphan.getParent());
		VarDecl self = VarDecl.getSelfVarDecl("T"), parent = VarDecl.getSuperVarDecl("U");
		// SELF and SUPER have the same name and qualified name, carry the given type name and
		// start at line -1. They are not found by the program's lookup.
		assertEquals("SELF/SELF/T/-1", self.getName() + "/" + self.getQualifiedName() + "/" + self.getTypename() + "/" + self.getStartLine());
		assertEquals("SUPER/SUPER/U", parent.getName() + "/" + parent.getQualifiedName() + "/" + parent.getTypename());
		assertNull(prg.getVarDecl("SELF"));
	}

	@Test
	public void descriptionsSkipMissingParts() {
		IsFragment prg = new IsFragment(null, IsFragment.PROGRAM, "P", 1, 9);
		// The description joins the name, pic, usage and value, skipping null parts. A 78 with a
		// null value gives an empty string, without even its name.
		assertEquals("A pic X(5) value 'HI'", new VarDecl(prg, "A", 1, "A", 1, null, "X(5)", null, "'HI'", false, false).getDescription());
		assertEquals("B comp-3", new VarDecl(prg, "B", 2, "B", 1, null, null, "comp-3", null, false, false).getDescription());
		assertEquals("", VarDecl.get78VarDecl(prg, "C", 3, null).getDescription());
	}

	@Test
	public void paragraphsAndScreenNamesOfProgramsAndMethods() {
		IsFragment prg = CobolTemplatesTest.program();
		// getParagraphs() sorts by name and leaves out the entry point list, while
		// getParagraphs(false) keeps source order and includes it. Screen names include nested
		// screens and entry fields.
		assertEquals("EXIT-P,MAIN", names(prg.getParagraphs()));
		assertEquals("MAIN,EXIT-P,ENTRIES", names(prg.getParagraphs(false)));
		assertEquals("CHILD-SCR,EF-NAME,MAIN-SCR", names(prg.getScreenNames()));
		assertEquals("MAIN-SCR,CHILD-SCR,EF-NAME", names(prg.getScreenNames(false)));
		IsFragment method = new IsFragment(null, IsFragment.METHOD_PART, "M", 1, 9);
		assertEquals(0, method.getParagraphs().length);
		new IsFragment(method, IsFragment.DATA_DIV, "DATA", 1, 2);
		IsFragment proc = new IsFragment(method, IsFragment.PROC_DIV, "PROC", 3, 9);
		new IsFragment(proc, IsFragment.ENTRY_PNT_LST, "ENTRIES", 3, 3);
		new IsFragment(proc, IsFragment.PARAGRAPH, "P1", 4, 9);
		assertEquals("P1", names(method.getParagraphs(false)));
		assertEquals(0, method.getScreenNames().length);
		// A procedure division and a data division answer with empty arrays.
		assertEquals(0, proc.getParagraphs().length);
		assertEquals(0, prg.getChildren()[0].getScreenNames().length);
	}

	@Test
	public void filesNamesAndEquality() {
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new org.eclipse.core.runtime.Path("/p/a.cbl"));
		IsFragment prg = new IsFragment(null, IsFragment.PROGRAM, "P", 1, 9);
		IsFragment proc = new IsFragment(prg, IsFragment.PROC_DIV, "PROC", 1, 9);
		IsFragment para = new IsFragment(proc, IsFragment.PARAGRAPH, "MAIN", 2, 3);
		assertNull(para.getFile());
		prg.setFile(file);
		// getFile on a descendant returns the file set on its root, and null before one is set.
		assertSame(file, para.getFile());
		para.setFilename("src\\copy\\a.cpy");
		// Backslashes in the stored file name are turned into forward slashes.
		assertEquals("src/copy/a.cpy", para.getFilename());
		IsFragment other = new IsFragment(new IsFragment(new IsFragment(null, IsFragment.PROGRAM, "P", 1, 1), IsFragment.PROC_DIV, "PROC", 1, 1), IsFragment.PARAGRAPH, "MAIN", 1, 1);
		// Equal despite different line numbers and a separate tree. A different name breaks
		// equality, and a string is never equal to a fragment.
		assertEquals(para, other);
		assertEquals(para.hashCode(), other.hashCode());
		assertNotEquals(para, new IsFragment(proc, IsFragment.PARAGRAPH, "MAIN2", 1, 1));
		assertNotEquals(para, "PROC/MAIN");
	}
}
