/*
 * Shows the user's saved notes as a paged HTML list inside the desktop. The public constructor
 * sets the title, registers and shows the frame, then starts page loading. buildPageHtml reloads
 * every note from the settings, renders only the current page's slice as document links into the
 * page template, and fills in any missing description. It does that by loading the document's
 * rows, deriving a snippet with findItemTitle and saving it back as a note, so later builds reuse
 * it. computeInitialLocation places new frames in a cascade, using the positions that onInit
 * records in openWindows.
 */
package app.ui2;

import app.config.DataSource;
import app.data.ProductInfo;
import app.loader.DocumentLoadThread;
import app.log.AppUtils;
import app.resources.AppState;
import app.resources.UiResources;
import base.Document2;
import base.DocumentNode;
import enter.AppStart;
import jComponents.FrameDesktop;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public final class CommentListDialog extends PagedSearchFrame {

    /**
     * Notes keyed by Integer row id, with ProductInfo values; replaced on every page build.
     */
    private Hashtable rows;
    private static final String TABLE_LABEL = "Táblázat";
    private static final String IMAGE_LABEL = "Kép";

    private static final String LIST_PAGE_FILE = "DocumentListBase.html";
    private static final String COMMENT_UPDATE_MESSAGE = "Megjegyzések frissítése, a folyamat több percig is eltarthat.";

    /**
     * The title must be set before showWindow, which uses it as window title and registry key.
     */
    public CommentListDialog() {
        this(LIST_PAGE_FILE);
        title = "Megjegyzések";
        showWindow();
        setWaitMessage(COMMENT_UPDATE_MESSAGE);
    }

    private CommentListDialog(String comment) {
        super(comment, true);
    }

    private void showWindow() {
        this.setTitle(title);
        this.setGlassVisible(false);
        // The frame is registered with the window manager under its title, which is set before
        // this call.
        AppStart.getMode().getMainWindow().getWindowManager().addWindow(getTitle(), this);
        AppStart.getMode().getMainWindow();
        MainFrame.getDesktop().add(this);
        this.setVisible(true);
        this.loadPageAsync(false);
    }

    @Override
    protected final String buildPageHtml() {
        StringBuilder sb = new StringBuilder();
        int i = 0;

        // resultCount counts every note, not just the current page, so the item count and the
        // clamped page end below cover the whole set.
        rows = AppStart.getMode().getSettings().loadAllNotes();
        resultCount = rows.keySet().size();

        Iterator iterator = rows.keySet().iterator();
        while (iterator.hasNext()) {
            Integer id = (Integer) iterator.next();
            // Entries before pageSize*pageIndex are skipped, and the loop stops after pageSize
            // more. With pageSize 20 and pageIndex 2, entries 40 to 59 are rendered, in the
            // Hashtable's key order.
            if (i < (pageSize * pageIndex)) {
                i++;
                continue;
            }
            if (i >= (pageSize * pageIndex) + pageSize) {
                break;
            }

            ProductInfo row = (ProductInfo) rows.get(id);
            String rec = row.getDescription();
            String doctitle = row.getSubtitle();
            // No stored description: the document's rows are loaded only if its extras are still
            // null, then the snippet and document title are computed and saved as a note. Load
            // errors are logged and the method carries on.
            if (rec == null) {
                DataSource source = AppStart.getMode().getDatabase();
                Document2 doc = source.getDocument(row.getId());
                DocumentLoadThread loadThread = new DocumentLoadThread(doc);
                try {
                    if (doc.getExtras() == null) {
                        loadThread.fillDocumentRows(false);
                        loadThread.runRowChecks();
                        loadThread.release();
                    }
                }
                catch (Exception e){
                    AppUtils.logError(e);
                }
                rec = findItemTitle(doc, id);
                doctitle = doc.getTitle();
                AppStart.getMode().getSettings().saveNote(row.getId(), id, row.getTitle(), doc.getTitle(), rec);
            }
            String item = "<div class=\"Item\">" + doctitle;

            String link;
            // The link class depends on whether the database reports the document as available.
            if (AppStart.getMode().getDatabase().isAvailable(((ProductInfo) rows.get(id)).getId())) {
                link = "DOCUMENT_LINK";
            }
            else {
                link = "OFFLINE_LINK";
            }
            item += "<a class=\"" + link
                    + "\" href=\"http://"
                    + "documents"
                    + "/" + ((ProductInfo) rows.get(id)).getId();
            item += "?rowid=" + id + "\"> " + rec + "</a>";
            sb.append(item + "</div>" + "\r\n");
            i++;
        }
        String help = pageTemplate;

        help = help.replace("-*FONTSIZE*-", String.valueOf(UiResources.getAllFonts()[14].getSize()));
        help = help.replace("-*TITLESIZE*-", String.valueOf(UiResources.getAllFonts()[6].getSize()));
        help = help.replace("-*CONTENTS*-", sb.toString().intern());
        help = help.replace("-*TITLE*-", title);
        help = help.replace("-*ITEMCOUNT*-", String.valueOf(resultCount));
        help = help.replace("-*PAGEFROM*-", String.valueOf(pageIndex * pageSize + 1));
        // The page end is clamped to the total. With pageSize 20, pageIndex 2 and 45 notes, the
        // page shows 41 to 45.
        help = help.replace("-*PAGETO*-", String.valueOf(pageIndex * pageSize + pageSize > resultCount ? resultCount : pageIndex * pageSize + pageSize));
        help = help.replace("-*QUERY*-", "");

        return help;
    }

    /**
     * This frame has no tree, so the call does nothing.
     */
    @Override
    public final void openTreeNode(int pageFrom) {
    }

    /**
     * Takes the first extras node whose line number equals orderNo. For tag 21 it returns that
     * node's text, and tags 37 and 38 give fixed labels. For any other tag it builds a snippet
     * from nearby overlapping records. It returns "" when no node matches. The document's extras
     * must already be filled.
     */
    public static String findItemTitle(Document2 doc, int orderNo) {
        Vector data = doc.getExtras();
        int i, j;
        int dataSize = data.size();
        DocumentNode target;
        for (i = 0; i < dataSize; i++) {
            target = (DocumentNode) data.get(i);
            if (target.getLineNumber() == orderNo) {
                if (target.getTag() == 21) {
                    return target.getText();
                }
                if (target.getTag() == 37) {
                    return TABLE_LABEL;
                }
                if (target.getTag() == 38) {
                    return IMAGE_LABEL;
                }

                // For a blocked record, the node with the same line number found by the document
                // handler replaces the target, so its offsets drive the overlap test below.
                if (AppState.isBlockedRecord(target)) {
                    Iterator hiddenRows = doc.getHandler().findByLineNumber(orderNo).iterator();
                    while (hiddenRows.hasNext()) {
                        DocumentNode current = (DocumentNode) hiddenRows.next();
                        if (current.getLineNumber() == orderNo) {
                            target = current;
                            break;
                        }
                    }
                }

                // move to the last non-system record of the run that follows
                for (; i < dataSize; i++) {
                    if (!AppState.isSystemRecord((DocumentNode) data.get(i))) {
                        for (; i < dataSize; i++) {
                            if (AppState.isSystemRecord((DocumentNode) data.get(i))) {
                                // Steps back so i rests on the last non-system record before the
                                // next system one. Suppose the target is at index 5, indexes 5 to
                                // 7 are non-system and index 8 is a system record. Then i ends at
                                // 7 and the backward walk starts at 6. If no system record
                                // follows, i ends at dataSize.
                                i--;
                                break;
                            }
                        }
                        break;
                    }
                }

                String found = "";
                // Set once a blocked record is collected; from then on only blocked or tag 40
                // nodes may be added.
                boolean hasClosingBlock = false;
                // walk backwards collecting the texts of records related to the target's range
                for (j = i - 1; j >= 0; j--) {
                    DocumentNode current = (DocumentNode) data.get(j);
                    // Nodes whose offset range does not overlap the target's are passed over
                    // without ending the walk.
                    if (AppUtils.rangesOverlap(target.getStartOffset(), target.getEndOffset(), current.getStartOffset(), current.getEndOffset())) {
                        // Texts are prepended, so they read in document order. After a blocked
                        // record only blocked or tag 40 nodes are kept; any other overlapping node
                        // ends the walk. Over 100 characters is cut to 100 plus an ellipsis.
                        if ((!hasClosingBlock || AppState.isBlockedRecord(current) || current.getTag() == 40) && current.getTag() != 21) {
                            if (AppState.isBlockedRecord(current)) hasClosingBlock = true;
                            found = current.getText() + " " + found;
                        }
                        else {
                            if (found.length() > 100) {
                                return found.substring(0, 100) + "...";
                            }
                            else {
                                return found;
                            }
                        }
                    }
                }
                // The walk reached the start of the list without being stopped.
                return found.length() > 100 ? found.substring(0, 100) + "..." : found;
            }
        }
        // No node carries the requested line number.
        return "";
    }

    @Override
    protected final Point computeInitialLocation() {
        // Searches for the visible, non-iconified registered frame with the largest X position.
        Point last = new Point(0, 0);
        Enumeration openKeys = openWindows.keys();
        while (openKeys.hasMoreElements()) {
            PagedSearchFrame iterator = (PagedSearchFrame) openKeys.nextElement();
            if (iterator.isVisible() && !iterator.isIcon()) {
                Point iteratorPos = (Point) openWindows.get(iterator);
                if (iteratorPos.getX() > last.getX()) {
                    last = iteratorPos;
                }
            }
        }
        // With no such frame, a 675 by 350 window is centred on the desktop, then pulled left or
        // up so it doesn't pass the desktop's right or bottom edge.
        if (last.getX() == 0) {
            AppStart.getMode().getMainWindow();
            FrameDesktop desktop = MainFrame.getDesktop();
            Rectangle bounds = MainFrame.getDesktop() != null ? MainFrame.getDesktop().getBounds() : desktop.getVisibleRect();
            Rectangle desktopBounds = desktop.getBounds();
            Rectangle windowBounds = AppUtils.centerRect(bounds.getBounds(), 675, 350);
            last = new Point(windowBounds.getX() + 675 < desktopBounds.getWidth() ? (int) windowBounds.getX() : (int) desktopBounds.getWidth() - 675,
                    windowBounds.getY() + 350 < desktopBounds.getHeight() ? (int) windowBounds.getY() : (int) desktopBounds.getHeight() - 350);
        }
        else {
            // Cascades 19 pixels right and down only if the shifted window still fits both ways.
            // From (100, 50) on a 1000 by 700 desktop, 794 and 419 fit, so the result is (119,
            // 69). If either edge would overflow, the new frame takes the same position.
            int append = 0;
            if (!(last.getX() + 19 + 675 > AppStart.getMode().getMainWindow().getDesktop().getBounds().getWidth())
                    && !(last.getY() + 19 + 350 > AppStart.getMode().getMainWindow().getDesktop().getBounds().getHeight())) {
                append = 19;
            }

            last = new Point((int) last.getX() + append, (int) last.getY() + append);
        }
        return last;
    }

    @Override
    protected final void onInit() {
        // Stores this frame's position so that frames opened later can cascade from it.
        openWindows.put(this, new Point(this.getX(), this.getY()));
    }
}
