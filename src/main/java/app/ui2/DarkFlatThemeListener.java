/*
 * Action handler that switches the application to the look and feel imported from the darkflat
 * package, passing its fully qualified class name to the static MainFrame.applyLookAndFeel.
 */
package app.ui2;

import hu.beltelix.hvgorac.darkflat.KodexLookAndFeel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DarkFlatThemeListener implements ActionListener {

    private MainFrame frame;

    DarkFlatThemeListener(MainFrame mainFrame) {
        frame = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.applyLookAndFeel(KodexLookAndFeel.class.getName());
    }
}
