/*
 * Holds one problem as an immutable value: the constructor stores severity, message, source offset
 * and length, and the IDslProblem getters return them unchanged.
 */
package net.fenbenia.dsl.core.parser.problems;

/** A problem reported against a code unit. */
public class DslProblem implements IDslProblem {

	private final int severity;
	private final String message;
	private final int offset;
	private final int length;

	/**
	 * No argument is checked, so a negative offset or length is kept as given.
	 */
	public DslProblem(int severity, String message, int offset, int length) {
		this.severity = severity;
		this.message = message;
		this.offset = offset;
		this.length = length;
	}

	@Override
	public int getSeverity() {
		return severity;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public int getOffset() {
		return offset;
	}

	@Override
	public int getLength() {
		return length;
	}
}
