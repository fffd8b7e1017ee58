package search;

/**
 * Requests about form rule files: the file of a form rule by its hash (with the version the client
 * holds), and whether a form is obsolete, by its name. An excluded kind is never answered from the
 * offline cache.
 */
public enum RequestKind {
	GET_BY_HASH("FRHS", false),

	OBSOLETE_BY_NAME("FROB", true);

	private String prefix;
	private boolean excluded;

	RequestKind(String prefix, boolean excluded) {
		this.prefix = prefix;
		this.excluded = excluded;
	}

	public final String getPrefix() {
		return prefix;
	}

	public final boolean isExcluded() {
		return excluded;
	}

	/**
	 * No match returns null.
	 */
	public static RequestKind fromString(String s) {
		for (RequestKind kind : values()) {
			if (s.startsWith(kind.prefix)) return kind;
		}
		return null;
	}
}
