package net.fenbenia.dsl.core.model;

/**
 * A declaration statement within a code unit.
 */
public interface IDeclarationStmt extends IStatement {}
