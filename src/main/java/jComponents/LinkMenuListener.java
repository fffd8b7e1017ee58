/*
 * Whatever popup item is chosen, opens the menu's selected link in a new window, using its page as
 * document and line as row.
 */
package jComponents;

import base.Link2;

final class LinkMenuListener implements ItemSelectionListener {
	
	private LinkEditorPane owner;

	LinkMenuListener(LinkEditorPane owner) {
		this.owner = owner;
	}
	
	@Override
	public final void itemChosen(int item) {
		Link2 link = owner.popupMenu.getSelectedLink();
		
		if (link != null) {
			owner.activateLink(link.getPage(), link.getLine(), link, true);
		}
	}
}
