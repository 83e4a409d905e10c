package net.fenbenia.dsl.core.lang;

/** A project root entry, named by IDslProject only; a type without members in this package. */
public class RootEntry {}
