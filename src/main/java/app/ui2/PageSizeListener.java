/*
 * When the page size combo changes, sets the frame's page size from the selection and picks the
 * page holding the old first item, then reloads the page.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class PageSizeListener implements ActionListener {

	private PagedSearchFrame documentList;
	
	PageSizeListener(PagedSearchFrame documentList) {
		this.documentList = documentList;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
    	JComboBox combo = (JComboBox) evt.getSource();
        int offset = documentList.pageIndex * documentList.pageSize;
        String selectedItem = combo.getSelectedItem().toString();
        documentList.pageSize =
                ("Mind".equals(selectedItem)) ? 9999999 : Integer.valueOf(selectedItem).intValue();
        // Example: pageIndex 3 at size 25 gives offset 75. At the new size 50 this becomes 75 / 50
        // = page 1, which covers items 50..99.
        documentList.pageIndex = offset / documentList.pageSize;
        documentList.loadPageAsync(true);
    }
}
