package net.fenbenia.dsl.core.parser.problems;

/** A problem found in a code unit, located by a source offset and length. */
public interface IDslProblem {

	/** Returns the severity, one of the IMarker.SEVERITY_* values. */
	int getSeverity();

	/** Returns the problem message. */
	String getMessage();

	/** Returns the source offset of the problem. */
	int getOffset();

	/** Returns the source length of the problem. */
	int getLength();
}
