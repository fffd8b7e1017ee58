package app.form.editor;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import app.form.DocumentSettings;
import app.form.FormElement;
import app.form.PaperSize;
import app.form.XmlDocument;
import app.lookup.ComponentNamer;
import app.log.AppUtils;
import app.resources.UiResources;
import utils.form.io.FormObjectRef;

// Canvas on which the elements of a form are drawn, edited and printed.
public final class FormCanvas extends JComponent implements ClipboardOwner, Printable {
    static boolean enabled = true;
    private static boolean busy = false;

    private static AffineTransform identityTransform = new AffineTransform();
    private static byte MODE_IDLE = 0;
    private static byte kindText = 2;
    private static byte modeResize = 3;
    private static byte modeRotate = 4;
    private static byte ACTION_UNDO = 6;
    private static byte ACTION_REDO = 7;
    private static byte ACTION_CUT = 8;
    private static byte ACTION_COPY = 100;
    private static byte ACTION_PASTE = 101;
    private static byte HANDLE_ANY = -1;
    private static byte modeCreate = 1;
    private static byte HANDLE_SW = 2;
    private static byte HANDLE_COUNT = 5;
    private static byte HANDLE_BOX = 6;
    private static byte HANDLE_BOTTOM = 7;
    private static final String NEWLINE = "\n";
    private static byte HANDLE_SIZE = 5;
    private static byte HANDLE_ANCHOR = 5;
    private static int idCounter = 0;
    private boolean modified;

    private int clickCount = 0;
    private JLabel statusLabel;

    private int[] gridOffsetsX = new int[5];
    private int[] gridOffsetsY = new int[5];

    ParagraphEditor selection;
    XmlDocument host;
    Vector elements = new Vector();
    private Vector candidates = null;
    private boolean dirty = false;

    int defaultCursor;

    boolean dragging = false;
    int fixedY;
    int fixedX;
    float mouseX;
    float mouseY;

    boolean snapToGrid = false;

    private BufferedImage backBuffer;

    float zoom = 1.0F;
    int offsetX = 0;
    int offsetY = 0;

    private Color backgroundColor = UiResources.getColor("documentBackground");
    private boolean antialias = true;

    /**
     * Starts at 0, the value of MODE_IDLE.
     */
    byte mode = 0;

    int gridSize = 50;

    int anchorX2;
    int anchorY;

    int anchorX3;
    int anchorY2;

    int boundsRight;
    int boundsBottom;

    int deltaX;
    int deltaY;

    private DocumentSettings history = new DocumentSettings();
    FormElement lastSelected = null;
    JList dropdownList = new JList(dropdownModel);
    private JScrollPane listScroll = new JScrollPane();
    DefaultListModel listModel = new DefaultListModel();
    JList listView = new JList(listModel);

    @Override
    public final int print(Graphics g2d,
                           PageFormat pf,
                           int page) {
        // Draws only when the previous call was for the same page index. The first call for a new
        // index records it and draws nothing. Page 0 draws on its first call because the stored
        // index starts at 0.
        if (this.clickCount == page) {
            ((Graphics2D) g2d).translate(pf.getImageableX(), pf.getImageableY());
            ((Graphics2D) g2d).scale(0.7D, 0.7D);
            // Translation comes before scaling, so the imageable offset stays in page units while
            // the content is drawn at 70 percent. An element 100 units wide prints 70 units wide.
            this.paintElements((Graphics2D) g2d, (BufferedImage) null, false, page, true, true);
        }

        this.clickCount = page;
        if (this.statusLabel != null) {
            // page is zero-based, so page + 1 is the number the user sees.
            this.statusLabel.setText("" + (page + 1) + ". oldal nyomtatása.");
        }

        // 0 is Printable.PAGE_EXISTS and is returned for every index.
        return 0;
    }

    private void toggleSidePanel() {
        host.getStyle().setVisible(!host.getStyle().isVisible());
    }

