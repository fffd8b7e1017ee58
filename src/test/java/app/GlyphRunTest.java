package app;

import static org.junit.Assert.assertEquals;

import base.Link2;
import base.LinkType;
import base.Locator;
import base.TextBox;

import org.junit.Test;

/**
 * How a document row's lines are aligned and where a link's hit box lands on a justified line
 * (drawing a document with its links).
 */
public class GlyphRunTest {

    @Test
    public void lineAlignmentFollowsTheNodeType() {
        assertEquals(4, GlyphRun.kindFor(20, false, (byte) 0)); // paragraph: justified
        assertEquals(1, GlyphRun.kindFor(20, true, (byte) 0));  // its last line is not stretched
        assertEquals(3, GlyphRun.kindFor(21, false, (byte) 0)); // centred paragraph
        assertEquals(3, GlyphRun.kindFor(65, false, (byte) 0)); // info rows
        assertEquals(2, GlyphRun.kindFor(45, false, (byte) 2)); // styled row: right by its subtype
    }

    @Test
    public void linkBoxMovesWithTheJustifiedSpaces() {
        Link2 link = new Link2(LinkType.NORMAL_LINK, null);
        // the link starts 80 px into the line at margin 20, after 2 explicit spaces
        GlyphBox box = new GlyphBox((short) 80, (byte) 2, 20, link);
        // and ends at 150 px, after 3 spaces
        box.setPosition((short) 150, (byte) 3, 20);
        // justification widens every space by 1.5 px
        Locator hit = box.createBox(40, 12, 1.5F);
        assertEquals(103, hit.getLeft());
        assertEquals(174, hit.getRight());
        assertEquals(40, hit.getTop());
        assertEquals(52, hit.getBottom());
        assertEquals(link, hit.getItem());
    }

    @Test
    public void tableCellEndingInASpaceKeepsItsLastLine() {
        // a cell's text is laid out on as many lines with or without the space after its last word
        TextBox plain = new TextBox((short) 120, "Ptk. 6:1. \u00a7", (byte) 0);
        TextBox spaced = new TextBox((short) 120, "Ptk. 6:1. \u00a7 ", (byte) 0);
        assertEquals(plain.getTextHeight(), spaced.getTextHeight());
    }
}
