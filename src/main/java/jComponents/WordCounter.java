/*
 * Counts occurrences of string keys in a HashMap.
 */
package jComponents;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class WordCounter {
   private Map counts;

   public WordCounter() {
      this.counts = new HashMap();
   }

   private void increment(String key) {
      // The first sighting stores 1, and each later one adds one to the boxed count.
      if (this.counts.containsKey(key))
         this.counts.put(key, ((Integer)this.counts.get(key)).intValue() + 1);
      else
         this.counts.put(key, 1);
   }

   /**
    * Joins with commas every key whose count equals value, in HashMap iteration order, and drops
    * the trailing comma. With counts a=2, b=1, c=2 and value 2 it gives a and c in either order.
    * Returns null when no key matches.
    */
   private String keysWithCount(int value) {
      StringBuilder builder;
      int startLength = (builder = new StringBuilder()).length();
      Iterator keys = this.counts.keySet().iterator();

      while(keys.hasNext()) {
         String key = (String)keys.next();
         if (((Integer)this.counts.get(key)).intValue() == value)
            builder.append(key).append(",");
      }

      if (builder.length() == startLength)
         return null;
      else
         return builder.toString().substring(0, builder.toString().length() - 1);
   }
}
