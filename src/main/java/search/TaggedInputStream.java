/*
 * Wraps an input stream without changing its data and carries a tag string fixed at construction
 * for callers to read.
 */
package search;

import java.io.FilterInputStream;
import java.io.InputStream;

public final class TaggedInputStream extends FilterInputStream {
	private String tag=null;
	public final String getTag() {
		return tag;
	}
	public TaggedInputStream(InputStream in,String pTag) {
		super(in);
		tag=pTag;
	}
	
}
