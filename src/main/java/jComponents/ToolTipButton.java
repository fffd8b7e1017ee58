package jComponents;

import app.log.AppUtils;
import app.resources.UiResources;
import app.widget.ComboBoxTools;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A {@code JButton} with a hand cursor, a custom tooltip location
 * and an icon loaded from a resource path.
 */
public class ToolTipButton extends JButton implements ToolTipLocationProvider {

	/**
	 * Default constructor.
	 */
	public ToolTipButton() {
		super();
	}

	/**
	 * Creates a button with the given text.
	 * @param text the button's initial text
	 */
	public ToolTipButton(String text) {
		super(text);
	}

	/**
	 * Creates a button with text and an icon.
	 * @param text the button text
	 * @param icon the icon
	 */
	private ToolTipButton(final String text,
	                      final Icon icon) {
		super(text, icon);
	}

	/**
	 * Creates a {@code JButton} instance with the specified icon.
	 * @param icon the icon
	 */
	private ToolTipButton(final Icon icon) {
		super(icon);
	}

	/**
	 * Creates a {@code JButton} instance with the specified icon.
	 * @param icon the icon
	 */
	private ToolTipButton(final ImageIcon icon) {
		super(icon);
	}

	/**
	 * Set up the UI defaults.
	 * @param text the button label
	 * @param icon the button icon
	 * @see javax.swing.AbstractButton#init(String, Icon)
	 */
	@Override
	protected void init(final String text,
	                    final Icon icon) {
		super.init(text, icon);
		// JButton constructors call init, so every instance, whichever constructor made it, gets
		// the hand cursor.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/**
	 * Computes the location of the tooltip for the given mouse event.
	 */
	@Override
	public Point getToolTipLocation(final MouseEvent e) {
		return AppUtils.tooltipPointAt(this, e);
	}

	/**
	 * Sets the path to the icon and loads the icon if the path is not null.
	 * @param tooltipText the path to the icon
	 */
	private void setTooltipText(final String tooltipText) {
		this.tooltipText = tooltipText;
		if (this.tooltipText != null) {
			this.setIcon(UiResources.loadImageIcon(this.tooltipText));
		}
	}

	/**
	 * Returns the current icon path value.
	 * @return the current icon path
	 */
	private String getTooltipText() {
		return this.tooltipText;
	}

	/**
	 * Creates a button with the icon whose path is held by the given tools.
	 * @param tools this holds the path to the icon
	 */
	public ToolTipButton(final ComboBoxTools tools) {
		// The implicit super() has already run init, so the hand cursor is set before the icon is
		// loaded here.
		setFocusPainted(false);
		this.tooltipText = tools.getValue();
		// A null path leaves the button without an icon, and updateUI then has nothing to reload.
		if (this.tooltipText != null) {
			this.setIcon(UiResources.loadImageIcon(this.tooltipText));
		}
	}

	/**
	 * Reloads the icon from the resources.
	 */
	@Override
	public void updateUI() {
		// The superclass constructor calls this before tooltipText is assigned, so the path is
		// still null then; after a look-and-feel change the icon is loaded again.
		super.updateUI();
		if (this.tooltipText != null) {
			this.setIcon(UiResources.loadImageIcon(this.tooltipText));
		}
	}

	/**
	 * Holds the path to the icon.
	 */
	private String tooltipText;
}
