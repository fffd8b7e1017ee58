/*
 * On resize, saves the row at the top, clears the document caches and relays out the pages, so the
 * view returns to that row at the new width.
 */
package jComponents;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class PageViewResizeListener
        extends ComponentAdapter {
    private PageViewPanel pageView;

    
    PageViewResizeListener(PageViewPanel aPageView) {
        super();
        this.pageView = aPageView;
    }

        
    @Override
    public final void componentResized(ComponentEvent e) {
        this.pageView.updateCurrentIndex();
        this.pageView.view.getDocument().clearCaches();
        this.pageView.relayoutPages();
    }

}
