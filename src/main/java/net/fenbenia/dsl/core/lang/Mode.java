package net.fenbenia.dsl.core.lang;

/** A project mode, named by IDslProject only; a type without members in this package. */
public class Mode {}
