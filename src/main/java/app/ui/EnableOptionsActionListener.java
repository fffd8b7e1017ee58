package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the next document whenever the bound control fires.
 */
final class EnableOptionsActionListener implements ActionListener {
	private DocumentFrame owner;
	
	EnableOptionsActionListener(DocumentFrame documentFrame) {
		this.owner = documentFrame;
	}
		@Override
		public final void actionPerformed(ActionEvent arg0) {
			this.owner.openNextDocument();
		}
	}