    /**
     * Moves each page's elements so that the topmost one starts at step. For example, with top 120
     * and step 50 everything on the page moves up by 70. A page already at step is left alone.
     */
    public final void shiftPages(int step) {
        for (int pageIdx = 0; pageIdx < host.getResources().getPageCount(); ++pageIdx) {
            int pageNum = pageIdx;
            FormCanvas outer = this;
            int topOffset = Integer.MAX_VALUE;

            // Only top-level elements decide the topmost position; children of groups are not
            // checked.
            for (int k = 0; k < outer.elements.size(); ++k) {
                FormElement curr;
                if ((curr = (FormElement) outer.elements.get(k)).getIndex() == pageNum
                        && curr.getTop() < topOffset) {
                    topOffset = curr.getTop();
                }
            }

            int moved = (topOffset -= step);
            if (moved != 0) {
                this.moveElements(elements, moved, pageIdx);
                host.getResources().setModified(false);
            }
        }

        this.updateView();
    }

    private void moveElements(Vector v, int v2, int pageNum) {
        for (int z = 0; z < v.size(); ++z) {
            FormElement currz;
            if ((currz = (FormElement) v.get(z)).getIndex() == pageNum) {
                currz.setTop(currz.getTop() - v2);
                currz.setBottom(currz.getBottom() - v2);
                // Elements of kind 50 carry children, which move by the same amount and are
                // filtered by the same page index.
                if (currz.getKind() == 50) {
                    this.moveElements(currz.getChildren(), v2, pageNum);
                }
            }
        }

    }

    /**
     * Returns Integer.MAX_VALUE when no top-level element lies on the page.
     */
    private int topOfPage(int page) {
        int top = Integer.MAX_VALUE;

        for (int n = 0; n < this.elements.size(); ++n) {
            FormElement currn;
            if ((currn = (FormElement) this.elements.get(n)).getIndex() == page
                    && currn.getTop() < top) {
                top = currn.getTop();
            }
        }

        return top;
    }

    public final void attachPage(FormElement table,
                                 boolean renumber) {
        short[] srcIndexes = table.parseIndexes();
        // New pages are appended after the existing ones. With 3 pages and two source indexes, the
        // copies go to pages 3 and 4 and the count becomes 5.
        short nextPage = (short) host.getResources().getPageCount();
        host.getResources().setPageCount(host.getResources().getPageCount()
                + srcIndexes.length);
        host.getResources().refresh();
        int row = (int) nextPage;
        // The table records the index of the first page attached to it.
        table.setLevelBits((long) row);
        Object rowRef;
        FormElement parent = table.findMarkedAncestor();
        // Copies are tied to the marked ancestor when there is one; otherwise rowRef stays null.
        if (parent != null) {
            rowRef = new FormObjectRef(parent.getReferenceName(), parent.getNumber(), null);
        } else {
            rowRef = null;
        }

        short[] targetIndexes = new short[srcIndexes.length];
        List added = new Vector(srcIndexes.length);

        for (int i = 0; i < srcIndexes.length; ++i) {
            targetIndexes[i] = (short) (row + i);
            Vector source = duplicatePage(srcIndexes[i], targetIndexes[i], (FormObjectRef) rowRef);
            added.add(source);
        }

        // Source and target arrays are parallel: targetIndexes[i] holds the copy of srcIndexes[i],
        // and added holds the elements copied for it.
        host.getResources().getPageMap().remapPages(table.getIndex(), srcIndexes, targetIndexes, added);
        if (renumber) {
            // Renumbering is queued on the event thread, so it runs after this method returns.
            SwingUtilities.invokeLater(new PageNotifyTask(this, srcIndexes, nextPage));
        }

    }

