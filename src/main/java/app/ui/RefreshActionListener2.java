/*
 * Forwards every action event to the owning DocumentFrame's refreshSearch; the event's contents
 * are not read.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener2 implements ActionListener {
	private DocumentFrame owner;
	
	RefreshActionListener2(DocumentFrame documentFrame) {
		this.owner = documentFrame;
	}
		@Override
		public final void actionPerformed(ActionEvent event) {			
			this.owner.refreshSearch();			
		}			
	}
