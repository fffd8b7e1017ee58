package jComponents;

import app.log.AppUtils;
import app.resources.UiResources;
import app.widget.ComboBoxTools;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * a {@code JToggleButton} with a hand cursor, a custom tooltip location
 * and icons loaded from resource paths.
 *
 * @see JToggleButton
 * @see ToolTipLocationProvider
 */
public class ToolTipToggleButton extends JToggleButton implements ToolTipLocationProvider {

	/**
	 * Default constructor.
	 */
	public ToolTipToggleButton() {
	}

	/**
	 * Creates a button with icons for the plain and the selected state.
	 * @param plainTools this holds the path to the icon in plain state
	 * @param selectedTools this holds the path to the icon
	 * for the button in selected state
	 */
	public ToolTipToggleButton(final ComboBoxTools plainTools,
	                           final ComboBoxTools selectedTools) {
		// The plain icon is set first; a null selected path from selectedTools leaves the
		// selected-state icons cleared.
		this(plainTools);
		this.setSelectedTooltip(selectedTools.getValue());
	}

	/**
	 * Creates a button with the icon whose path is held by the given tools.
	 * @param tools this holds the path to the icon
	 */
	public ToolTipToggleButton(final ComboBoxTools tools) {
		super();
		setFocusPainted(false);
		this.tooltipText = tools.getValue();
		this.setIcon(UiResources.loadImageIcon(this.tooltipText));
	}

	/**
	 * Creates a {@code JToggleButton} instance with the specified icon.
	 * @param icon the {@code Icon} image to display on the button
	 */
	private ToolTipToggleButton(final Icon icon) {
		super(icon);
	}

	/**
	 * Creates a {@code JToggleButton} instance with the specified icon.
	 * @param icon the {@code ImageIcon} to display on the button
	 */
	private ToolTipToggleButton(final ImageIcon icon) {
		super(icon);
	}

	/**
	 * Creates a button with the given text.
	 * @param text the button's text
	 */
	private ToolTipToggleButton(final String text) {
		super(text);
	}

	/**
	 * Creates a button with the given text and icon.
	 * @param text the button's text
	 * @param icon the icon image
	 */
	private ToolTipToggleButton(final String text,
	                            final Icon icon) {
		super(text, icon);
	}

	/**
	 * Set up the UI defaults.
	 * @param text the button label
	 * @param icon the button icon
	 */
	@Override
	protected void init(final String text,
	                    final Icon icon) {
		super.init(text, icon);
		// JToggleButton constructors call init, so every instance gets the hand cursor.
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
	 * Sets the path to the icon for selected state, used as the selected,
	 * pressed and rollover-selected icon; a null path clears these icons.
	 * @param selectedTooltipText the path to the new icon
	 */
	private void setSelectedTooltip(final String selectedTooltipText) {
		this.selectedTooltip = selectedTooltipText;
		// The same icon serves as the selected, pressed and rollover-selected icon, so the button
		// looks the same whenever it is down.
		final ImageIcon selectedIcon = this.selectedTooltip == null ? null : UiResources.loadImageIcon(
			this.selectedTooltip);
		this.setSelectedIcon(selectedIcon);
		this.setPressedIcon(selectedIcon);
		this.setRolloverSelectedIcon(selectedIcon);
	}

	/**
	 * Sets the path to the icon to be displayed in non-selected state.
	 * @param tooltipText the path to the current icon
	 */
	private void setTooltipText(final String tooltipText) {
		this.tooltipText = tooltipText;
		this.setIcon(UiResources.loadImageIcon(this.tooltipText));
	}

	/**
	 * Returns the path of the current icon to be displayed in default state.
	 * @return the path of the current icon
	 */
	private String getTooltipText() {
		return this.tooltipText;
	}

	/**
	 * Reloads the icons from the resources.
	 */
	@Override
	public void updateUI() {
		// The superclass constructor calls this while both paths are still null; after a
		// look-and-feel change both icons are loaded again.
		super.updateUI();
		if (this.tooltipText != null) {
			this.setIcon(UiResources.loadImageIcon(this.tooltipText));
		}
		// No null check is needed here, since a null path clears the three selected-state icons
		// instead of loading one.
		this.setSelectedTooltip(this.selectedTooltip);
	}

	/**
	 * Holds the path to the icon to be displayed in default state.
	 */
	private String tooltipText;

	/**
	 * Holds the path to the icon to be displayed in selected state.
	 */
	private String selectedTooltip;
}
