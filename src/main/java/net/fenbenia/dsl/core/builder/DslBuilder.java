package net.fenbenia.dsl.core.builder;

/** The project builder: the source of BUILD_* model events; a type without members in this package. */
public class DslBuilder {}
