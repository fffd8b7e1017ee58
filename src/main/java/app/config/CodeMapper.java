/*
 * Turns an integer ID into a byte type code by checking AppSettings ID sets in a fixed order, or
 * asks a document for its own code.
 */
package app.config;

import app.log.AppSettings;

// Maps document IDs to byte-sized type codes.
public final class CodeMapper
{
    private static byte TYPE_1 = 1;
    private static byte TYPE_2 = 2;
    private static byte TYPE_3 = 3;
    private static byte TYPE_4 = 4;
    private static byte TYPE_5 = 5;
    private static byte TYPE_8 = 8;
    private static byte TYPE_9 = 9;
    private static byte TYPE_10 = 10;
    private static byte TYPE_11 = 11;
    private static byte TYPE_99 = 99;

    public static byte typeForId(int id)
    {
        Integer key = new Integer(id);
        // The first set that contains the ID decides the code, so an ID in both docEditTypes and
        // groupAType gets 2, not 1. The order of these tests is therefore part of the mapping.
        if (AppSettings.docEditTypes.contains(key))
            return TYPE_2;
        if (AppSettings.groupAType.contains(key))
            return TYPE_1;
        if (AppSettings.idSet31.contains(key))
            return TYPE_3;
        if (AppSettings.idSet33.contains(key))
            return TYPE_4;
        if (AppSettings.idSet32.contains(key))
            return TYPE_5;
        if (AppSettings.idSet49.contains(key))
            return TYPE_8;
        if (AppSettings.idSet52.contains(key))
            return TYPE_9;
        if (AppSettings.idSet54.contains(key))
            return TYPE_10;
        // An ID found in none of the sets gets 1, the same code as a groupAType member.
        return TYPE_1;
    }

    /**
     * Takes the code from the document's own resolve call and never consults the ID sets.
     */
    public static byte typeOf(base.Document2 document)
    {
        return document.resolve();
    }
}
