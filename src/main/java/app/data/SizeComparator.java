/*
 * Compares ids through the cache's shared timestamps map, so every compared id must still have a
 * list there.
 */
package app.data;

import java.util.Comparator;
import java.util.List;

// Orders ids by the number of their times, largest first.
final class SizeComparator implements Comparator
{
 private ExpiringCache cache;

 SizeComparator(ExpiringCache C) { cache = C;}

 private int compareSizes(Integer id0, Integer id1)
{
 return -(((List)cache.timestamps.get(id0)).size() -
           ((List)cache.timestamps.get(id1)).size()
        );
}

 @Override
 public final int compare(Object O0, Object O1)
{
 Integer id0 = (Integer)O0;
 Integer id1 = (Integer)O1;

 // Negating the difference puts larger lists first: sizes 5 and 2 give -3, and equal sizes give 0.
 return -(((List)cache.timestamps.get(id0)).size() -
           ((List)cache.timestamps.get(id1)).size()
        );
}

} // end SizeComparator
