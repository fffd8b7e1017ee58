/*
 * Reloads the document list's current page asynchronously when the filter toggle fires, so the
 * query description is shown or hidden.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilterToggleListener implements ActionListener {

	private DocumentListFrame documentList;
	
	FilterToggleListener(DocumentListFrame documentList) {
		this.documentList = documentList;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
    	documentList.loadPageAsync(false);
    }
}
