package app.ui2;

import app.log.AppSettings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseClickHandler extends MouseAdapter {

    private QuickSearchFrame window;

    MouseClickHandler(QuickSearchFrame window) {
        this.window = window;
    }

    @Override
    public final void mouseClicked(MouseEvent evt) {
        // Opens the old search (SearchFrame), but only when user checking is enabled.
        if (AppSettings.isUserCheckEnabled()) {
            window.settings.getMainWindow().openSimpleSearch();
        }
    }
}
