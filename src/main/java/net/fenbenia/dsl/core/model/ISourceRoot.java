package net.fenbenia.dsl.core.model;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * A source root is an {@link IResource} which contains code units. Same as a
 * folder, a project is considered as the container of code units at its root.
 */
public interface ISourceRoot extends IOpenable {

	/** Reports if this source root contains this resource. */
	boolean contains(IResource resource);

	/**
	 * Returns the the path from this source root.
	 */
	IPath getProjectRelativePath();

	/** Reports if this source root is a root for source file resources. */
	boolean isSourceRoot();

	/** Reports if this source root is a root for output file resources. */
	boolean isOutputRoot();
}
