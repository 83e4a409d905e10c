package net.fenbenia.dsl.core.model;

import net.fenbenia.dsl.core.model.builder.Descriptor;

/**
 * An {@link Include} is a container for a set of statements with a DSL module.
 * Include are arranged in a weak parent-child 'tree' relationship within a module.
 */
public class Include extends Statement implements IInclude {

	public Include(ICodeUnit unit, IStatement parent, String name, Descriptor desc) {
		super(unit, parent, name, desc);
	}

	/**
	 * An include may contain only field statements; every other model type is refused as a child.
	 */
	@Override
	public boolean canParent(ModelType type) {
		switch (type) {
			case FIELD:
				return true;
			default:
				return false;
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Non-include objects are never equal, whatever their base state.
		if (!(obj instanceof Include)) return false;
		return super.equals(obj);
	}
}
