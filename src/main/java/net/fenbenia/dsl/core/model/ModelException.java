package net.fenbenia.dsl.core.model;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Model operation exceptions are thrown by {@link net.fenbenia.dsl.core.model} methods. The
 * exception contains a {@link IStatus} forwarded to a {@link CoreException}. Model
 * operation exception status's contain an error code ({@link #getCode()}), which further
 * qualifies the kind of DSL model failure that occurred.
 * <p>
 * Model exceptions can wrap {@link CoreException}s when the problem reported relates to a
 * failure in the underlying IResource or OSGi API that the operation invokes.
 * </p>
 */
public class ModelException extends CoreException {

	/**
	 * Wraps a throwable under the default code 961. The status message is the throwable's own
	 * message.
	 */
	public ModelException(Throwable e) {
		this(961, e);
	}

	public ModelException(int code, Throwable e) {
		super(new Status(IStatus.ERROR, "net.fenbenia.dsl.core", code, e.getMessage(), e));
	}

	/**
	 * The message goes through String.format, so a literal % must be written %%, and a missing
	 * argument throws an IllegalFormatException.
	 */
	public ModelException(int code, String format, Object... args) {
		this(IStatus.ERROR, code, null, format, args);
	}

	public ModelException(int code, Throwable e, String format, Object... args) {
		this(IStatus.ERROR, code, e, format, args);
	}

	/**
	 * The plugin id is fixed to the core plugin. Use the pluginId constructor to report against
	 * another plugin.
	 */
	public ModelException(int severity, int code, Throwable e, String format, Object... args) {
		super(new Status(severity, "net.fenbenia.dsl.core", code, String.format(format, args), e));
	}

	public ModelException(int severity, String pluginId, int code, String message, Throwable e) {
		super(new Status(severity, pluginId, code, message, e));
	}

	public ModelException(IStatus status) {
		super(status);
	}

	/**
	 * Returns the underlying exception of the status, if any.
	 */
	public Throwable getException() {
		return getStatus().getException();
	}

	/** Return the reason for failure. */
	@Override
	public String getMessage() {
		// The message always comes from the status, so it matches what the status reports.
		return getStatus().getMessage();
	}
}
