/*
 * Checks the static mark table of TextRow and the text-icon labels a single row reports. The class
 * setup fills the style table once, before any test, because both tests read values built from it.
 * The first test reads the table directly, and the second compares a row's labels before and after
 * a custom span is added.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import base.DocumentNode;
import base.Link2;
import base.LinkType;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The reverse-link marks a row carries, built from the style table.
 */
public class TextRowTest {

    @BeforeClass
    public static void styles() {
        TextRow.initStyles();
    }

    @Test
    public void everyReverseLinkTypeHasItsOwnMarkAndWidth() {
        String marks = TextRow.getMarkChars();
        // eight reverse-link types and the text icon, in table order
        assertEquals("\u2402\u2401\u2405\u2403\u2406\u2407\u2408\u2409\u2404", marks);
        // Each mark has its own width. A character that is not in the table, such as 'x', gives
        // width 0 rather than an error.
        assertEquals(22, TextRow.widthOfMark('\u2402'));
        assertEquals(33, TextRow.widthOfMark('\u2405'));
        assertEquals(16, TextRow.widthOfMark('\u2404'));
        assertEquals(0, TextRow.widthOfMark('x'));
    }

    @Test
    public void textIconLabelsComeFromTheSpanOrTheStyle() {
        // A fresh row has no custom span, so its text-icon labels come from the style: one label
        // followed by a null second entry.
        TextRow row = new TextRow(new DocumentNode("Ptk. 6:1. §", (byte) 20));
        assertArrayEquals(new String[]{"Ugrás a szövegsorra", null}, row.getLinkNames(LinkType.REV_TEXT_ICON_LINK));
        String[] labels = {"Hatályos: 2014.03.15. -", null};
        // Once a span of the text-icon type is added, the row reports exactly the label array
        // passed with it.
        row.addCustomSpan(LinkType.REV_TEXT_ICON_LINK, new Link2(LinkType.REV_TEXT_ICON_LINK, null), labels);
        assertArrayEquals(labels, row.getLinkNames(LinkType.REV_TEXT_ICON_LINK));
        assertTrue(row.hasPresentTypes());
        // reverse-link types have no text-icon labels
        assertNull(row.getLinkNames(LinkType.REVERSE_LAW_LINK));
    }
}
