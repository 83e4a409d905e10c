/*
 * Builds, before each test, a core with the languages "main" and "expr", a model over a fresh temp
 * folder, and a unit file proj/pkg/sub/unit.dsl holding TEXT. The unit is opened before any
 * statement is added, and the statement tree is then built by hand: x at module level, rule r
 * holding y (with reference xInY) and xInR, and include lib holding z. Ranges come from at, which
 * finds offsets in TEXT, so the file content and TEXT must stay the same.
 */
package net.fenbenia.dsl.core.model;

import java.nio.file.Files;

import net.fenbenia.dsl.core.DslCore;
import net.fenbenia.dsl.core.lang.LanguageManager;
import net.fenbenia.dsl.core.model.builder.Descriptor;
import net.fenbenia.dsl.core.model.builder.ISpecializedType;
import net.fenbenia.dsl.core.model.builder.SourceRange;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A unit built as a language plug-in would: core, model over a temp folder, file, statements. */
abstract class ModelFixture {

	static final String TEXT = "x = 1\nrule r { y = x }\ninclude lib { z }\n";
	/**
	 * Shared by DECL and REF so that references resolve to declarations of the same name.
	 */
	static final ISpecializedType VAR = new ISpecializedType() {};
	static final Descriptor DECL = new Descriptor("var", ModelType.FIELD, null, VAR, true);
	static final Descriptor REF = new Descriptor("ref", ModelType.FIELD, null, VAR, false);
	static final Descriptor RULE = new Descriptor("rule", ModelType.STATEMENT, null, null, false);
	/**
	 * Unlike RULE, its third argument is ModelType.STATEMENT, which the query and canParent tests
	 * tell apart.
	 */
	static final Descriptor INCL = new Descriptor("include", ModelType.STATEMENT, ModelType.STATEMENT, null, false);

	@TempDir
	java.nio.file.Path tmp;
	java.nio.file.Path path;
	DslCore core;
	DslModel model;
	CodeUnit unit;
	ModuleStmt module;
	Field x, y, xInY, xInR, z;
	Statement r;
	Include lib;

	@BeforeEach
	void build() throws Exception {
		core = new DslCore(new LanguageManager("net.fenbenia.dsl.source", "main", "expr"));
		model = new DslModel(core, new Path(tmp.toString()));
		path = Files.createDirectories(tmp.resolve("proj/pkg/sub")).resolve("unit.dsl");
		Files.writeString(path, TEXT);
		unit = new CodeUnit(model, new Path(path.toString()));
		model.addChild(unit);
		unit.open(null);
		module = unit.getModuleStatement();
		x = add(module, new Field(unit, module, "x", DECL, at("x = 1"), 0));
		r = add(module, new Statement(unit, module, "r", RULE));
		r.setRange(at("rule r { y = x }"));
		y = add(r, new Field(unit, r, "y", DECL, at("y = x"), 0));
		// xInY and xInR cover the same one-character range over the "x" of "x }", at different
		// depths.
		xInY = add(y, new Field(unit, y, "x", REF, new SourceRange(TEXT.indexOf("x }"), 1), 0));
		xInR = add(r, new Field(unit, r, "x", REF, new SourceRange(TEXT.indexOf("x }"), 1), 0));
		lib = add(module, new Include(unit, module, "lib", INCL));
		lib.setRange(at("include lib { z }"));
		z = add(lib, new Field(unit, lib, "z", DECL, at("z"), 0));
	}

	/**
	 * Uses the first occurrence in TEXT; text that is not present gives offset -1.
	 */
	static SourceRange at(String text) {
		return new SourceRange(TEXT.indexOf(text), text.length());
	}

	/**
	 * Returns the statement with its own type so that it can be added and assigned in one step.
	 */
	static <T extends IStatement> T add(IStatement parent, T stmt) {
		parent.addStatement(stmt);
		return stmt;
	}
}
