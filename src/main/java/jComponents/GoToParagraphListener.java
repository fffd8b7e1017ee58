/*
 * Handles the go-to button by cleaning up the query text and, if it passes the paragraph-format
 * check, asking the controller to find it.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GoToParagraphListener implements ActionListener {
	
	private SearchPanel owner;
	
	GoToParagraphListener(SearchPanel owner) {
		this.owner = owner;
	}
    public final void actionPerformed(ActionEvent e) {
        String paragraphNo;
        if (!owner.isQueryEmpty()) {
        	// Trailing dots are stripped before trimming, so "12.." becomes "12", while a dot
        	// followed by a space, as in "12. ", survives.
        	paragraphNo = owner.searchField.getText().replaceAll("[\\.]*$", "").trim();
        	if (SearchPanel.validateParagraph(paragraphNo))
        		owner.controller.findText(paragraphNo);
        }
    }
}
