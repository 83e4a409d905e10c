package net.fenbenia.dsl.core.model;

/**
 * A module statement within a code unit.
 * <p>
 * A <code>Statement</code> is a named statement provided by an underlying DSL
 * source language element.
 */
public interface IModuleStmt extends IStatement {}
