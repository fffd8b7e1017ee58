/*
 * Keeps, for each id, a list of access times in milliseconds plus one name, so the most used
 * documents of the past month can be listed. The constructor loads rows from a result set and
 * prunes them, record adds the current time, and save writes every time back as batched rows. The
 * timestamps and names maps share keys, and SizeComparator reads timestamps directly to rank ids
 * for describeEntries.
 */
package app.data;

import base.Document2;

import enter.AppStart;

import app.access.ProductRegistry;
import app.ui2.MainFrame;
import app.ui2.RecentDocumentsFrame;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ExpiringCache
{
// Defaults:

 private static int defaultLevel = 1;

// Variables:

 Map   timestamps = new HashMap();
 /**
  * Holds the name from the first row seen for an id; later rows and later record calls leave it
  * unchanged.
  */
 private Map names = new HashMap();

 private static String separator = "\200";

 // Rows are (id, time, name); all times of one id are kept in one list.
 public ExpiringCache(ResultSet R) throws SQLException
{
 if (R != null)
 {
  while (R.next())
  {
   int  id   = R.getInt   (1);
   long time = R.getLong  (2);
   String Nm = R.getString(3);

   if (timestamps.containsKey(id))
   {
    ((List)timestamps.get(id)).add(time);
   }
   else
   {
    List L = new LinkedList();

     L.add(time);
    timestamps.put(id, L);
    names     .put(id, Nm);
   }
  }
 }

 // Pruning runs even for a null result set, where both maps stay empty.
 removeExpired();
}

 // Drops special ids and every time older than one month; ids left without times go too.
 private void removeExpired()
{
 Calendar C = Calendar.getInstance(); C.setTime(new Date());

  // The cutoff is one calendar month back; from 31 March it clamps to the end of February.
  C.add(Calendar.MONTH, -1);

 for (Iterator i = timestamps.keySet().iterator(); i.hasNext(); )
 {
  int id = ((Integer)i.next()).intValue();

  if (ProductRegistry.isSpecialProductId(id))
  {
   i.remove(); names.remove(id);
  }

  else for (Iterator j = ((List)timestamps.get(id)).iterator(); j.hasNext(); )
  {
   long time = ((Long)j.next()).longValue();

   if (time < C.getTimeInMillis())
   {
    j.remove();

    // Once the list is empty the inner loop ends, so the id is removed only once, and removal goes
    // through the key iterator to keep iteration valid.
    if (((List)timestamps.get(id)).isEmpty()) { i.remove(); names.remove(id); }
   }
  }
 }
}

 public final void record(Document2 D2)
{
 int id = D2.getNumber();

 if (ProductRegistry.isSpecialProductId(id)) return;

 if (timestamps.containsKey(id))
 {
  long time = System.currentTimeMillis();

  ((List) timestamps.get(id)).add(time);
 }
 else
 {
  long time = System.currentTimeMillis(); List L = new LinkedList();

  L.add(time);
  names     .put(id, D2.getLabel());
  timestamps.put(id, L);
 }

 // Refreshes an open recent-documents frame so it shows the new count.
 RecentDocumentsFrame f = MainFrame.getDesktop().findRecentDocumentsFrame();
 if (f != null) f.refresh();
}

 public final Long oldestTime()
{
  Long oldest = null;

 for (Iterator i = timestamps.keySet().iterator(); i.hasNext(); )
 {
  int id = ((Integer)i.next()).intValue();

  for (Iterator j = ((List)timestamps.get(id)).iterator(); j.hasNext(); )
  {
   Long time = (Long)j.next();

   if (oldest == null || time < oldest) oldest = time;
  }
 }

 // Null when no times are held.
 return oldest;
}

 // One line per id, "name<sep>id<sep>count", most frequent ids first.
 public final List describeEntries()
{
 List L = new LinkedList();

 Integer[] keys = (Integer[])timestamps.keySet().toArray(new Integer[0]);

  Arrays.sort(keys, new SizeComparator(this));

 for (int i = 0; i < keys.length; i++) L.add
 (
  names.get(keys[i]) + separator + keys[i].intValue() + separator +
  ((List)timestamps.get(keys[i])).size()
 );

 return L;
}

 public final Set ids()
{
 return timestamps.keySet();
}

 public final void save(PreparedStatement S) throws SQLException
{
 for (Iterator i = timestamps.keySet().iterator(); i.hasNext(); )
 {
  int id = ((Integer)i.next()).intValue();

  for (Iterator j = ((List)timestamps.get(id)).iterator(); j.hasNext(); )
  {
   long time = ((Long)j.next()).longValue();

   // Parameter order matches the column order the constructor reads; executing the batch is left
   // to the caller.
   S.setInt   (1, id);
   S.setLong  (2, time);
   S.setString(3, (String)names.get(id));
   S.addBatch ();
  }
 }
}

} // end ExpiringCache
