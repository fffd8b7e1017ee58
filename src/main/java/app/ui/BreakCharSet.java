package app.ui;

import java.util.HashSet;

/**
 * Set of the character codes 10, 14 and 15.
 */
final class BreakCharSet extends HashSet {

    /**
     * Values are stored as autoboxed Integer, so lookups must use Integer; a Character key never
     * matches.
     */
    BreakCharSet() {
        super();
        add(10);
        add(14);
        add(15);
    }
}
