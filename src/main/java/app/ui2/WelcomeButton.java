/*
 * Image label used as a welcome-frame button. It loads the drawn and disabled icons and sizes
 * itself from the icon. It keeps a bottom divider border across UI updates and swaps icons on
 * hover through WelcomeButtonMouseListener.
 */
package app.ui2;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import app.log.AppUtils;
import app.resources.UiResources;
import jComponents.ScaledImageLabel;

final class WelcomeButton extends ScaledImageLabel {

	private static final int MARGIN = 25;
	private WelcomeFrame frame;

	/**
	 * The public constructor passes no text, so only the icon is shown.
	 */
	public WelcomeButton(WelcomeFrame frame, String drawn, String normal, String disabled) {
		this(frame, null, drawn, normal, disabled);
	}

	private WelcomeButton(WelcomeFrame frame, String text, String drawn, String normal, String disabled) {
		super();
		this.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.setVerticalAlignment(JLabel.CENTER);
		this.setHorizontalAlignment(JLabel.CENTER);
		this.enableScaling(true);
		this.setIconName(drawn);
		this.setDisabledIconName(disabled);
		if (!AppUtils.isEmptyString(text)) {
			setText(text);
		}
		// All three sizes use the icon width plus 50; preferred and maximum heights add 40, so a
		// 64x48 icon gives 114x88.
		if (getIcon() != null) {
			int x = getIcon().getIconWidth();
			int y = getIcon().getIconHeight();
			this.setMinimumSize(new Dimension(x + 50, 0));
			this.setPreferredSize(new Dimension(x + 50, y + 40));
			this.setMaximumSize(new Dimension(x + 50, y + 40));
		}
		initListeners();
		// The listener gets normal as its hover icon and drawn as its exit icon, so leaving
		// restores the starting icon.
		this.addMouseListener(new WelcomeButtonMouseListener(this, frame, normal, drawn));
	}

	private void initListeners() {
		// Draws a one-pixel bottom divider in the configured colour.
		this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UiResources.getColor("welcomeFrameButtonDivider")));
	}

	@Override
	public final void updateUI() {
		super.updateUI();
		// Reapplied after super.updateUI so that a look-and-feel change does not drop the border.
		initListeners();
	}
}
