package net.fenbenia.common.stores;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** A map from keys, in insertion order, to lists of values. */
public class LinkedHashList<K, V> extends LinkedHashMap<K, List<V>> {

	/** Adds the value to the end of the list for the key. */
	public void add(K key, V value) {
		computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}
}
