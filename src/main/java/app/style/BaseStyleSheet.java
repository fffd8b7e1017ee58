package app.style;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What every style sheet shares: the section names it knows. A section is named by a document
 * node type number (for example [20] for a paragraph) or by a selector (header, footer, .innertext
 * ...). The "*" section of a sheet gives defaults to every known section.
 */
public abstract class BaseStyleSheet {

    /**
     * Node type numbers and their names, as base.DocumentNode numbers them.
     */
    private static final String[][] TYPES = {
        {"1", "TITLE_1"},
        {"2", "TITLE_2"},
        {"3", "TITLE_3"},
        {"4", "TITLE_4"},
        {"5", "TITLE_5"},
        {"6", "TITLE_6"},
        {"7", "TITLE_7"},
        {"8", "TITLE_8"},
        {"9", "TITLE_9"},
        {"10", "TITLE_10"},
        {"11", "ANNEX_TITLE"},
        {"15", "POINT_PARAGRAPH"},
        {"16", "CHAPTER_TITLE_2"},
        {"17", "BH_TITLE_1"},
        {"18", "TITLE_HEADINGS"},
        {"19", "ANNEX_TITLE_ITEM"},
        {"20", "PARAGRAPH"},
        {"21", "CENTERED_PARAGRAPH"},
        {"22", "SECTION"},
        {"23", "POINT_1"},
        {"24", "POINT_2"},
        {"25", "POINT_3"},
        {"26", "POINT_4"},
        {"27", "POINT_5"},
        {"28", "POINT_6"},
        {"29", "POINT_7"},
        {"30", "POINT_8"},
        {"31", "POINT_9"},
        {"32", "FRANCE_1"},
        {"33", "FRANCE_2"},
        {"34", "ALAIRAS"},
        {"35", "PARAGRAPH_TITLE"},
        {"36", "CONCEPT_NAME"},
        {"37", "TABLE"},
        {"38", "IMAGE"},
        {"39", "TEXT"},
        {"40", "FOOTNOTE"},
        {"41", "PREAMBLE"},
        {"42", "HTML"},
        {"43", "HTML_CUSTOM_NAME"},
        {"44", "TABLE_LABEL_IMAGE"},
        {"45", "STYLED_ROW"},
        {"46", "INVISIBLE_TITLE_1"},
        {"47", "INVISIBLE_TITLE_2"},
        {"48", "INVISIBLE_TITLE_3"},
        {"49", "INVISIBLE_TITLE_4"},
        {"50", "INVISIBLE_TITLE_5"},
        {"51", "INVISIBLE_TITLE_6"},
        {"52", "INVISIBLE_TITLE_7"},
        {"53", "INVISIBLE_TITLE_8"},
        {"54", "INVISIBLE_TITLE_9"},
        {"55", "INDEX"},
        {"60", "TOC"},
        {"61", "NOTE"},
        {"62", "TITLE_LIST"},
        {"63", "HIT_PARAGRAPH"},
        {"64", "PENDING_TEXT_ROW"},
        {"65", "INFO"},
        {"66", "INFO2"},
        {"67", "TYPE_UNUSED_67"},
        {"68", "TYPE_UNUSED_68"},
        {"69", "TYPE_UNUSED_69"},
        {"70", "TYPE_UNUSED_70"}
    };

    private static final Map typeNames = new HashMap();

    /**
     * Lower-cased names of every known section.
     */
    static final Set sectionNames;

    static {
        Set names = new HashSet();
        for (int i = 0; i < TYPES.length; i++) {
            typeNames.put(Byte.valueOf(Byte.parseByte(TYPES[i][0])), TYPES[i][1]);
            names.add(TYPES[i][0]);
        }
        names.add("header");
        names.add("footer");
        names.add(".innertext");
        names.add(".unifiedview");
        names.add(".footnotelabel");
        names.add(".footnotelink");
        names.add(".footnotetext");
        sectionNames = Collections.unmodifiableSet(names);
    }

    /**
     * The type name of a node type number, or the selector itself. For example 20 gives
     * PARAGRAPH and ".footnoteText" stays as it is.
     */
    public static String typeName(Object tag) {
        if (tag instanceof Number) {
            String name = (String) typeNames.get(Byte.valueOf(((Number) tag).byteValue()));
            return name != null ? name : tag.toString();
        }
        return String.valueOf(tag);
    }

    /**
     * The node type a section name stands for, or null for a selector section.
     */
    static Byte tagOf(String sectionName) {
        try {
            return Byte.valueOf(Byte.parseByte(sectionName.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Sections of the sheet: lower-cased name to a map of raw values.
     */
    public abstract Map getStyles();
}
