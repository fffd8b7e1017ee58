/*
 * Action handler that switches the application to the look and feel imported from the flat
 * package, passing its class name to the static MainFrame.applyLookAndFeel.
 */
package app.ui2;

import hu.beltelix.hvgorac.flat.KodexLookAndFeel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FlatThemeListener implements ActionListener {

    private MainFrame frame;

    FlatThemeListener(MainFrame mainFrame) {
        frame = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.applyLookAndFeel(KodexLookAndFeel.class.getName());
    }
}
