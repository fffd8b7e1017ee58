/*
 * Converts named entries of a raw map of strings into the typed values styles use: font lists,
 * integers, flags, colors and alignments. Every getter yields null, or the given default, when the
 * key is absent or its value doesn't convert.
 */
package app.style;

import app.log.AppUtils;

import java.awt.Color;
import java.util.Map;

final class StyleProperties {
    Map properties;

    StyleProperties(Map properties) {
        this.properties = properties;
    }

    final String[] getStringArray(String name) {
        String value;
        // Absent and empty values both give null; otherwise each comma-separated piece goes
        // through AppUtils.trimChars with quote, apostrophe, space and tab characters.
        if ((value = (String) properties.get(name)) != null && value.length() > 0) {
            String[] values = value.split(",");

            for(int i = 0; i < values.length; ++i) {
                values[i] = AppUtils.trimChars(values[i], "\"' \t");
            }

            return values;
        }
        return null;
    }

    final Integer getInteger(String name) {
        // A missing key, text such as "12px" or a non-String value all throw, and the catch turns
        // every such case into null.
        try {
            return Integer.parseInt((String) properties.get(name));
        } catch (Exception e) {
            return null;
        }
    }

    final Integer getIntegerOrDefault(String name, Integer defaultValue) {
        try {
            return Integer.parseInt((String) properties.get(name));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    // A flag is set by "1" or by repeating its own name as the value, cleared by "0".
    final Boolean getBoolean(String name) {
        String value;
        if ((value = (String) properties.get(name)) != null) {
            // Only an exact "1" or "0" counts, while the name matches in any case, so bold=BOLD
            // gives true; any other value gives null, not false.
            if ("1".equals(value) || name.equalsIgnoreCase(value)) {
                return true;
            } else if ("0".equals(value)) {
                return false;
            }
        }
        return null;
    }

    final Color getColor(String name) {
        String value;
        if ((value = (String) properties.get(name)) != null) {
            // An unparseable value makes Color.decode throw NumberFormatException to the caller.
            if (StyleSourceSet.needsHexPrefix(value)) {
                value = "0x" + value;
            }

            return Color.decode(value);
        }
        return null;
    }

    final Alignment getEnum(String name) {
        String value;
        if ((value = (String) properties.get(name)) != null) {
            Alignment[] constants;
            int length = (constants = Alignment.values()).length;

            for(int i = 0; i < length; ++i) {
                Alignment element = constants[i];
                // The first constant whose key matches case-insensitively wins.
                if (element.getKey().equalsIgnoreCase(value)) {
                    return element;
                }
            }
        }
        return null;
    }

    public final Map getProperties() {
        return this.properties;
    }
}
