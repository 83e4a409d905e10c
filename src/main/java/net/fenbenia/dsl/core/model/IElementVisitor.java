package net.fenbenia.dsl.core.model;

import org.eclipse.core.runtime.CoreException;

/**
 * Callbacks for walking the element tree with decend or ascend.
 */
public interface IElementVisitor {

	/**
	 * Called upon entry to a subtree element.
	 *
	 * @param element the element
	 * @return whether the traversal should continue to any children
	 * @throws CoreException
	 */
	public default boolean onEntry(IDslElement element) throws CoreException {
		// By default, traversal goes on only into elements that have children, so a leaf is
		// entered and exited with no further descent.
		return element.hasChildren();
	}

	/**
	 * Called upon exit from a subtree element.
	 * @param element the element
	 * @throws CoreException
	 */
	public default void onExit(IDslElement element) throws CoreException {}
}
