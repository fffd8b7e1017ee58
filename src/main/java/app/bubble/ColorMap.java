package app.bubble;

import java.awt.Color;
import java.util.HashMap;

/**
 * A nevesitett szinek listaja.
 */
final class ColorMap extends HashMap {

   /**
    * Az objektum példányosítása.
    */
   ColorMap() {
       // Keys are matched exactly, so only the upper-case names RED and GREEN count as named
       // colors.
       put("RED", Color.RED);
       put("GREEN", Color.GREEN);
   }
}
