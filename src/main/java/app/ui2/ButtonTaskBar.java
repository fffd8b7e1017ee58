package app.ui2;

import base.Document2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JButton;

/**
 * The main window's window bar: one button for each open internal frame. A button brings its
 * frame back from the icon and selects it; the button of the selected frame is marked selected.
 */
public final class ButtonTaskBar extends JPanel {

	private final Map buttons = new LinkedHashMap();

	public ButtonTaskBar() {
		super(new FlowLayout(FlowLayout.LEFT, 2, 1));
		setOpaque(false);
	}

	public final JButton addWindow(String title, JInternalFrame frame) {
		return addWindow(title, frame, null);
	}

	/**
	 * A frame already on the bar only gets its title renewed. Returns the frame's button.
	 */
	public final JButton addWindow(String title, JInternalFrame frame, Document2 doc) {
		if (frame == null) return null;
		if (buttons.containsKey(frame)) {
			updateWindow(frame, title, doc);
			return (JButton) buttons.get(frame);
		}
		JButton button = new JButton(title);
		button.setFocusable(false);
		button.setToolTipText(doc != null ? doc.getTitle() : title);
		button.addActionListener(new FrameButtonListener(frame));
		buttons.put(frame, button);
		add(button);
		revalidate();
		repaint();
		return button;
	}

	public final void updateWindow(JInternalFrame frame, String title, Document2 doc) {
		JButton button = (JButton) buttons.get(frame);
		if (button == null) {
			addWindow(title, frame, doc);
			return;
		}
		button.setText(title);
		button.setToolTipText(doc != null ? doc.getTitle() : title);
		revalidate();
		repaint();
	}

	/** Takes the title from the frame itself. */
	public final void updateFrame(JInternalFrame frame) {
		JButton button = (JButton) buttons.get(frame);
		if (button != null) {
			button.setText(frame.getTitle());
			button.setSelected(frame.isSelected());
		}
	}

	public final void removeWindow(JInternalFrame frame) {
		JButton button = (JButton) buttons.remove(frame);
		if (button != null) {
			remove(button);
			revalidate();
			repaint();
		}
	}

	/** Presses the frame's button and releases the others; null releases all. */
	public final void selectFrame(JInternalFrame frame, boolean selected) {
		for (Object key : buttons.keySet()) {
			JButton button = (JButton) buttons.get(key);
			if (key == frame) button.setSelected(selected);
			else if (selected) button.setSelected(false);
		}
	}

	/** An iconified frame keeps its button, released. */
	public final void hideFrame(JInternalFrame frame) {
		selectFrame(frame, false);
	}

	/** Lays the buttons out anew, e.g. after the main window was resized. */
	public final void update() {
		revalidate();
		repaint();
	}

	public final boolean contains(JInternalFrame frame) {
		return buttons.containsKey(frame);
	}

	/**
	 * Shows the bar above the desktop in the work area, or takes it away.
	 */
	public final void setBarVisible(boolean visible, JDesktopPane desktop, JPanel workArea) {
		workArea.remove(this);
		if (visible) {
			workArea.add(this, BorderLayout.NORTH);
		}
		workArea.revalidate();
		workArea.repaint();
	}

	private static final class FrameButtonListener implements ActionListener {
		private final JInternalFrame frame;

		FrameButtonListener(JInternalFrame frame) {
			this.frame = frame;
		}

		public final void actionPerformed(ActionEvent e) {
			try {
				if (frame.isIcon()) frame.setIcon(false);
				frame.setVisible(true);
				frame.setSelected(true);
			} catch (PropertyVetoException ex) {
			}
			frame.toFront();
		}
	}
}
