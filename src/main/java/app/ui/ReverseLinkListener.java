/*
 * Dispatches activated links of the reverse link notice by the host of their URL. A host ending in
 * _up or _down sets the direction, and its prefix picks either the reverse link type the loader
 * navigates or, for n_, the annotated rows. A reverse_close host resets the bottom notice. Empty
 * hosts and unmatched hosts do nothing.
 */
package app.ui;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import app.log.AppUtils;
import base.LinkType;

/**
 * Handles the navigation and close links of the reverse link notice.
 */
final class ReverseLinkListener implements HyperlinkListener {

    private DocumentFrame viewer;

    ReverseLinkListener(DocumentFrame viewer) {
        this.viewer = viewer;
    }

    public final void hyperlinkUpdate(HyperlinkEvent ev) {
        if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            URL url = ev.getURL();
            String word = url.getHost();
            boolean inverse = true;
            if (AppUtils.isEmptyString(word)) {
                return;
            }
            // inverse is true for _down and false for _up; e.g. a bh_down host navigates
            // REVERSE_BH_LINK with true.
            inverse = word.endsWith("_down");
            if (word.endsWith("_up") || inverse) {
                if (word.startsWith("jsz_")) {
                    viewer.loader.navigateOfType(LinkType.REVERSE_LAW_LINK, inverse);
                    return;
                }
                if (word.startsWith("bh_")) {
                    viewer.loader.navigateOfType(LinkType.REVERSE_BH_LINK, inverse);
                    return;
                }
                if (word.startsWith("bhgy_")) {
                    viewer.loader.navigateOfType(LinkType.REVERSE_BHGY_LINK, inverse);
                    return;
                }
                if (word.startsWith("gvh_")) {
                    viewer.loader.navigateOfType(LinkType.REVERSE_GVH_LINK, inverse);
                    return;
                }
                if (word.startsWith("k_")) {
                    viewer.loader.navigateOfType(LinkType.REVERSE_COMMENTARY_LINK, inverse);
                    return;
                }
                if (word.startsWith("asz_")) {
                    viewer.loader.navigateOfType(LinkType.REVERSE_TAX_LINK, inverse);
                    return;
                }
                if (word.startsWith("ind_")) {
                    viewer.loader.navigateOfType(LinkType.REVERSE_JUSTIFICATION_LINK, inverse);
                    return;
                }
                if (word.startsWith("sz_")) {
                    viewer.loader.navigateOfType(LinkType.REVERSE_PUBLICATION_LINK, inverse);
                    return;
                }
                if (word.startsWith("n_")) {
                    // For n_ hosts the direction picks the call: _down moves to the next annotated
                    // row, _up to the previous one.
                    if (inverse) viewer.loader.nextAnnotatedRow(); else viewer.loader.previousAnnotatedRow();
                    return;
                }
            }
            // close link
            if ("reverse_close".equalsIgnoreCase(word)) {
                // Hosts ending in _up or _down that match no prefix also reach this check, but
                // they can never equal reverse_close.
                viewer.bottomNotice.reset();
            }
        }
    }
}
