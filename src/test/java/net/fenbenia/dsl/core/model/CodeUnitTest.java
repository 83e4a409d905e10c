/*
 * Exercises a code unit built by ModelFixture over three lines of text: its statement tree,
 * queries by type, name, descriptor, range, offset and line, conflict detection and flags,
 * visitors, the text buffer with save, undo and close, locking, problem reporting and
 * ModelException. Each test starts from a freshly built fixture, so edits and closes in one test
 * do not reach another.
 */
package net.fenbenia.dsl.core.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fenbenia.dsl.core.model.builder.Descriptor;
import net.fenbenia.dsl.core.model.builder.ISpecializedType;
import net.fenbenia.dsl.core.model.builder.SourceRange;

import org.antlr.v4.runtime.CommonToken;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.UndoEdit;
import org.junit.jupiter.api.Test;

class CodeUnitTest extends ModelFixture {

	@Test
	void statementTree() throws Exception {
		assertTrue(y.canParent(ModelType.FIELD));
		// lib is built with INCL and cannot parent a STATEMENT, while r, built with RULE, can.
		assertFalse(lib.canParent(ModelType.STATEMENT));
		assertTrue(r.canParent(ModelType.STATEMENT));
		assertSame(y, xInY.getParent());
		assertSame(r, xInY.getAncestor(ModelType.STATEMENT));
		// r sits directly under the module and has no FIELD above it, so null is returned.
		assertNull(r.getAncestor(ModelType.FIELD));
		assertTrue(r.isAncestor(xInY));
		assertFalse(y.isAncestor(r));
		// Only direct children count, in insertion order; xInY sits under y and is left out.
		assertEquals(List.of(y, xInR), r.getStatementsOfType(ModelType.FIELD));
		// The path joins names from below the module down to the statement, so the module's own
		// path is empty.
		assertEquals("r/y/x", xInY.getStatementPath().toString());
		assertTrue(module.getStatementPath().isEmpty());
		assertEquals("y = x", y.getSource());
	}

	@Test
	void querying() throws Exception {
		ISpecializedType other = new ISpecializedType() {};
		// lib gets a specialized type of its own, so filtering by type can tell it apart from r.
		lib.setSpecializedType(other);
		assertEquals(List.of(r, lib), unit.findStatements(ModelType.STATEMENT));
		assertEquals(List.of(lib), unit.findStatements(ModelType.STATEMENT, "lib"));
		assertEquals(List.of(lib), unit.findStatements(ModelType.STATEMENT, ModelType.STATEMENT));
		// The second ModelType keeps only lib, so asking for r by name as well finds nothing.
		assertEquals(List.of(), unit.findStatements(ModelType.STATEMENT, ModelType.STATEMENT, "r"));
		assertEquals(List.of(lib), unit.findStatements(ModelType.STATEMENT, ModelType.STATEMENT, other));
		assertEquals(List.of(lib), unit.findStatements(ModelType.STATEMENT, ModelType.STATEMENT, other, "lib"));
		assertEquals(List.of(r), unit.findStatements(at("rule r { y = x }")));
		// A new Field with the same unit, parent, name, descriptor and range matches x, so the
		// lookup does not depend on identity.
		assertEquals(List.of(x), unit.findStatements(new Field(unit, module, "x", DECL, at("x = 1"), 0)));
		assertEquals(List.of(x, r, lib), unit.getStatements());
		assertEquals(List.of(x), unit.getFields("var", ModelType.FIELD));
		assertEquals(List.of(), unit.getFields("var", ModelType.FIELD, ModelType.STATEMENT));
		// No field is returned for "ref", although three references sit below r.
		assertEquals(List.of(), unit.getFields("ref", ModelType.FIELD));
		assertEquals(List.of(lib), unit.getImportStatements());
		assertSame(z, unit.getImportDeclaration("z"));
		assertNull(unit.getImportDeclaration("x"));
		// xInY and xInR cover the same character, and xInY, the deeper one, is returned.
		assertSame(xInY, unit.getElementAtOffset(TEXT.indexOf("x }")));
		assertSame(r, unit.getElementAtLine(1));
		// The last character is the final newline, which lies outside lib's range, so the module
		// itself is returned.
		assertSame(module, unit.getElementAtOffset(TEXT.length() - 1));
		// "y" first occurs at offset 15; the six characters "y = x " cover y and both references
		// to x.
		assertEquals(List.of(y, xInY, xInR), unit.getElements(new SourceRange(TEXT.indexOf("y"), 6)));
		assertThrows(ModelException.class, () -> unit.getElementAtLine(9));
	}

