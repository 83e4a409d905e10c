package net.fenbenia.dsl.core.model;

import java.util.List;

import net.fenbenia.dsl.core.lang.Mode;
import net.fenbenia.dsl.core.lang.RootEntry;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * An {@link IDslProject} defines the structure of the overall DSL project.
 * Clients must not use this class directly to effect changes to the underlying
 * project. Rather any change must be handled by normor Eclipse mechanisms
 * (typically by changing the underlying {@link IProject}), after which a new
 * {@link IDslProject} must be fetched for client use.
 */
public interface IDslProject extends IOpenable {

	/**
	 * Names used to read a project's .classpath file: the file name, then the XML names in it.
	 * TAG_CLASSPATH is the root element, TAG_CLASSPATHENTRY marks each entry, and TAG_KIND,
	 * TAG_PATH, TAG_INCLUDING and TAG_EXCLUDING name entry attributes. The values must match the
	 * Eclipse .classpath format exactly, or entries will not be found.
	 */
	public static final String CLASSPATH_FILENAME = ".classpath";
	public static final String TAG_CLASSPATH = "classpath";
	public static final String TAG_CLASSPATHENTRY = "classpathentry";
	public static final String TAG_KIND = "kind";
	public static final String TAG_PATH = "path";
	public static final String TAG_INCLUDING = "including";
	public static final String TAG_EXCLUDING = "excluding";

	/**
	 * Return the collection of root entries of the optional mode defined for this
	 * project. If no mode is specified, all mode root entries are returned.
	 */
	List<RootEntry> getRootEntries(Mode... modes);

	/**
	 * Returns the unique source root entry defined by the project relative path, or
	 * null if no {@link RootEntry} is associated with path.
	 */
	public RootEntry getSourceRootEntry(IPath path);

	/**
	 * Returns the relative path for the project relative location of the unique
	 * source root defined by project relative location.
	 */
	public IPath getSourceRoot(IDslElement locator);

	/**
	 * Returns true if the project relative path is a source root path.
	 */
	public boolean hasSourceRootEntry(IPath path);

	/**
	 * Returns the collection of root entries of the any mode defined for this
	 * project.
	 */
	List<RootEntry> getRootEntries();

	/**
	 * Return the {@link IDslElement} within this project indicated by the
	 * project-relative path, or null if no such element exists.
	 *
	 * @throws ModelException
	 */
	IDslElement findElement(IPath path) throws ModelException;

	/**
	 * Returns true if this project has a DSL nature registered.
	 */
	boolean hasDslNature(IProject project);

	/**
	 * Returns true if this model contains the project.
	 */
	boolean contains(IResource project);
}
