/*
 * Turns activated hyperlinks in the comparison notice into viewer actions, reading the command
 * from the host part of the link URL. Up and down step the viewer's loader through changed rows,
 * and close switches comparison off, resets the top notice and reruns the comparison. Other event
 * types and unknown hosts do nothing.
 */
package app.ui;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Handles the navigation and close links of the comparison notice.
 */
final class ComparedLinkListener implements HyperlinkListener {

    private DocumentFrame viewer;

    ComparedLinkListener(DocumentFrame viewer) {
        this.viewer = viewer;
    }

    public final void hyperlinkUpdate(HyperlinkEvent ev) {
        if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            URL url = ev.getURL();
            String word = url.getHost();
            // Hosts are matched case-insensitively, and a null host matches none of the three
            // checks.
            if ("compared_up".equalsIgnoreCase(word)) {
                viewer.loader.previousChangedRow();
            }
            if ("compared_down".equalsIgnoreCase(word)) {
                viewer.loader.nextChangedRow();
            }
            if ("compared_close".equalsIgnoreCase(word)) {
                viewer.setCompareSelected(false);
                viewer.topNotice.reset();
                viewer.runComparison();
            }
        }
    }
}
