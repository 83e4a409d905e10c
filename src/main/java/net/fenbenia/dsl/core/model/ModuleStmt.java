package net.fenbenia.dsl.core.model;

import net.fenbenia.dsl.core.model.builder.Descriptor;
import net.fenbenia.dsl.core.model.builder.SourceRange;

/**
 * The root statement of a code unit: it has no parent, spans the unit's source, and holds the
 * unit's top-level statements as its children.
 */
public class ModuleStmt extends Statement implements IModuleStmt {

	public ModuleStmt(ICodeUnit unit) {
		super(unit, null, unit.getElementName(), new Descriptor("module", ModelType.MODULE, null, null, false));
	}

	@Override
	public SourceRange getRange() {
		return getCodeUnit().getRange();
	}
}
