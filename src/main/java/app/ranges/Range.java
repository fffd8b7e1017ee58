package app.ranges;

/**
 * Egy zart egesz intervallum.
 */
public final class Range implements Comparable {
	
	/**
	 * Az intervallum kezdete.
	 */
	private int start = 0;
	
	/**
	 * Az intervallum vege.
	 */
	private int end = 0;
	
	/**
	 * Az objektum letrehozasa az intervallum hatarainak megadasaval.
	 * 
	 * @param start a kezdopont
	 * @param end a vegpont
	 */
	public Range(int start, int end) {
		this.start = start;
		this.end = end;
	}
	
	/**
	 * Visszaadja az intervallum kezdopontjat.
	 * 
	 * @return a kezdo pont
	 */
	public final int getStart() {
		return start;
	}
	
	/**
	 * Visszaadja az intervallum vegpontjat.
	 * 
	 * @return a vegpont
	 */
	public final int getEnd() {
		return end;
	}
	
    /**
     * Osszefesuli a megadott intervallumot, ha metszi ezt.
     * 
     * @param other a tovabbi intervallum
     */
	public final void mergeWith(Range other) {
        // Follows the same rule as extend: a disjoint range is ignored.
        extend(Integer.valueOf(other.start), Integer.valueOf(other.end));
	}

    /**
     * Kiterjeszti az intervallumot, ha metszi.
     * 
     * @param start a kezdopont
     * @param end a vegpont
     */
    public final void extend(Integer start, Integer end) {
        // Non-overlapping input leaves this range unchanged, so only touching or overlapping
        // ranges are joined.
        if (overlaps(start, end)) {
            this.start = Math.min(this.start, start.intValue());
            this.end = Math.max(this.end, end.intValue());
        }
    }
    
    /**
     * Eldonti, hogy az intervallum metszi-e a megadott intervallumot.
     * 
     * @param other a tovabbi intervallum
     * @return metszi vagy sem
     */
    public final boolean overlaps(Range other) {
        return (overlaps(Integer.valueOf(other.start), Integer.valueOf(other.end)));
    }
    
    /**
     * Eldonti, hogy az intervallum metszi-e a megadott intervallumot.
     * 
     * @param start az intervallum kezdete
     * @param end az intervallum vege
     * @return metszi vagy sem
     */
    public final boolean overlaps(Integer start, Integer end) {
        // Both ends are inclusive: ranges sharing one endpoint overlap, while [3, 4] and [5, 6] do
        // not. Identical ranges always count as overlapping.
        if ((this.start == start.intValue()) && (this.end == end.intValue())) {
            return true;
        }
        // [3, 8] - [5, 15] - [15, 25]
        if (((this.start <= end.intValue()) && (start.intValue() <= this.end))) {
            return true;
        }
        return false;
    }
    
    /**
     * Osszehasonlito metodus a kezdopont, egyezes eseten a vegpont alapjan.
     * 
     * @param other az osszehasonlitott intervallum
     * @return a sorrendet jelzo ertek
     */
    private int compareStart(Range other) {
        if (other.start == start) {
            // Ordering is by start ascending, and for equal starts by end ascending.
            return end - other.end;
        }
        else if (other.start > start) {
            return -1;
        }
        else {
            return 1;
        }
    }
    
    /**
     * Osszehasonlito metodus a kezdopont, egyezes eseten a vegpont alapjan.
     * 
     * @param other az osszehasonlitott intervallum
     * @return a sorrendet jelzo ertek
     */
	public final int compareTo(Object other) {
        // A non-Range argument throws ClassCastException. The order matches compareStart, which
        // sort in RangeList relies on.
        Range range = (Range) other;
        if (range.start == this.start) {
            return this.end - range.end;
        }
        else if (range.start > this.start) {
            return -1;
        }
        else {
            return 1;
        }
	}
}
