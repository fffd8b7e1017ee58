package app.offline;

import java.util.LinkedHashMap;

/**
 * Insertion order is part of the contract. FileCache tests the prefixes in this order, so a longer
 * prefix must come before any shorter prefix it starts with.
 */
final class PrefixTypeMap extends LinkedHashMap {

    PrefixTypeMap() {
        put("GIMG", ContentType.IMAGE);
        put("GTB2", ContentType.TABLE);
        put("GEI2", ContentType.BODY);
        put("GDC5S", ContentType.BODY);
        put("GDC5", ContentType.ROWS);
    }
}
