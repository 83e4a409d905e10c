package net.fenbenia.dsl.core.model;

/**
 * Classes implementing this interface can register with the
 * {@link DslModelManager} to receive {@link ModelEvent}s when {@link ICodeUnit}s are
 * changed by the DSL source model.
 */
public interface IModelChangedListener {

	/**
	 * The default listener name is the simple class name. An anonymous class gives an empty name.
	 */
	public default String name() {
		return getClass().getSimpleName();
	}

	/** Called at defined points during the model element reconcile process. */
	public void modelChanged(ModelEvent event);
}
