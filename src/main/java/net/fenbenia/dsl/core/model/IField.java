package net.fenbenia.dsl.core.model;

/**
 * A source field within a code unit.
 */
public interface IField extends IStatement {

	/** Returns the statement that declares this field, or <code>null</code>. */
	public IField getDeclaring();
}
