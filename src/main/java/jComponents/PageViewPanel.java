/*
 * Holds one document's page view beside a vertical scroll bar and coordinates the two. The
 * constructor builds the view, its PageNavigator, a DocumentLoadThread and the link menu, and
 * wires the listener classes to the view and the bar. startRendering either lays out rows that are
 * already loaded or starts the load thread; layoutPages and relayoutPages then size the rows,
 * rebuild the layout and recompute the scroll range. scrollPosition mirrors the bar value for
 * PageScrollListener, and currentPageIndex saves the top row so that a relayout can return to it.
 */
package jComponents;

import app.DocumentLayout;
import app.DocumentPanel;
import app.TextRow;
import app.loader.DocumentLoadThread;
import app.export.ClipboardExporter;
import app.log.AppSettings;
import app.log.AppUtils;
import app.resources.AppState;
import app.search.HitKind;
import app.ui.DocFrameKind;
import app.ui.DocumentFrame;
import app.ui2.BaseFrame;
import base.Document2;
import base.DocumentNode;
import base.Link2;
import base.LinkType;
import base.Locator;
import base.PageNavigator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Ez az osztály a nézet tartóedényét tartalmazza. A nézetek egy listában
 * (items) vannak eltárolva
 */
public final class PageViewPanel
        extends JPanel {
    
    /**
     * Monitor shared by startRendering, relayoutPages and reloadDocument. It is separate from this
     * panel's own monitor, which the synchronized layoutPages and findPage use.
     */
    private Object lock;
    
    /**
     * Package-visible so the listener classes can reach it; set in initialize.
     */
    DocumentPanel view;
    
    /**
     * Loader thread, started from startRendering only while it is still in state NEW.
     */
    private DocumentLoadThread renderThread;
    
    private BaseFrame documentFrame;

    /**
     * Read by ContextMenuListener to get the selected link.
     */
    LinkPopupMenu contextMenu;
    
    /**
     * Null until createNavigator runs; the navigator queries treat null as inactive.
     */
    private DocumentNavigator navigator;
    
    JScrollBar scrollBar;

    /**
     * Last bar value the view was scrolled to; PageScrollListener compares each new value with it
     * to get the scroll delta.
     */
    int scrollPosition;
    
    /** Legfrissebb láthatóvá vált nézet indexe */
    private int currentPageIndex;
    
    /**
     * Az oldalkeresés kezdőindexe az oldallistában.
     */
    private int firstVisibleIndex;

    /** Gördítősáv szélessége */
    private static final int scrollBarWidth = 17;
    
    /** Nézet típusa */
    private static final DocFrameKind defaultLayout = DocFrameKind.LAW_DOCFRAME;

    
    private PageViewPanel(Document2 doc, BaseFrame documentFrame) {
        this(doc, documentFrame, false, defaultLayout);
    }

    
    public PageViewPanel(Document2 doc, BaseFrame documentFrame, boolean appendDocument) {
        // Starts the navigator suspended only when appending a document.
        this(doc, documentFrame, appendDocument, defaultLayout);
    }

    /**
     * A megadott típusú nézetet hozza létre.
     * 
     * @param layoutKind nézet típusa
     */
    private PageViewPanel(
            Document2 doc, 
            BaseFrame documentFrame, 
            boolean appendDocument, 
            DocFrameKind layoutKind) {
        super();
        this.lock = new Object();
        this.view = null;
        this.renderThread = null;
        this.contextMenu = null;
        // The bar must exist before initialize, which configures it and hands it to the view.
        this.scrollBar = new JScrollBar();
        this.scrollPosition = 0;
        this.firstVisibleIndex = 0;
        this.documentFrame = documentFrame;
        // Runs before the layout is built, because the view added below is created here.
        this.initialize(doc, appendDocument, layoutKind);
        this.setLayout(new GridBagLayout());
        GridBagConstraints gridBagCon = new GridBagConstraints();
        gridBagCon.fill = GridBagConstraints.BOTH;
        gridBagCon.gridx = 0;
        gridBagCon.weighty = 1.0D;
        // Weights of 0.999 and 0.001 give nearly all extra width to the view.
        gridBagCon.weightx = 0.999D;
        this.add(this.view, gridBagCon);
        gridBagCon.gridx = 1;
        gridBagCon.weightx = 0.001D;
        this.add(this.scrollBar, gridBagCon);
        this.addComponentListener(new PageViewResizeListener(this));
    }

    /**
     * Nézet létrehozása a tartalmazott dokumentumobjektum alapján.
     * 
     * @param doc dokumentumobjektum
     * @param appendDocument a dokumentumkezelő felfüggesztésének jelzője
     * @param layoutKind nézet típusa
     */
    private void initialize(
            Document2 doc, 
            boolean appendDocument, 
            DocFrameKind layoutKind) {
        try {
            // The panel has no size yet at construction, so this sets the bar to 17 wide by 0
            // high; the GridBagLayout resizes it later.
            this.scrollBar.setSize(new Dimension(PageViewPanel.scrollBarWidth, this.getHeight()));
            this.view = new WelcomePageView(this, layoutKind);
            PageNavigator pageNavigator = new PageNavigator(doc, this, this.view);
            // Appending a document suspends the navigator.
            pageNavigator.setSuspended(appendDocument);
            this.renderThread = new DocumentLoadThread(pageNavigator);
            this.renderThread.resetSettings(false);
            
            this.view.setDocument(pageNavigator);
            this.view.setScrollToCaret(true);
            this.view.setLeftMargin(23);
            this.view.setRightMargin(23);
            this.view.setScrollBar(this.scrollBar);
            // Arrow steps move 32 pixels, the same step the wheel listener uses.
            this.scrollBar.setUnitIncrement(32);
            this.scrollBar.setOrientation(JScrollBar.VERTICAL);
            this.scrollBar.addAdjustmentListener(new PageScrollListener(this));
            this.scrollBar.addFocusListener(new PageViewFocusListener(this));
            this.view.addMouseListener(new PageViewMouseListener(this));
            this.view.addMouseWheelListener(new PageViewMouseWheelListener(this));
            
            // Hivatkozások menüjének előkészítése.
            this.contextMenu = new LinkPopupMenu(
                    new MenuItem[] { 
                        new MenuItem("Megnyitás új ablakban"),
                        new MenuItem("Mindent kijelöl",  KeyEvent.VK_A, AppSettings.isMac ? KeyEvent.META_MASK : KeyEvent.CTRL_MASK),
                        new MenuItem("Másolás",         KeyEvent.VK_C, AppSettings.isMac ? KeyEvent.META_MASK : KeyEvent.CTRL_MASK),
                        new MenuItem("Másolás stílussal", KeyEvent.VK_X, AppSettings.isMac ? KeyEvent.META_MASK : KeyEvent.CTRL_MASK)
                    });
            // The item order above fixes the indexes 0 to 3 that ContextMenuListener switches on.
            // The shortcuts use the Meta key when AppSettings.isMac is set and Ctrl otherwise.
            this.contextMenu.addItemListener(new ContextMenuListener(this));
            this.view.setPopupMenu(this.contextMenu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    private DocumentLayout getPageModel() {
        // Returns null when the view or its row layout is missing.
        if (this.view != null && this.view.getRowLayout() != null) {
            return this.view.getRowLayout().getLayout();
        }
        return null;
    }

    
    /**
     * Nézet indexének megkeresése a vizsgált szöveg és a betöltött dokumentum
     * rowTextjei között.
     * 
     * @param text vizsgált szöveg
     * @return nézet objektuma
     */
    @SuppressWarnings("null")
    private synchronized TextRow findPage(DocumentNode text) {        
        // A null node finds no page.
        if (text == null) {
            return null;
        }
        try {
            List pageList = this.getPageModel().document.getItems();
            int listSize = pageList.size();
            TextRow page = null;
            
            // The search starts at the row where the previous lookup matched and wraps around to
            // the rows before it, so consecutive nodes are found in few steps. With 10 rows and
            // firstVisibleIndex 7, rows 7 to 9 are tried first, then 0 to 6.
            for (int i1 = this.firstVisibleIndex; i1 < listSize; i1++) {
                page = (TextRow) pageList.get(i1);
                if (page.hasRow(text)) {
                    this.firstVisibleIndex = i1;
                    break;
                }
                // Reset so that page is null, not the last row tried, when nothing matched.
                page = null;
            }
            // The second pass is skipped when the first one started at 0 and so covered every row.
            if (page == null && this.firstVisibleIndex != 0) {
                for (int i2 = 0; i2 < this.firstVisibleIndex; i2++) {
                    page = (TextRow) pageList.get(i2);
                    if (page.hasRow(text)) {
                        this.firstVisibleIndex = i2;
                        break;
                    }
                    page = null;
                }
            }
            if (page == null) {
                return null;
            }

            return page;            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Oldalak elrendezése.
     * 
     * @param chunk dokumentumszakaszok listájáa
     */
    public final synchronized void layoutPages(Vector chunk) {
        // The bar stays disabled for the whole pass, so wheel input is ignored while row heights
        // change; it is enabled again at the end.
        this.scrollBar.setEnabled(false);
        int newScrollPos = this.scrollBar.getValue();
        // newScrollPos keeps the value from before the layout; i collects the corrected target,
        // shifted for each row lying entirely above the view.
        int i = newScrollPos;
        int scrollViewHeight = this.view.getHeight();
        int viewWidth = this.view.getWidth()
                        - this.view.getLeftMargin() 
                        - this.view.getRightMargin();
        boolean layoutVisible = false;
        // Reset so that every findPage search in this pass starts at the first row.
        this.firstVisibleIndex = 0;
        
        int offset = this.view.getLeftMargin();
        for (Object text1 : chunk) {
            DocumentNode text = (DocumentNode) text1;
            TextRow page;
            if ((page = this.findPage(text)) != null
                    && page.getRows()[0] != null) {
                int indentLevel = 0;
                int headerWidth = 0;
                // Height and width come from the first row's image when it has one, otherwise from
                // its stored image size.
                if (page.getRows()[0].getImage() != null) {
                    indentLevel = page.getRows()[0].getImage().getTotalHeight();
                    headerWidth = page.getRows()[0].getImage().getMaxWidth();
                } else {
                    Dimension imageSize = page.getRows()[0].getImageSize();
                    headerWidth = imageSize.width;
                    indentLevel = imageSize.height;
                }
                // The row height becomes the image height plus 10.
                page.setHeight(indentLevel + 10);
                page.setImagesPending(false);

                int pageBaseOffset;
                // For each row ending at or above the bar value, the target grows by the image
                // height minus 52, cast to short. A 300-high image above the view moves the target
                // down by 248.
                if ((pageBaseOffset = page.getBaseOffset() + page.getHeight()) <= this.scrollBar.getValue()) {
                    i += (short) (indentLevel - 52);
                }
                // A row overlapping newScrollPos up to newScrollPos plus the view height marks the
                // visible area as changed, so the view scrolls to the caret afterwards.
                if (pageBaseOffset > newScrollPos
                        && page.getBaseOffset() < newScrollPos + scrollViewHeight) {
                    layoutVisible = true;
                }
                // When the second row's tag is 40, that row becomes the target of a FOOTNOTE link
                // with one Locator. The Locator sits just left of where the header would start
                // when centred, or at the margin when the view is not wider than the header. With
                // margin 23, width 500 and header 300, its x values are 113 and 121.
                if (page.getRows().length > 1
                        && page.getRows()[1].getTag() == 40) {
                    Link2 link = new Link2();
                    link.setTarget(page.getRows()[1]);
                    link.setLinkType(LinkType.FOOTNOTE);
                    Vector footnoteRegion = new Vector(1);
                    if (this.view.getWidth() - headerWidth > 0) {
                        footnoteRegion.add(new Locator(offset + (viewWidth - headerWidth) / 2 - 10,
                                10, offset + (viewWidth - headerWidth) / 2 - 2,
                                23, link));
                    } else {
                        footnoteRegion.add(new Locator(offset - 10, 10,
                                offset + 2, 23, link));
                    }
                    page.setRegions(footnoteRegion);
                }
            }
        }                
        // Positions are rebuilt from row 0 after all heights change; setScrollPosition then clamps
        // the corrected target.
        this.getPageModel().layoutRows(0);
        this.setScrollPosition(i);
        if (layoutVisible) {
            this.view.scrollToCaretIfNeeded();
        }
        // The caller's vector is emptied, so its nodes count as consumed.
        chunk.clear();
        this.scrollBar.setEnabled(true);
    }

    /**
     * Renderelés elindítása.
     */
    public final void startRendering() {
        synchronized (this.lock) {
            // Runs only while the loader thread is still NEW and its state is unchanged, so later
            // calls do nothing once it has started. Rows that are already loaded are laid out
            // directly instead of starting the thread.
            if (this.renderThread != null
                    && !this.renderThread.hasStateChanged()
                    && this.view != null
                    && this.renderThread.getState() == Thread.State.NEW) {

                if (this.view.getDocument().isRowsLoaded()) {
                    this.relayoutPages();
                } else {
                    this.renderThread.start();
                }
            }
        }
    }

    public final void refreshView() {
        if (this.view != null) {
            // Selects all text in the view; ContextMenuListener calls this for menu index 1.
            this.view.selectAll();
        }
    }

    private PageNavigator getDocument() {
        if (this.view != null) {
            return this.view.getDocument();
        }
        return null;
    }

    public final DocumentPanel getView() {
        return this.view;
    }

    /**
     * Igaz értékkel tér vissza, ha a dokumentum betöltése befejeződött.
     * 
     * @return a befejezettség jelzője
     */
    public final boolean isLoaded() {
        // False when there is no view.
        if (this.view != null) {
            return this.view.getDocument().isRowsLoaded();
        }
        return false;
    }

    public final DocumentNavigator createNavigator() {
        // Each call replaces the previous navigator with a new one bound to the current document
        // and scroll bar, and shows it.
        this.navigator = new DocumentNavigator(
                this.documentFrame, 
                this.view.getDocument(), 
                this.scrollBar);
        this.navigator.display();
        return this.navigator;
    }

    public final DocumentNavigator getNavigator() {
        return this.navigator;
    }
    
    public final void showNavigatorStatus(int index, int count, int length) {
        if (this.navigator != null) {
            this.navigator.showHitStatus(index, count, length);
        }
    }

    public final boolean isNavigatorInactive() {
        // No navigator counts as inactive.
        if(this.navigator != null) {
            return this.navigator.isInactive();
        }
        return true;
    }
    
    public final boolean isNavigatorVisible() {
        if (this.navigator != null && this.navigator.isVisible()) {
            return true;
        }
        return false;
    }
    
    private boolean isNavigatorActive() {
        if (this.isNavigatorVisible() && this.navigator.isActive()) {
            return true;
        }
        return false;
    }

    public final void closeNavigator() {
        if (this.isNavigatorVisible() && this.navigator.isActive()) {
            // Passing true also runs the controller's nextHit.
            this.navigator.close(true);
        }
    }

    /**
     * Jelenlegi dokumentumkép sorszámának lekérdezése.
     */
    public final void updateCurrentIndex() {
        if (this.view != null) {
            // Records which row lies at the bar's current value, so showCurrentPage can return to
            // it after a relayout.
            this.currentPageIndex = this.view.rowIndexAt(this.scrollBar.getValue());
        }
    }
    
    /**
     * Görgetés a tárolt sorszámú oldalhoz.
     */
    private void showCurrentPage() {
        List items;
        // Index 0 is skipped, so a view at the first row does not scroll. An index beyond the row
        // count after relayout is ignored.
        if (this.view != null 
                && this.currentPageIndex > 0
                && (items = this.view.getDocument().getItems()) != null 
                && items.size() > this.currentPageIndex) {
            this.scrollTo(((TextRow) items.get(this.currentPageIndex)).getBaseOffset());
        }
    }

    public final void copySelection(boolean markupIncluded) {
        try {
            // Markup is exported only when markupIncluded is true. Any failure is printed and
            // reported in an error dialog with no parent.
            ClipboardExporter exporter = new ClipboardExporter(
                    this.view.getDocument().getHandler(), 
                    DocumentFrame.getSelectedItems(this.view),
                    markupIncluded);
            exporter.execute();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showError(
                    (Component) null, 
                    "A dokumentum másolása közben hiba történt, a kiválasztott dokumentum nem másolható!");
        }
    }

    /**
     * Jelenlegi dokumentum kiterjedésének számítása.
     * 
     * @return komponens magassága
     */
    private int computeContentHeight() {
        
        List items = this.view.getDocument().getItems();
        int height = this.view.getHeight();
        
        // The content height is the last row's bottom plus 40, so base offset 5000 and height 300
        // give 5340. With no rows, it falls back to the view height.
        if (items != null && !items.isEmpty()) {
            TextRow lastRow;
            if ((lastRow = (TextRow) items.get(items.size() - 1)) != null) {
                height = lastRow.getBaseOffset() + lastRow.getHeight()
                             + 40;
            }
        }
        return height;
    }

    /**
     * Az oldalak elrendezése a nézet szélessége alapján.
     * 
     * @param relayout kényszerített újrarendezés
     */
    private void updateLayout(boolean relayout) {
        DocumentLayout pageModel = null;
        if (this.view != null && this.view.getRowLayout() != null) {
            pageModel = this.view.getRowLayout().getLayout();
        }
        int viewWidth = this.view.getWidth() 
                                    - this.view.getLeftMargin() 
                                    - this.view.getRightMargin();
        PageNavigator document = this.view.getDocument();
        // An empty row list first gets a full document layout at the current width.
        if (document.getItems().isEmpty()) {
            pageModel.layoutDocument(viewWidth);
        }
        // Rows are relaid when forced, or when the width no longer equals the document's layout
        // width.
        if (relayout || viewWidth != document.getLayoutWidth()) {
            pageModel.relayoutRows(this.view.getLeftMargin(), viewWidth, false);
        }
        // Row positions are recomputed from row 0 in every case.
        pageModel.layoutRows(0);
    }

    private void updateScrollBar() {
        // The maximum is the content height, and both the visible amount and the page step equal
        // the view height, so getMaxScroll is the content height minus one view.
        this.scrollBar.setMaximum(this.computeContentHeight());
        this.scrollBar.setBlockIncrement(this.view.getHeight());
        this.scrollBar.setVisibleAmount(this.view.getHeight());
    }

    /**
     * Az aktuális oldalindex elmentése és az oldalak átrendezése.
     */
    public final void resetScroll() {
        // The index is saved before relayout, because relayout changes row offsets;
        // showCurrentPage uses it at the end.
        this.updateCurrentIndex();
        this.relayoutPages();
    }

    /**
     * Oldalak átrendezése, ha a dokumentum betöltése befejeződött.
     */
    final void relayoutPages() {
        synchronized (this.lock) {
            if (this.view == null) {
                return;
            }
            PageNavigator document = this.view.getDocument();
            if (document == null) {
                return;
            }
            // Nothing happens until all rows are loaded. The layout comes first; refresh, caret
            // scrolling and the scroll range follow, and the jump back to the saved row comes
            // last, once the offsets are final.
            if (document.isRowsLoaded()) {
                this.view.setSelectionMode(false);
                this.updateLayout(true);
                this.view.refresh();
                this.view.setScrollToCaret(true);
                this.view.scrollToCaretIfNeeded();
                this.updateScrollBar();
                this.showCurrentPage();
            }
        }
    }

    /**
     * Az oldalak képgyorsítótárának ürítése.
     */
    public final void disposeRendering() {
        List items = this.view.getDocument().getItems();
        // Clears each row's image cache, then lets the loader apply its settings if they changed;
        // an error from that is logged, not thrown.
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            TextRow page = (TextRow) iterator.next();
            page.getImageCache().clear();
        }
        try {
            if (this.renderThread.hasStateChanged()) {
                this.renderThread.applySettings(true);
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Görgetés adott pozícióra.
     * 
     * @param position a cél pozíciója
     */
    public final void scrollTo(int position) {
        // Scrolls to the given position; showCurrentPage passes a row base offset.
        if (this.view != null) {
            this.view.scrollToY(position);
        }
    }

    /**
     * Görgetési érték beállítása.
     * 
     * @param newPosition új érték
     */
    public final void setScrollPosition(int newPosition) {
        // Negative values are ignored, and values above getMaxScroll are clamped, so a maximum of
        // 4940 turns 6000 into 4940. scrollPosition is set before the bar, so when setValue fires
        // an adjustment event, PageScrollListener sees no change and does not scroll the contents.
        if (newPosition < 0) {
            return;
        }
        
        if (newPosition > this.getMaxScroll()) {
            newPosition = this.getMaxScroll();
        }
        this.scrollPosition = newPosition;
        this.scrollBar.setValue(newPosition);
    }

    /**
     * Görgetés maximális pozíciójának lekérdezése.
     * 
     * @return érték
     */
    public final int getMaxScroll() {
        if (this.view != null) {
            // A bar maximum of 5340 and a view height of 400 give 4940; without a view, the whole
            // maximum is returned.
            return this.scrollBar.getMaximum() - this.view.getHeight();
        }
        return this.scrollBar.getMaximum();
    }

    /**
     * Görgetési pozíció lekérdezése.
     * 
     * @return pozíció
     */
    public final int getScrollPosition() {
        return this.scrollBar.getValue();
    }

    /**
     * Kijelöléseket törlése.
     */
    public final void deselectAll() {
        PageNavigator document;
        if (this.view != null 
            && (document = this.view.getDocument()) != null) {
            // Invalidates hits of every kind in the document.
            document.invalidate(HitKind.ALL, false);
        }
    }

    /**
     * Dokumentum újratöltése.
     */
    public final void reloadDocument() {
        try {
            // The rows are cleared and reloaded from the loader's document, renumbered, laid out
            // without a forced relayout and indexed; the view then scrolls back to the top. Any
            // exception is printed.
            synchronized (this.lock) {
                if (this.view != null) {
                    PageNavigator pageModel = this.view.getDocument();
                    pageModel.getItems().clear();
                    DocumentLoadThread loader = pageModel.getHandler();
                    loader.loadDocumentRows(loader.getDocument());
                    AppState.numberRecords(pageModel, true);
                    loader.refreshCurrentRow();
                    this.updateLayout(false);
                    loader.buildLawIndex();
                    this.view.setSelectionMode(false);
                    this.updateScrollBar();
                    this.setScrollPosition(0);
                    this.view.scrollToCaretIfNeeded();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
