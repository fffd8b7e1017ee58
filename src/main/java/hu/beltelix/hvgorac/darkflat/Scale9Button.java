/*
 * A JButton whose background is a scale-9 image chosen from its model state, and it supplies its
 * own tooltip position. This lets KodexToolTipUI pick the corner frame from where the tip lands
 * relative to the button.
 */
package hu.beltelix.hvgorac.darkflat;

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

/**
 * JButton which use the 9 part scaling for its background.
 * 
 */
public class Scale9Button extends JButton implements ToolTipLocationProvider {

	private Image normalImage;
	private Image disabledImage;
	private Image rolloverImage;
	private Image armedImage;
	private Insets insets;

	private static final long serialVersionUID = 1L;

	/**
	 * Sets only the normal image, so every state paints that image and no hover listener is added.
	 */
	private Scale9Button(Image normalImage, Insets insets) {
		this.normalImage = normalImage;
		this.insets = insets;
	}

	public Scale9Button(Image normalImage,
			Image disabledImage,
			Image rolloverImage,
			Image armedImage,
			Insets insets) {
		this.normalImage = normalImage;
		this.disabledImage = disabledImage;
		this.rolloverImage = rolloverImage;
		this.armedImage = armedImage;
		this.insets = insets;
		// The shared listener is added only by this public constructor.
		this.addMouseListener(ButtonHover.LISTENER);
	}

	/**
	 * When enabled, armed is checked after rollover and so wins when both hold. Any state image
	 * left null falls back to normalImage, so a pressed-and-hovered button without an armed image
	 * shows the rollover image.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		ButtonModel model = this.getModel();
		Image image = null;
		if (!model.isEnabled()) {
			image = disabledImage;
		} else {
			if (model.isRollover()) {
				image = rolloverImage;
			}
			if (model.isArmed()) {
				image = armedImage;
			}
		}

		if (image==null)
			image = normalImage;

		Scale9Panel.paintScale9(g, 0, 0, getWidth(), getHeight(), image, insets, this);
	}

	/**
	 * Delegates to AppUtils.tooltipPointAt with this button and the mouse event.
	 */
	public Point getToolTipLocation(MouseEvent e) {
		return AppUtils.tooltipPointAt(this, e);
	}

}
