/*
 * A flow layout that computes its sizes by wrapping components into rows that fit an ancestor's
 * width, so the container grows taller instead of wider. The preferred and minimum sizes come from
 * one shared pass, which uses either the preferred or the minimum size of each component.
 */
package app.ui2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

final class WrapFlowLayout extends FlowLayout {
    private SearchFrame4 frame;

    public WrapFlowLayout(SearchFrame4 frame, int align, int hgap, int vgap) {
        // Fixes left alignment with 10-pixel horizontal and vertical gaps.
        super(FlowLayout.LEFT, 10, 10);
    }

    @Override
    public final Dimension preferredLayoutSize(Container container) {
        return this.computeLayoutSize(container, true);
    }

    @Override
    public final Dimension minimumLayoutSize(Container container) {
        Dimension minSize = this.computeLayoutSize(container, false);
        // The minimum width is hgap plus one narrower than the computed width, which is 11 pixels
        // with the 10-pixel gap.
        minSize.width -= this.getHgap() + 1;
        return minSize;
    }

    /* Wraps rows to the width of the nearest ancestor that already has a size. */
    private Dimension computeLayoutSize(Container container, boolean usePreferred) {
        synchronized (container.getTreeLock()) {
            int targetWidth = container.getSize().width;
            Container parent;

            // Climbs the parents until one has a nonzero width or the top is reached.
            for (parent = container; parent.getSize().width == 0 && parent.getParent() != null; parent = parent.getParent()) {
            }

            targetWidth = parent.getSize().width;
            // With no sized ancestor the width is unlimited, so all visible components stay on one
            // row.
            if (targetWidth == 0) {
                targetWidth = Integer.MAX_VALUE;
            }

            int horizontalGap = this.getHgap();
            int verticalGap = this.getVgap();
            Insets insets = container.getInsets();
            // Example: zero insets and the 10-pixel gap give 20, so a 300-pixel ancestor allows
            // rows 280 wide.
            int horizontalInsetsAndGap = insets.left + insets.right + (horizontalGap << 1);
            int maxWidth = targetWidth - horizontalInsetsAndGap;
            Dimension size = new Dimension(0, 0);
            int rowWidth = 0;
            int rowHeight = 0;
            int componentCount = container.getComponentCount();


            for (int index = 0; index < componentCount; ++index) {
                Component component;
                if ((component = container.getComponent(index)).isVisible()) {
                    Dimension preferred = usePreferred ? component.getPreferredSize() : component.getMinimumSize();
                    // Wraps before placing a component that would overflow the row. Example: at a
                    // limit of 280, three components 100 wide give row widths 100 and 210, then
                    // 210 + 100 = 310 > 280, so the third starts a new row. A component wider than
                    // the limit still ends up alone on its row.
                    if (rowWidth + preferred.width > maxWidth) {
                        this.appendRowSize(size, rowWidth, rowHeight);
                        rowWidth = 0;
                        rowHeight = 0;
                    }

                    if (rowWidth != 0) {
                        rowWidth += horizontalGap;
                    }

                    rowWidth += preferred.width;
                    rowHeight = Math.max(rowHeight, preferred.height);
                }
            }

            this.appendRowSize(size, rowWidth, rowHeight);
            size.width += horizontalInsetsAndGap;
            size.height += insets.top + insets.bottom + (verticalGap << 1);
            // Inside a scroll pane, once the container is valid, the width drops again by hgap
            // plus one.
            if (SwingUtilities.getAncestorOfClass(JScrollPane.class, container) != null && container.isValid()) {
                size.width -= horizontalGap + 1;
            }

            return size;
        }
    }

    /**
     * The width is the widest row; vgap separates rows but is not added before the first.
     */
    private void appendRowSize(Dimension size, int rowWidth, int rowHeight) {
        size.width = Math.max(size.width, rowWidth);
        if (size.height > 0) {
            size.height += this.getVgap();
        }

        size.height += rowHeight;
    }
}
