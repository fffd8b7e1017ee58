/*
 * Gathers every id from all value collections of Document2.ORDER_OVERRIDES into one set at
 * construction; duplicates collapse, and later map changes are not reflected.
 */
package base;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class IdSet extends HashSet {
	IdSet() {
		Map map=Document2.ORDER_OVERRIDES;
		Set entries = map.entrySet();
		for (Iterator itEntries = entries.iterator(); itEntries.hasNext();) {
			Map.Entry entry = (Map.Entry) itEntries.next();
			Collection value=(Collection) entry.getValue();
			addAll(value);
		}
	}
}
