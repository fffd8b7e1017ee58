package app.ranges;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Egesz intervallumok listaja, az atfedo intervallumok osszevonasaval.
 */
public final class RangeList {
	
	/**
	 * A tartomanyok listaja.
	 */
	private List ranges = new LinkedList();
	
	/**
	 * Felveszi az uj intervallumot a listaba, vagy kiterjeszti vele az elso metszo intervallumot.
	 * 
	 * @param start az intervallum eleje
	 * @param end az intervallum vege
	 */
	public final void add(Integer start, Integer end) {
		// Only the first overlapping range is extended; ranges that now overlap each other stay
		// separate until merge is called.
		Iterator it = ranges.iterator();
    	boolean done = false;
        while (it.hasNext()) {
            Range range = (Range) it.next();
            if (range.overlaps(start, end)) {
                range.extend(start, end);
                done = true;
                break;
            }
        }
        if (!done) {
            // Without an overlap the range is appended, so add keeps no sort order.
            ranges.add(new Range(start.intValue(), end.intValue()));
        }
	}
	
    /**
     * Rendezi a listat es osszevonja az atfedo intervallumokat.
     */
	public final void merge() {
		// After sorting, the walk runs from the end. The lower neighbour absorbs an overlapping
		// upper one; i++ then i-- recompares the grown range with the element that followed.
		// Example: [1,3],[2,5],[4,9] becomes [1,9].
		Collections.sort(ranges);
        int i = ranges.size() - 1;
        while (i > 0) {
            if (((Range) ranges.get(i)).overlaps((Range) ranges.get(i - 1))) {
                ((Range) ranges.get(i - 1)).mergeWith((Range) ranges.get(i));
                ranges.remove(i);
                if (i < ranges.size()) {
                    i++;
                }
            }
            i--;
        }
	}
	
	/**
	 * A megadott intervallum visszaadasa.
	 * 
	 * @param i az intervallum sorszama
	 * @return az intervallum objektum
	 */
	public final Range get(int i) {
		return (Range) ranges.get(i);
	}
	
	/**
	 * A listaban levo intervallumok szamanak visszaadasa.
	 * 
	 * @return az intervallumok szama
	 */
	public final int size() {
		return ranges.size();
	}
	
	/**
	 * Az objektum szoveges leirasat adja vissza.
	 * 
	 * @return a leiras
	 */
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		Iterator it = ranges.iterator();
		while (it.hasNext()) {
			Range range = (Range) it.next();
			sb.append("[" + range.getStart() + ", "
					+ range.getEnd() + "], ");
		}
		if (sb.length() > 0) {
			// Drops the trailing ", ", giving for example "[1, 3], [5, 8]"; an empty list gives
			// "".
			sb.setLength(sb.length() - 2);
		}
		return sb.toString();
	}
}
