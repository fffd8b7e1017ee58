package search;

import java.util.Locale;

/**
 * Builds a form rule request (see HashEntry for the layout) and names the file the answer is
 * cached in. By default it asks for a form rule file by its hash.
 */
public final class FileHashInfo {
	private RequestKind kind = RequestKind.GET_BY_HASH;
	/** Hash of the form rule, or the form name for OBSOLETE_BY_NAME */
	private String formRule;
	/** Version of the form rule held by the client; null asks for any */
	private String checksum;

	public FileHashInfo() {
	}

	public FileHashInfo(String formRule) {
		this.formRule = formRule;
	}

	public FileHashInfo(HashEntry entry) {
		this.kind = entry.getDescriptor();
		this.formRule = entry.getKey();
		this.checksum = entry.getChecksum();
	}

	public final void setKind(RequestKind kind) {
		this.kind = kind;
	}

	public final void setName(String name) {
		this.formRule = name;
	}

	public final void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public final String getFormRule() {
		return formRule;
	}

	public final String getChecksum() {
		return checksum;
	}

	/**
	 * Hashes are hexadecimal: surrounding blanks are dropped and the letters lowered, so the same
	 * rule is asked for and cached under one name.
	 */
	public final void normalize() {
		if (formRule != null) {
			formRule = formRule.trim().toLowerCase(Locale.ENGLISH);
		}
	}

	/** The request sent to the server */
	public final String getPath() {
		return kind.getPrefix() + formRule + (checksum == null ? "" : "," + checksum);
	}

	/** The cache file of the answer, relative to the cache folder */
	public final String getRelativePath() {
		return "formrules/" + formRule + ".xml";
	}
}
