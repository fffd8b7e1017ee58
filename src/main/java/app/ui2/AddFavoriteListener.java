/*
 * Forwards every action event to addToFavorites of the main window it was built with, and ignores
 * the event's contents.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds the active document to the favourites.
 */
final class AddFavoriteListener implements ActionListener {

    private MainFrame owner;

    AddFavoriteListener(MainFrame parent) {
        this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.addToFavorites();
    }
}
