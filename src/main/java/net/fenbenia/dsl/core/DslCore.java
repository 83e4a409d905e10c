package net.fenbenia.dsl.core;

import net.fenbenia.dsl.core.lang.LanguageManager;
import net.fenbenia.dsl.core.model.DslModelManager;

/** The core of a DSL: its language manager and its model manager. */
public class DslCore {

	private final LanguageManager langManager;
	private final DslModelManager modelManager = new DslModelManager();

	public DslCore(LanguageManager langManager) {
		this.langManager = langManager;
	}

	public LanguageManager getLangManager() {
		return langManager;
	}

	public DslModelManager getModelManager() {
		return modelManager;
	}
}
