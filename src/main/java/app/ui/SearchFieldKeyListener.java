package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * After each key release, calls countMarkedPages on the print dialog, so the count is redone on
 * every keystroke.
 */
final class SearchFieldKeyListener extends KeyAdapter {
    private PrintDialog owner;

    SearchFieldKeyListener(PrintDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void keyReleased(KeyEvent ke) {
        owner.countMarkedPages();
    }
}
