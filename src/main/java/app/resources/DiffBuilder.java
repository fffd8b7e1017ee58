package app.resources;

import java.util.LinkedHashMap;

/**
 * Character replacements for text the server sends in ISO-8859-1: that charset has no ő/ű, and
 * the server writes õ/û (and the capitals) in their place.
 */
final class DiffBuilder extends LinkedHashMap {
    DiffBuilder() {
        put(Character.valueOf('\u00f5'), Character.valueOf('\u0151'));
        put(Character.valueOf('\u00d5'), Character.valueOf('\u0150'));
        put(Character.valueOf('\u00fb'), Character.valueOf('\u0171'));
        put(Character.valueOf('\u00db'), Character.valueOf('\u0170'));
    }
}
