package base;

import app.TextRow;

/**
 * Int range with an associated row.
 */
public final class Bounds {
	/**
	 * No constructor or accessor here sets these fields, so they keep Java defaults.
	 */
	private int start;
	private int end;
	private TextRow owner;
}
