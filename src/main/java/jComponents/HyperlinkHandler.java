/*
 * Reacts to hyperlink events in a LinkEditorPane. On hover it picks the link cursor; on click it
 * dispatches by URL host to document opening, tree-node opening or the pane's own openLink. The
 * host names the link kind, and the path, with slashes removed, is a document or tree-node number.
 */
package jComponents;

import java.awt.Cursor;
import java.util.Hashtable;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

import base.Link2;
import base.LinkType;
import app.resources.UiResources;

final class HyperlinkHandler implements HyperlinkListener {
	
	private LinkEditorPane owner;

	HyperlinkHandler(LinkEditorPane owner) {
		this.owner = owner;
	}
	
	@Override
	public final void hyperlinkUpdate(HyperlinkEvent e) {
		String host = e.getURL().getHost();
		Integer doc = -1;

		try {
			// A path "/123" becomes 123; a non-numeric or empty path leaves doc at -1.
			doc = Integer.valueOf(e.getURL().getPath().replace("/", ""));
		} catch (NumberFormatException e1) {
		}

		LinkEditorPane pane;

		if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
			Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

			if (LinkHandler.FOLDER_HOST.equals(host)) {
				cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			} else if (owner.linkHandler != null && !owner.linkHandler.isOpenable(doc)) {
				cursor = UiResources.getCurrentCursor();					
			}

			if ((e.getSource() instanceof LinkEditorPane) && 
			((pane = ((LinkEditorPane) e.getSource())).getEditorKit() instanceof HTMLEditorKit)) {						
				((HTMLEditorKit) pane.getEditorKit()).setLinkCursor(cursor);
			}
		} else if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				Hashtable<String, String> params = new Hashtable<String, String>();

				if (e.getURL().getQuery() != null) {
					String[] ps = e.getURL().getQuery().split("&");
					for (String p : ps) {
						try {
							// A pair without "=" throws on pl[1] and is skipped; for a duplicate
							// key the last value wins.
							String[] pl = p.split("=");
							params.put(pl[0], pl[1]);
						} catch (Exception ex) {
						}
					}
				}

				if (LinkHandler.DOCUMENTS_HOST.equals(host)) {
					int row = 0;
					Link2 link = null;

					try {
						// A missing or non-numeric rowid leaves row at 0.
						row = Integer.parseInt(params.get("rowid"));
					} catch (Exception e1) {
					}

					if (params.get("phrase") != null) {
						link = new Link2(LinkType.HIT_LINK, params.get("phrase"));
					}
					
					owner.activateLink(doc, row, link, owner.ctrlPressed);
				} else if (LinkHandler.TREENODE_HOST.equals(host)) {
					if (owner.linkHandler != null) {
						owner.linkHandler.openTreeNode(doc);
					}
				} else {
					owner.openLink(host, e.getURL().getPath());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Every hyperlink event consumes the Ctrl flag, so it only affects an activation that
		// directly follows the key press or mouse move that set it.
		owner.ctrlPressed = false;
	}

}
