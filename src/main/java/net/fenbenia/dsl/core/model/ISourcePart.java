package net.fenbenia.dsl.core.model;

import net.fenbenia.dsl.core.model.builder.SourceRange;

/** ISourcePart declares interface for a structured source feature. */
public interface ISourcePart {

	/** Return the code unit context of this source part */
	public ICodeUnit getCodeUnit();

	/** Return the source text location range of this part */
	public SourceRange getRange();

	/** Return whether this source part has any statement children */
	public boolean hasStatements();
}
