/*
 * Query prefixes mapped to file types, kept in insertion order so "GDC5S" is tested before "GDC5".
 */
package app.offline;

import java.util.LinkedHashMap;

final class PrefixTypeMap extends LinkedHashMap {

    PrefixTypeMap() {
        put("GIMG", FileType.IMAGE);
        put("GTB2", FileType.TABLE);
        put("GEI2", FileType.BODY);
        put("GDC5S", FileType.BODY);
        put("GDC5", FileType.ROWS);
    }
}
