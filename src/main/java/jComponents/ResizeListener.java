/*
 * Recomputes the result panel's height on every resize, because a width change can move rows onto
 * more or fewer lines.
 */
package jComponents;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter {
    private SearchResultPanel panel;

    ResizeListener(SearchResultPanel resultPanel) {
        super();
        panel = resultPanel;
    }

    @Override
    public final void componentResized(ComponentEvent event) {
        panel.updateHeight();
    }
}
