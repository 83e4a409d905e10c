package net.fenbenia.dsl.core.lang;

import java.util.List;

/**
 * The languages of a DSL: its content type id and its language ids in order. The first language
 * id is the default language.
 */
public class LanguageManager {

	private final String contentTypeId;
	private final List<String> languageIds;

	public LanguageManager(String contentTypeId, String... languageIds) {
		this.contentTypeId = contentTypeId;
		this.languageIds = List.of(languageIds);
	}

	public String getContentTypeId() {
		return contentTypeId;
	}

	public List<String> getLanguageIds() {
		return languageIds;
	}
}
