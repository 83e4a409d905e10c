package net.fenbenia.dsl.core.model.builder;

import net.fenbenia.dsl.core.model.ModelType;

/**
 * Describes the statements that a parse rule makes: the rule name, the model type and subtype,
 * the specialized type, and whether the statement is a declaration.
 */
public class Descriptor {

	private final String rulename;
	private final ModelType modelType;
	private final ModelType modelSubtype;
	private final ISpecializedType specializedType;
	private final boolean declaration;

	public Descriptor(String rulename, ModelType modelType, ModelType modelSubtype,
			ISpecializedType specializedType, boolean declaration) {
		this.rulename = rulename;
		this.modelType = modelType;
		this.modelSubtype = modelSubtype;
		this.specializedType = specializedType;
		this.declaration = declaration;
	}

	public String getRulename() {
		return rulename;
	}

	public ModelType getModelType() {
		return modelType;
	}

	public ModelType getModelSubtype() {
		return modelSubtype;
	}

	public ISpecializedType getSpecializedType() {
		return specializedType;
	}

	public boolean isDeclaration() {
		return declaration;
	}
}
