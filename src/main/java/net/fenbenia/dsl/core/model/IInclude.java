package net.fenbenia.dsl.core.model;

/**
 * A source include statement
 */
public interface IInclude extends IStatement {}
