package app.config;

import java.util.Hashtable;

// Maps version file names to their tags.
final class VersionTable extends Hashtable
{
    /**
     * Keys are version file names; values are their four-letter tags.
     */
    VersionTable() {
        this.put("revversions.dat", "VREV");
        this.put("onlineinforecversions.dat", "VINF");
    }
}
