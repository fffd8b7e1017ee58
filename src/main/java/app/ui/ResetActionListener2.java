/*
 * Forwards every action from its bound control to the owning DocumentFrame's runComparison; the
 * event itself is ignored.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionListener2 implements ActionListener {
	private DocumentFrame owner;
	
	ResetActionListener2(DocumentFrame documentFrame) {
		this.owner = documentFrame;
	}
		@Override
		public final void actionPerformed(ActionEvent arg0) {
			this.owner.runComparison();
		}
	}
