/*
 * Checks that ViewSettings survives a round trip through its text form, that a broken text leaves
 * defaults in place, and that a clone gets its own display-mode table. toString produces the text,
 * and the String constructor reads it back.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import base.LinkType;

import org.junit.Test;

/**
 * The settings store keeps ViewSettings as one text (SqliteSettingsStore: nvar2 of the
 * VIEW_SETTINGS row), so what the settings window sets must come back from that text.
 */
public class ViewSettingsTest {

    @Test
    public void settingsSurviveTheStoredText() {
        ViewSettings saved = new ViewSettings();
        saved.setDisplayMode(LinkType.REVERSE_BH_LINK, DisplayMode.EMBEDDED_ROW);
        saved.setDisplayMode(LinkType.REVERSE_LAW_LINK, DisplayMode.DOCUMENT_TITLE);
        saved.setLoadTables(false);
        saved.setZoomIndex((short) 4);
        saved.setFontName("Tahoma");
        saved.setLookAndFeelName("hu.beltelix.hvgorac.flat.FlatLookAndFeel");
        saved.setStartPage(2);
        saved.setKeepTabs(true);

        ViewSettings loaded = new ViewSettings(saved.toString());

        assertEquals(DisplayMode.EMBEDDED_ROW, loaded.getDisplayMode(LinkType.REVERSE_BH_LINK));
        assertEquals(DisplayMode.DOCUMENT_TITLE, loaded.getDisplayMode(LinkType.REVERSE_LAW_LINK));
        // A link type whose mode was never set comes back with the default ICON_ONLY.
        assertEquals(DisplayMode.ICON_ONLY, loaded.getDisplayMode(LinkType.REVERSE_GVH_LINK));
        assertFalse(loaded.isTableLoadingEnabled());
        assertEquals(4, loaded.getZoomIndex());
        // Zoom index 4 gives a zoom level of 1.5.
        assertEquals(1.5F, loaded.getZoomLevel(), 0.0001F);
        assertEquals("Tahoma", loaded.getFontName());
        assertEquals("hu.beltelix.hvgorac.flat.FlatLookAndFeel", loaded.getLookAndFeel());
        assertEquals(2, loaded.getStartPage());
        assertTrue(loaded.isSingleClickSelect());
        assertTrue(saved.sameLayout(loaded));
    }

    @Test
    public void brokenStoredTextKeepsDefaults() {
        // The text mixes a non-numeric zoom, an unknown link type name and a piece with no '='.
        // None of them throws, and the values they name stay at their defaults.
        ViewSettings loaded = new ViewSettings("zoom=x;mode.NO_SUCH=EMBEDDED_ROW;garbage;tables=false;");

        assertEquals(0, loaded.getZoomIndex());
        // The unknown mode entry gives no link type a title mode.
        assertFalse(loaded.hasTitleMode());
        assertFalse(loaded.isLoadTables());
        // Verdana is the font when no usable font is stored.
        assertEquals("Verdana", loaded.getFontName());
    }

    @Test
    public void cloneDoesNotShareDisplayModes() throws Exception {
        ViewSettings original = new ViewSettings();
        ViewSettings copy = (ViewSettings) original.clone();
        copy.setDisplayMode(LinkType.REVERSE_TAX_LINK, DisplayMode.EMBEDDED_ROW);

        // The copy's change leaves the original at ICON_ONLY, so the two do not share one mode
        // table.
        assertEquals(DisplayMode.ICON_ONLY, original.getDisplayMode(LinkType.REVERSE_TAX_LINK));
        // EMBEDDED_ROW counts as a title mode, so the copy reports one while the original does
        // not.
        assertTrue(copy.hasTitleMode());
        // sameLayout compares display modes, and one differing link type is enough to make it
        // false.
        assertFalse(original.sameLayout(copy));
    }
}
