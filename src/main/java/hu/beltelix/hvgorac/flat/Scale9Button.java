/*
 * A button that paints itself entirely with one of four images through Scale9Panel.paintScale9,
 * stretched to the button's size with the given insets, and picks the image from the button
 * model's state.
 */
package hu.beltelix.hvgorac.flat;

import hu.beltelix.hvgorac.kodex.ButtonHover;
import hu.beltelix.hvgorac.kodex.Scale9Panel;
import app.log.AppUtils;

import jComponents.ToolTipLocationProvider;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.JButton;

public class Scale9Button extends JButton implements ToolTipLocationProvider{

	private Image normalImage;
	private Image disabledImage;
	private Image rolloverImage;
	private Image armedImage;
	private Insets borderInsets;

	private static final long serialVersionUID = 1L;

	/**
	 * Normal image only: the other images stay null, so painting always falls back to it, and no
	 * hover listener is registered.
	 */
	private Scale9Button(final Image normalImage, final Insets borderInsets) {
		this.normalImage = normalImage;

		this.borderInsets = borderInsets;
	}

	public Scale9Button(final Image normalImage, final Image disabledImage, final Image rolloverImage, final Image armedImage,
			final Insets borderInsets) {
		this.normalImage = normalImage;
		this.disabledImage = disabledImage;
		this.rolloverImage = rolloverImage;
		this.armedImage = armedImage;

		this.borderInsets = borderInsets;
		// ButtonHover.LISTENER is registered only in this four-image form.
		addMouseListener(ButtonHover.LISTENER);
	}
	@Override
	protected void paintComponent(final Graphics g) {
		// Armed beats rollover when both are set, disabled uses disabledImage, and any null choice
		// falls back to normalImage. super.paintComponent isn't called, so only the image is
		// drawn.
		final ButtonModel model = getModel();
		Image image = null;
		if (model.isEnabled()) {
			if (model.isRollover())
				image = this.rolloverImage;
			if (model.isArmed()) {
				image = this.armedImage;
			}
		} else
			image = this.disabledImage;
		if(image==null)image=normalImage;
		Scale9Panel.paintScale9(g, 0, 0, getWidth(), getHeight(), image, this.borderInsets, this);
	}
	/**
	 * Tooltip position is delegated to AppUtils.tooltipPointAt.
	 */
	public Point getToolTipLocation(final MouseEvent event) {
		return AppUtils.tooltipPointAt(this, event);
	}

}
