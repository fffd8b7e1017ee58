package hu.beltelix.hvgorac.kodex;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A Kodex fa-cella: a kirajzolt panel és rajta a szöveg címkéje.
 */
public final class KodexTreeCellContents {

	private final JPanel panel;

	private final JLabel label;

	public KodexTreeCellContents(JPanel panel, JLabel label) {
		this.panel = panel;
		this.label = label;
	}

	public JPanel getPanel() {
		return panel;
	}

	public Component getComponent() {
		return panel;
	}

	public JLabel getLabel() {
		return label;
	}
}
