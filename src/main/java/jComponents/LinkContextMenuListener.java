package jComponents;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.text.Element;

import base.Link2;
import base.LinkType;
import app.log.AppUtils;

final class LinkContextMenuListener extends MouseAdapter {
	
	private LinkEditorPane owner;
	
	LinkContextMenuListener(LinkEditorPane owner) {
		this.owner = owner;
	}
	
	/**
	 * Csak a linkekre kattintás esetén lesz link kiválasztva.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void mouseClicked(MouseEvent e) {
		// On a right click the selection is cleared first, so a click beside any link enables only
		// the ANY_TYPE items.
		if (e.getButton() == MouseEvent.BUTTON3) {
			// a link nullázása
			owner.popupMenu.setSelectedLink(null);

			// a kattintás helyén lévő elem elérése
			Element element = owner.getElementAt(e.getPoint());
			
			if (element != null) {
				String href = LinkEditorPane.getHref(element);
				
				// resolveLink may still leave the selection null, for example for an unindexed
				// document.
				if (!AppUtils.isEmptyString(href)) {
					// a Link2 kinyerése és beállítása a menü számára
					owner.resolveLink(href);
				}
			}

			// a link kiválasztása
			Link2 link = owner.popupMenu.getSelectedLink();

			// megjelenítésre kiválasztott opciók listája
			ArrayList enabledItems = new ArrayList();

			// biztosan engedélyezendő opciók
			ArrayList commonItems = (ArrayList) owner.enabledItemsByType.get(LinkType.ANY_TYPE);
			// ANY_TYPE labels apply to every click; items are matched by label text, so labels
			// must equal the registered strings.
			if (commonItems != null) {
				enabledItems.addAll(commonItems);
			}
			
			if (link != null) {
				// az adott linktípushoz tartozó engedélyezett opciók
				ArrayList typeItems = (ArrayList) owner.enabledItemsByType.get(link.getLinkType());
				if (typeItems != null) {
					enabledItems.addAll(typeItems);
				}
			}
			
			// menüelemek beállítása
			for (Component menuItem : owner.popupMenu.getComponents()) {
				if (menuItem instanceof JMenuItem) {
					((JMenuItem) menuItem).setEnabled(enabledItems.contains(((JMenuItem) menuItem).getText()));
				}
			}

			owner.popupMenu.show(owner, e.getX(), e.getY());
			
		}
	}
}
