package net.fenbenia.dsl.core.model;

import java.net.URI;
import java.util.Collection;
import java.util.List;

import net.fenbenia.dsl.core.DslCore;
import net.fenbenia.dsl.core.lang.LanguageManager;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Plugin;

/**
 * Base element of the DSL resource model tree. Each element has one of the DSL_* kind codes below
 * and is reached through parent and child links.
 */
public interface IDslElement extends IAdaptable {

	/**
	 * Kind codes returned by getKind and accepted by getKindString(int), getChildrenOfKind and
	 * getAncestor(int). They must stay distinct, since a kind is matched by value alone.
	 */
	public static final int DSL_MODEL = 50;
	public static final int DSL_PROJECT = 51;
	public static final int DSL_SOURCEROOT = 52;
	public static final int DSL_UNIT = 53;

	/**
	 * Returns the kind of this element.
	 */
	int getKind();

	/**
	 * Answers a string describing the kind of this element.
	 */
	String getKindString();

	/**
	 * Returns a readable string describing a model element kind.
	 */
	public String getKindString(int kind);

	/**
	 * Returns the model type of this element. This form is convenient to
	 * efficiently determine the kind of an element.
	 */
	public ModelType getModelType();

	/**
	 * Return the enclosing DSL module language manager for this element.
	 */
	public LanguageManager getLanguageMgr();

	/**
	 * Return the enclosing {@link DslModel} of this element. Overridable.
	 */
	public DslModel getDslModel();

	/**
	 * Return the enclosing {@link IDslProject} of this element. Overridable.
	 */
	public IDslProject getDslProject();

	/**
	 * Returns the nearest enclosing {@link IOpenable} or <code>null</code> if none
	 * is found.
	 * <p>
	 * The returned openable may not actually exist in the element - call
	 * {@link IDslElement#exists()} on the openable to check the existence of the
	 * element.
	 */
	public IOpenable getOpenable();

	/**
	 * Returns the this element or the first ancestor of this element that is not an
	 * IOpenable, or <code>null</code> if no such non-Openable ancestor exists.
	 */
	public IOpenable getOpenableParent();

	/**
	 * <p>
	 * Note, for resources that are not located in the workspace, or located in a
	 * linked folder this method returns <code>null</code>. {@link #getPath()} and
	 * {@link #getLocation()}should be used instead.
	 */
	public IContainer getFolder();

	/**
	 * Returns the direct parent element in the model tree.
	 */
	public IDslElement getParent();

	public IProject getProject();

	/**
	 * Returns the {@link DslCore} for this element.
	 */
	public DslCore getCore();

	/**
	 * Sets the core that getCore returns for this element.
	 */
	public void setCore(DslCore core);

	/**
	 * Returns the UI plugin for this element.
	 */
	public Plugin getUI();

	/**
	 * Sets the UI plugin that getUI returns for this element.
	 */
	public void setUI(Plugin ui);

	/**
	 * Returns the name of the {@link IResource} for this element.
	 */
	public String getElementName();

	/**
	 * Returns the workspace path, as an absolute path, for an {@link IResource} for
	 * this element.
	 *
	 * @return an absolute path
	 */
	IPath getPath();

	/**
	 * Returns the path to this element relative to the workspace absolute project
	 * resource path. Has the form:
	 *
	 * <pre>
	 * 		/&lt;project-name>/&lt;relative-file-path>
	 * </pre>
	 */
	public IPath getProjectRelativePath();

	/**
	 * Returns the path to this element relative to its parent.
	 */
	public IPath getParentRelativePath();

	/**
	 * Returns the absolute path to this element in the local file system.
	 * The path is in the form:
	 *
	 * <pre>
	 * 		&lt;absolute-path>
	 * </pre>
	 *
	 * Specific to a resource in the local Eclipse workspace, but not one that has
	 * been made virtual and linked to the local workspace resources with the
	 * <b>Link to Folder</b> resource command.
	 *
	 * <pre>
	 * 		/&lt;project-name>[&lt;folder-name>]+/&lt;file-name>
	 * </pre>
	 */
	public IPath getLocation();

	/**
	 * Return a URI for the location of the element.
	 */
	public URI getLocationURI();

	public IResource getResource();

	public boolean isReadOnly();

	/**
	 * Returns whether this element exists in the model.
	 */
	public boolean exists();

	/**
	 * Child management. getChildren uses a wildcard element type, so an implementation may hold a
	 * narrower subtype of IDslElement.
	 */
	public void addChild(IDslElement child);

	public void addChildren(List<? extends IDslElement> children);

	public void removeChild(IDslElement child);

	/**
	 * Removes only the listed children; the no-argument form below removes all of them.
	 */
	public void removeChildren(Collection<IDslElement> deadlist);

	public void removeChildren();

	public boolean hasChildren();

	public int getChildCount();

	public List<? extends IDslElement> getChildren();

	/**
	 * Returns all direct children of this element of the given kind.
	 */
	public List<IDslElement> getChildrenOfKind(int kind);

	/**
	 * Return the child element indicated by the path relative to this element, or
	 * null if no such child element exists.
	 */
	public IDslElement findChild(IPath path);

	/**
	 * Return the named child element, or null if no such child element exists.
	 */
	public IDslElement getChild(String name);

	/**
	 * Returns true if the this element is an ancestor element of the given element.
	 */
	public boolean isAncestor(IDslElement element);

	/**
	 * Return the nearest ancestor element of the specified kind or null if none is
	 * found.
	 */
	public IDslElement getAncestor(int kind);

	/**
	 * Iteratively decend the element goal tree applying the item visitor.
	 *
	 * @param gv the visitor
	 * @throws CoreException
	 */
	public void decend(IElementVisitor gv) throws CoreException;

	/**
	 * Iteratively traverse the element goal tree to the root.
	 *
	 * @param gv the visitor
	 * @throws CoreException
	 */
	public void ascend(IElementVisitor gv) throws CoreException;

	/**
	 * Returns a toolTip message for this element. Returns <code>null</code> if
	 * there is no message.
	 *
	 * @return String
	 */
	public String getTooltip();
}
