/*
 * Builds a one-file model the way a language plug-in would, then plays the parser's part by hand.
 * It writes a source file under a temp root, opens it as a code unit, gives both languages a tree
 * and adds statements under the module. It then resolves each reference in the rule, reporting
 * undeclared names as warnings. Next it applies edits and reconciles, printing each model event
 * through print, and simulates a syntax error that leaves the rule malformed. Finally it prints
 * the unit's problems and closes it. Statements must be added after open, because at reads offsets
 * from the unit's loaded content.
 */
package net.fenbenia.dsl.core;

import java.nio.file.Files;

import net.fenbenia.dsl.core.lang.LanguageManager;
import net.fenbenia.dsl.core.model.CodeUnit;
import net.fenbenia.dsl.core.model.DslModel;
import net.fenbenia.dsl.core.model.Field;
import net.fenbenia.dsl.core.model.IField;
import net.fenbenia.dsl.core.model.IStatement;
import net.fenbenia.dsl.core.model.Include;
import net.fenbenia.dsl.core.model.ModelEvent;
import net.fenbenia.dsl.core.model.ModelType;
import net.fenbenia.dsl.core.model.ModuleStmt;
import net.fenbenia.dsl.core.model.Statement;
import net.fenbenia.dsl.core.model.builder.Descriptor;
import net.fenbenia.dsl.core.model.builder.ISpecializedType;
import net.fenbenia.dsl.core.model.builder.SourceRange;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.ParserRuleContext;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.text.edits.ReplaceEdit;

/** The caller's part, as a language plug-in would play it, run on a small DSL source file. */
public class Example {

	/**
	 * Shared with at, which reads the unit's content, so it must be set and opened before at is
	 * first called.
	 */
	static CodeUnit unit;

	public static void main(String[] args) throws Exception {
		java.nio.file.Path root = Files.createTempDirectory("dsl");
		java.nio.file.Path file = Files.createDirectories(root.resolve("demo/shapes")).resolve("main.dsl");
		Files.writeString(file, "x = 1\nrule r { y = x; y + w }\ninclude lib { z }\n");

		// Two languages, "main" and "expr"; each gets its own parse record in the unit.
		DslCore core = new DslCore(new LanguageManager("net.fenbenia.dsl.source", "main", "expr"));
		DslModel model = new DslModel(core, new Path(root.toString()));
		unit = new CodeUnit(model, new Path(file.toString()));
		model.addChild(unit);
		unit.open(null);
		System.out.println("unit " + unit.getProjectRelativePath() + " in package " + unit.getPackageName());

		// the parser's part: a tree for each language, statements under the module
		unit.getParseRecord("main").setTree(new ParserRuleContext());
		// Both records get a tree, because a language without a tree makes its child status, and
		// so the event status, ERROR.
		unit.getParseRecord("expr").setTree(new ParserRuleContext());
		// One specialized type shared by decl and ref, so that references can resolve to
		// declarations of the same name.
		ISpecializedType var = new ISpecializedType() {};
		Descriptor decl = new Descriptor("var", ModelType.FIELD, null, var, true);
		Descriptor ref = new Descriptor("ref", ModelType.FIELD, null, var, false);
		Descriptor rule = new Descriptor("rule", ModelType.STATEMENT, null, null, false);
		ModuleStmt module = unit.getModuleStatement();
		module.addStatement(new Field(unit, module, "x", decl, at("x = 1", 0), 0));
		Statement r = new Statement(unit, module, "r", rule);
		r.setRange(at("rule r { y = x; y + w }", 0));
		module.addStatement(r);
		Field y = new Field(unit, r, "y", decl, at("y = x", 0), 0);
		// With n = 1 only the "x" of "x;" is covered, so the reference spans one character.
		y.addStatement(new Field(unit, y, "x", ref, at("x;", 1), 0));
		r.addStatements(java.util.List.of(y, new Field(unit, r, "y", ref, at("y +", 1), 0),
				new Field(unit, r, "w", ref, at("w", 1), 0)));
		Include lib = new Include(unit, module, "lib", rule);
		lib.setRange(at("include lib { z }", 0));
		lib.addStatement(new Field(unit, lib, "z", decl, at("z", 1), 0));
		module.addStatement(lib);

		// Visits the statements inside r's range; w has no declaration anywhere, so its
		// getDeclaring is null and it draws a warning.
		unit.getElements(r.getRange()).forEach(stmt -> {
			if (stmt instanceof IField field && !field.isDeclaration()) {
				IField declaring = field.getDeclaring();
				System.out.println("reference " + field + " -> " + declaring);
				if (declaring == null) {
					unit.reportProblem(IMarker.SEVERITY_WARNING, field.getElementName() + " is not declared",
							field.getOffset(), field.getOffset() + field.getLength());
				}
			}
		});
		// z is declared inside the include, so getImportDeclaration finds it.
		System.out.println("import declaration z -> " + unit.getImportDeclaration("z"));

		// Registered only after the statements are built, so only the reconciles below print
		// events.
		core.getModelManager().addModelChangedListener(Example::print);
		// Offset 4 of "x = 1" is the "1", which becomes "2"; the edit keeps the text length.
		unit.applyTextEdit(new ReplaceEdit(4, 1, "2"), null);
		// Reconciling the edited unit fires a model event that print writes out.
		unit.makeConsistent(null);

		// an edit blanks the closing brace of r: the parser reports it and recovers r up to the end
		unit.applyTextEdit(new ReplaceEdit(unit.getContent().indexOf("}"), 1, " "), null);
		// The stop index is inclusive, so start + 6 covers the seven characters of "include".
		CommonToken token = new CommonToken(1, "include");
		token.setStartIndex(unit.getContent().indexOf("include"));
		token.setStopIndex(token.getStartIndex() + 6);
		unit.getParseRecord("main").syntaxError(null, token, 3, 0, "missing '}' at 'include'", null);
		// r now runs from its old start to the end of the content, as a recovering parser would
		// leave it.
		r.setRange(new SourceRange(r.getOffset(), unit.getContent().length() - r.getOffset()));
		r.setFlags(IStatement.MALFORMED);
		unit.makeConsistent(null);
		System.out.println("conflicting statements " + module.getConflictingStatements(rule).values());
		unit.getProblems().values().forEach(list -> list.forEach(p -> System.out.printf(
				"problem severity %d at [%d, %d]: %s%n", p.getSeverity(), p.getOffset(), p.getLength(), p.getMessage())));
		unit.close();
		System.out.println("closed; open " + unit.isOpen());
	}

	/** The range of the text in the unit's content, or of its first n characters when n > 0. */
	static SourceRange at(String text, int n) {
		return new SourceRange(unit.getContent().indexOf(text), n > 0 ? n : text.length());
	}

	/**
	 * Prints each child status of the event, one per language, followed by the overall result and
	 * the edited regions.
	 */
	static void print(ModelEvent event) {
		StringBuilder langs = new StringBuilder();
		for (IStatus child : event.status.getChildren()) {
			langs.append(' ').append(child.getMessage()).append(child.isOK() ? " OK" : " ERROR");
		}
		System.out.printf("event %s, status %s (%s ), regions %s%n", event, event.status.isOK() ? "OK" : "ERROR",
				langs, event.getRegions());
	}
}
