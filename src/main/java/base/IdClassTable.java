package base;

import java.util.HashMap;
import java.util.Map;

/** Azonosito-osztalyok tablaja. */
public final class IdClassTable {
  /** nincs a tablaban */
  private static byte CLASS_NONE = 0;
  /** Jogszabaly */
  private static byte CLASS_JSZ = 1;
  /** Jogszabaly rendszeridoszeru */
  private static byte CLASS_JSZ_SYSTEMID = 2;
  /** Jogeset */
  private static byte CLASS_TEST = 3;
  /** EU dokumentum */
  private static byte CLASS_EU = 4;
  /** Bealltasfogalom */
  private static byte CLASS_BH = 5;
  /** Jelleg szerint jogszabalykent kezelendo  form + template */
  private static byte CLASS_FORM_OR_TEMPLATE = 6;
  /** Kommentar */
  private static byte CLASS_COMMENTARY = 7;
  /** Fogalomtar */
  private static byte CLASS_GLOSSARY = 8;
  /** Sorok: {{osztaly},{kulcsok}} vagy {{osztaly},{kulcsok},{masodlagos kulcsok}} */
  private static final short[][][] ENTRIES = {
  };
  /** Kulcs -> osztaly eltarolasara. Ertek: class-id */
  private static final Map singleKeyMap = new HashMap();
  private static final Map pairKeyMap = new HashMap();
  static {
    for (int i = 0; i < ENTRIES.length; i++) {
      for (int j = 0; j < ENTRIES[i][1].length; j++) {
        if (ENTRIES[i].length == 2) {
          singleKeyMap.put(shortKey(ENTRIES[i][1][j]), new Byte((byte) ENTRIES[i][0][0]));
        } else {
          for (int k = 0; k < ENTRIES[i][2].length; k++) {
            pairKeyMap.put(packKey(ENTRIES[i][1][j], ENTRIES[i][2][k]), new Byte((byte) ENTRIES[i][0][0]));
          }
        }
      }
    }
  }
  /** Ket kulcs egy Long kulcsba csomagolva. */
  private static Long packKey(short classId, short id) {
    return new Long(classId << 16 | id);
  }
  private static Short shortKey(short classId) {
    return new Short(classId);
  }
  /** Az id osztalyat adja vissza; 0, ha azonositatlan. */
  public static byte classOf(short classId, short[] keys) {
    Byte clKey;
    
    clKey = keys == null ? null : (clKey = (Byte)pairKeyMap.get(packKey((short)(classId + 128), keys[0])));
    return clKey == null ? ((clKey = (Byte)singleKeyMap.get(shortKey((short)(classId + 128)))) == null ? CLASS_NONE : clKey) : clKey;
  }
  private static byte remapClass(short classId, short[] keys) {
      byte ret = classOf(classId, keys);
      switch(ret) {
        case (byte) 6: return (byte) 1;
        case (byte) 7: return (byte) 4;
        default: return ret;
      }
  }
  /** Az id kategoriajat adja vissza az osztaly alapjan; 99, ha nincs megfelelo. */
  public static byte categoryOf(short classId, short[] keys) {
    byte cl = classOf(classId, keys);
    switch (cl) {
      case 1:
      case 3: 
      case 6:
      case 8: return 2;
      case 4: 
      case 7: return 3;
      case 5: return 11;
      case 2: return 1;
    }
    return 99;
  }
  
}
