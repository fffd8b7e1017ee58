/*
 * Keeps three parallel arrays of names, codes and flags that are appended together one entry at a
 * time. count tracks their shared length, and cursor walks the names in order. A static counter
 * rises on construction and falls on finalization.
 */
package base;

/**
 * Parallel name, code and flag columns that grow by one entry per append.
 */
public final class GrowableColumns {

	private short count = 0;

	private int version = 0;

	// number of live instances
	private static int liveCount = 0;

	private String names[];
	private short codes[];
	private boolean flags[];

	private short cursor = 0;

	public GrowableColumns() {
		liveCount++;
	}

	private String nextName() {
		// Throws ArrayIndexOutOfBoundsException once cursor passes the last entry, and
		// NullPointerException before any append.
		return names[cursor++];
	}

	private String nameAt(final int index) {
		return names[index];
	}

	private short codeAt(final int index) {
		return codes[index];
	}

	private boolean flagAt(final int index) {
		return flags[index];
	}

	private void appendEntry(String name, short code, boolean flag) {
		// The length is read from names alone, which holds because every append grows all three
		// arrays together; each append copies every existing entry, so n appends cost O(n²)
		// copying.
		int sz =
			(names == null ? 0 : names.length);
		String nuNames[] = new String[sz + 1];
		short nuCodes[] = new short[sz + 1];
		boolean nuFlags[] = new boolean[sz + 1];
		for (int i = 0; i < sz; i++)
			{
			nuNames[i] = names[i];
			nuCodes[i] = codes[i];
			nuFlags[i] = flags[i];
		}
		nuNames[sz] = name;
		nuCodes[sz] = code;
		nuFlags[sz] = flag;
		names = nuNames;
		codes = nuCodes;
		flags = nuFlags;
		count =
			(short) flags.length;
	}

	/**
	 * Decrements the live-instance count when the instance is reclaimed.
	 */
	@Override
	protected final void finalize() {
		--liveCount;
	}

	private short getCount() {
		return count;
	}

	private void setCount(short value) {
		count = value;
	}

	private int getVersion() {
		return version;
	}

	private void setVersion(int value) {
		version = value;
	}

	private String[] getNames() {
		return names;
	}

	private void setNames(String[] value) {
		names = value;
	}
}
