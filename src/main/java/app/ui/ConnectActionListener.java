/*
 * On an action, refreshes the owner's search bar when it has no editable viewer, otherwise opens
 * that viewer's search bar.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectActionListener implements ActionListener {
	private DocumentFrame owner;
	
	ConnectActionListener(DocumentFrame documentFrame) {
		this.owner = documentFrame;
	}
		@Override
		public final void actionPerformed(ActionEvent arg0) {
			if (this.owner.editableViewer == null) { 
				this.owner.refreshSearchBar(); 
			}
			else { 
				this.owner.editableViewer.openSearchBar(); 
			}
		}
	}
