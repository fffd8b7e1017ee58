package app.style;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The styles of a stack of sheets. The first sheet wins: a key it sets replaces the same key of
 * the sheets after it (for example clipboard over html over base). Numbered sections become styles
 * by node type, the others styles by name.
 */
final class StyleSourceSet {
    private final Map stylesByTag = new Hashtable();
    private final Map stylesByName = new Hashtable();

    StyleSourceSet(StyleSheet... sheets) {
        Map merged = new LinkedHashMap();
        for (int i = sheets.length - 1; i >= 0; i--) {
            Iterator iterator = sheets[i].getStyles().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String name = ((String) entry.getKey()).toLowerCase();
                Map section = (Map) merged.get(name);
                if (section == null) {
                    merged.put(name, section = new LinkedHashMap());
                }
                section.putAll((Map) entry.getValue());
            }
        }

        Iterator iterator = merged.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            TextStyle style = createStyle(new StyleProperties((Map) entry.getValue()));
            Byte tag = BaseStyleSheet.tagOf((String) entry.getKey());
            if (tag != null) {
                this.stylesByTag.put(tag, style);
            } else {
                this.stylesByName.put(entry.getKey(), style);
            }
        }
    }

    /**
     * Keys: font (comma list), size, align (left, center, right, justify), bold, italic,
     * underline, color, background, spacing (line spacing in percent), left, right, top, bottom,
     * before, after. Any other key is kept as an extra property. Unset keys keep the defaults.
     */
    private static TextStyle createStyle(StyleProperties p) {
        TextStyle style = new TextStyle();
        Iterator iterator = p.getProperties().keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if ("font".equals(key)) {
                style.setFontNames(p.getStringArray(key));
            } else if ("size".equals(key)) {
                style.setFontSize(p.getIntegerOrDefault(key, style.getFontSize()));
            } else if ("align".equals(key)) {
                style.setAlignment(p.getEnum(key));
            } else if ("bold".equals(key)) {
                style.setBold(p.getBoolean(key));
            } else if ("italic".equals(key)) {
                style.setItalic(p.getBoolean(key));
            } else if ("underline".equals(key)) {
                style.setUnderline(p.getBoolean(key));
            } else if ("color".equals(key)) {
                style.setForeground(p.getColor(key));
            } else if ("background".equals(key)) {
                style.setBackground(p.getColor(key));
            } else if ("spacing".equals(key)) {
                style.setSpacingPercent(p.getIntegerOrDefault(key, style.getSpacingPercent()));
            } else if ("left".equals(key)) {
                style.setSpaceLeft(p.getIntegerOrDefault(key, style.getSpaceLeft()));
            } else if ("right".equals(key)) {
                style.setSpaceRight(p.getIntegerOrDefault(key, style.getSpaceRight()));
            } else if ("top".equals(key)) {
                style.setSpaceTop(p.getIntegerOrDefault(key, style.getSpaceTop()));
            } else if ("bottom".equals(key)) {
                style.setSpaceBottom(p.getIntegerOrDefault(key, style.getSpaceBottom()));
            } else if ("before".equals(key)) {
                style.setSpaceBefore(p.getInteger(key));
            } else if ("after".equals(key)) {
                style.setSpaceAfter(p.getInteger(key));
            } else {
                style.setExtraProperty(key, (String) p.getProperties().get(key));
            }
        }
        style.init();
        return style;
    }

    final Map getStylesByTag() {
        return this.stylesByTag;
    }

    final Map getStylesByName() {
        return this.stylesByName;
    }

    /**
     * True for a bare hex colour such as "FF8800" or "0a0a0a", which Color.decode would otherwise
     * read as decimal or reject.
     */
    static boolean needsHexPrefix(String value) {
        return value.matches("[0-9a-fA-F]{6}");
    }
}
