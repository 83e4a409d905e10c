package net.fenbenia.dsl.core.model;

import org.eclipse.core.runtime.CoreException;

public interface IStatementVisitor {

	/**
	 * Called upon entry to a subtree element.
	 *
	 * @param stmt the statement
	 * @return whether the traversal should continue to any children
	 * @throws CoreException
	 */
	default boolean onEntry(IStatement stmt) throws CoreException {
		// By default, traversal goes on only into statements that have child statements. Override
		// this to prune a subtree or to force descent.
		return stmt.hasStatements();
	}

	/**
	 * Called upon exit from a subtree element.
	 * @param stmt the statement
	 * @throws CoreException
	 */
	default void onExit(IStatement stmt) throws CoreException {}
}
