package jComponents;

/**
 * Aszinkron feladat a figyelõnek.
 */
final class DeferredSelectionTask
        implements Runnable {
    // <editor-fold defaultstate="collapsed" desc="Fields; methods">
    
    /** A listener. */
    private ComboActionListener listener;
    // </editor-fold>
    
    
    // <editor-fold defaultstate="collapsed" desc="Ctor; run()">
    
    /**
     * Újat készít.
     * @param source A forrás figyelõ.
     */
    DeferredSelectionTask(final ComboActionListener source) {
        listener = source;     
    }
    
    /**
     * Végrehajt.
     */
    public final void run() {
        listener.combo.model.getView().toggleCompareSelected();
    }
    // </editor-fold>
}
