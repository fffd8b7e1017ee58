/*
 * Carries out a choice from WelcomeFrame's folder popup menu: the id indexes
 * WelcomeFrame.FOLDER_MENU_ITEMS, and the item's text picks the action, so the literals below must
 * match that array. One item shows DocumentWorkspace's default dialog without needing a link; the
 * others need the menu's selected link and open its document in a new window, delete the matching
 * favorite node, or rename the matching library entry.
 */
package app.ui2;

import enter.AppStart;

import base.Link2;
import jComponents.ItemSelectionListener;
import jComponents.LinkPopupMenu;
import app.main.DocumentWorkspace;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Listener for menu item selection events.
 */
final class TreePopupActionListener implements ItemSelectionListener {

  /**
   * Initiates the listener.
   * @param frame the parent frame
   * @param popupmenu the popup menu
   */
  TreePopupActionListener(final WelcomeFrame frame,
                          final LinkPopupMenu popupmenu) {
    this.frame = frame;
    popupMenu = popupmenu;
  }

  @Override
  public final void itemChosen(final int id) {
    // Ids outside the item array are ignored, which also guards the array lookups below.
    if (id < 0 || id >= WelcomeFrame.FOLDER_MENU_ITEMS.length)
            return;
    final Link2 link = popupMenu.getSelectedLink();
    if ("Mappa létrehozása".equals(WelcomeFrame.FOLDER_MENU_ITEMS[id])) {
      AppStart.getMode();
      DocumentWorkspace.showDefaultDialog();
      return;
    } else if (link != null) {
      if ("Megnyitás új ablakban".equals(WelcomeFrame.FOLDER_MENU_ITEMS[id])) {
        frame.openDocument(link.getPage(), link.getLine(), link, true);
        return;
      } else if ("Mappa/fájl törlése".equals(WelcomeFrame.FOLDER_MENU_ITEMS[id])) {
        // A positive page is taken as the favorite's id; otherwise the favorite is looked up by
        // the link's anchor as its name.
        final DefaultMutableTreeNode node = link.getPage() > 0 ?
          AppStart.getMode().getLibraryTree().findFavoriteById(link.getPage()) :
          AppStart.getMode().getLibraryTree().findFavoriteByName(link.getAnchor());
        if (node != null) {
          MainFrame.getTreeFrame().deleteNode(node, true);
        }
        return;
      } else if ("Mappa átnevezése".equals(WelcomeFrame.FOLDER_MENU_ITEMS[id])) {
        AppStart.getMode().renameLibrary(AppStart.getMode().getLibraryTree()
                .findFavoriteByName(link.getAnchor()));
      }
    }
  }

  private WelcomeFrame frame;
  private LinkPopupMenu popupMenu;
}
