package app.log;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Hashtable capped at maxSize entries, with insertionOrder listing keys from oldest to newest put;
 * only put updates that list, so reads do not refresh an entry.
 */
public final class LruCache extends Hashtable {
   private ArrayList insertionOrder;
   private int maxSize;

   private synchronized void setMaxSize(int maxSize) {
      this.maxSize = maxSize;
   }

   public LruCache(int initialCapacity) {
      super(5);
      this.insertionOrder = new ArrayList();
      this.maxSize = 5;
   }

   // evicts the oldest key once the size limit is reached
   public final synchronized Object put(Object key, Object value) {
      // Putting an existing key again moves it to the newest end without evicting anything.
      if (super.containsKey(key)) {
         this.insertionOrder.remove(key);
      } else if (this.insertionOrder.size() >= this.maxSize) {
         super.remove(this.insertionOrder.remove(0));
      }

      this.insertionOrder.add(key);
      super.put(key, value);
      return value;
   }
}
