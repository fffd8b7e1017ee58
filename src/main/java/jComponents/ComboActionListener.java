package jComponents;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import app.log.AppSettings;
import app.log.AppUtils;
import app.resources.AppState;

/**
 * Az új választást figyelõ listener. 
 */
final class ComboActionListener
        implements ActionListener {
    // <editor-fold defaultstate="collapsed" desc="Fields; methods">

    /** Az aktulis index. */
    int lastIndex;
    
    /** A vezérelte kombó. */
    final StateComboBox combo;
    // </editor-fold>
    
    
    // <editor-fold defaultstate="collapsed" desc="Ctor; actionPerformed(...)" >
    
    /**
     * Létrehozza a listenert.
     * @param box A kombó.
     */
    ComboActionListener(final StateComboBox box) {
        combo = box;
    }
    
    /**
     * Parancs kiadása.
     * @param e Az esemény leírója.
     */
    public final void actionPerformed(final ActionEvent e) {
        int selectedIndex = combo.getSelectedIndex();
        if (!combo.listenerEnabled || selectedIndex < 0) {
            lastIndex = selectedIndex;
            return;
        }
        // ha a választás nem engedélyezett, visszaáll az előző elemre
        if (combo.isFocusOwner() && !AppState.isReady() && AppUtils.checkFreeVersion(AppStart.getMode().getMainWindow())) {
            if (lastIndex != selectedIndex) {
                combo.setSelectedIndex(lastIndex);
            }
            return;
        }
        if (selectedIndex == 0 && combo.getSelectedTime().isComparative()) {
            combo.selectIndex(lastIndex);
            if (AppSettings.isSessionReady()) {
                return;
            }
            SwingUtilities.invokeLater(new DeferredSelectionTask(this));
            return;
        }
        combo.applySelection();
        lastIndex = selectedIndex;
    }
    // </editor-fold>
}
