package base;

/**
 * Inclusive range of int ids, with its bounds kept in ascending order.
 */
final class IdInterval {

	private int low;
	private int high;

	/**
	 * Accepts the bounds in either order and stores them so that low <= high.
	 */
	IdInterval(final int first, final int second) {
		// Equal bounds take the else branch and give low == high.
		if (first < second) {
			low = first;
			high = second;
		}
		else {
			high = first;
			low = second;
		}
	}

	private int getLow() {
		return low;
	}

	private int getHigh() {
		return high;
	}

	/**
	 * Whether low <= id && id <= high
	 */
	public final boolean contains(final int id) {
		if (id < low || id > high)
			return false;
		return true;
	}

	/**
	 * Bounds are inclusive, so [1,5] and [5,9] overlap at 5.
	 */
	public final boolean overlaps(IdInterval that) {
		if (this.high < that.low || this.low > that.high)
			return false;
		return true;
	}

	/**
	 * Inclusive on both ends, matching contains.
	 */
	public final String rangeClause(final String column) {
		return "( "
			+ column
			+ " >= "
			+ low
			+ " AND "
			+ column
			+ " <= "
			+ high
			+ " )";
	}

	@Override
	public final String toString() {
		return "IdInterval[ " + low + ", " + high + " ]";
	}
}
