/*
 * Maps byte class codes to lists of id intervals, answers which class an id falls in, and builds
 * text conditions that select a class's ids. addInterval is the only method that puts into the
 * map, so every stored list holds at least one interval. clause and negatedClause build their text
 * from those lists through IdInterval.rangeClause.
 */
package base;

import app.log.AppUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Defines allowable id ranges for constituent classes */
final class IntervalTable {

	private static String negationPrefix = "NOT ";

	/** map byte classCode to list of IdInterval ranges */
	private Map intervalsByClass = new HashMap();

	/** @pre there is no overlap between this interval and exisiting mappings or
	 * if so will report warning */
	public final void addInterval(byte classCode, IdInterval interval) {
		byte key;
		// Every stored interval of every class is checked, the target class included; an overlap
		// is only logged, and the interval is still added.
		Iterator it = intervalsByClass.keySet().iterator();
		while (it.hasNext()) {
			key = ((Byte) it.next()).byteValue();
			Iterator jt = ((List) intervalsByClass.get(key)).iterator();
			while (jt.hasNext()) {
				IdInterval that = (IdInterval) jt.next();
				if (that.overlaps(interval))
					AppUtils.logInfo(
						"WARNING: "
							+ interval
							+ " adding to class="
							+ classCode
							+ " has overlap with interval "
							+ that
							+ " in class="
							+ key);
			}
		}

		// The byte key is boxed to Byte, matching the Byte keys that the loops above unbox.
		List intervals = (List) intervalsByClass.get(classCode);
		if (intervals == null) {
			intervals = new ArrayList();
			intervalsByClass.put(classCode, intervals);
		}
		intervals.add(interval);
	}

	public final byte classOf(final int objectCode) {
		// 0 is returned when no interval contains the code, so that result cannot be told apart
		// from a class whose code is 0; if intervals of different classes overlap, the class
		// reached first in HashMap iteration order wins.
		final byte result = 0;
		Iterator it = intervalsByClass.keySet().iterator();
		Iterator jt = null;
		while (it.hasNext()) {
			final byte nextClass = ((Byte) it.next()).byteValue();
			jt = ((List) intervalsByClass.get(nextClass)).iterator();
			while (jt.hasNext()) {
				IdInterval next = (IdInterval) jt.next();
				if (next.contains(objectCode))
					return nextClass;
			}
		}

		return result;
	}

	public final boolean containsValue(final int value, final byte classCode) {
		Iterator it = null;
		List intervals = (List) intervalsByClass.get(classCode);
		if (intervals == null)
			return false;

		it = intervals.iterator();
		while (it.hasNext()) {
			IdInterval next = (IdInterval) it.next();
			if (next.contains(value))
				return true;
		}

		return false;
	}

	public final String negatedClause(final byte classCode, final String column) {
		String clause = "";
		// A class with no intervals yields the literal "false" rather than an empty string.
		if ((clause = clause(classCode, column)).length() == 0)
			return "false";

		return "( " + negationPrefix + clause + " )";
	}

	public final String clause(final byte classCode, final String column) {
		List its = (List) intervalsByClass.get(classCode);
		if (its == null)
			return "";

		Iterator it = its.iterator();
		final StringBuffer sb = new StringBuffer();
		int cnt = 0;
		while (it.hasNext()) {
			sb.append(((IdInterval) it.next()).rangeClause(column)).append(
				" OR "
			);
			cnt++;
		}
		// drop the trailing ' OR '
		sb.setLength(
			sb.length() - " OR ".length());
		// Parentheses wrap the result only when there is more than one range. Ranges [1,5] and
		// [10,20] on column id give "( ( id >= 1 AND id <= 5 ) OR ( id >= 10 AND id <= 20 ) )",
		// while a single range gives its bare rangeClause.
		return cnt > 1 ? ("( " + sb.toString() + " )") : sb.toString();
	}

	/** Logs a warning for each existing interval that overlaps the given one; always returns false. */
	private boolean checkOverlap(final byte classCode, IdInterval interval) {
		byte key;
		Iterator it = intervalsByClass.keySet().iterator();
		while (it.hasNext()) {
			key = ((Byte) it.next()).byteValue();
			Iterator jt = ((List) intervalsByClass.get(key)).iterator();
			while (jt.hasNext()) {
				IdInterval that = (IdInterval) jt.next();
				if (that.overlaps(interval))
					AppUtils.logInfo(
						"WARNING: "
							+ interval
							+ " adding to class="
							+ classCode
							+ " has overlap with interval "
							+ that
							+ " in class="
							+ key);
			}
		}
		return false;
	}
}
