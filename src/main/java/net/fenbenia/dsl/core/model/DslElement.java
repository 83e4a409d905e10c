/*
 * Provides the shared tree behaviour of DSL elements: each element holds its parent, its file
 * system location and an ordered list of children. Names and paths come from the location, taken
 * relative to the model root or to the parent. The core and UI plugin are looked up through the
 * parent chain until an element that has its own is found. Visitors walk the tree down through the
 * children or up through the parents. Subclasses supply the kind and may supply a workspace
 * resource.
 */
package net.fenbenia.dsl.core.model;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fenbenia.dsl.core.DslCore;
import net.fenbenia.dsl.core.lang.LanguageManager;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;

/**
 * Base of the DSL element tree: an element at a file system location, with parent and child
 * links. The core and UI plugin are inherited from the parent unless set on the element.
 */
public abstract class DslElement implements IDslElement {

	/**
	 * Null only for a root; the recursive getters stop at this point.
	 */
	private final IDslElement parent;
	private final IPath location;
	/**
	 * Kept in the order added; getChildren returns a copy.
	 */
	private final List<IDslElement> children = new ArrayList<>();
	/**
	 * A null core or UI means the value is inherited from the parent.
	 */
	private DslCore core;
	private Plugin ui;

	protected DslElement(IDslElement parent, IPath location) {
		this.parent = parent;
		this.location = location;
	}

	@Override
	public String getKindString() {
		return getKindString(getKind());
	}

	@Override
	public String getKindString(int kind) {
		switch (kind) {
			case DSL_MODEL:
				return "DSL MODEL";
			case DSL_PROJECT:
				return "DSL PROJECT";
			case DSL_SOURCEROOT:
				return "DSL SOURCE ROOT";
			case DSL_UNIT:
				return "DSL UNIT";
			default:
				// Any kind not listed above gives this text.
				return "<UNKNOWN>";
		}
	}

	@Override
	public LanguageManager getLanguageMgr() {
		return getCore().getLangManager();
	}

	@Override
	public DslModel getDslModel() {
		// The recursion reaches DslModel, which returns itself; a parentless element that is not a
		// model gives null.
		return parent != null ? parent.getDslModel() : null;
	}

	@Override
	public IDslProject getDslProject() {
		return parent != null ? parent.getDslProject() : null;
	}

	@Override
	public IOpenable getOpenable() {
		// An element that is itself openable answers for itself; otherwise the nearest openable
		// ancestor is returned.
		if (this instanceof IOpenable) return (IOpenable) this;
		return getOpenableParent();
	}

	@Override
	public IOpenable getOpenableParent() {
		return parent != null ? parent.getOpenable() : null;
	}

	@Override
	public IContainer getFolder() {
		// getResource is null unless a subclass overrides it, so these default to null.
		return getResource() != null ? getResource().getParent() : null;
	}

	@Override
	public IProject getProject() {
		return getResource() != null ? getResource().getProject() : null;
	}

	@Override
	public IResource getResource() {
		return null;
	}

	@Override
	public IDslElement getParent() {
		return parent;
	}

	@Override
	public DslCore getCore() {
		// For example, a code unit with no core of its own gets the one that the DslModel
		// constructor set.
		if (core == null && parent != null) return parent.getCore();
		return core;
	}

	@Override
	public void setCore(DslCore core) {
		this.core = core;
	}

	@Override
	public Plugin getUI() {
		if (ui == null && parent != null) return parent.getUI();
		return ui;
	}

	@Override
	public void setUI(Plugin ui) {
		this.ui = ui;
	}

	@Override
	public String getElementName() {
		return location.lastSegment();
	}

	@Override
	public IPath getPath() {
		return getProjectRelativePath();
	}

	@Override
	public IPath getProjectRelativePath() {
		// For model /ws and location /ws/src/X.dsl this gives /src/X.dsl; an element must be able
		// to reach a DslModel.
		return Path.ROOT.append(location.makeRelativeTo(getDslModel().getLocation()));
	}

	@Override
	public IPath getParentRelativePath() {
		if (parent == null) return Path.EMPTY;
		// A root has no parent to be relative to, so its path is empty.
		return location.makeRelativeTo(parent.getLocation());
	}

	@Override
	public IPath getLocation() {
		return location;
	}

	@Override
	public URI getLocationURI() {
		return location.toFile().toURI();
	}

	@Override
	public boolean isReadOnly() {
		// A missing file cannot be written either, so it also counts as read-only.
		return !location.toFile().canWrite();
	}

	@Override
	public boolean exists() {
		// Checks the file system, not the workspace.
		return location.toFile().exists();
	}

	@Override
	public void addChild(IDslElement child) {
		children.add(child);
	}

	@Override
	public void addChildren(List<? extends IDslElement> children) {
		this.children.addAll(children);
	}

	@Override
	public void removeChild(IDslElement child) {
		children.remove(child);
	}

	@Override
	public void removeChildren(Collection<IDslElement> deadlist) {
		children.removeAll(deadlist);
	}

	@Override
	public void removeChildren() {
		children.clear();
	}

	@Override
	public boolean hasChildren() {
		return !children.isEmpty();
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	@Override
	public List<? extends IDslElement> getChildren() {
		// A copy, so callers and visitors may change the children without disturbing a loop over
		// them.
		return new ArrayList<>(children);
	}

	@Override
	public List<IDslElement> getChildrenOfKind(int kind) {
		List<IDslElement> found = new ArrayList<>();
		for (IDslElement child : children) {
			if (child.getKind() == kind) found.add(child);
		}
		return found;
	}

	@Override
	public IDslElement findChild(IPath path) {
		for (IDslElement child : children) {
			IPath childPath = child.getParentRelativePath();
			if (childPath.equals(path)) return child;
			// On a prefix match the rest of the path goes to that child: with child "src" and path
			// src/a/X.dsl, the child searches a/X.dsl, and if that fails, the other children are
			// not tried.
			if (childPath.isPrefixOf(path)) return child.findChild(path.removeFirstSegments(childPath.segmentCount()));
		}
		return null;
	}

	@Override
	public IDslElement getChild(String name) {
		for (IDslElement child : children) {
			if (name.equals(child.getElementName())) return child;
		}
		return null;
	}

	@Override
	public boolean isAncestor(IDslElement element) {
		// Starts at the element's parent, so an element is not its own ancestor.
		for (IDslElement p = element.getParent(); p != null; p = p.getParent()) {
			if (p == this) return true;
		}
		return false;
	}

	@Override
	public IDslElement getAncestor(int kind) {
		// Starts at the parent, so this element's own kind is never matched.
		for (IDslElement p = parent; p != null; p = p.getParent()) {
			if (p.getKind() == kind) return p;
		}
		return null;
	}

	@Override
	public void decend(IElementVisitor gv) throws CoreException {
		// When onEntry returns false the children are skipped, but onExit is still called.
		if (gv.onEntry(this)) {
			for (IDslElement child : getChildren()) {
				child.decend(gv);
			}
		}
		gv.onExit(this);
	}

	@Override
	public void ascend(IElementVisitor gv) throws CoreException {
		// Exits run from the topmost element visited back down to this one, since each onExit
		// follows the ascent above it.
		if (gv.onEntry(this) && parent != null) parent.ascend(gv);
		gv.onExit(this);
	}

	@Override
	public String getTooltip() {
		return getProjectRelativePath().toString();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		// Adapts only to types this element already has; no other adapters are looked up.
		return adapter.isInstance(this) ? adapter.cast(this) : null;
	}

	@Override
	public String toString() {
		return getElementName();
	}
}
