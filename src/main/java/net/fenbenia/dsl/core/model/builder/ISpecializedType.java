package net.fenbenia.dsl.core.model.builder;

/**
 * A language specific type that refines the model type of a statement. Implemented by the
 * language plug-in.
 */
public interface ISpecializedType {}
