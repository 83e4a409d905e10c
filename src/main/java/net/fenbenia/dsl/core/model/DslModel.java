package net.fenbenia.dsl.core.model;

import net.fenbenia.dsl.core.DslCore;

import org.eclipse.core.runtime.IPath;

/** The root of the DSL element tree: it holds the core and the workspace root location. */
public class DslModel extends DslElement {

	public DslModel(DslCore core, IPath root) {
		super(null, root);
		setCore(core);
	}

	@Override
	public int getKind() {
		return DSL_MODEL;
	}

	@Override
	public ModelType getModelType() {
		return ModelType.MODEL;
	}

	@Override
	public DslModel getDslModel() {
		return this;
	}
}
