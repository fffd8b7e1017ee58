/*
 * Shows an online or offline icon with a popup that explains the connection state. showStatus
 * swaps the icon and text, shows the popup if that is enabled, and registers dismissListener for
 * application-wide key and mouse events. The first such event makes the popup visible and starts
 * hideTimer, which hides it after five seconds. Hovering also shows the popup, leaving hides it,
 * and a mouse release changes the mode. One lazily created popup is shared by all of these.
 */
package jComponents;

import app.widget.ComboBoxTools;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

import javax.swing.Timer;

public final class ConnectionStatusIcon extends ScaledImageLabel implements ToolTipLocationProvider {

	private static final String ONLINE_MESSAGE = "<html><b>Internetre kapcsolódva. Minden funkció elérhető.<br>Leválasztáshoz kattintson az ikonra (offline működés).</b></html>";
	private static final String OFFLINE_MESSAGE = "<html><b>Internetről leválasztva. Egyes funkciók nem érhetőek el.<br>Kapcsolódáshoz kattintson az ikonra. Az online működéshez internetkapcsolat szükséges.</b></html>";
	private static final int HIDE_DELAY_MS = 5000;
	private TooltipWindow popup;
	private boolean popupEnabled = true;
	// billentyű-, egér- és egérmozgás-események maszkja
	private long eventMask = 56L;
	private AWTEventListener dismissListener;
	Timer hideTimer;

	public ConnectionStatusIcon() {
		super(new ComboBoxTools("online.png"));
		this.installMouseHandler();
		this.dismissListener = new StatusDismissListener(this);
		this.hideTimer = new Timer(HIDE_DELAY_MS, new StatusHideListener(this));
	}

	private void installMouseHandler() {

		// mutatóujjas kurzor
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// hover-re popup, kattintásra kapcsolás
		this.addMouseListener(new StatusMouseAdapter(this));
	}

	/**
	 * The flag is read only by showStatus, so hovering and the dismiss listener can still open the
	 * popup when it is off. Disabling also hides a visible popup, creating it first if needed.
	 */
	public final void setPopupEnabled(boolean enable) {
		if (!enable) {

			final TooltipWindow tooltip = this.getPopup();
			if (tooltip.isVisible()) {
				tooltip.setVisible(false);
			}
		}

		this.popupEnabled = enable;
	}

	public final void showStatus(boolean online) {
		if (online) {
			this.setIconName("online.png");
			this.getPopup().setTipText(ONLINE_MESSAGE);
		} else {
			this.setIconName("offline.png");
			this.getPopup().setTipText(OFFLINE_MESSAGE);
		}
		if (popupEnabled) {
			this.getPopup().setVisible(true);
		}
		// Registering here means the next key, mouse or motion event anywhere in the application
		// starts the five-second hide countdown.
		Toolkit.getDefaultToolkit().addAWTEventListener(this.dismissListener, this.eventMask);
	}

	public final void initListeners() {
		this.getPopup().reposition();
	}

	/**
	 * Synchronized lazy creation gives every caller the same popup, which starts with the online
	 * text.
	 */
	final synchronized TooltipWindow getPopup() {
		if (this.popup == null) {
			this.popup = new TooltipWindow(this, ONLINE_MESSAGE);
		}

		return this.popup;
	}

	@Override
	public final void updateUI() {
		super.updateUI();
		// The super constructor calls updateUI before this object's fields are set, and popup
		// stays null until getPopup first runs.
		if (this.popup != null) {
			this.popup.refresh();
		}
	}
}
