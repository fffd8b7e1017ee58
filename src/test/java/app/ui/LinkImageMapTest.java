package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.log.Pair;
import java.util.Iterator;
import java.util.Map;
import org.junit.Test;

/**
 * DocumentFrame.updateReverseLinks builds the reverse link notice from LinkImageMap: for every
 * link type it loads "&lt;templates&gt;/images/" + the pattern filled with active/inactive and
 * ""/"down", and calls toString() on the URL, so a missing image would break the notice.
 */
public class LinkImageMapTest {

    @Test
    public void everyReverseLinkTypeHasItsNoticeImagesInEveryTemplateSet() {
        Map images = new LinkImageMap();
        assertEquals(8, images.size());
        ClassLoader loader = getClass().getClassLoader();
        for (String folder : new String[] {"Templates", "Templates_flat", "Templates_darkflat"}) {
            for (Iterator it = images.values().iterator(); it.hasNext();) {
                String pattern = (String) ((Pair) it.next()).getFirst();
                for (String state : new String[] {"active", "inactive"}) {
                    for (String pressed : new String[] {"", "down"}) {
                        String name = folder + "/images/" + String.format(pattern, state, pressed);
                        assertNotNull(name, loader.getResource(name));
                    }
                }
            }
        }
    }

    @Test
    public void placeholdersAreDistinctPerLinkType() {
        Map images = new LinkImageMap();
        java.util.Set seen = new java.util.HashSet();
        for (Iterator it = images.values().iterator(); it.hasNext();) {
            String placeholder = String.format((String) ((Pair) it.next()).getSecond(), "");
            assertEquals("duplicate " + placeholder, true, seen.add(placeholder));
        }
    }
}
