package net.fenbenia.dsl.core.model;

import java.util.List;

import net.fenbenia.dsl.core.model.builder.Descriptor;
import net.fenbenia.dsl.core.model.builder.SourceRange;

/**
 * A field declaration or a reference to one; only field statements may be nested inside it.
 */
public class Field extends Statement implements IField {

	public Field(ICodeUnit unit, IStatement parent, String name, Descriptor desc) {
		super(unit, parent, name, desc);
	}

	public Field(ICodeUnit unit, IStatement parent, String name, Descriptor desc, SourceRange range, int flags) {
		this(unit, parent, name, desc);
		setRange(range);
		setFlags(flags);
	}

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
	public IField getDeclaring() {
		if (isDeclaration()) return this;

		// find containing context
		IStatement context = this;
		List<IField> fields = null;

		// Walks outward one parent at a time, so the nearest enclosing declaration wins. The
		// module, whose scope is its code unit's fields, is the last scope searched; if it holds no
		// match, the result is null. A parent that is neither module nor statement is passed over.
		while (true) {
			context = context.getParent();
			// then search for declaration
			switch (context.getModelType()) {
				case MODULE:
					fields = context.getCodeUnit().getFields();
					break;
				case STATEMENT:
					fields = context.getFields();
					break;
				default:
					continue;
			}
			for (IField field : fields) {
				if (field.isDeclaration() && isRelatedTo(field)) {
					return field;
				}
			}
			if (context.getModelType() == ModelType.MODULE) break;
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		// Rejects objects that are not fields before the base comparison, so a field never equals
		// another statement kind with the same base state.
		if (!(obj instanceof Field)) return false;
		return super.equals(obj);
	}
}
