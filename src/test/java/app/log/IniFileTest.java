/*
 * Parses an INI text from a byte stream and checks the map of section names to key maps.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.junit.Test;

/** The style sheets (app.style.StyleSheet) are read through IniFile. */
public class IniFileTest {

    @Test
    public void sectionsHoldTheirKeysAndSkipComments() throws Exception {
        // Lines starting with ; or # are skipped and spaces around = are trimmed. The second
        // [Body] merges into the first, 14 replacing 12, so two sections remain.
        String text = "; comment\n[Body]\nfont = Verdana\n# other\nsize=12\n\n[*]\ncolor=black\n[Body]\nsize=14\n";
        Map sections = new IniFile(new ByteArrayInputStream(text.getBytes("UTF-8"))).getSections();
        Map body = (Map) sections.get("Body");
        assertEquals("Verdana", body.get("font"));
        assertEquals("14", body.get("size"));
        assertEquals("black", ((Map) sections.get("*")).get("color"));
        assertNull(body.get("; comment"));
        assertEquals(2, sections.size());
    }
}
