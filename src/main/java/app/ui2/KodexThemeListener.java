/*
 * Action handler that switches the application to the look and feel imported from the kodex
 * package, passing its class name to the static MainFrame.applyLookAndFeel.
 */
package app.ui2;

import hu.beltelix.hvgorac.kodex.KodexLookAndFeel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class KodexThemeListener implements ActionListener {

    private MainFrame frame;

    KodexThemeListener(MainFrame mainFrame) {
        frame = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.applyLookAndFeel(KodexLookAndFeel.class.getName());
    }
}
