package search;

/**
 * A form rule request as FileHashInfo.getPath writes it: kind prefix, then the hash or name,
 * then, after a comma, the version the client holds, if any. Example: "FRHS3fa9c1,12".
 */
public final class HashEntry {
	private RequestKind descriptor;
	private String key;
	private String checksum;

	private HashEntry(RequestKind descriptor, String key, String checksum) {
		this.descriptor = descriptor;
		this.key = key;
		this.checksum = checksum;
	}

	/**
	 * Returns null for a text that starts with no known prefix or has no key.
	 */
	public static HashEntry parse(String s) {
		RequestKind kind = RequestKind.fromString(s);
		if (kind == null) return null;
		String mod = s.substring(kind.getPrefix().length());
		int comma = mod.indexOf(',');
		String key = comma < 0 ? mod : mod.substring(0, comma);
		if (key.length() == 0) return null;
		return new HashEntry(kind, key, comma < 0 ? null : mod.substring(comma + 1));
	}

	public final RequestKind getDescriptor() {
		return descriptor;
	}

	public final String getKey() {
		return key;
	}

	public final String getChecksum() {
		return checksum;
	}
}
