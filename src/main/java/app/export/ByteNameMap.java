package app.export;

import java.util.HashMap;

/**
 * Node types written as their own HTML element, whose paragraph rule also applies to that element
 * (the exporters open the name as a tag): a table group (37) is a div, around the div class="table"
 * of its grids, and its cells (68) are td.
 */
final class ByteNameMap extends HashMap {

    ByteNameMap() {
        put(Byte.valueOf((byte) 37), "div");
        put(Byte.valueOf((byte) 68), "td");
    }
}
