/*
 * Paints the arrow button that opens a combo: it fills itself with the linked component's
 * background, or with the given disabled color when disabled, darkens that fill on rollover and
 * draws a centred downward triangle.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A lapos kombómezők lenyitó gombja: lefelé mutató nyíl, a hozzá kötött
 * komponens (a kombó vagy a szerkesztőmezője) hátterén, letiltva a megadott
 * tiltott háttérszínnel.
 */
public class KodexComboDropButton extends BasicArrowButton {

	private final Component linked;

	private final Color disabledBackground;

	public KodexComboDropButton(Component linked, Color disabledBackground) {
		super(SOUTH, UIManager.getColor("ComboBox.background"), UIManager.getColor("controlShadow"),
				UIManager.getColor("controlDkShadow"), UIManager.getColor("controlLtHighlight"));
		this.linked = linked;
		this.disabledBackground = disabledBackground;
		setBorder(BorderFactory.createEmptyBorder());
		setFocusable(false);
		setRolloverEnabled(true);
	}

	public void paint(Graphics g) {
		// A null disabled color makes a disabled button keep the linked component's background.
		Color bg = isEnabled() || disabledBackground == null ? linked.getBackground() : disabledBackground;
		g.setColor(getModel().isRollover() && isEnabled() ? bg.darker() : bg);
		g.fillRect(0, 0, getWidth(), getHeight());
		// The triangle is a third of the smaller side, but at least 3 pixels: a 30x18 button gives
		// min(10, 6) = 6.
		int size = Math.max(Math.min(getHeight() / 3, getWidth() / 3), 3);
		paintTriangle(g, (getWidth() - size) / 2, (getHeight() - size) / 2 + 1, size, SOUTH, isEnabled());
	}
}
