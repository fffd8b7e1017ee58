/*
 * Keeps a level-0 row's node icon 20 px and its separator 35 px from the panel's right edge. It
 * re-pins them on each resize, using the row height it was given.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

class KodexTreeCellRenderer$1 extends ComponentAdapter {
    private KodexTreeCellRenderer renderer;

	private JLabel label;
	private javax.swing.JPanel panel;
	private int height;
	private JLabel separatorLabel;
	
	KodexTreeCellRenderer$1(KodexTreeCellRenderer renderer,JLabel label,javax.swing.JPanel panel, int height, JLabel separatorLabel) {
		this.label = label;
		this.panel = panel;
		this.height = height;
		this.separatorLabel = separatorLabel;
	}

	public void componentResized(ComponentEvent e) {
		// Example: a 300 px wide panel puts the icon at x 280 and the separator at x 265.
		label.setBounds( panel.getWidth()-20,0, 16, height );
        separatorLabel.setBounds( panel.getWidth() - 35,0, 2, height-1 );
	}
}
