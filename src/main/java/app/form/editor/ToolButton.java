/*
 * Toolbar button that paints its own press, flat-state and hover feedback over the standard look.
 * Four mouse listeners set the package-visible hovered and pressed flags and repaint, and paint
 * reads those flags. Pressed adds a gray dot grid, a non-flat state adds a peach dot grid, and
 * hover adds a maroon outline.
 */
package app.form.editor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import app.lookup.ColorChooserStrings;

/**
 * A toolbar button.
 *
 */
public final class ToolButton extends JButton {

    /** Flat state. */
    private boolean flat = true;
    boolean hovered = false;
    boolean pressed = false;

    private boolean highlighted = false;

    /**
     * Constructs the tool button.
     */
    public ToolButton() {
        // A zero margin keeps the content from being inset inside the button.
        this.setMargin(new Insets(0, 0, 0, 0));
        this.setFocusPainted(false);
        // Each listener handles a different mouse event, so their registration order does not
        // change the flags.
        this.addMouseListener(new ToolButtonExitListener(this));
        this.addMouseListener(new ToolButtonEnterListener(this));
        this.addMouseListener(new ToolButtonPressListener(this));
        this.addMouseListener(new ToolButtonReleaseListener(this));
    }

    private ToolButton(ImageIcon icon) {
        this();
        this.setBorder(null);

        // All size hints are fixed at 24 by 24 so layouts can neither stretch nor shrink the
        // button.
        final Dimension d = new Dimension(24, 24);
        setPreferredSize(d);
        setPreferredSize(d);
        setSize(d);
        setMinimumSize(d);
        setMaximumSize(d);
        setIcon(icon);

    }

    @Override
    public final void paint(Graphics g) {
        // The standard painting runs first so the overlays below are drawn on top of it.
        super.paint(g);

        int width = this.getWidth();
        int height = this.getHeight();
        // A dimension above 1000 is treated as 0, which skips the dot grids; for example, a width
        // of 1200 draws no dots.
        if (width > 1000) {
            width = 0;
        }
        if (height > 1000) {
            height = 0;
        }

        if (pressed) {
            g.setColor(ColorChooserStrings.GRAY);
            // A dot is drawn at every even x and y, so a 24 by 24 button gets 12 × 12 = 144 gray
            // dots.
            for (float x = 0; x < width; x += 1) {
                for (float y = 0; y < height; y += 1) {
                if (((x / 2) == Math.floor(x / 2)) && ((y / 2) == Math.floor(y / 2))) {
                    g.drawLine((int) x, (int) y, (int) x, (int) y);
                }
            }
            }
        }

        if (!flat) {
            g.setColor(ColorChooserStrings.PEACH);
            // Peach dots sit where x and y are multiples of 3, kept off the edges; for a width of
            // 24, x runs 3, 6, …, 18 because x must stay below 21.
            for (float x = 1; x < width - 3; x += 1) {
                for (float y = 1; y < height - 3; y += 1) {
                if (((x / 3) == Math.floor(x / 3)) && ((y / 3) == Math.floor(y / 3))) {
                    g.drawLine((int) x, (int) y, (int) x, (int) y);
                }
            }
            }
        }

        final boolean selected = pressed;
        // The outline uses the size minus one so its right and bottom edges stay inside the
        // component.
        if (hovered) {
            g.setColor(ColorChooserStrings.MAROON);
            g.drawRect(0, 0, width - 1, height - 1);
        }

    }

    /**
     * Changes this component's flat appearance.
     * @param flat new flat appearance
     */
    private void setFlat(boolean flat) {
        // The repaint makes the peach grid appear or vanish at once.
        this.flat = flat;
        repaint();
    }

}
