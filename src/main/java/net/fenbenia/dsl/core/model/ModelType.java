package net.fenbenia.dsl.core.model;

/**
 * The model types of statements and elements: a code unit's module, its statements and fields,
 * and the model root.
 */
public enum ModelType {
	MODULE,
	STATEMENT,
	FIELD,
	MODEL;
}
