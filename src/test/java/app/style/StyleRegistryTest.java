/*
 * Reads styles from the clipboard, base and scaled print registries and checks their CSS strings
 * and font sizes, including the fallback for a tag that has no style.
 */
package app.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.data.UiScale;

import org.junit.Test;

/**
 * Styles of the exports as StyleRegistry reads them from the export_*.style sheets.
 */
public class StyleRegistryTest {

    @Test
    public void clipboardSheetOverridesTheBaseSheet() {
        // copy writes inline styles; the clipboard sheet changes only the font
        CssStyle paragraph = (CssStyle) StyleRegistry.getClipboardInstance().getStyleByTag(20);
        // Tag 20's inline style on the clipboard must begin with Arial 11pt, the font set by the
        // clipboard sheet.
        assertTrue(paragraph.getInlineTextStyle(), paragraph.getInlineTextStyle().startsWith("font-family:Arial;font-size:11pt;"));
        CssStyle title = (CssStyle) StyleRegistry.getBaseInstance().getStyleByTag(1);
        assertTrue(title.getValue(), title.paragraphStyle().startsWith("text-align:center;"));
        assertTrue(title.getValue(), title.textStyle().contains("font-weight:bold;"));
    }

    @Test
    public void namesAreFoundInAnyCaseAndMissingStylesFallBackToDefaults() {
        StyleRegistry registry = StyleRegistry.getBaseInstance();
        // The name is given in upper case and still found. Its paragraph style must carry
        // line-height 100%.
        assertTrue(((CssStyle) registry.getStyleByName(".INNERTEXT")).paragraphStyle().contains("line-height:100%;"));
        // Tag 99 has no style, yet a non-null style with font size 12 comes back.
        TextStyle missing = registry.getStyleByTag(99);
        assertNotNull(missing);
        assertEquals(Integer.valueOf(12), missing.getFontSize());
    }

    @Test
    public void printStylesAreScaledAndCarryAPdfFont() {
        // the PDF uses the print registry scaled by the print settings
        StyleRegistry scaled = StyleRegistry.withScale(UiScale.getDefault());
        FontSource body = (FontSource) scaled.getStyleByTag(20);
        // The expected size is 11 times the default scale, rounded. For example, a scale of 1.25
        // gives 13.75, which rounds to 14. Both the style's size and its PDF font's size must
        // equal it.
        int expected = (int) Math.round(11 * UiScale.getDefault().getScale());
        assertEquals(Integer.valueOf(expected), body.getFontSize());
        assertEquals(expected, (int) body.getFont().getSize());
    }
}
