/*
 * Dispatches activated links of the unified view notice by their URL host, matched
 * case-insensitively. Up and down move the loader to the previous or next embedded law, and close
 * toggles the page view's note view. Other hosts and event types are ignored.
 */
package app.ui;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Handles the navigation and close links of the unified view notice.
 */
final class UnifiedLinkListener implements HyperlinkListener {

    private DocumentFrame viewer;

    UnifiedLinkListener(DocumentFrame viewer) {
        this.viewer = viewer;
    }

    public final void hyperlinkUpdate(HyperlinkEvent ev) {
        if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            URL url = ev.getURL();
            String word = url.getHost();
            if ("unified_up".equalsIgnoreCase(word)) {
                viewer.loader.previousEmbeddedLaw();
            }
            if ("unified_down".equalsIgnoreCase(word)) {
                viewer.loader.nextEmbeddedLaw();
            }
            if ("unified_close".equalsIgnoreCase(word)) {
                viewer.pageView.toggleNoteView();
            }
        }
    }
}
