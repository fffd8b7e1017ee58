/*
 * Carries out the tree frame's popup-menu commands. The chosen action number picks a branch, and
 * each branch acts on the tree's selected node through the tree frame, the current mode or
 * DocumentWorkspace. Action numbers without a case fall to default and do nothing.
 */
package app.ui2;

import enter.AppStart;

import java.awt.Component;

import javax.swing.tree.DefaultMutableTreeNode;

import app.log.AppUtils;
import app.main.DocumentWorkspace;
import app.search.SearchQuery;
import base.Document2;
import base.DocumentNode;
import jComponents.ItemSelectionListener;

/**
 * A fa menüelemeihez rendelt műveleteket meghívó figyelő
 */
final class MenuActionListener implements ItemSelectionListener {

	private TreeFrame window;

	MenuActionListener(TreeFrame window) {
		this.window = window;
	}

	@Override
	public final void itemChosen(int action) {
		// Actions 0 and 2 need a selected node; with none, their getUserObject calls throw.
		DefaultMutableTreeNode node = window.tree.getSelectedNode();
		switch (action) {
			case 0:  // megnyitás
				if (node.getUserObject() instanceof Document2) {
					window.openDocument(node, true);
				} else {
					// This branch casts the user object to DocumentNode, so a node holding any
					// other non-Document2 type throws a ClassCastException here.
					AppStart.getMode().openDocumentRecord(window.tree.getDocumentOf(node), (DocumentNode) node.getUserObject(), 0, true, false);
				}
				break;
			case 2:
				// Documents, document nodes and search queries only get a warning. Any other node
				// opens a DocumentTreeWindow on the main window's desktop.
				if ((node.getUserObject() instanceof Document2) || (node.getUserObject() instanceof DocumentNode) || (node.getUserObject() instanceof SearchQuery)) {
					AppUtils.showWarningMessage((Component) null, "A kiválasztott dokumentumhoz nem tartozik címmutató!");
				} else {
					DocumentTreeWindow treeWindow = new DocumentTreeWindow(node);
					AppStart.getMode().getMainWindow().getDesktop().add(treeWindow);
					treeWindow.setVisible(true);
				}
				break;
			case 4:  // kedvenc hozzáadása
				// When getDocumentOf returns null for the node, a warning is shown instead of the
				// dialog.
				Document2 doc = window.tree.getDocumentOf(node);
				if (doc != null) {
					AppStart.getMode();
					DocumentWorkspace.showDialog(doc.getNumber());
				} else {
					AppUtils.showWarningMessage((Component) null, "Csak dokumentum adható a kedvencekhez!");
				}
				break;
			case 5:
				AppStart.getMode();
				DocumentWorkspace.showDefaultDialog();
				break;
			case 6:
				// Actions 6 and 9 both delete the selected node and differ only in the flag passed
				// to deleteNode.
				window.deleteNode(window.tree.getSelectedNode(), true);
				break;
			case 7:
				AppStart.getMode().openSelectedLibrary();
				break;
			case 9:
				window.deleteNode(window.tree.getSelectedNode(), false);
				break;
			case 11:  // megnyitás azonosítószám alapján
				AppStart.getMode().promptOpenDocumentId();
				break;
			default:
				break;
		}
	}

}
