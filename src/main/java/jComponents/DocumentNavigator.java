package jComponents;

import app.search.HitKind;
import app.ui2.BaseFrame;
import base.PageNavigator;

import javax.swing.JScrollBar;

public final class DocumentNavigator
        extends SearchPanel {
    BaseFrame document;
    private SelectionBridge syncListener;
    JScrollBar scrollBar;    
    /**
     * The default hit kind for this navigator.
     */
    static final HitKind defaultMode = HitKind.DOCUMENT;

    
    /**
     * Konstruktor.
     * 
     * @param documentFrame jelenlegi dokumentumablak
     * @param navDocument dokumentum
     * @param scrollBar gòrgetési fogantyú
     */
    public DocumentNavigator(BaseFrame documentFrame, PageNavigator navDocument, JScrollBar scrollBar) {
        super();
        this.document = documentFrame;
        this.scrollBar = scrollBar;
        // super.setHost is called because the override needs syncListener, which does not exist
        // yet.
        super.setHost(navDocument);
        this.syncListener = new SelectionBridge(this, navDocument);
        this.setController(this.syncListener);
        this.reset();
    }

    
    /**
     * A dokumentum beállításakor a szinkronizáló objektum is frissül.
     * 
     * @param doc dokumentum nodelistájából dokumentumoldal
     */
    @Override
    public final void setHost(PageNavigator doc) {
        // Keeps the selection bridge on the same document as the panel.
        super.setHost(doc);
        this.syncListener.setModel(doc);
    }


    /**
     * Megjeleníti a keresősávot előre keresés módban (üres mezővel).
     */
    public final void display() {
        this.openForward();
    }

    /**
     * A találati pozíció kijelzése; a PageNavigator a dokumentumablak
     * keresősávjának showStatus hívásával azonos értékeket adja át.
     */
    public final void showHitStatus(int index, int count, int length) {
        this.showStatus(index, count, length);
    }

    /**
     * Aktív, amíg látszik: ilyenkor a saját állapotsora jelzi, ha nincs
     * találat.
     */
    public final boolean isActive() {
        return this.isVisible();
    }

    public final boolean isInactive() {
        return !this.isActive();
    }

    /**
     * Bezárja a keresősávot; igaz paraméterrel az Escape-hez hasonlóan a
     * nextHit is lefut.
     */
    public final void close(boolean withNextHit) {
        this.closePanel();
        if (withNextHit) {
            this.controller.nextHit();
        }
    }
}
