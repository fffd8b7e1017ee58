package app.ui2;

import enter.AppStart;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.tree.DefaultMutableTreeNode;

import app.config.FavoritesTree;
import app.config.TreeItemData;
import app.resources.AppState;
import app.resources.UiResources;
import base.Document2;

/**
 * A fa felett mozgó egérhez tartozó kiemelő ablak megjelenítéséért ill. a kurzor állapotáért felelős
 */
final class TreeMouseMotionListener implements MouseMotionListener {

	private TreeFrame owner;

	TreeMouseMotionListener(TreeFrame owner) {
		this.owner = owner;
	}

	/**
	 * On each move, sets the tree cursor and shows or moves the main window's highlight.
	 * selectedNode keeps the node under the pointer, so the highlight is rebuilt only when the
	 * pointer enters a different node.
	 */
	@Override
	public final void mouseMoved(MouseEvent evt) {
		DefaultMutableTreeNode node = null;  // a csomópont, melyen az egér áll
		if ((node = owner.tree.getNodeAt(evt.getX(), evt.getY())) == null) {  // ha az egér alatt nincs csomópont
			AppStart.getMode().getMainWindow().resetSelectionCursor();
			// Clearing this makes re-entering the same node count as new, so its highlight is
			// shown again.
			owner.selectedNode = null;
			owner.tree.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		Cursor c = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		// The hand cursor appears only over nodes that can expand. Other nodes get the
		// application's current cursor.
		if (!owner.tree.canExpand(node)) {
			c = UiResources.getCurrentCursor();
		}
		owner.tree.setCursor(c);
		if (node.getUserObject() instanceof Document2) {
			if (owner.selectedNode != node) {  // ha eddig nem tartottuk a kurzort a csomópont felett
				Document2 doc = (Document2) node.getUserObject();
				String title = doc.getTitle(); // a kiírandó szöveg
				// In trial mode the document number is put in front, e.g. "123 : subtitle", and a
				// null subtitle becomes empty. Otherwise the subtitle is passed as is, even if
				// null.
				String smallLabel = AppState.isTrial() ? doc.getNumber() + " : " + ((doc.getDisplaySubtitle() != null) ? doc.getDisplaySubtitle() : "") : doc.getDisplaySubtitle();
				AppStart.getMode().getMainWindow().showHighlight(evt, smallLabel, title, c);
			} else {
				AppStart.getMode().getMainWindow().moveHighlight(evt);
			}
		} else if ((node.getUserObject() instanceof TreeItemData) && (((TreeItemData) node.getUserObject()).getType() == 112)) {
			if (owner.selectedNode != node) {
				String label = ((TreeItemData) node.getUserObject()).getTitle();
				// Type 112 entries get a highlight only when their title is clipped. Levels 0 and
				// 1 both use column 0.
				int sepX = UiResources.columnWidth(Math.max(0, node.getLevel() - 1));
				int placeholderWidth = TreeFrame.placeholderLabel.getFontMetrics(TreeFrame.placeholderLabel.getFont()).stringWidth(label);
				// Example: tree 200 px wide, sepX 60, text 150 px. Since 140 < 151, the full title
				// goes into the highlight.
				if ((owner.tree.getWidth() - sepX) < placeholderWidth + 1) {  // a szöveg nem fér el a fa látható szélességében
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
					AppStart.getMode().getMainWindow().showHighlight(evt, "", label, c);
				} else {
					AppStart.getMode().getMainWindow().resetSelectionCursor();
				}
			} else {
				AppStart.getMode().getMainWindow().moveHighlight(evt);
			}
		} else {
			AppStart.getMode().getMainWindow().resetSelectionCursor();
		}
		// This is set after the branches so the comparisons above still see the previous node.
		owner.selectedNode = node;  // a mostantól kijelöltnek minősülő csomópont beállítása
		AppStart.getMode().getMainWindow().repaint();
	}

	/**
	 * The first drag event only records the node to move and shows nothing. Later events show
	 * whether the node under the pointer can take it.
	 */
	@Override
	public final void mouseDragged(MouseEvent evt) {
		if (owner.pendingNode == null) {  // ha még nem kezdődött el egy csomópont vontatása
			DefaultMutableTreeNode n = owner.tree.getSelectedNode();
			if ((FavoritesTree.getNodeType(n) == 117) && (n.getLevel() > 1)) {  // a gyökér és az első szint nem vontatható
				owner.pendingNode = n;  // a vontatás megkezdése alkalmával az aktuálisan kijelölt csomópontot adjuk meg mozgatandó csomópontként
			}
			return;
		}
		DefaultMutableTreeNode node;
		if ((node = owner.tree.getNodeAt(evt.getX(), evt.getY())) == null) {  // ha az egér alatt nincs csomópont
			AppStart.getMode().getMainWindow().resetSelectionCursor();
			return;
		}
		// Only type 117 entries accept the node. This sets only the highlight text; nothing is
		// moved here.
		boolean droppable = (node.getUserObject() instanceof TreeItemData) && (((TreeItemData) node.getUserObject()).getType() == 117);
		// a célcsomóponttól függően jelezzük, hogy ide áthelyezhető-e a vontatott csomópont
		AppStart.getMode().getMainWindow().showHighlight(evt, owner.pendingNode.getUserObject().toString(), (droppable ? "Áthelyezés" : "Ide nem helyezhető át!"), Cursor.getDefaultCursor());
	}

}
