package net.fenbenia.dsl.core.model;

/**
 * A block of statements within a code unit.
 * <p>
 * A <code>Statement</code> is a named statement provided by an underlying DSL
 * source language element.
 */
public interface IBlock extends IStatement {}
