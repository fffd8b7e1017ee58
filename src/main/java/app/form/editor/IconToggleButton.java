package app.form.editor;

import jComponents.ToolTipLocationProvider;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import app.log.AppUtils;
import app.lookup.ColorChooserStrings;
import app.resources.UiResources;
import app.widget.ComboBoxTools;

/**
 * A toggle button that displays an icon.
 *
 */

public final class IconToggleButton extends JToggleButton implements ToolTipLocationProvider {

    private String iconName;

    boolean hovered = false;
    boolean pressed = false;

    /**
     * Constructs IconToggleButton with the given icon.
     * @param icon icon to display
     */
    private IconToggleButton(ImageIcon icon) {
        // this() registers the focus setting and all four mouse listeners before the size and icon
        // are applied.
        this();

        this.setBorder(null);

        final Dimension d = new Dimension(24, 24);
        setPreferredSize(d);
        setPreferredSize(d);
        setSize(d);
        setMinimumSize(d);
        setMaximumSize(d);
        setIcon(icon);
    }

    /**
     * Constructs IconToggleButton whose icon is named by the given item's value.
     * @param name item whose value is the icon name
     */
    public IconToggleButton(ComboBoxTools name) {
        this();
        // The name is kept so updateUI can reload the icon after a look-and-feel change.
        this.iconName = name.getValue();
        this.setIcon(UiResources.loadImageIcon(iconName));
    }

    /**
     * Constructs IconToggleButton without an icon.
     */
    public IconToggleButton() {
        this.setFocusPainted(false);
        this.addMouseListener(new IconToggleExitListener(this));
        this.addMouseListener(new IconToggleEnterListener(this));
        this.addMouseListener(new IconTogglePressListener(this));
        this.addMouseListener(new IconToggleReleaseListener(this));
    }

    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        // The color is set once and shared by the hover and selected outlines.
        g.setColor(ColorChooserStrings.MAROON);
        if (hovered) {
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }

        if (isSelected()) {
            // The selected outline sits one pixel inside the hover outline, so both can show
            // together. For a width of 24 it spans x 1..22.
            g.drawRect(1, 1, this.getWidth() - 3, this.getHeight() - 3);
        }

        // While pressed, a gray dot goes on each pixel with even x and y.
        if (pressed) {
            g.setColor(ColorChooserStrings.GRAY);
            for (float x = 0; x < getWidth(); x += 1) {
                for (float y = 0; y < getHeight(); y += 1) {
                if (((x / 2) == Math.floor(x / 2)) && ((y / 2) == Math.floor(y / 2))) {
                    g.drawLine((int) x, (int) y, (int) x, (int) y);
                }
            }
            }
        }
        // The pressed outline is drawn after the stipple so the dots do not cover it.
        if (pressed) {
            g.setColor(ColorChooserStrings.MAROON);
            g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Point getToolTipLocation(MouseEvent e) {

        return AppUtils.tooltipPointAt(this, e);
    }

    /**
     * Sets the icon name and loads the matching icon.
     *
     * @param name
     *            the new icon name
     */
    private void setIconName(String name) {
        // Setting the name reloads the matching icon immediately.
        this.iconName = name;
        this.setIcon(UiResources.loadImageIcon(iconName));
    }

    /**
     * Gets the icon name of the button.
     *
     * @return the icon name
     */
    private String getIconName() {
        return iconName;
    }

    /** {@inheritDoc} */
    @Override
    public final void updateUI() {
        super.updateUI();
        // updateUI also runs from the superclass constructor, before iconName is assigned. The
        // null check skips the reload in that case.
        if (iconName != null) {
            this.setIcon(UiResources.loadImageIcon(iconName));
        }
    }

}
