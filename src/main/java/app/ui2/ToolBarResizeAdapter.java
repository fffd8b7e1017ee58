package app.ui2;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the offline documents toolbar tall enough for its wrapped rows by rounding the last
 * component's bottom edge up to whole 32 px rows on every resize.
 */
final class ToolBarResizeAdapter extends ComponentAdapter {

    private OfflineDocumentsFrame frame;

    ToolBarResizeAdapter(OfflineDocumentsFrame docsFrame) {
        frame = docsFrame;
    }

    @Override
    public final void componentResized(ComponentEvent event) {
        
        int minimumGap = 
            frame.lastToolBarComponent.getY() + frame.lastToolBarComponent.getHeight();
        
        // the toolbar height is a whole number of 32 px rows, at least one
        int base = minimumGap / 32;
        // A bottom edge at y 70 gives 70 / 32 = 2 with remainder 6, so base becomes 3 and the
        // height 96; an edge at 0 still yields one row.
        if (minimumGap % 32 > 0) {
            base++;
        }

        int height = base > 0 ? base * 32 : 32;

        // The height is set and revalidated only when it changes, not on every resize event.
        if (height != frame.navToolBar.getHeight()) {
            frame.navToolBar.setPreferredSize(
                  new Dimension(frame.navToolBar.getWidth(), height));
            frame.navToolBar.revalidate();
        }
    }
}
