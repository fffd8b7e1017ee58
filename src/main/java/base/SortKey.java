/*
 * Orders a key by comparing its rank with an Integer; kind and level are stored alongside but
 * ignored by the comparison.
 */
package base;

/**
 * Key ordered by its rank when compared against an Integer.
 */
public final class SortKey implements Comparable {

	private int rank;
	private byte kind;
	private byte level;

	private SortKey(final int posParm, final byte code, final byte rule) {
		rank = posParm;
		kind = code;
		level = rule;
	}

	@Override
	public final int compareTo(final Object otherRank) {
		// The argument must be an Integer, not another SortKey, or the cast throws
		// ClassCastException. With rank 5, comparing against 7 gives -1 and against 5 gives 0.
		if (rank < ((Integer) otherRank).intValue())
			return -1;
		else
			if (rank > ((Integer) otherRank).intValue())
				return 1;
		return 0;
	}

	/** getRank */
	private int getRank() {
		return rank;
	}

	/** setRank */
	private void setRank(int value) {
		rank = value;
	}

	/** getKind */
	private byte getKind() {
		return kind;
	}

	/** setKind */
	private void setKind(byte value) {
		kind = value;
	}

	/** getLevel */
	private byte getLevel() {
		return level;
	}

	/** setLevel */
	private void setLevel(byte value) {
		level = value;
	}
}
