package briteNor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A napló ablak felülete az első megjelenéskor épül fel (a tartalompanel
 * mérete csak ekkor valós): a táblázat, az utolsó frissítés ideje, a
 * Frissítés (a tábla ürítése, az idő beírása) és a Bezár gomb.
 */
final class FrameResizeListener extends ComponentAdapter {
	final HistoryFrame frame;

	FrameResizeListener(HistoryFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void componentShown(ComponentEvent e) {
		// built once: with HIDE_ON_CLOSE the frame can be shown again
		if (frame.scrollPane != null) return;
		frame.setTitle("Frissítési napló");
		int width = frame.getContentPane().getWidth();
		frame.scrollPane = new JScrollPane(frame.table);
		frame.scrollPane.setBounds(4, 4, width - 8, 510);
		frame.scrollPane.setBorder(BorderFactory.createBevelBorder(1));
		frame.lastUpdatedLabel.setBounds(4, 518, 110, 22);
		frame.lastUpdatedField = new JTextField();
		frame.lastUpdatedField.setEditable(false);
		frame.lastUpdatedField.setBounds(115, 518, 160, 22);
		frame.refreshButton = new JButton("Frissítés");
		frame.refreshButton.setBounds(width - 112, 518, 106, 22);
		frame.actionButton = new JButton("Bezár");
		frame.actionButton.setBounds((width - 100) / 2, 550, 100, 22);
		frame.getContentPane().setLayout(null);
		frame.getContentPane().add(frame.scrollPane);
		frame.getContentPane().add(frame.lastUpdatedLabel);
		frame.getContentPane().add(frame.lastUpdatedField);
		frame.getContentPane().add(frame.refreshButton);
		frame.getContentPane().add(frame.actionButton);
		frame.refreshButton.addActionListener(new HistoryRefreshListener(frame));
		frame.actionButton.addActionListener(new HistoryCloseListener(frame));
	}
}
