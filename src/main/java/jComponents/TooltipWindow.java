/*
 * Shows a custom tooltip in an owned window placed below and to the left of its owner icon. The
 * constructor builds the tip through the owner, adds it, and registers a click listener that hides
 * the window. Each text change goes through setTipText, which packs the window, applies
 * translucency or a shaped outline depending on screen support and the shared popup factory, and
 * then repositions it. refresh reapplies the look and feel and the current text, so the size,
 * shape and position are recomputed.
 */
package jComponents;

import enter.AppStart;

import hu.beltelix.hvgorac.kodex.TranslucentPopupFactory;
import hu.beltelix.hvgorac.kodex.Transparency;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

/**
 * Egyedi tooltip megjelenítéséért felelõs Window.
 */
public final class TooltipWindow
        extends JWindow {
    
    // <editor-fold defaultstate="collapsed" desc="Fields & Constructor">
    
    /** A Tooltip. */
    private JToolTip tip;
    
    /** Ennek a TooltipWindownak van a Tooltipe. */
    private ConnectionStatusIcon tipOwner;

    /** Támogatott-e az ablak áttetszősége. */
    private boolean translucent = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);

    /** Támogatott-e a pixelenkénti átlátszóság. */
    private boolean perPixel = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSPARENT);
    
    /**
     * Paraméterezett konstruktor a Tooltip osztály számára.
     * Létrehozza, hozzáadja egyedi eseménykezelõt a tiphez és méretezi.
     * @param owner A komponens, amelyhez tartozik.
     * @param text A megjelenítendõ szöveg.
     */
    public TooltipWindow(final ConnectionStatusIcon owner, final String text) {
        // Owned by the main window, so the tooltip window belongs to that frame rather than
        // standing alone.
        super(AppStart.getMode().getMainWindow());
        this.tipOwner = owner;
        // Creating the tip through the owner gives it the owner's tooltip styling.
        this.tip = this.tipOwner.createToolTip();
        this.add(tip);
        // A click anywhere on the tip hides the whole window, not only the tip.
        this.tip.addMouseListener(new TooltipHideListener(this));
        // Called last, because setTipText packs and positions the window and needs the tip already
        // added.
        setTipText(text);
    }
    
    /**
     * Egyedi Tootip felcsatolása.
     */
    private void attachTip() {
        this.add(tip);
        this.tip.addMouseListener(new TooltipHideListener(this));
    }
    
    /**
     * Elhelyezés a tulajdonos alá, attól balra.
     */
    public final void reposition() {
        // The window's right edge meets the owner's left edge, and its top meets the owner's
        // bottom; for example, an owner at screen (500, 20) with height 16 and a window 120 wide
        // gives location (380, 36). getLocationOnScreen throws if the owner is not showing.
        this.setLocation(this.tipOwner.getLocationOnScreen().x - this.getWidth(), this.tipOwner.getLocationOnScreen().y + this.tipOwner.getHeight());
    }
    
    /**
     * Megjelenített szöveg beállítása.
     * @param text Az új szöveg.
     */
    public final void setTipText(final String text) {
        this.tip.setTipText(text);
        // Packing must come before the shape and position steps, since both read the new size.
        this.pack();
        // Whole-window translucency is preferred; the per-pixel shape branch runs only when
        // translucency is unsupported.
        if (translucent) {
            if (PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory) {
                Transparency.apply(this, false);
            } else if (PopupFactory.getSharedInstance() instanceof hu.beltelix.hvgorac.flat.TranslucentPopupFactory) {
                Transparency.apply(this, false);
            } else if (PopupFactory.getSharedInstance() instanceof hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory) {
                Transparency.apply(this, false);
            } else {
                // Any other popup factory gets the opposite flag from the three known factories.
                Transparency.apply(this, true);
            }
        } else if (perPixel) {
            if (PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory) {
                this.setShape(TranslucentPopupFactory.createShape(this, TranslucentPopupFactory.PopupOrientation.RIGHT));
            } else if (PopupFactory.getSharedInstance() instanceof hu.beltelix.hvgorac.flat.TranslucentPopupFactory) {
                this.setShape(hu.beltelix.hvgorac.flat.TranslucentPopupFactory.createShape(this, hu.beltelix.hvgorac.flat.TranslucentPopupFactory.PopupOrientation.RIGHT));
            } else if (PopupFactory.getSharedInstance() instanceof hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory) {
                this.setShape(hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory.createShape(this, hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory.PopupOrientation.RIGHT));
            } else {
                // A null shape restores the plain rectangular window.
                this.setShape(null);
            }
        }
        reposition();
    }
    
    /**
     * Felületi frissítés.
     */
    public final void refresh() {
        SwingUtilities.updateComponentTreeUI(this);
        // Reapplying the unchanged text repacks, reshapes and repositions the window for the sizes
        // of the new look and feel.
        setTipText(this.tip.getTipText());
    }
    // </editor-fold>

}