	@Test
	void conflictsAndFlags() {
		// w at [2, 6) overlaps x at [0, 5); the second x and u are added to show what is not
		// reported.
		Field w = add(module, new Field(unit, module, "w", DECL, new SourceRange(2, 4), 0));
		add(module, new Field(unit, module, "x", DECL, new SourceRange(0, 1), 0));
		Descriptor otherSpec = new Descriptor("var", ModelType.FIELD, null, new ISpecializedType() {}, true);
		add(module, new Field(unit, module, "u", otherSpec, new SourceRange(3, 1), 0));
		var conflicts = module.getConflictingStatements(DECL);
		// Only x and w come back, keyed by their ranges; the second x at (0, 1) and u, whose
		// descriptor has another specialized type, do not.
		assertEquals(List.of(new SourceRange(0, 5), new SourceRange(2, 4)), List.copyOf(conflicts.keySet()));
		assertEquals(List.of(x, w), List.copyOf(conflicts.values()));
		assertTrue(module.hasConflictingStatement(DECL));
		assertFalse(lib.hasConflictingStatement(DECL));

		Field f = new Field(unit, r, "f", DECL, at("r"), IStatement.MALFORMED | IStatement.SYNTHETIC);
		f.setModifiers(IStatement.CONFLICTING);
		// 17 comes from the constructor's MALFORMED | SYNTHETIC; setModifiers leaves the flags
		// unchanged.
		assertEquals(17, f.getFlags());
		assertTrue(f.isMalformed() && f.isSynthetic());
		// isConflicting reads the flags, not the modifiers, so it stays false here.
		assertFalse(f.isConflicting() || f.isReparented() || f.isFragment());
		assertEquals(IStatement.CONFLICTING, f.getModifiers());
	}

	@Test
	void walking() throws CoreException {
		List<String> seen = new ArrayList<>();
		// onExit runs after a statement's children, so children come before parents and the
		// module, named unit.dsl, comes last.
		module.decend(new IStatementVisitor() {
			@Override
			public void onExit(IStatement stmt) {
				seen.add(stmt.getElementName());
			}
		});
		assertEquals(List.of("x", "x", "y", "x", "r", "z", "lib", "unit.dsl"), seen);
		seen.clear();
		xInY.ascend(new IStatementVisitor() {
			@Override
			public boolean onEntry(IStatement stmt) {
				seen.add(stmt.getElementName());
				// Returning false at r stops the climb, so the module is never reached.
				return stmt != r;
			}
		});
		assertEquals(List.of("x", "y", "r"), seen);

		List<IDslElement> elements = new ArrayList<>();
		model.decend(new IElementVisitor() {
			@Override
			public boolean onEntry(IDslElement element) throws CoreException {
				elements.add(element);
				// The default onEntry is called so that the walk goes on into the unit.
				return IElementVisitor.super.onEntry(element);
			}
		});
		// The element walk reaches the model and its unit but not the statements inside the unit.
		assertEquals(List.of(model, unit), elements);
		elements.clear();
		unit.ascend(new IElementVisitor() {
			@Override
			public void onExit(IDslElement element) {
				elements.add(element);
			}
		});
		assertEquals(List.of(unit), elements);
	}

	@Test
	void buffer() throws Exception {
		assertEquals(TEXT, unit.getContent());
		assertEquals("\n", unit.getDefaultLineDelimiter());
		// Replacing one character with three shifts all later text by two; the returned UndoEdit
		// reverses it.
		UndoEdit undo = unit.applyTextEdit(new ReplaceEdit(0, 1, "abc"), null);
		assertEquals("abc = 1\n", unit.getContent().substring(0, 8));
		// An edit leaves the unit inconsistent until it is reconciled.
		assertFalse(unit.isConsistent());
		unit.save(false, null);
		assertEquals(unit.getContent(), Files.readString(path));
		// Undo acts on the document alone, after the save, so the file keeps the edited text.
		undo.apply(unit.getDocument());
		assertEquals(TEXT, unit.getContent());
		unit.close();
		assertFalse(unit.isOpen());
		// After close, edits are ignored, null is returned and the statements are gone.
		assertNull(unit.applyTextEdit(new ReplaceEdit(0, 1, "b"), null));
		assertEquals(List.of(), unit.getStatements());

		unit.lock();
		assertTrue(unit.isLocked());
		// tryLock from another thread fails while this thread holds the lock.
		assertFalse(CompletableFuture.supplyAsync(unit::tryLock).get());
		unit.unlock();
		assertFalse(unit.isLocked());
	}

