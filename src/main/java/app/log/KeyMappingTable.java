package app.log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Two-level map from a first key and a second key to a numeric id. Each register call hands out
 * one new id, starting at 1, and stores it for every combination of the given first and second
 * keys. lookup then resolves a pair, falling back to the second key -1. Ids registered with isFlag
 * are also kept in a separate set, which isFlagged queries.
 */
public final class KeyMappingTable {
   private Map table;
   private int nextId;
   private HashSet flagged;

   public KeyMappingTable() {
      this.nextId = 1;
      this.table = new HashMap();
      this.flagged = new HashSet();
   }

    /**
     * Example: register({1,2},{5,6}) with nextId 1 stores id 1 under (1,5), (1,6), (2,5) and
     * (2,6), and a later call that reuses a pair overwrites it. A null array does nothing and
     * consumes no id.
     */
    public final void register(Integer[] firstKeys, Integer[] displayKeys, boolean isFlag) {
       if (firstKeys != null && displayKeys != null) {
          for(int i = 0; i < firstKeys.length; ++i) {
             Object subTable = (Map)this.table.get(firstKeys[i]);
             if (subTable == null) {
                subTable = new HashMap();
                this.table.put(firstKeys[i], subTable);
             }

             for(int j = 0; j < displayKeys.length; ++j) {
                ((Map)subTable).put(displayKeys[j], this.nextId);
             }
          }

          if (isFlag) {
             this.flagged.add(this.nextId);
          }

          ++this.nextId;
       }
    }

    public final void register(Integer[] firstKeys, Integer[] displayKeys) {
        this.register(firstKeys, displayKeys, false);
   }

    // -1 as a second key acts as a fallback; -1 is returned when nothing matches
    public final Integer lookup(Integer firstId, Integer secondId) {
        Object result = -1;
       Map subTable;
      if ((subTable = (Map)this.table.get(firstId)) != null) {
         if (subTable.containsKey(secondId)) {
            result = (Integer)subTable.get(secondId);
         } else if (subTable.containsKey(-1)) {
             result = (Integer)subTable.get(-1);
         }
      }

        return (Integer)result;
   }

    public final boolean isFlagged(Integer key) {
       return this.flagged.contains(key);
    }

   /** @return the next id to be given: ids of the table are below it, so orders added to it sort after them */
   public final int getOffset() {
      return this.nextId;
   }

   public final int getKeyCount() {
      return this.table.size();
   }
}
