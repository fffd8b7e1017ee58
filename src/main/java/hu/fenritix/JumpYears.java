/*
 * Loads sets of years for each RefKind from jumpyears.dat and serves them as year sets or as
 * descending lists of SizedNamedEntry. load fills the single-kind sets. Sets for several kinds are
 * built on first request as unions and stored back into yearSets, and the entry lists are cached
 * per RefKey in listCache. Year entries are shared through nameCache, which load does not clear.
 */
package hu.fenritix;

import search.RecordReader;

import enter.AppStart;

import app.log.AppUtils;
import app.log.SizedNamedEntry;

import app.resources.UiResources;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class JumpYears {
   /**
    * Single-kind keys are the prebuilt RefKind keys. Keys for combinations come from toKey.
    */
   private static Map yearSets = new HashMap();
   private static Map nameCache = new HashMap();
   private static Map listCache = new HashMap();

   public static void load() {
      RecordReader reader = null;

      try {
         yearSets.clear();
         listCache.clear();
         reader = AppStart.getMode().getDatabase().openFile("jumpyears.dat", false);

         // records are read until the end of the file
         while(true) {
            byte code = (byte)reader.readUnsignedByteAsShort();
            short[] bounds;
            // Sorting makes consecutive pairs form inclusive lower and upper bounds.
            Arrays.sort(bounds = reader.readShortArray(reader.readShort()));
            HashSet years = new HashSet(150);

            // sorted bounds form pairs of inclusive year ranges
            for(int i = bounds.length - 1; i > 0; i -= 2) {
               short upper = bounds[i];
               short lower = bounds[i - 1];

               for(short year = upper; year >= lower; --year) {
                  years.add(Short.valueOf(year));
               }
            }

            RefKind kind;
            // Years read under an unknown code are discarded.
            if((kind = findByCode(code)) != null) {
               yearSets.put(kind.getKey(), years);
            }
         }
      } catch (EOFException endOfFile) {
      } catch (Exception error) {
      } finally {
         AppUtils.closeStream(reader);
      }

   }

   /**
    * Returns the cached list object, so every caller with the same key shares it.
    */
   public static List getJumpYears(RefKind... kinds) {
      RefKey key = toKey(kinds);
      List entries;
      if((entries = (List)listCache.get(key)) == null) {
         Set years = resolveYears(key);
         entries = toEntries(years);
         listCache.put(key, entries);
      }

      return entries;
   }

   /**
    * Unions the sets of the individual kinds and stores the union under the combined key, so later
    * calls return the same set. A single kind with no loaded years gets an empty set stored under
    * its own key.
    */
   public static Set getYearSet(RefKind... kinds) {
      RefKey key = toKey(kinds);
      Set years;
      if((years = (Set)yearSets.get(key)) == null) {
         years = new HashSet();
         RefKind[] keyKinds;
         int count = (keyKinds = key.getKinds()).length;

         for(int i = 0; i < count; ++i) {
            RefKind kind = keyKinds[i];
            RefKey singleKey = new RefKey(new RefKind[]{kind});
            Collection kindYears = (Collection)yearSets.get(singleKey);
            if(kindYears != null) {
               years.addAll(kindYears);
            }
         }

         yearSets.put(key, years);
      }

      return years;
   }

   /**
    * Same union-and-store logic as getYearSet, used by getJumpYears.
    */
   private static Set resolveYears(RefKey key) {
      Set years;
      if((years = (Set)yearSets.get(key)) == null) {
         years = new HashSet();
         RefKind[] keyKinds;
         int count = (keyKinds = key.getKinds()).length;

         for(int i = 0; i < count; ++i) {
            RefKind kind = keyKinds[i];
            Collection kindYears = (Collection)yearSets.get(new RefKey(new RefKind[]{kind}));
            if(kindYears != null) {
               years.addAll(kindYears);
            }
         }

         yearSets.put(key, years);
      }

      return years;
   }

   /**
    * Sorts ascending and walks backward, so {1999, 2001, 2000} becomes 2001, 2000, 1999. Each year
    * reuses its cached entry.
    */
   public static List toEntries(Collection years) {
      ArrayList sorted;
      AppUtils.sortNumbers((sorted = new ArrayList(years)));
      ArrayList entries = new ArrayList(sorted.size());

      for(int i = sorted.size() - 1; i >= 0; --i) {
         short year = ((Number)sorted.get(i)).shortValue();
         SizedNamedEntry entry;
         if((entry = (SizedNamedEntry)nameCache.get(Short.valueOf(year))) == null) {
            entry = new SizedNamedEntry(year, Integer.toString(year));
            nameCache.put(Short.valueOf(year), entry);
         }

         entries.add(entry);
      }

      return entries;
   }

   private static SizedNamedEntry entryFor(short year) {
      Short boxedYear = Short.valueOf(year);
      SizedNamedEntry entry;
      if((entry = (SizedNamedEntry)nameCache.get(boxedYear)) == null) {
         entry = new SizedNamedEntry(year, Integer.toString(year));
         nameCache.put(boxedYear, entry);
      }

      return entry;
   }

   /**
    * One kind reuses its enum's key. Any other count, including zero, wraps the array in a new
    * RefKey.
    */
   private static RefKey toKey(RefKind... kinds) {
      return kinds.length == 1?kinds[0].getKey():new RefKey(kinds);
   }

   private static RefKind findByCode(byte code) {
      RefKind[] kinds;
      int count = (kinds = RefKind.values()).length;

      for(int i = 0; i < count; ++i) {
         RefKind kind;
         if((kind = kinds[i]).code == code) {
            return kind;
         }
      }

      return null;
   }

   static {
      // Seeds the cache with allOption under its numeric key. A year equal to that key therefore
      // yields allOption instead of a fresh entry.
      nameCache.put(Short.valueOf(((Integer)UiResources.allOption.getKey()).shortValue()), UiResources.allOption);
   }
}
