package app.ui;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Component listener to handle the {@link DocumentEditor} resizing physics.
 */
final class ResizeListener extends ComponentAdapter {
    /**
     * The editor that the component events used in this
     * {@link ResizeListener resize listener} will refer to.
     * 
     * @see DocumentEditor
     */
    private DocumentEditor container;
    /**
     * Whether the toolbar is currently doubled in height because the frame is
     * narrower than the toolbar's preferred width.
     */
    private boolean expanded = false;

    /**
     * Create this {@code ResizeListener}.
     * 
     * @param container
     *            the editor that the component events used in this
     *            {@link ResizeListener resize listener} will refer to. (see
     *            {@link #container})
     */
    ResizeListener(DocumentEditor container) {
        super();

        this.container = container;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ComponentListener#componentResized(java.awt.event.
     * ComponentEvent)
     */
    @Override
    public final void componentResized(ComponentEvent e) {
        // Nothing is done while the editor is initializing.
        if (container.initializing) return;

        // The minimum width is the combo box's right edge plus 8 pixels. With h as the toolbar's
        // preferred height, the minimum height is 4h normally and 2(h + 10) when expanded.
        container.internalFrame.setMinimumSize(new Dimension(container.fontCombo.getBounds().x + container.fontCombo.getBounds().width + 7 + 1,
            expanded ? ((container.toolBar.getPreferredSize().height + 9 + 1) << 1) : (container.toolBar.getPreferredSize().height
                    << 2)));

        // When the frame is narrower than the toolbar, its height goes from h to 2h - 9, for
        // example 30 to 51. The expanded flag stops this repeating on every event.
        if (container.internalFrame.getSize().width < container.toolBar.getPreferredSize().width && !expanded) {
            container.toolBar.setPreferredSize(new Dimension(container.toolBar.getPreferredSize().width,
                (container.toolBar.getPreferredSize().height << 1) - 9));

            expanded = true;
        }

        // Once the frame is wide enough again, (h + 9) / 2 exactly undoes the growth, taking 51
        // back to 30.
        if (container.internalFrame.getSize().width >= container.toolBar.getPreferredSize().width && expanded) {
            container.toolBar.setPreferredSize(new Dimension(container.toolBar.getPreferredSize().width,
                (container.toolBar.getPreferredSize().height + 9) / 2));

            expanded = false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent
     * )
     */
    @Override
    public final void componentMoved(ComponentEvent e) {
        // Applies the same rules as on resize, so moving the frame also updates the limits.
        if (container.initializing) return;

        container.internalFrame.setMinimumSize(new Dimension(container.fontCombo.getBounds().x + container.fontCombo.getBounds().width + 7
                + 1, expanded ? ((container.toolBar.getPreferredSize().height + 9 + 1) << 1) : (container.toolBar.getPreferredSize().height
                        << 2)));

        if (container.internalFrame.getSize().width < container.toolBar.getPreferredSize().width && !expanded) {
            container.toolBar.setPreferredSize(new Dimension(container.toolBar.getPreferredSize().width,
                (container.toolBar.getPreferredSize().height << 1) - 9));

            expanded = true;
        }

        if (container.internalFrame.getSize().width >= container.toolBar.getPreferredSize().width && expanded) {
            container.toolBar.setPreferredSize(new Dimension(container.toolBar.getPreferredSize().width,
                (container.toolBar.getPreferredSize().height + 9) / 2));

            expanded = false;
        }
    }
}
