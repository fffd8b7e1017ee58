/*
 * Toggles whether the viewer's document, found by its id, is a favorite. If the favorite button is
 * selected, it opens the workspace dialog for that id; if not, it removes the id from the
 * favorites. In both cases the viewer then refreshes its favorite state.
 */
package app.ui;

import enter.AppStart;

import app.main.DocumentWorkspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds or removes the current document from the favorites.
 */
final class SaveSettingListener implements ActionListener {

    private DocumentFrame viewer;

    SaveSettingListener(DocumentFrame viewer) {
        this.viewer = viewer;
    }

    public final void actionPerformed(ActionEvent ev) {
        int tab_index = viewer.getDocumentId();
        if (viewer.favoriteButton.isSelected()) {
            AppStart.getMode();
            DocumentWorkspace.showDialog(tab_index);
        } else {
            AppStart.getMode().removeFromFavorites(tab_index);
        }
        viewer.refreshFavoriteState();
    }
}
