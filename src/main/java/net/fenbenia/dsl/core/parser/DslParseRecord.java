package net.fenbenia.dsl.core.parser;

import net.fenbenia.dsl.core.model.ICodeUnit;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTree;
import org.eclipse.core.resources.IMarker;

/**
 * The parse of a code unit in one language: its parse tree and its syntax errors. As the error
 * listener of the language's parser, it reports each syntax error to the code unit.
 */
public class DslParseRecord extends BaseErrorListener {

	private final ICodeUnit unit;
	private ParseTree tree;
	private int errors;

	public DslParseRecord(ICodeUnit unit) {
		this.unit = unit;
	}

	public void setTree(ParseTree tree) {
		this.tree = tree;
	}

	public boolean hasTree() {
		return tree != null;
	}

	public boolean hasErrors() {
		return errors > 0;
	}

	@Override
	public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine,
			String msg, RecognitionException e) {
		errors++;
		Token[] tokens = offendingSymbol instanceof Token ? new Token[] { (Token) offendingSymbol } : new Token[0];
		unit.reportProblem(IMarker.SEVERITY_ERROR, msg, tokens);
	}
}
