/*
 * Raw HashMap from each of eight reverse link types to a Pair of format patterns: an image file
 * name with two %s slots and a placeholder marker with one %s slot. The lowercase prefixes are the
 * same ones ReverseLinkListener reads from notice link hosts.
 */
package app.ui;

import java.util.HashMap;

import app.log.Pair;
import base.LinkType;

/**
 * Maps reverse link types to their image file pattern and placeholder pattern.
 */
final class LinkImageMap extends HashMap {

    LinkImageMap() {
        super();
        put(LinkType.REVERSE_LAW_LINK, new Pair("jsz_%s_%s.png", "-*IMAGE_JSZ_%s*-"));
        put(LinkType.REVERSE_BH_LINK, new Pair("bh_%s_%s.png", "-*IMAGE_BH_%s*-"));
        put(LinkType.REVERSE_BHGY_LINK, new Pair("bhgy_%s_%s.png", "-*IMAGE_BHGY_%s*-"));
        put(LinkType.REVERSE_COMMENTARY_LINK, new Pair("k_%s_%s.png", "-*IMAGE_K_%s*-"));
        put(LinkType.REVERSE_TAX_LINK, new Pair("asz_%s_%s.png", "-*IMAGE_ASZ_%s*-"));
        put(LinkType.REVERSE_JUSTIFICATION_LINK, new Pair("ind_%s_%s.png", "-*IMAGE_IND_%s*-"));
        put(LinkType.REVERSE_PUBLICATION_LINK, new Pair("sz_%s_%s.png", "-*IMAGE_SZ_%s*-"));
        put(LinkType.REVERSE_GVH_LINK, new Pair("gvh_%s_%s.png", "-*IMAGE_GVH_%s*-"));
    }
}
