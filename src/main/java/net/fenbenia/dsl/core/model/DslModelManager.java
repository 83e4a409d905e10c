package net.fenbenia.dsl.core.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Registers {@link IModelChangedListener}s and hands each {@link ModelEvent} to them in order. */
public class DslModelManager {

	private final List<IModelChangedListener> listeners = new CopyOnWriteArrayList<>();

	public void addModelChangedListener(IModelChangedListener listener) {
		listeners.add(listener);
	}

	public void removeModelChangedListener(IModelChangedListener listener) {
		listeners.remove(listener);
	}

	/** Hands the event to each registered listener, in order of registration. */
	public void fire(ModelEvent event) {
		for (IModelChangedListener listener : listeners) {
			listener.modelChanged(event);
		}
	}
}
