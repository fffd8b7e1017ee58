package base;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Map that returns the set stored for a key, inserting an empty set on first
 * lookup.
 */
final class SetMultiMap extends HashMap {

	/** the byte parameter is unused */
	private SetMultiMap(final byte trouble) {
	}

	/**
	 * Same create-on-miss behaviour as get.
	 */
	private Set getOrCreateSet(final Object key) {
		Set value = null;
		if ((value = (Set) super.get(key)) == null) {
			value = new HashSet();
			put((LinkType) key, value);
		}
		return value;
	}

	/**
	 * A miss stores a new empty set, so containsKey is true afterwards and the map grows. Keys
	 * must be LinkType, or the cast throws ClassCastException.
	 */
	@Override
	public final Object get(final Object key) {
		Set value = null;
		if ((value = (Set) super.get(key)) == null) {
			value = new HashSet();
			put((LinkType) key, value);
		}
		return value;
	}

	SetMultiMap() {
		this((byte) 0);
	}
}