	@Test
	void problems() {
		unit.reportProblem(IMarker.SEVERITY_WARNING, "unused", 0, 5);
		// A warning does not count as an error.
		assertFalse(unit.hasErrors());
		CommonToken from = new CommonToken(1, "rule");
		from.setStartIndex(6);
		from.setStopIndex(9);
		CommonToken to = new CommonToken(1, "r");
		to.setStartIndex(11);
		to.setStopIndex(11);
		unit.reportProblem(IMarker.SEVERITY_ERROR, "bad rule", from, to);
		assertTrue(unit.hasErrors());
		var error = unit.getProblems().get(IMarker.SEVERITY_ERROR).get(0);
		assertEquals("bad rule", error.getMessage());
		assertEquals(6, error.getOffset());
		// The span runs from the start of the first token (6) to the stop of the last (11)
		// inclusive, so 11 - 6 + 1 = 6.
		assertEquals(6, error.getLength());
		// With two ints the last one becomes the stored length, 5 here.
		assertEquals(5, unit.getProblems().get(IMarker.SEVERITY_WARNING).get(0).getLength());
	}

	@Test
	void saveNotOpen() throws ModelException {
		unit.close();
		ModelException e = assertThrows(ModelException.class, () -> unit.save(true, null));
		assertEquals(CodeUnit.NOT_OPEN, e.getStatus().getCode());
		// The message is built from the unit's element name.
		assertEquals("unit.dsl is not open", e.getMessage());
	}

	@Test
	void elementTree() {
		assertEquals("DSL MODEL", model.getKindString());
		assertEquals("DSL UNIT", unit.getKindString());
		// An unknown kind code, 0 here, maps to "<UNKNOWN>".
		assertEquals("<UNKNOWN>", unit.getKindString(0));
		// The path is taken relative to the model root, the temp folder.
		assertEquals("/proj/pkg/sub/unit.dsl", unit.getProjectRelativePath().toString());
		// The source root is the first folder below the model root, proj.
		assertEquals(new Path(tmp.resolve("proj").toString()), unit.getSourceRoot());
		assertEquals("pkg/sub", unit.getPackagePath().toString());
		// The package name is the package path with dots in place of slashes.
		assertEquals("pkg.sub", unit.getPackageName());
		assertEquals(List.of(unit), model.getChildrenOfKind(IDslElement.DSL_UNIT));
		assertSame(unit, model.findChild(new Path("proj/pkg/sub/unit.dsl")));
		assertSame(unit, model.getChild("unit.dsl"));
		assertSame(model, unit.getAncestor(IDslElement.DSL_MODEL));
		assertSame(model, unit.getDslModel());
		assertSame(core, unit.getCore());
		assertTrue(model.isAncestor(unit));
		// The unit was opened from a plain file system path, so it has no workspace file or
		// project.
		assertNull(unit.getFile());
		assertNull(unit.getProject());
		assertEquals("net.fenbenia.dsl.source", unit.getContentTypeId());
	}

	@Test
	void modelException() {
		IOException cause = new IOException("disk full");
		ModelException wrapped = new ModelException(cause);
		// Wrapping a cause gives status code 961 and takes the cause's message.
		assertEquals(961, wrapped.getStatus().getCode());
		assertEquals("disk full", wrapped.getMessage());
		assertSame(cause, wrapped.getException());
		assertEquals("50% of unit", new ModelException(7, "%d%% of %s", 50, "unit").getMessage());
		// A format with no argument for %s fails in the constructor itself.
		assertThrows(java.util.IllegalFormatException.class, () -> new ModelException(7, "%s"));
	}
}
