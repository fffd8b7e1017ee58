package jComponents;

import com.sun.awt.AWTUtilities;

import enter.AppStart;

import hu.beltelix.hvgorac.kodex.TranslucentPopupFactory;
import hu.beltelix.hvgorac.kodex.Transparency;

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
    private boolean translucent = AWTUtilities.isTranslucencySupported(AWTUtilities.Translucency.TRANSLUCENT);

    /** Támogatott-e a pixelenkénti átlátszóság. */
    private boolean perPixel = AWTUtilities.isTranslucencySupported(AWTUtilities.Translucency.PERPIXEL_TRANSPARENT);
    
    /**
     * Paraméterezett konstruktor a Tooltip osztály számára.
     * Létrehozza, hozzáadja egyedi eseménykezelõt a tiphez és méretezi.
     * @param owner A komponens, amelyhez tartozik.
     * @param text A megjelenítendõ szöveg.
     */
    public TooltipWindow(final ConnectionStatusIcon owner, final String text) {
        super(AppStart.getMode().getMainFrame());
        this.tipOwner = owner;
        this.tip = this.tipOwner.createToolTip();
        this.add(tip);
        this.tip.addMouseListener(new TooltipHideListener(this));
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
        this.setLocation(this.tipOwner.getLocationOnScreen().x - this.getWidth(), this.tipOwner.getLocationOnScreen().y + this.tipOwner.getHeight());
    }
    
    /**
     * Megjelenített szöveg beállítása.
     * @param text Az új szöveg.
     */
    public final void setTipText(final String text) {
        this.tip.setTipText(text);
        this.pack();
        if (translucent) {
            if (PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory) {
                Transparency.apply(this, false);
            } else if (PopupFactory.getSharedInstance() instanceof hu.beltelix.hvgorac.flat.TranslucentPopupFactory) {
                hu.beltelix.hvgorac.flat.Transparency.apply(this, false);
            } else if (PopupFactory.getSharedInstance() instanceof hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory) {
                hu.beltelix.hvgorac.darkflat.Transparency.apply(this, false);
            } else {
                Transparency.apply(this, true);
            }
        } else if (perPixel) {
            if (PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory) {
                AWTUtilities.setWindowShape(this, TranslucentPopupFactory.createShape(this, TranslucentPopupFactory.PopupOrientation.RIGHT));
            } else if (PopupFactory.getSharedInstance() instanceof hu.beltelix.hvgorac.flat.TranslucentPopupFactory) {
                AWTUtilities.setWindowShape(this, hu.beltelix.hvgorac.flat.TranslucentPopupFactory.createShape(this, hu.beltelix.hvgorac.flat.TranslucentPopupFactory.PopupOrientation.RIGHT));
            } else if (PopupFactory.getSharedInstance() instanceof hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory) {
                AWTUtilities.setWindowShape(this, hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory.createShape(this, hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory.PopupOrientation.RIGHT));
            } else {
                AWTUtilities.setWindowShape(this, null);
            }
        }
        reposition();
    }
    
    /**
     * Felületi frissítés.
     */
    public final void refresh() {
        SwingUtilities.updateComponentTreeUI(this);
        setTipText(this.tip.getTipText());
    }
    // </editor-fold>

}
