/*
 * Forwards every action from its bound control to the owning DocumentFrame's pauseLoading; the
 * event itself is ignored.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadActionListener2 implements ActionListener {
	private DocumentFrame owner;
	
	ReloadActionListener2(DocumentFrame documentFrame) {
		this.owner = documentFrame;
	}
		@Override
		public final void actionPerformed(ActionEvent arg0) {
			this.owner.pauseLoading();
		}
	}
