package base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays the components of a panel out in one column, one under another, gap pixels apart (a
 * negative gap makes them overlap), margin pixels in from the left and right edges. align places
 * each component across the column: 0 at the left at its preferred width, 1 stretched to the
 * column's width, 2 centred at its preferred width. An instance given as the constraint of add
 * sets gap (the space above the component) and align for that component alone.
 */
public class GridGapLayout implements LayoutManager2 {

    private final int gap;
    private final int margin;
    private final int align;
    private final Map constraints = new HashMap();

    public GridGapLayout(int gap, int margin, int align) {
        this.gap = gap;
        this.margin = margin;
        this.align = align;
    }

    /** Components at the left, at their preferred width. */
    public GridGapLayout(int gap, int margin) {
        this(gap, margin, 0);
    }

    private GridGapLayout of(Component c) {
        GridGapLayout own = (GridGapLayout) constraints.get(c);
        return own != null ? own : this;
    }

    public void addLayoutComponent(Component comp, Object constraint) {
        if (constraint instanceof GridGapLayout) {
            constraints.put(comp, constraint);
        }
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private Dimension size(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            int width = 0;
            int height = 0;
            boolean first = true;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                if (!c.isVisible()) {
                    continue;
                }
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                width = Math.max(width, d.width);
                height += d.height + (first ? 0 : of(c).gap);
                first = false;
            }
            Insets in = parent.getInsets();
            return new Dimension(width + 2 * margin + in.left + in.right, height + in.top + in.bottom);
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5F;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5F;
    }

    public void invalidateLayout(Container target) {
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            int left = in.left + margin;
            int width = parent.getWidth() - left - in.right - margin;
            int y = in.top;
            boolean first = true;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                if (!c.isVisible()) {
                    continue;
                }
                GridGapLayout own = of(c);
                if (!first) {
                    y += own.gap;
                }
                first = false;
                Dimension d = c.getPreferredSize();
                int w = Math.min(d.width, width);
                int x = left;
                if (own.align == 1) {
                    w = width;
                } else if (own.align == 2) {
                    x = left + (width - w) / 2;
                }
                c.setBounds(x, y, w, d.height);
                y += d.height;
            }
        }
    }
}
