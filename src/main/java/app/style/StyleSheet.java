/*
 * Loads one INI style sheet of sections and key/value pairs from the classpath folder /resources/.
 * When AppState.isUpgraded() is true it also reads a user copy of the same name from a folder
 * given by AppStart.getPaths(), writing the bundled file there if that copy can't be read, and
 * lets the user's keys override the bundled ones. The "*" section is then spread over the others
 * and the result kept read-only.
 */
package app.style;

import app.log.AppUtils;
import app.log.IniFile;
import app.resources.AppState;
import enter.AppStart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class StyleSheet extends BaseStyleSheet {
    private Map styles;

    public StyleSheet(String sheetName) {
        InputStream resourceStream;
        IniFile baseIni;
        try {
            // Any failure reading the bundled sheet ends construction with IllegalStateException,
            // as there is nothing to fall back on.
            resourceStream = this.getClass().getResourceAsStream("/resources/" + sheetName);
            baseIni = new IniFile(resourceStream);
            AppUtils.closeStream(resourceStream);
        } catch (Exception ex) {
            throw new IllegalStateException("File not found in style package: " + sheetName);
        }

        IniFile override = null;
        if (AppState.isUpgraded()) {
            File file = new File(AppStart.getPaths().getPath(18) + sheetName);

            FileInputStream is = null;
            // Any IOException while opening or reading the user copy leads to the copy step;
            // override then stays null, so only the bundled sheet applies on this run.
            try {
                is = new FileInputStream(file);
                override = new IniFile(is);
            } catch (IOException e) {
                // No user copy yet: write out the bundled sheet so it can be edited.
                try {
                    // A fresh stream is needed because the first one was read and closed.
                    resourceStream = this.getClass().getResourceAsStream("/resources/" + sheetName);
                    FileOutputStream os = null;

                    try {
                        os = new FileOutputStream(file);
                        copyStream(resourceStream, os, 1024);
                        os.flush();
                    } catch (IOException writeError) {
                        AppUtils.logError(writeError);
                    } finally {
                        AppUtils.closeOutput(os);
                    }
                } catch (Exception ex) {
                    AppUtils.logError(ex);
                }
            }

            AppUtils.closeStream(resourceStream);
            AppUtils.closeStream(is);
        }

        Map sections;
        // With a user copy, sections are merged into a new map under lower-cased names; without
        // one, the bundled map is used with names in their original case.
        if (override != null) {
            sections = new LinkedHashMap();
            mergeInto(sections, baseIni.getSections());
            mergeInto(sections, override.getSections());
        } else {
            sections = baseIni.getSections();
        }

        this.styles = Collections.unmodifiableMap(applyWildcard(sections));
    }

    private static void copyResourceToFile(InputStream stream, File file) {
        OutputStream os = null;

        try {
            os = new FileOutputStream(file);
            copyStream(stream, os, 1024);
            os.flush();
        } catch (IOException e) {
            AppUtils.logError(e);
        } finally {
            AppUtils.closeOutput(os);
        }

    }

    private static void copyStream(InputStream stream, OutputStream os, int size) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;

        // read returns -1 at end of stream; each chunk is written at the length actually read.
        while ((len = stream.read(buffer)) >= 0) {
            os.write(buffer, 0, len);
        }

    }

    public final Map getStyles() {
        return this.styles;
    }

    private Map mergeSources(IniFile base, IniFile override) {
        Map sections;
        if (override != null) {
            sections = new LinkedHashMap();
            mergeInto(sections, base.getSections());
            mergeInto(sections, override.getSections());
        } else {
            sections = base.getSections();
        }

        return sections;
    }

    /**
     * Sections are matched by lower-cased name: a new one is copied into a fresh map so later
     * merges leave the source alone, and an existing one has its keys overwritten, so base size=10
     * then user size=12 leaves 12.
     */
    private static void mergeInto(Map section1, Map section2) {
        Iterator iterator = section2.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry2 = (Map.Entry)iterator.next();
            Map tag = (Map)section1.get(((String)entry2.getKey()).toLowerCase());
            if (tag == null) {
                section1.put(((String)entry2.getKey()).toLowerCase(), new LinkedHashMap((Map)entry2.getValue()));
            } else {
                tag.putAll((Map)entry2.getValue());
            }
        }

    }

    // The "*" section supplies defaults for every section and for each known section that is missing.
    private static Map applyWildcard(Map styles) {
        // Removing "*" also changes the map passed in.
        Map wildcardStyle = (Map)styles.remove("*");
        Map newStyles;
        if (wildcardStyle != null) {
            newStyles = new HashMap();
            // sectionNames is inherited; names still in this set after the loop have no section of
            // their own.
            Set wildcardHeadersLowered = new HashSet(sectionNames);
            Iterator iterator = styles.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry styleEntry = (Map.Entry)iterator.next();
                Map newStyle = new HashMap(wildcardStyle);
                // Section values override wildcard ones, so *: size=10 with header: size=14 gives
                // header size=14 plus every other wildcard key.
                newStyle.putAll((Map)styleEntry.getValue());
                newStyles.put(styleEntry.getKey(), newStyle);
                wildcardHeadersLowered.remove(((String)styleEntry.getKey()).toLowerCase());
            }

            if (wildcardHeadersLowered.size() > 0) {
                // One map instance is shared by all the added sections, so a change to one shows
                // in all.
                Map newStyle = new HashMap(wildcardStyle);
                Iterator keyIterator = wildcardHeadersLowered.iterator();

                while(keyIterator.hasNext()) {
                    String key = (String)keyIterator.next();
                    newStyles.put(key, newStyle);
                }
            }

            return newStyles;
        } else {
            // Without "*", the map comes back unchanged and absent sections stay absent.
            newStyles = styles;
            return newStyles;
        }
    }
}
