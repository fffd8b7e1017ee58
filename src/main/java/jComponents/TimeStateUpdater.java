package jComponents;

import app.ui.DocumentFrame;
import app.ui.ViewEvent;

/**
 * Az időállapot-váltást a dokumentumablakban feldolgozó feladat.
 */
final class TimeStateUpdater
        implements Runnable {
    // <editor-fold defaultstate="collapsed" desc="Fields">
    
    /** Vezérlõ. */
    private StateComboBox owner;
    
    /** A dokumentum ablak. */
    private DocumentFrame target;
    // </editor-fold>
    
    
    // <editor-fold defaultstate="collapsed" desc="Ctor; run()">
    
    /**
     * Létrehozza.
     * @param box A kombó.
     * @param frame Az ablak.
     */
    TimeStateUpdater(final StateComboBox box, final DocumentFrame frame) {
        target = frame;
    }
    
    /**
     * Feldolgozza az állapotváltozást.
     */
    public final void run() {
        target.updateComparerLabel();
        target.onViewEvent(ViewEvent.TIMESTATE_CHANGED);
        target.setGlassVisible(false);
    }
    // </editor-fold> 
}
