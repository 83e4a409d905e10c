package net.fenbenia.dsl.core.model;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An element with an open and closed lifecycle and a consistency state held against its underlying
 * resource or buffer content. Code units and source roots are openables. Open one before use.
 * setInconsistent marks an element so that the next consistency check refreshes it, makeConsistent
 * does that refresh, and close releases the resources and removes the cached elements.
 * makeConsistent and setInconsistent are internal and are not for clients.
 */
public interface IOpenable extends IDslElement {

	/**
	 * Returns whether this element is currently open.
	 *
	 * @return boolean
	 */
	public boolean isOpen();

	/**
	 * Opens this element and all parent elements that are not already open.
	 *
	 * @param progress the progress monitor
	 * @return the info object for this element that is contained in the model cache
	 */
	public IDslElement open(IProgressMonitor progress);

	/**
	 * Returns whether this element is consistent with its underlying resource or
	 * buffer content.
	 *
	 * @return boolean
	 */
	public boolean isConsistent();

	/**
	 * Mark this element as <i>inconsistent </i>. The next time this element is
	 * consistency checked, it is refreshed with respect to its underlying resource or
	 * buffer content.
	 * <p>
	 * <b>WARNING </b> - Clients must not call this method.
	 */
	public void setInconsistent();

	/**
	 * Make this element be <i>consistent </i>. It is refreshed with respect to its
	 * underlying resource or buffer content and marked as consistent.
	 * <p>
	 * Callers should validate that the element exists before sending in a progress
	 * monitor and should ensure that the element is consistent upon return. Otherwise
	 * clients risk having an {@link OperationCanceledException} thrown to them on the
	 * first attempt to use the element.
	 * <p>
	 * <b>WARNING </b> - Clients must not call this method.
	 *
	 * @param monitor the progress monitor used to report progress and cancel an
	 *                operation. If cancelled, the underlying ModelCache is flushed to
	 *                ensure the element is rebuilt on the next access.
	 * @throws ModelException
	 */
	public void makeConsistent(IProgressMonitor monitor) throws ModelException;

	/**
	 * Make this element be <i>consistent </i>. It is refreshed with respect to its
	 * underlying resource or buffer content and marked as consistent.
	 * <p>
	 * Callers should validate that the element exists before sending in a progress
	 * monitor and should ensure that the element is consistent upon return. Otherwise
	 * clients risk having an {@link OperationCanceledException} thrown to them on the
	 * first attempt to use the element.
	 * <p>
	 * <b>WARNING </b> - Clients must not call this method.
	 *
	 * @param createMissingElements indicates that any missing elements should be created
	 * @param monitor the progress monitor used to report progress and cancel an
	 *                operation. If cancelled, the underlying ModelCache is flushed to
	 *                ensure the element is rebuilt on the next access.
	 * @throws ModelException
	 */
	public void makeConsistent(boolean createMissingElements, IProgressMonitor monitor) throws ModelException;

	/**
	 * Save the contents of this codeunit if it has been modified.
	 *
	 * @param force whether the save operation is mandatory
	 * @param monitor the progress monitor for reporting operation progress
	 * @throws ModelException if the codeunit has unsaved changes and cannot be saved or
	 *                        if the codeunit has not been opened.
	 */
	void save(boolean force, IProgressMonitor monitor) throws ModelException;

	/**
	 * <code>CodeUnit</code>s and <code>SourceRoot</code>s will close their underlying
	 * resources and remove their elements from the cache.
	 *
	 * @throws ModelException
	 */
	void close() throws ModelException;
}