    // Copies the elements of a page by writing them out and reading them back onto the target page.
    private Vector duplicatePage(short srcIndex, short destIndex, FormObjectRef rowRef) {
        host.rebuildTagCounts();
        Vector temp = new Vector();
        for (int n = 0; n < this.elements.size(); ++n) {
            FormElement currn;
            if ((currn = (FormElement) this.elements.get(n)).getIndex() == srcIndex) {
                temp.add(currn);
            }
        }

        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(buf);

        try {
            // Writing out and reading back gives new element objects, so edits to the copies leave
            // the source page untouched.
            writeDocument(dos, false, temp, true);
            dos.close();
        } catch (IOException ignored) {
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(buf.toByteArray());

        try {
            temp = readElementsFrom(new DataInputStream(bais), true,
                    (byte) 3, rowRef, null);
        } catch (IOException ignored) {
        }

        // The index is set on the copies, including group children, before they join the canvas's
        // element list.
        this.assignPage(temp, destIndex);

        for (int j = 0; j < temp.size(); ++j) {
            FormElement tj = (FormElement) temp.get(j);
            elements.add(tj);
        }

        // Only the drawable copies, with group elements removed, become candidates.
        Vector processed = removeGroupElements(this.collectDrawable(temp));
        this.candidates.addAll(processed);
        return temp;
    }

    private void assignPage(Vector v, short page) {
        for (int i = 0; i < v.size(); ++i) {
            FormElement curri;
            (curri = (FormElement) v.get(i)).setIndex(page);
            // Groups get the new index passed on to their children; only non-group elements are
            // reset.
            if (curri.getKind() == 50) {
                this.assignPage(curri.getChildren(), page);
            } else {
                curri.reset();
            }
        }

    }

    // True if a continuation field on the given pages already has further pages attached.
    private boolean hasLinkedPages(Vector v, short start, short count) {
        for (Object item : v) {
            FormElement currelement = (FormElement) item;
            // Children of groups are searched first, at any depth.
            if (currelement.getKind() == 50
                    && this.hasLinkedPages(currelement.getChildren(), start, count)) {
                return true;
            }
            // The page range is half-open: start up to but not including start + count.
            if (currelement.getIndex() >= start
                    && currelement.getIndex() < start + count
                    && currelement.getKind() == 7
                    && (currelement.getTemplate().equals("C")
                    || currelement.getTemplate().equals("D"))
                    && currelement.getLabel().startsWith("Folytatás")
                    && currelement.getLevel() != 0) {
                return true;
            }
        }

        return false;
    }

    public final void detachPage(FormElement table) {
        int page = table.getLevel();
        short[] pages = table.parseIndexes();
        // Pages that other pages have been attached to cannot be removed. The table is marked with
        // "X" and nothing changes.
        if (hasLinkedPages(elements, (short) page, (short) pages.length)) {
            AppUtils.showWarningMessage(host.getResources(), "A csatolt oldalhoz további oldalak kapcsolódnak, ezért nem törölhető.\n" + "Kérem előbb törölje a legutoljára csatolt oldalt!");
            table.setDisplayText("X");
            return;
        }

        // Plural suffixes are added only when more than one page is being removed.
        int opt = AppUtils
                .askConfirm(
                        host.getResources(),
                        "Biztos abban, hogy eltávolítja a már idekapcsolt, "
                                + AppUtils.enumerateList(page + 1, pages.length)
                                + " oldal"
                                + (pages.length > 1 ? "ak" : "")
                                + "on található pótlapo"
                                + (pages.length > 1 ? "ka" : "")
                                + "t?\n"
                                + "A pótlap"
                                + (pages.length > 1 ? "ok"
                                : "")
                                + " kitöltött adatai elvesznek!",
                        0);
        // Any answer other than 0 cancels, with the same "X" mark as a refusal.
        if (opt != 0) {
            table.setDisplayText("X");
            return;
        }

        // Candidates on the removed pages are dropped, using the same half-open range as the
        // linked-page check.
        Iterator col = candidates.iterator();

        FormElement currcol;
        while (col.hasNext()) {
            if ((currcol = (FormElement) col.next()).getIndex() >= page
                    && currcol.getIndex() < page + pages.length) {
                col.remove();
            }
        }

        // The same page index is passed once for each attached page.
        for (int n = 0; n < pages.length; ++n) {
            shiftPositions(elements, page);
            host.getResources().getPageMap().removePage((short) page);
        }

        this.host.getResources().setPageCount(this.host.getResources().getPageCount() - pages.length);
        this.host.getResources().refresh();
        // Clearing the bits leaves the table with no attached pages recorded.
        table.setLevelBits(0L);
    }

    public final void showSuggestions(FormElement target, String text) {
        // An empty string clears and hides the list. Otherwise text is a '#'-separated list of
        // entries.
        if (text.length() == 0) {
            this.lastSelected = null;
            this.listModel.clear();
            hidePane(this.listScroll);
        } else {
            this.lastSelected = target;
            // StringTokenizer skips empty tokens, so "a##b" gives two entries, and "#" alone gives
            // an empty list.
            StringTokenizer st = new StringTokenizer(text, "#");
            this.listModel.clear();
            Vector v = new Vector();

            while (st.hasMoreElements()) {
                text = st.nextToken();
                v.add(text);
            }

            Collections.sort(v);

            for (int n = 0; n < v.size(); ++n) {
                this.listModel.addElement(v.get(n));
            }
            // Positions are in tenths of a millimetre. They are scaled by zoom, turned into
            // pixels, shifted by the view origin and a 5 px margin, and the list is placed under
            // the target's bottom edge.
            this.listScroll
                    .setBounds(5 + (int) PaperSize.tenthMmToPx((int) (target.getLeft() * this.zoom)) + this.offsetX,
                            5 + (int) PaperSize.tenthMmToPx((int) (target.getBottom() * this.zoom))
                                    + this.offsetY, (int) target.getWidth2(),
                            Math.min(100, v.size() * 17));
            listScroll.setVisible(true);
        }
    }

    /**
     * Same naming as reflow, followed by a uniqueness check over all elements.
     */
    public final void arrangeElements(boolean fillUpEmptyRows) {
        ComponentNamer cn = new ComponentNamer(elements, null);
        cn.assignNames();
        cn.checkUniqueNames(elements, fillUpEmptyRows);
    }

    public final void reflow() {
        ComponentNamer cn = new ComponentNamer(elements, null);
        cn.assignNames();
    }

    /**
     * Requires lastSelected to be set by showSuggestions. A missing selection in the list writes
     * an empty string.
     */
    private void applySuggestion() {
        String text;
        if ((text = (String) this.listView.getSelectedValue()) == null) {
            text = "";
        }

        // The literal markers "(2003)" and "(2008)" are removed before the text is stored.
        text = text.replaceAll("\\(2003\\)", "");
        text = text.replaceAll("\\(2008\\)", "");
        // Kind 6 takes the value through setText; every other kind takes it as display text.
        if (this.lastSelected.getKind() == 6) {
            lastSelected.setText(text);
        } else {
            lastSelected.setDisplayText(text);
        }

        int size;
        // Applies only when the parent has exactly two children. The other child is the one
        // checked below.
        if (this.lastSelected.getLabel() != null && this.lastSelected.getParent() != null && this.lastSelected.getLabel().startsWith("Tevékenységi kör neve") && this.lastSelected.getParent().getLabel().toLowerCase().indexOf("tevékenység") >= 0 && (size = this.lastSelected.getParent().getChildren().size()) == 2) {
            int n = this.lastSelected.getParent().getChildren().indexOf(this.lastSelected);
            Object v = null;
            if (n == 0) {
                v = (FormElement) this.lastSelected.getParent().getChildren().get(1);
            }

            if (n == 1) {
                v = (FormElement) this.lastSelected.getParent().getChildren().get(0);
            }

            // A code entered with a leading blank gets a leading zero instead.
            if (((FormElement) v).getLabel().startsWith("TEÁOR szám") && (text = ((FormElement) v).getDisplayText()).length() >= 2 && text.charAt(0) == ' ') {
                ((FormElement) v).setDisplayText("0" + ((FormElement) v).getDisplayText().substring(1));
            }
        }

        this.lastSelected = null;
        this.listModel.clear();
    }

    @Override
    protected final void finalize() {
        --idCounter;
    }

    @Override
    public final void lostOwnership(Clipboard clp, Transferable t) {
    }

    @Override
    public final void updateUI() {
        super.updateUI();
        // The color is read again so that a look-and-feel change also updates the canvas
        // background.
        this.backgroundColor = UiResources.getColor("documentBackground");
        this.redraw(false);
    }

    private JLabel getPageLabel() {
        return statusLabel;
    }

    private void setPageLabel(JLabel pageLabel) {
        this.statusLabel = pageLabel;
    }

    /**
     * Returns the array itself, so a caller's changes show up in the canvas.
     */
    public final int[] getHorizontalGuides() {
        return gridOffsetsX;
    }

    private void setHorizontalGuides(int[] horizontalGuides) {
        this.gridOffsetsX = horizontalGuides;
    }

    public final int[] getVerticalGuides() {
        return gridOffsetsY;
    }

    private void setVerticalGuides(int[] verticalGuides) {
        this.gridOffsetsY = verticalGuides;
    }

    public final ParagraphEditor getSelection() {
        return selection;
    }

    // Always clears the selection; the argument is not used.
    public final void setSelection(ParagraphEditor selection) {
        this.selection = null;
    }

    private XmlDocument getDocumentWindow() {
        return host;
    }

    // Always clears the document; the argument is not used.
    public final void setDocumentWindow(XmlDocument documentWindow) {
        this.host = null;
    }

    /**
     * Returns the live list; adding to it or removing from it changes the canvas content.
     */
    public final Vector getElements() {
        return elements;
    }

    private void setElements(Vector elements) {
        this.elements = elements;
    }

    public final Vector getLinkedPages() {
        return candidates;
    }

    private void setLinkedPages(Vector linkedPages) {
        this.candidates = linkedPages;
    }

    public final boolean isChanged() {
        return dirty;
    }

    private void setChanged(boolean modified) {
        this.dirty = modified;
    }

    public final float getMouseX() {
        return mouseX;
    }

    private void setMouseX(float cx) {
        this.mouseX = cx;
    }

    public final float getMouseY() {
        return mouseY;
    }

    private void setMouseY(float cy) {
        this.mouseY = cy;
    }

    private boolean isFastMove() {
        return snapToGrid;
    }

    public final void setFastMove(boolean ff) {
        this.snapToGrid = ff;
    }

    private BufferedImage getBackBuffer() {
        return backBuffer;
    }

    // Always drops the back buffer; the argument is not used.
    public final void setBackBuffer(BufferedImage backBuffer) {
        this.backBuffer = null;
    }

    public final int getOriginX() {
        return offsetX;
    }

    public final void setOriginX(int originX) {
        this.offsetX = originX;
    }

    public final int getOriginY() {
        return offsetY;
    }

    public final void setOriginY(int originY) {
        this.offsetY = originY;
    }

    private Color getCanvasColor() {
        return backgroundColor;
    }

    private void setCanvasColor(Color canvasColor) {
        this.backgroundColor = canvasColor;
    }

    private boolean isShowGrid() {
        return antialias;
    }

    public final void setShowGrid(boolean showGrid) {
        this.antialias = showGrid;
    }

    public final int getMoveStep() {
        return gridSize;
    }

    public final void setMoveStep(int moveStep) {
        this.gridSize = moveStep;
    }

    private int getAnchorX() {
        return anchorX2;
    }

    private void setAnchorX(int anchorX) {
        this.anchorX2 = anchorX;
    }

    private int getAnchorY() {
        return anchorY;
    }

    private void setAnchorY(int anchorY) {
        this.anchorY = anchorY;
    }

    private int getBoundsLeft() {
        return anchorX3;
    }

    private void setBoundsLeft(int left) {
        this.anchorX3 = left;
    }

    private int getBoundsTop() {
        return anchorY2;
    }

    private void setBoundsTop(int top) {
        this.anchorY2 = top;
    }

    private int getBoundsRight() {
        return boundsRight;
    }

    private void setBoundsRight(int right) {
        this.boundsRight = right;
    }

    private int getBoundsBottom() {
        return boundsBottom;
    }

    private void setBoundsBottom(int bottom) {
        this.boundsBottom = bottom;
    }

    private int getLastX() {
        return deltaX;
    }

    private void setLastX(int lastx) {
        this.deltaX = lastx;
    }

    private int getLastY() {
        return deltaY;
    }

    private void setLastY(int lasty) {
        this.deltaY = lasty;
    }

    public final DocumentSettings getHistory() {
        return history;
    }

    private void setHistory(DocumentSettings history) {
        this.history = history;
    }

    public final float getZoom() {
        return zoom;
    }

    private int getCurrentPage() {
        return clickCount;
    }

    private void setCurrentPage(int page) {
        this.clickCount = page;
    }
}
