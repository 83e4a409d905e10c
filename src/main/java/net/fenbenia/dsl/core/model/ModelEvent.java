/*
 * Carries one code-unit or build notification to model listeners: an integer type code, a status,
 * and either a language id or a map of regions. The region constructor replaces the caller's
 * status with a per-language summary built by evalStatus. Listeners read the type through the
 * public field or getType(), and can turn it into a label with name(int).
 */
package net.fenbenia.dsl.core.model;

import java.util.EventObject;

import net.fenbenia.common.stores.LinkedHashList;
import net.fenbenia.dsl.core.builder.DslBuilder;
import net.fenbenia.dsl.core.parser.DslParseRecord;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IRegion;

/**
 * {@link ICodeUnit} change descriptions for registered clients.
 *
 * @see IModelChangedListener
 */
public class ModelEvent extends EventObject {

	/**
	 * Type codes fall into separate numeric groups (1–2, 10–13, 16–17, 20–21), so no two constants
	 * share a value.
	 */
	public static final int POST_ELEMENT_CHANGE = 1;
	public static final int POST_PARSE_CHANGE = 2;

	public static final int RECONCILE_REQUEST = 10;
	public static final int RECONCILE_START = 11;
	public static final int MODEL_UPDATED = 12;
	public static final int RECONCILE_COMPLETE = 13;

	public static final int BUILD_BEGIN = 16;
	public static final int BUILD_COMPLETE = 17;

	public static final int INDEX_UPDATE = 20;
	public static final int VIEW_UPDATE = 21;

	/**
	 * Returns the label for a known type code; any other code, such as 14, yields "<UNKNOWN>".
	 */
	public static String name(int type) {
		switch (type) {
			case POST_ELEMENT_CHANGE:
				return "POST ELEMENT CHANGE";
			case POST_PARSE_CHANGE:
				return "POST PARSE CHANGE";
			case RECONCILE_REQUEST:
				return "RECONCILE REQUEST";
			case RECONCILE_START:
				return "RECONCILE START";
			case MODEL_UPDATED:
				return "MODEL UPDATED";
			case RECONCILE_COMPLETE:
				return "RECONCILE COMPLETE";
			case BUILD_BEGIN:
				return "BUILD BEGIN";
			case BUILD_COMPLETE:
				return "BUILD COMPLETE";
			case INDEX_UPDATE:
				return "INDEX UPDATE";
			case VIEW_UPDATE:
				return "VIEW UPDATE";
			default:
				return "<UNKNOWN>";
		}
	}

	public final int type;
	public final IStatus status;

	/**
	 * langId is set only by the language-id constructor, and regions only by the region
	 * constructor; each stays null otherwise.
	 */
	private String langId;
	private LinkedHashList<String, IRegion> regions;

	public ModelEvent(int type, IStatus status, DslBuilder builder) {
		super(builder);
		this.type = type;
		this.status = status;
	}

	public ModelEvent(int type, IStatus status, ICodeUnit unit, String langId) {
		super(unit);
		this.type = type;
		this.status = status;
		this.langId = langId;
	}

	public ModelEvent(int type, IStatus status, ICodeUnit unit, LinkedHashList<String, IRegion> regions) {
		super(unit);
		this.type = type;
		// This step must come after super(unit), because evalStatus calls getSource() and needs
		// the code unit already stored.
		this.status = evalStatus(status);
		this.regions = regions;
	}

	/** Returns the effected code unit, never <code>null</code>. */
	@Override
	public ICodeUnit getSource() {
		return (ICodeUnit) source;
	}

	public int getType() {
		return type;
	}

	public String getLangId() {
		return langId;
	}

	public LinkedHashList<String, IRegion> getRegions() {
		return regions;
	}

	/**
	 * Copies the status header into a MultiStatus and adds one child per language, named by its
	 * id. A child is ERROR when that language's parse record has errors or no tree, and OK
	 * otherwise. MultiStatus takes the highest child severity, so with two languages where one
	 * lacks a tree, the result is ERROR.
	 */
	private Status evalStatus(IStatus status) {
		final String pluginId = status.getPlugin();
		MultiStatus ms = new MultiStatus(pluginId, status.getCode(), status.getMessage(), status.getException());

		for (String langId : getSource().getCore().getLangManager().getLanguageIds()) {
			DslParseRecord record = getSource().getParseRecord(langId);
			int severity =  record.hasErrors() || !record.hasTree() ? IStatus.ERROR : IStatus.OK;
			ms.add(new Status(severity, pluginId, langId));
		}
		return ms;
	}

	@Override
	public String toString() {
		return String.format("%s '%s'", name(type), source);
	}
}
