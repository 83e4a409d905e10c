package net.fenbenia.dsl.core.model.builder;

/**
 * Language specific data associated with a statement. Implemented by the language plug-in.
 */
public interface ISpecialization {}
