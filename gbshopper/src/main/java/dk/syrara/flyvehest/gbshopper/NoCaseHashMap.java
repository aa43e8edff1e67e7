package dk.syrara.flyvehest.gbshopper;

import java.util.HashMap;

/**
 * A HashMap whose String keys match ignoring case.
 *  Keys are kept in lower case, so "Stone" and "STONE" are the same key.
 */
public class NoCaseHashMap<K, V> extends HashMap<K, V> {
	
	private static final long serialVersionUID = 1L;

	@Override
	public V put(K key, V value) {
		return super.put(lowerCase(key), value);
	}

	@Override
	public V get(Object key) {
		return super.get(lowerCase(key));
	}

	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(lowerCase(key));
	}

	@SuppressWarnings("unchecked")
	private <T> T lowerCase(T key) {
		if (key instanceof String) {
			return (T) ((String) key).toLowerCase();
		}
		return key;
	}
}
