package app.export;

import java.util.HashMap;

/**
 * Node types whose paragraph rule also applies to an element or class of the written HTML: the
 * table (37) is written as div class="table" and its cells (68) as td.
 */
final class ByteNameMap extends HashMap {

    ByteNameMap() {
        put(Byte.valueOf((byte) 37), ".table");
        put(Byte.valueOf((byte) 68), "td");
    }
}
