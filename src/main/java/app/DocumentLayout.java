/*
 * Breaks a document's node records into TextRow objects, measures and wraps their text, and stacks
 * the rows vertically for display. layoutDocument takes nodes from either the navigator's aligned
 * rows or the context's extras and groups them into rows through buildRow, collectRest and
 * collectFollowers, which all advance one shared cursor. It lays each row out with layoutRowText
 * and places note rows and reverse-link rows after it. layoutRows then gives each row a cumulative
 * vertical offset and keeps the scroll position steady, while locate and findRowFor search the
 * finished row list. A layout pass sets the busy flag, setDocument waits on that flag before
 * swapping documents, and a document must be bound before any instance layout call.
 */
package app;

import app.data.DisplayMode;
import app.data.ViewSettings;
import app.loader.DocumentLoadThread;
import app.loader.RecordSet;
import app.loader.ReverseLinkComparator;
import app.loader.LinkSet;
import app.loader.ReverseLinkGroup;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.Pair;
import app.resources.AppState;
import app.resources.UiResources;
import app.ui.DocFrameKind;
import app.ui.DocumentFrame;

import base.Document2;
import base.DocumentNode;
import base.FontMetricType;
import base.GlyphCacheTask;
import base.JogAdatIdClassifier;
import base.Link2;
import base.LinkType;
import base.Locator;
import base.PageNavigator;

import codec.DateFormatter;

import enter.AppStart;

import jComponents.PageViewPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;


/**
 *
 * <p>A dokumentumok sorokra tördelését és elrendezését kezeli.</p>
 *
 */
public final class DocumentLayout
{
    /**
     * Counts live instances: the constructor increments it and finalize decrements it.
     */
    private static int instanceCount = 0;
    private static short indentStep = 52;
    // a kepernyokepek szelessege
    private static short imageWidth = 202;

    //
    private static int kindUnset = 1;
    private static int kindLeft = 2;
    private static int kindRight = 3;
    private static int kindZero = 0;
    private static byte typeCodeZero = 0;
    private static byte typeCodeOne = 1;
    private static byte typeCodeTwo = 2;
    private static byte typeCodeThree = 3;
    private static byte typeCodeFour = 4;
    private static byte typeCodeFive = 5;
    private static byte typeCodeSix = 6;
    private static byte typeCodeSeven = 7;
    private static byte typeCodeEight = 8;
    private static byte typeCodeNine = 9;
    private static byte typeCodeTen = 10;
    private static byte typeCodeEleven = 11;
    private static byte typeCodeTwelve = 12;
    private static byte typeCodeThirteen = 13;
    private static byte typeCodeFourteen = 14;
    private static byte typeCodeFifteen = 15;
    private static byte typeCodeSixteen = 16;
    private static byte typeCodeSeventeen = 17;
    private static byte typeCodeEighteen = 18;
    private static byte typeCodeNineteen = 19;
    private static byte typeCodeTwenty = 20;
    //
    private final static char[] NO_CHARS = new char[0];
    private static final int widthTable[] = {};
    /**
     * Index into rowItems that buildRow, collectRest and collectFollowers share (collectFollowers
     * reads the context extras at the same index). Each consumed node advances it, and a step that
     * only peeks at a node moves it back by one, so the next row starts on that node.
     */
    private int cursor = 0;
    /**
     * True when the bound view's frame is a LAW_DOCFRAME or there is no view at all. It gates
     * document matching in buildRow and the collection of follower nodes.
     */
    private boolean lawDocFrame;
    /**
     * Nodes of the row being built. buildRow clears this buffer before each row and passes it to
     * the TextRow constructor.
     */
    private Vector<DocumentNode> rowBuffer = new Vector<DocumentNode>(20);
    /**
     * Follower nodes that collectFollowers gathers for the current row. The buffer is cleared
     * together with rowBuffer.
     */
    private Vector<DocumentNode> extraBuffer = new Vector<DocumentNode>(20);
    public PageNavigator document;
    /**
     * Set for the length of a layout pass. setDocument polls it so that the bound document is not
     * replaced while rows are being built.
     */
    private boolean busy = false;
    /**
     * True when the navigator has no aligned rows, which means rowItems came from the context
     * extras and view-row matching applies.
     */
    private boolean useViewRows;
    /**
     * Array snapshot of the records that layoutDocument takes. buildRow returns null while this is
     * still null.
     */
    private DocumentNode[] rowItems;
    /**
     * Context document number, passed to JogAdatIdClassifier.isJsz when deciding whether to add
     * child rows.
     */
    private int documentId;

    public DocumentLayout()
    {
        instanceCount++;
    }

  
    /**
     * Returns the vertical gap in pixels that layoutRowText adds before a wrapped line (linestart
     * = height so far + indent). For the first line the gap depends on the tag, with 3 as the
     * fallback. Later lines get 3 only for tag 45 and 0 otherwise. Example: a tag 2 node gives 20
     * on its first line and 0 on later lines. A null node gives 0.
     */
    public static int measureIndent(DocumentNode node, boolean isFirst)
    {
        if (node == null) {
            return 0;
        }
        byte nodeTag = node.getTag();
        if (isFirst) {
            switch (nodeTag) {
                case 1: {
                    return 30;
                }
                case 2: {
                    return 20;
                }
                case 3: {
                    return 18;
                }
                case 4:
                case 5:
                case 41: {
                    return 15;
                }
                case 6:
                case 7:
                case 8:
                case 9:
                case 10: {
                    return 12;
                }
                // Tag 18 looks its gap up by depth in widthTable. A depth outside the table breaks
                // out to the fallback of 3.
                case 18: {
                    short level = node.getDepth();
                    if (level < widthTable.length) {
                        return widthTable[level];
                    }
                    break;
                }
                case 20:
                case 21: {
                    return 6;
                }
                // Tag 39 gets 10 only when the node carries a link type. Otherwise it breaks out
                // and gets the fallback of 3.
                case 39: {
                    if (node.getLinkType() != null) {
                        return 10;
                    }
                    break;
                }
                case 63: {
                    return 10;
                }
                case 65:
                case 66: {
                    return 30;
                }
                default:
                    break;
            }
            return 3;
        }
        // Nem első sor esetén csak a 45-ös típusú sorokra vonatkozik behúzás,
        // a többi sorra nem
        if (nodeTag == 45) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Visszaadja a tömb elemeként megadott indexű sort.
     * Ha ilyen index nem létezik, akkor null-t ad vissza.
     */
    public final TextRow rowAt(int index)
    {
        if (document == null) {
            return null;
        }
        // The items list holds TextRow objects, and the cast below relies on that. Only the upper
        // bound of index is checked.
        List rows = document.getItems();
        if (index < rows.size()) {
            return (TextRow) rows.get(index);
        }
        return null;
    }


    /**
     * Az objektumhoz rendeli a megadott dokumentumot.
     *
     * @param pagenavigator Az objektumhoz kötni kívánt dokumentum
     */
    public final void setDocument(PageNavigator pagenavigator)
    {
        // Polls in 50 ms waits while a layout pass holds busy. An interrupt is swallowed and the
        // loop checks again.
        while (busy) {
            synchronized (this) {
                try {
                    wait(50);
                } catch (InterruptedException e) {
                    ;
                } 
            }
        }
        // pagenavigator must not be null, because its view is read right away.
        document = pagenavigator;

        // Without a view, lawDocFrame becomes true, so buildRow and collectRest apply document
        // matching and follower collection.
        if (document.getView() != null ) {
            lawDocFrame = (document.getView().getFrameType()== DocFrameKind.LAW_DOCFRAME);
        } else {
          lawDocFrame= true;
        }
    }


    /**
     * Consumes nodes from rowItems, starting at the cursor, until one node can head a row. It
     * skips tag 44 nodes, non-matching nodes when view rows are used in a law frame, and anchored
     * nodes outside the unified view. The head is added together with its child rows, and a
     * system-type head pulls in further nodes through collectRest. It returns null once no node
     * qualifies, and that ends the loop in layoutDocument.
     */
    private TextRow buildRow(DocumentNode footer, boolean flag)
    {
        // Both buffers are cleared before any early return, so rows never share leftover nodes.
        rowBuffer.clear();
        extraBuffer.clear();
        if (rowItems == null) {
            return null;
        }
        int i = rowItems.length;
        // A következő bejegyzésről eldöntjük, hogy beleértendő-e a sorba
        while (i > cursor) {
            DocumentNode child = rowItems[cursor++];
            byte j = child.getTag();
            // a 44-es típusú rekordok kimaradnak
            if (j == 44) {
                continue;
            }
            if (useViewRows && !AppState.matchesDocument(child, document, flag) && lawDocFrame) {
                continue;
            }
            if (child.hasAnchor() && !document.isUnifiedView()) {
                continue;
            }
            this.rowBuffer.add(child);
            // Child rows are left out only for a line-number-1 node in a document that isJsz
            // classifies by documentId.
            if (child.getLineNumber() != 1 || !JogAdatIdClassifier.isJsz(this.documentId)) {
                this.addChildRows(child);
            }
            // rendszertípusú elem után a hozzá tartozó rekordokat is a sorba vesszük
            if (AppState.isSystemType(j) && !AppState.matchesAnyType(j, new byte []{})) {
                collectRest(child.getDepth(), flag);
            }
            // Only the first accepted node becomes the head, so each call produces at most one
            // row.
            break;
        }
        if (this.rowBuffer.size() == 0) {
            return null;
        } else {
            return new TextRow(rowBuffer, document, extraBuffer);
        }
    }

    /**
     * Extends a system-type head at the given depth. It takes at most one deeper system-type node
     * with its child rows, then at most one further deeper node that is not plain and not tag 37
     * or 38. It stops early, stepping the cursor back, at tag 34 or 69, at a node no deeper than
     * the head, at a plain-type node, or at a second system node. Anchored nodes are skipped when
     * the view is not unified.
     */
    private void collectRest(int depth, boolean flag)
    {
        byte j;

        boolean foundNestedSystemNode = false;
        boolean nbl = !document.isUnifiedView();
        int inc = rowItems.length;
        while (inc > cursor) {
            // With view rows in a law frame, collectFollowers runs first and consumes non-matching
            // nodes into extraBuffer. When it reaches the end of the extras without finding a
            // match, it returns false and this method stops.
            if (useViewRows && lawDocFrame && !collectFollowers(flag)) {
                return;
            }
            DocumentNode child = rowItems[cursor++];
            if (child.hasAnchor()) {
                if (nbl) {
                    continue;
                }
            }
            j = child.getTag();
            if ((j == 34) || (j == 69)) {
                // Stepping the cursor back leaves this node to start the next row.
                cursor--;
                break;
            }
            // a soron belül az első mélyebb szintű rendszertípusú elem is a sorhoz tartozik
            boolean foundLabel = false;
            if (!foundNestedSystemNode) {
                if (child.getDepth() > depth) {
                    foundLabel = AppState.isSystemType(j);
                }
            }
            if (foundLabel) {
                foundNestedSystemNode = true;
                this.rowBuffer.add(child);
                this.addChildRows(child);
                continue;
            }
            if ((AppState.isSystemType(j) && foundNestedSystemNode) || (child.getDepth() <= depth) || (AppState.isPlainType(j, true))) {
                cursor--;
                break;
            }
            if ((j == 37) || (j == 38)) {
                cursor--;
                break;
            }
            this.rowBuffer.add(child);
            this.addChildRows(child);
            break;
        }
        // After the row is complete, trailing non-matching nodes up to the next matching one are
        // still swept into extraBuffer when view rows are used in a law frame.
        if ((document.getAlignedRows() == null) && lawDocFrame) {
            collectFollowers(flag);
        }
    }

    /**
     * Walks the context extras from the cursor. At the first node that matches the document it
     * returns true and leaves the cursor on that node. Each non-matching node is consumed, and it
     * is added to extraBuffer while flag1 holds and the node is not plain. It returns false when
     * the list runs out.
     */
    private boolean collectFollowers(boolean flag)
    {
        int k = document.getContext().getExtras().size();
        boolean flag1 = true;
        while (k > cursor) {
            DocumentNode documentNode = (DocumentNode) document.getContext().getExtras().get(cursor);
            if (AppState.matchesDocument(documentNode, document, flag)) {
                return true;
            }
            // flag1 turns false for good when a blocked record conflicts with the row: a tag 20
            // node with different text against a tag 20 row node, a tag 20 or 22 node against a
            // tag 22 row node, or any other blocked record already in the row. After that, nodes
            // are consumed without being kept.
            if (flag1 && AppState.isBlockedRecord(documentNode)) {
                for (DocumentNode child : this.rowBuffer) {
                    if (child.getTag() == 20) {
                        if (documentNode.getTag() == 20 && !documentNode.getText().equals(child.getText())) {
                            flag1 = false;
                            break;
                        }
                    } else if (child.getTag() == 22) {
                        if ((documentNode.getTag() == 20) || (documentNode.getTag() == 22)) {
                            flag1 = false;
                            break;
                        }
                    } else if (AppState.isBlockedRecord(child)) {
                        flag1 = false;
                        break;
                    }

                }                              
            }
            if (flag1 && !AppState.isPlainType(documentNode.getTag(), true)) {
                this.extraBuffer.add(documentNode);
            }
            cursor++;
        }
        return false;
    }

    /**
     * Appends the records that the context's RecordSet reports as visible for the node's line
     * number. Without a handler, nothing is added.
     */
    private void addChildRows(DocumentNode node)
    {
        int pos = node.getLineNumber();
        RecordSet recordset;
        recordset = document.getContext().getHandler();
        if (recordset != null) {
            node.getSubtype();
            Vector rows = recordset.collectVisibleByLineNumber(pos, this.document);
            this.rowBuffer.addAll(rows);
        }
    }

    private void clearDocument()
    {                          
        document = null;
    }

    @Override
    protected final void finalize()
    {
        rowBuffer = null;
        document = null;
        instanceCount--;
    }

    /**
     * Kiszámítja a sorok függőleges eltolását; ha position nem 0,
     * a görgetési pozíciót is ennek megfelelően igazítja.
     */
    public final void layoutRows(int position)
    {
        busy = true;
        int aggrindentlev = 0;
        List rows;
        if ((rows = document.getItems()) == null) {
            return;
        }
        int rewindIncrement = 0;
        int size = rows.size();
        TextRow row = null;

        if (size != 0) {            
            TextRow previous = (TextRow) rows.get(0);
            previous.setBaseOffset(0);
            previous.setIndex(0);
            boolean flag = true;
            for (int i = 1; i < size; i++) {
                try {
                    row = (TextRow) rows.get(i);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    break;
                }
                row.setIndex(i);
                aggrindentlev += previous.getHeight();
                if ((0 != position) && (position < row.getBaseOffset()) && flag) {
                    // Example: with position 90 and a row moving from 100 to 130, rewindIncrement
                    // is 30 and the view scrolls down by 30.
                    rewindIncrement = aggrindentlev - row.getBaseOffset();
                    flag = false;
                }
                row.setBaseOffset(aggrindentlev);
                previous = row;
            }
        }
        DocumentFrame frame = document.getView();
        PageViewPanel panel = document.getPanel();
        if (frame != null) {
            // row is the last row handled. It stays null when there are fewer than two rows.
            frame.onPageChanged(row);
            if (0 != position) {
                frame.setScrollPosition(frame.getVerticalScrollBar().getValue() + rewindIncrement);
            }
        } else if (panel != null) {
            if (0 != position) {
                panel.setScrollPosition(panel.getScrollPosition() + rewindIncrement);
            }
        }
        busy = false;
    }


    /**
     * Builds the display font from the subtype bits. Bit value 8 sets ITALIC (2) and bit value 4
     * adds BOLD (1), so both give 3. The base size is 12 or 14, plus twice the 3-bit field in the
     * top bits. Example: subtype 0x6C gives style 3 and size 14 + 3*2 = 20, and the result is then
     * scaled by the zoom level.
     */
    public static Font fontFor(byte subtype, boolean mod4create)
    {
        int style = 0;
        if ((subtype & 8) == 8) {
            style = 2; // italic
        }
        if ((subtype & 4) == 4) {
            style++; // bold
        }
        int size;
        if (mod4create) {
            size = 12;
        } else {
            size = 14;
        }
        // a betűméret a 6-8. biten
        size += ((subtype & 0xE0) >> 5) << 1;
        ViewSettings settings = AppStart.getMode().getSettings().getViewSettings();
        // The compound multiply stores the zoomed size back into the int.
        size *= settings.getZoomLevel();
        return new Font(settings.getFontName(), style, size);
    }




    /**
     * Maps the low two subtype bits to the line alignment kind that layoutRowText uses. 0 gives 1
     * (left), 1 gives 3 (centred), 2 gives 2 (right edge) and 3 gives 4 (justified, with a last
     * line that fits left as is).
     */
    public static byte classifyStyle(byte subtype)
    {
        byte mode = (byte) (subtype & 3);
        if (mode == 2) return 2;      
        else if (mode == 1)  return 3;         
        else if (mode == 0)  return 1;
        else
        return 4;       

    }

   
    /**
     * A megadott sort tördeli és méri meg, dokumentum nélkül.
     */
    public static int measureRow(TextRow line, int size, int xpos, boolean last, PageNavigator document)
    {        
        return layoutRowText(line, size, xpos, false,null);
    }

    /**
     * A sor szövegét a megadott szélességre tördeli, kiszámítja a sorok
     * alapvonalait, kezdőpozícióit és a sorhoz tartozó linkek területeit.
     *
     * @return a sor magassága
     */
    public static int layoutRowText(TextRow line, int left, int xsize, boolean flag, PageNavigator document)
    {       
        byte nodeTag;
        byte subtype;
        DocumentNode[] lineItems = line.getRows();
        DocumentNode lineHeaderNode = lineItems[0];
        nodeTag = lineHeaderNode.getTag();
        subtype = lineHeaderNode.getSubtype();      
        ViewSettings viewSettings = AppStart.getMode().getSettings().getViewSettings();
        GlyphCacheTask loadTask = AppStart.getMode().getLoadTask();
        final int horzIndent = line.getLeftIndent();               
        int xpos = left + horzIndent;
        xsize -= horzIndent;

        try {
            int indent = 0;
            String specialChars = TextRow.getMarkChars();
            String markerChars = "" + specialChars;
            line.setFlagged(true);
            Vector glyphRuns = new Vector();
            Vector<GlyphBox> pendingBoxes = new Vector<GlyphBox>(10);
            int height = 0;
            int lastBreak = 0;
            int wrappedLineCount = 0;
            boolean imageRow = false;
            LinkType targetLink = lineHeaderNode.getLinkType();
            // A row whose head carries a link type but is not visible gets height 1, no lines and
            // a single zero baseline and start.
            boolean skip = (targetLink != null) && (!lineHeaderNode.isVisible());
            if (skip) {
                line.setHeight(1);
                line.setLineCount(0);
                line.setBaselines(new int[]{0});
                line.setLineStarts(new int[]{0});
                return 1;
            }
            byte style = 14;
            if ((nodeTag != 38) && (nodeTag != 37)) {
                if (nodeTag == 67) {
                    height = 0 + (ProductLayout.computeHeight(xsize) - 55);
                } else if (nodeTag == 69) {
                    height += 15;
                }
            } else {
                imageRow = true;
                // The image area starts 10 pixels down when the context differs from the current
                // one, and at 0 otherwise.
                height = 0 + (document.getContext().differsFromCurrent() ? 10 : 0);
                if (line.hasHighlightSpan()) {
                    // The changed-row marker box is as tall as the ascent plus descent of style
                    // 14.
                    int spanHeight = (int) (loadTask.getMetric(14, FontMetricType.Ascent) + loadTask.getMetric(14, FontMetricType.Descent));
                    Link2 changeLink = new Link2();     
                    changeLink.setLinkType(LinkType.CHANGED_ROW_LINK);   
                    changeLink.setTarget(lineHeaderNode);  
                    pendingBoxes.add(new GlyphBox(height, changeLink));
                    glyphRuns.add(pendingBoxes.get(0).createBox(height, spanHeight, 0.0F));       
                }            
                wrappedLineCount++;
                if (nodeTag == 37) {
                    // The locator is 202 pixels wide and centred in the available width. Example:
                    // xsize 602 places it from xpos+200 to xpos+402, between y 10 and 62.
                    glyphRuns.add(new Locator(xpos + (xsize - 202) / 2, 10, xpos + (xsize - 202) / 2 + 202, 62, lineHeaderNode.getOwner()));
                }
                // The placeholder branch runs when the image is missing or the relevant view
                // setting hides it. It marks the row's images as pending and reserves 52 pixels. A
                // following tag 40 node gets a footnote locator just left of the placeholder.
                if (((nodeTag == 37) && (lineHeaderNode.getImage() == null || !viewSettings.isShowCommentary()))
                        || ((nodeTag == 38) && (lineHeaderNode.getImageData() == null || !viewSettings.isTabsShown(flag)))) {
                    line.setImagesPending(true);
                    height += 52;
                    if ((lineItems.length > 1) && (lineItems[1].getTag() == 40)) {
                        Link2 link = new Link2();                     
                        link.setTarget(line.getRows()[1]);
                        link.setLinkType(LinkType.FOOTNOTE);
                        glyphRuns.add(new Locator(xpos + (xsize - 202) / 2 - 10, 10, xpos + (xsize - 202) / 2 - 2, 23, link));
                    } else if (nodeTag == 38) { 
                        Link2 link = new Link2();                          
                        link.setTarget(null);
                        link.setLinkType(LinkType.NORMAL_IMAGE_LINK);
                        Locator loc = new Locator(xpos + (xsize - 202) / 2, 10, xpos + (xsize - 202) / 2 + 202, 62, link); 
                        glyphRuns.add(loc);                      
                    }
                } else {
                    // A real image may widen the document's maximum row width and adds its own
                    // height. The footnote locator sits 10 pixels left of the centred image, or at
                    // the left edge when the image is wider than the available width.
                    Dimension imageSize = lineHeaderNode.getImageSize();  
                    if (imageSize.getWidth() > document.getMaxRowWidth()) { 
                        document.setMaxRowWidth((int) imageSize.getWidth());
                    }
                    height += imageSize.height;
                    if ((lineItems.length > 1) && (lineItems[1].getTag() == 40)) {                 
                        Link2 link = new Link2();                  
                        link.setTarget(line.getRows()[1]);
                        link.setLinkType(LinkType.FOOTNOTE);  
                        if (xsize - imageSize.width > 0) {
                            glyphRuns.add(new Locator(xpos + (xsize - imageSize.width) / 2 - 10, 10,
                                    xpos + (xsize - imageSize.width) / 2 - 2, 23, link));
                        } else {                                  
                            glyphRuns.add(new Locator(xpos - 10, 10, xpos + 2, 23, link));
                        }            
                    }
                }
            }
            byte titleLength = line.getPrefixLength();
            String text = line.getText(false);
            int length = (text != null) ? text.length() : 0;
            char[] textchars;
            if (length > 0) {
                textchars = text.toCharArray();
            } else {
                textchars = NO_CHARS;
            }

            int newLines = 0;
            if (nodeTag == 61) {
                for (char c : textchars) {
                    if (c == '\n') {
                        ++newLines;
                    }
                }
            }
            // Sizes the line lists at about 50 pixels per character. Example: 120 characters in
            // width 600 gives 10. The value is negative only when xsize went below zero after the
            // indent and there is text; in that case the method returns 0 without setting the
            // row's metrics.
            int maxLinesPerNode = (int) Math.ceil((float) (length * 50) / xsize);
            if (maxLinesPerNode < 0) {
                return 0;
            } 
            // alapvonalak és sorkezdő karakterpozíciók soronként
            List columnPositions = new ArrayList(maxLinesPerNode + newLines);
            List linesOfCharArray = new ArrayList(maxLinesPerNode + newLines);

            short currentLineLength = 0;
            short lastExplicitSpaceWidth = 0;
            int lastSpacePosition = 0; 
            GlyphBox lastExplicitSpaceSpan = null;  
            byte numberOfExplicitSpaces = 0;
            int lineNumber = 0;
            GlyphBox pendingBox = null;
            Font currentFont = null;
            int depth;
            // Depths above 10000 are treated as 1.
            if ((depth = lineHeaderNode.getDepth()) > 10000) {
                depth = 1;
            }
            // Plain types deeper than 7 use one level less for the depth-1 style index chosen
            // later.
            if (AppState.isPlainType(nodeTag, true) && (depth > 7)) {
                depth--;
            }
            // Only tag 45 measures with an explicit font built from its subtype. Other tags use
            // cached widths by style index.
            if (nodeTag == 45) {
                currentFont = fontFor(lineHeaderNode.getSubtype(), false);
            }
            Link2[] linkStack = line.getSpans(document);
            int markKind = 0;
            List marks = collectMarks(linkStack);
            // Marks are taken from the tail of the sorted list. A missing mark uses length as its
            // position, and charPos never reaches that value.
            PrioritizedNode nextMark = marks.isEmpty() ? null : (PrioritizedNode) marks.remove(marks.size() - 1);
            int nextMarkPos = nextMark == null ? length : nextMark.getPosition();
            List alignPositions = new ArrayList();
            int charCount = imageRow ? 0 : length;
            for (int charPos = 0; charPos < charCount; charPos++) {
                // Mark kinds from collectMarks: 1 opens a span, 2 closes it and 3 is a
                // one-character span. An opening mark starts pendingBox at the current width. Kind
                // 1 is reset at once, so only kinds 2 and 3 reach the closing step after this
                // character.
                if (charPos == nextMarkPos) {
                    markKind = nextMark.getKind();
                    if (markKind == 1 || markKind == 3) {
                        pendingBox = new GlyphBox(currentLineLength, numberOfExplicitSpaces, xpos, nextMark.getLink());
                        if (markKind == 1) {
                            markKind = 0;
                        }
                    }
                    nextMark = marks.isEmpty() ? null : (PrioritizedNode) marks.remove(marks.size() - 1);
                    nextMarkPos = nextMark == null ? length : nextMark.getPosition();
                }
                char ch = textchars[charPos];
                // Spaces and newlines record a break candidate: the width before this character,
                // its index, a count of spaces and the box open at that point.
                if (ch == ' ' || ch == '\n') {
                    lastExplicitSpaceWidth = currentLineLength;
                    lastSpacePosition = charPos;
                    ++numberOfExplicitSpaces;
                    lastExplicitSpaceSpan = pendingBox; 
                }  
                // As long as the line has no space, the break width follows the running width, so
                // a forced break uses the whole measured line.
                if (numberOfExplicitSpaces == 0) {
                    lastExplicitSpaceWidth = currentLineLength;
                }
                boolean isMarker = markerChars.indexOf(ch) >= 0;
                // Non-marker characters at or above 500 are measured directly with the font. Every
                // other character first picks a style index by tag.
                if (!isMarker && ch >= 500) {
                    currentLineLength += loadTask.charWidth(ch, currentFont == null ? UiResources.getAllFonts()[style] : currentFont);
                } else {
                    switch (nodeTag) {
                        case 17:
                        case 36:
                            style = 18;
                            break;
                        case 18:
                            style = (byte) (7 + lineHeaderNode.getDepth() - 1);
                            break;
                        case 21:
                        case 35:
                        case 64:
                            style = 17;
                            break;
                        case 34:
                            style = 16;
                            break;
                        case 37:
                        case 38:
                        case 43:
                        case 45:
                        case 63:
                            style = 14;
                            break;
                        case 39:
                        case 65:
                        case 66:
                            style = 14;
                            if (targetLink != null) {
                                style = 15;
                            }
                            break;
                        case 40:
                            style = 15;
                            break;
                        case 41:
                            style = 16;
                            break;
                        case 60:
                            style = (byte) (UiResources.getAllFonts().length - 1 - 21);
                            break;
                        case 61:
                            style = 19;
                            break;
                        case 62:
                            style = 20;
                            break;
                        default:
                            if (AppState.isSystemType(nodeTag)) {
                                // System types use style 18 for characters within the prefix
                                // length and 14 after it.
                                style = charPos <= titleLength ? (byte) 18 : (byte) 14;
                                break;
                            }
                            if (AppState.isPlainType(nodeTag, false)) {
                                style = (byte) (depth - 1);
                            }
                            break;
                    }
                    if (!isMarker) {
                        currentLineLength += currentFont == null ? loadTask.cachedWidth(style, ch) : loadTask.charWidth(ch, currentFont);
                    } else {
                        currentLineLength += specialChars.indexOf(ch) < 0 ? 8 : TextRow.widthOfMark(ch);
                    }
                }
                // A line ends when it overflows the width, at the last character, or at a newline.
                if ((currentLineLength > xsize) || (charPos == (length - 1)) || ch == '\n') {
                    // With no space on the line, an overflow breaks before the current character,
                    // while a newline breaks at the newline itself.
                    if (numberOfExplicitSpaces == 0) {
                        if (currentLineLength > xsize) {
                            lastSpacePosition = charPos - 1;
                        }
                        if (ch == '\n') {
                            lastSpacePosition = charPos;
                        }
                    }
                    // ingoodline marks a final line that fits. Its alignment width is the full
                    // measured width.
                    boolean ingoodline = (currentLineLength <= xsize) && (charPos == (length - 1));
                    if (ingoodline) {
                        lastExplicitSpaceWidth = currentLineLength;
                    }
                    // The alignment kind comes from GlyphRun.kindFor for cached styles or from
                    // classifyStyle for the explicit font. alignPositions then gets one right-edge
                    // entry for each line.
                    byte kind = currentFont == null ? GlyphRun.kindFor(nodeTag, ingoodline, subtype)
                            : classifyStyle(lineHeaderNode.getSubtype());
                    switch (kind) {
                        case 1:
                            alignPositions.add(Integer.valueOf(lastExplicitSpaceWidth));
                            break;
                        case 2:
                            alignPositions.add(Integer.valueOf(xsize));
                            break;
                        case 3:
                            alignPositions.add(Integer.valueOf(lastExplicitSpaceWidth + (xsize - lastExplicitSpaceWidth) / 2));
                            break;
                        case 4:
                            if (ingoodline) {
                                alignPositions.add(Integer.valueOf(lastExplicitSpaceWidth));
                                break;
                            }
                            alignPositions.add(Integer.valueOf(xsize));
                            break;
                        default:
                            break;
                    }
                    lineNumber++;
                    // Example: with height 0, a tag 2 first line starts at 20. With ascent 12 and
                    // descent 4 its baseline is 32 and the height becomes 36, so the next line
                    // starts at 36 + 0.
                    int linestart = height + (indent = measureIndent(lineHeaderNode, lineNumber == 1));
                    // A box that spans a line break is closed at the break width and reopened at 0
                    // on the next line with the same owner.
                    if (pendingBox != null) {
                        pendingBox.setPosition(lastExplicitSpaceWidth, numberOfExplicitSpaces, xpos);
                        pendingBoxes.add(pendingBox);
                        pendingBox = new GlyphBox((short) 0, (byte) 0, xpos, pendingBox.getOwner());
                        markKind = 0;
                    }
                    if (lastExplicitSpaceSpan != null) {
                        lastExplicitSpaceSpan.setPosition(lastExplicitSpaceWidth, numberOfExplicitSpaces, xpos);
                        pendingBox = new GlyphBox((short) 0, (byte) 0, xpos, lastExplicitSpaceSpan.getOwner());
                    }
                    // Decoration boxes for the header, editorial link, warning and changed-row
                    // marker are added only on the first line, at its start.
                    if (lineNumber == 1) {
                        if (line.hasHeader() || line.hasExternal()) {                
                            Link2 link = new Link2();               
                            link.setPage(line.getSideIndex());
                            link.setLinkType(LinkType.INDOKOLAS_LINK);
                            pendingBoxes.add(new GlyphBox(linestart, link, LinkType.INDOKOLAS_LINK));            
                        }
                        if (nodeTag == 65 || nodeTag == 66) {               
                            Link2 link = new Link2();  
                            link.setLinkType(nodeTag == 65 ? LinkType.EGYSEGES_SZERK_LINK : LinkType.EGYSEGESKOMM_SZERK_LINK);                
                            pendingBoxes.add(new GlyphBox(linestart, link));                
                        }
                        if (line.hasWarning()) {                
                            Link2 link = new Link2();                
                            link.setLinkType(LinkType.NOTE);                      
                            link.setLine(lineHeaderNode.getLineNumber());
                            pendingBoxes.add(new GlyphBox(linestart, link));                
                        }
                        if (line.hasHighlightSpan()) {                
                            Link2 link = new Link2();              
                            link.setLinkType(LinkType.CHANGED_ROW_LINK);                  
                            link.setTarget(lineHeaderNode);                  
                            pendingBoxes.add(new GlyphBox(linestart, link));
                        }
                    }
                    float ascent = loadTask.getMetric(style, FontMetricType.Ascent);
                    float descent = loadTask.getMetric(style, FontMetricType.Descent);
                    int pendingBoxCount = pendingBoxes.size();
                    // Each pending box gets an alignment shift: 0 for left, xsize minus width for
                    // right, half of that for centred, and the gap divided by the space count for
                    // justified. Example: xsize 600, width 540 and 6 spaces give 10 per space.
                    if (pendingBoxCount > 0) {
                        int spanHeight = (int) (ascent + descent);
                        for (GlyphBox box : pendingBoxes) {
                            switch (kind) {
                                case 1:
                                    glyphRuns.add(box.createBox(linestart, spanHeight, 0.0F));
                                    continue;
                                case 2:
                                    glyphRuns.add(box.createBox(linestart, spanHeight, xsize - lastExplicitSpaceWidth));
                                    continue;
                                case 3:
                                    glyphRuns.add(box.createBox(linestart, spanHeight, (xsize - lastExplicitSpaceWidth) / 2));
                                    continue;
                                case 4:
                                    glyphRuns.add(box.createBox(linestart, spanHeight,
                                            numberOfExplicitSpaces != 0 ? (xsize - lastExplicitSpaceWidth) / numberOfExplicitSpaces : 0.0F));
                                    continue;
                                default:
                                    continue;
                            }
                        }
                        pendingBoxes.clear();
                    }
                    int baseline = (int) (linestart + ascent);
                    columnPositions.add(wrappedLineCount, Integer.valueOf(baseline));
                    height = (int) (baseline + descent);
                    // Stores each line's first character index. Later lines add 1 to skip the
                    // break character. Example: a break at 41 makes the next line start at 42.
                    linesOfCharArray.add(wrappedLineCount, Integer.valueOf(lastBreak));
                    if (lastBreak != 0) {
                        linesOfCharArray.set(wrappedLineCount, (linesOfCharArray.size() <= wrappedLineCount) ? 1
                                : ((Integer) linesOfCharArray.get(wrappedLineCount)).intValue() + 1);
                    }
                    lastBreak = lastSpacePosition;
                    wrappedLineCount++;
                    // On overflow, charPos goes back to the break position, so the loop's
                    // increment measures the characters after it again on the new line.
                    if (currentLineLength > xsize) {
                        charPos = lastSpacePosition;
                    }
                    numberOfExplicitSpaces = 0;
                    currentLineLength = 0;
                }
                // a link vége ebben a karakterben van
                if (markKind == 2 || markKind == 3) {
                    if (pendingBox != null) {
                        pendingBox.setPosition(currentLineLength, numberOfExplicitSpaces, xpos);
                        pendingBoxes.add(pendingBox);
                        pendingBox = null;
                        lastExplicitSpaceSpan = null;
                    }
                    markKind = 0;
                }
            }
            if (!imageRow && line.hasPresentTypes() && !alignPositions.isEmpty()) {
                // The line height is approximated as the last baseline divided by the line count,
                // and it places the marked regions together with the space width and the italic
                // overhang.
                int lastBaseline = (columnPositions.size() <= wrappedLineCount - 1) ? 0
                        : ((Integer) columnPositions.get(wrappedLineCount - 1)).intValue();
                int lineHeight = lastBaseline / wrappedLineCount;
                glyphRuns.addAll(line.buildMarkedRegions(lastBaseline - lineHeight + indent, indent, lineHeight, xpos, alignPositions,
                        currentFont == null ? (int) loadTask.cachedWidth(style, 32) : (int) loadTask.charWidth(' ', currentFont),
                        (int) italicOverhang(text, currentFont == null ? UiResources.getAllFonts()[style] : currentFont)));
            }
            // An inline note adds 10 pixels below the row.
            line.setHeight(line.hasInlineNote() ? height + 10 : height);
            line.setLineCount(wrappedLineCount); 
            int[] offsets = new int[wrappedLineCount];
            int[] starts = new int[wrappedLineCount];
            // Image rows use a baseline of 10 and a start of 0 for every line.
            if (imageRow) {
                Arrays.fill(offsets, 10);
                Arrays.fill(starts, 0);  
            } else {
                for (int i = 0; i < wrappedLineCount; i++) {
                    offsets[i] = (columnPositions.size() <= i) ? 0 : ((Integer) columnPositions.get(i)).intValue();
                    starts[i] = (linesOfCharArray.size() <= i) ? 0 : ((Integer) linesOfCharArray.get(i)).intValue();
                }
            }
            line.setBaselines(offsets);
            line.setLineStarts(starts);
            line.setRegions(glyphRuns);
            glyphRuns.clear();
            // Tags 65 and 66 get 15 extra pixels after the regions are set.
            if ((nodeTag == 65) || (nodeTag == 66)) {
                line.setHeight(line.getHeight() + 15);
            }
            return line.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
            return 20;
        }
    }

    /**
     * A dőlt betűs szöveg vízszintes túlnyúlása az álló változathoz képest.
     */
    private static float italicOverhang(String text, Font font)
    {
        if (!font.isItalic()) {
            return 0.0F;
        }
        // The render context has no transform, no antialiasing and no fractional metrics.
        LineMetrics lineMetrics = font.getLineMetrics(text, new FontRenderContext(null, false, false));
        // Az álló változat dőlésszöge 0, így a túlnyúlás a dőlt betű tetején vagy alján a
        // dőlésszög és az emelkedés, illetve a süllyedés szorzata.
        float italicAngle = font.getItalicAngle();
        // Example: an italic angle of 0.2 with ascent 10 and descent 3 gives max(2.0, -0.6) = 2.0.
        return Math.max(italicAngle * lineMetrics.getAscent(), -italicAngle * lineMetrics.getDescent());
    }

    /**
     * Scans links starting at the index held in virtual_node[1] and skips highlight types. A link
     * starts at order+flags and ends at order+depth-1+flags, and links with order+depth of 0 are
     * ignored. The first link that starts or ends at pos is returned, and its kind (1 start, 2
     * end, 3 both) and index are written back into virtual_node. Otherwise it returns null.
     */
    private static Link2 findMatchAt(Link2[] links, int pos, int[] virtual_node)
    {
        int linktype = 0;
        int currentOrder = virtual_node[1];
        int nodeCount = links.length;
        while (currentOrder < nodeCount) {
            Link2 link = links[currentOrder];
            LinkType type = link.getLinkType();  
            if ((type == LinkType.HIGHLIGHT_HITS_SEARCH_RESULT)||(type == LinkType.HIGHLIGHT_HITS_DOCUMENT)) {
                currentOrder++;
                continue;
            }
            int offset = link.getFlags();
            int order = link.getOrder();
            short depth = link.getDepth();
            if ((order + offset == pos) && (order + depth) != 0) {
                linktype = 1;
            }
            if ((((order + depth) - 1) + offset == pos) && ((order + depth) != 0)) {
                linktype = (linktype != 0) ? 3 : 2;
            }
            if (0 != linktype) {
                virtual_node[0] = linktype;
                virtual_node[1] = currentOrder;
                return link;
            }
            currentOrder++;
        }
    return null;
}


  /**
   * Turns each non-highlight link into marks at its begin (order+flags) and end (begin+depth-1),
   * both shifted by -1. Example: order 10, flags 2 and depth 5 give a kind 1 mark at 11 and a kind
   * 2 mark at 15, while depth 1 gives a single kind 3 mark at 11. Links with order+depth of 0 are
   * skipped.
   */
  private static List<PrioritizedNode> collectMarks(Link2[] links) {
      List<PrioritizedNode> cnv = new ArrayList<PrioritizedNode>(links.length << 1);
      for (Link2 a_link : links) {
          LinkType type = a_link.getLinkType();         
          if ((type == LinkType.HIGHLIGHT_HITS_SEARCH_RESULT) || (type == LinkType.HIGHLIGHT_HITS_DOCUMENT)) {
              continue;
          }
         int order = a_link.getOrder();
         short span_depth = a_link.getDepth();       
         int depth = order + span_depth;
         if (depth == 0) {         
             continue;            
         }
         int beg, end;
         int offset = a_link.getFlags();
         beg = order + offset;
         end = beg + span_depth - 1;      
         if (beg == end) {  
            cnv.add(new PrioritizedNode(a_link, 3, beg - 1));
         } else {                   
             cnv.add(new PrioritizedNode(a_link,1,beg - 1));
             cnv.add(new PrioritizedNode(a_link,2,end - 1));    
         }
    }
    // The natural order of PrioritizedNode decides the order in which layoutRowText takes marks
    // from the tail.
    Collections.sort(cnv);    
    return cnv;   
    }

    
    public final int[] locate(int position)
    {
        if (document == null) {
            return null;
        } else {
            int results[] = new int[2];
            List rows;
            if ((rows = document.getItems()).isEmpty()) {
                results[0] = -1;
                results[1] = -1;
                return results;
            }
            int rowcount = rows.size();
            int rowIndex = 0;
            int top = 0;
            for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
                TextRow row = (TextRow) iterator.next();
                if ((top + row.getHeight()) > position) {
                    results[0] = rowIndex;
                    int offsets[] = row.getBaselines();
                    for (int i = 0; i < offsets.length; i++) {
                        results[1] = i;     
                        if ((top + offsets[i]) >= position) {
                            break;
                        }
                    }
                    return results;
                }
                top += row.getHeight();
                ++rowIndex;
            }  
           results[0] = rowcount;
           return results;
        }
    }

    /**
     * Sorokra bontja és tördeli az objektum által kezelt dokumentumot,
     * a megjegyzés- és visszahivatkozás-sorokkal együtt.
     */
    public final void layoutDocument(int xpos)
    {
        DocumentLoadThread handler = document.getHandler();
        // Reverse-link rows are built only without aligned rows, once reverse links are loaded,
        // and in title mode or when the handler has changed rows.
        boolean flag = (document.getAlignedRows() == null) &&
                document.isReverseLinksLoaded() && (document.getSettings().hasTitleMode() || handler.hasChangedRows());

        boolean flag2 = AppSettings.isAllowedEntry(document);
        boolean easymode = document.getSettings().isStatusBarShown();
        // When the navigator is suspended, the first built row is laid out but not added.
        boolean norows = document.isSuspended();

        Document2 doc = document.getContext();
        useViewRows = (document.getAlignedRows() == null);
        List records = useViewRows ? doc.getExtras() : document.getAlignedRows();
        // Takes a fixed array of the records so that the shared cursor indexes a stable sequence.
        rowItems = (DocumentNode[]) records.toArray(new DocumentNode[records.size()]);
        documentId = doc.getNumber();
        List<TextRow> newRows = new ArrayList<TextRow>(rowItems.length);
        int size = document.getCanvas().getLeftMargin();
        Map<Integer, String> warnings = doc.getProperties();
        busy = true;

        List<TextRow> notes = null;

        // The maximum row width is reset because image rows in layoutRowText may raise it again.
        document.setLayoutWidth((short) xpos);
        document.setMaxRowWidth(0);

        // The cursor is reset so that building starts at the first record.
        cursor = 0;
        // The filter mode is applied before the first buildRow, because addChildRows reads visible
        // records from the same handler.
        if (doc.getHandler() != null) {
            doc.getHandler().applyFilterMode(this.document,false);
        }
        System.out.println("StringIterator::setViewANDMeasureText : displaying document (documentid:" + doc.getNumber() + ")");
        DocumentFrame view;
        boolean ignore_stop_words = (view = document.getView()) != null && view.isSearchFlagSet();
        TextRow row;

        while ((row = buildRow(null, ignore_stop_words)) != null) {
            notes = null;
            // The warnings map is keyed by the line number of the row's primary record. A hit
            // creates a tag 61 note node with a NOTE link back to that record, lays it out at once
            // and flags the row as having a warning.
            if ((warnings != null) && (row.getRows().length > 0)) {
                DocumentNode baseNode = AppState.findPrimaryRecord(row);
                int pos = baseNode.getLineNumber();
                String note = warnings.get(pos);
                if ((pos != 0) && (note != null)) {
                    DocumentNode noteNode = new DocumentNode();
                    noteNode.setTag((byte) 61);
                    noteNode.setEndOffset(baseNode.getEndOffset());
                    noteNode.setStartOffset(baseNode.getStartOffset());
                    Link2 ex = new Link2();
                    ex.setLine((short) pos);
                    ex.setLinkType(LinkType.NOTE);
                    ex.setTarget(baseNode);
                    noteNode.setOwner(ex);
                    noteNode.setText(note);
                    noteNode.setVisible(true);
                    row.setWarning(true);
                    TextRow noteRow = new TextRow(noteNode);
                    layoutRowText(noteRow, size, xpos, flag2, document);
                    notes = new ArrayList<TextRow>();
                    notes.add(noteRow);
                }
            }
            // A row is laid out only when it is flagged and the width is not negative.
            if (xpos >= 0) {
                if (row.isFlagged()) {
                    layoutRowText(row, size, xpos, flag2, document);
                }
            }
            // az első sor kimarad
            if (norows) {
                norows = false;
                continue;
            }
            newRows.add(row);
            // Note rows are added after their row only when the status bar setting is on.
            if ((easymode) && (notes != null)) {
                for (TextRow noteRow : notes) {
                    newRows.add(noteRow);
                }
            }
            LinkSet links;
            // For each reverse link style, linksFor may return laid-out rows that are placed
            // directly after this row.
            if (flag && (links = buildLinks(row, document, null, false)) != null) {
                for (LinkType type : (Set<LinkType>) TextRow.REVERSE_LINK_STYLES.keySet()) {
                    List v = linksFor(row, handler, links, type, size, xpos, flag2);
                    if (v != null) {
                        newRows.addAll(v);
                    }
                }
            }
        }
        // New rows are appended to the existing items, and this method does not clear those items.
        document.getItems().addAll(newRows);

        if (document.getView() != null) {
            document.getView().updateReverseLinks();
        }

        busy = false;
    }

    /**
     * Collects the row's nodes and extra rows and filters them through the view's internal
     * controller, so the view must not be null. The resulting groups are merged per link type and
     * per document id, and only visible ones are kept. These are sorted with ReverseLinkComparator
     * for the context number. Returns null for a null row or when no type keeps any group.
     */
    public static LinkSet buildLinks(TextRow row, PageNavigator doc,
                                                       LinkType reverseLinkFilter, boolean matchWithFilter)
    {
        LinkSet output = null;
        if (row == null) {
            return null;
        } else {
            Map<LinkType, Map<Integer, ReverseLinkGroup>> ref2RowMapping = new HashMap<LinkType, Map<Integer, ReverseLinkGroup>>();
            for (LinkType type : (Set<LinkType>) TextRow.REVERSE_LINK_STYLES.keySet()) {
                ref2RowMapping.put(type, new HashMap<Integer, ReverseLinkGroup>());
            }
            Collection collection = new ArrayList();
            collection.addAll(Arrays.asList(row.getRows()));
            Collection m = row.getExtraRows();
            if (m != null) {
                collection.addAll(m);
            }
            Collection<LinkSet> links = (Collection<LinkSet>) doc.getView().getInternalController().filterRows(collection,
                    matchWithFilter, reverseLinkFilter);

            for (LinkSet a_link : links) {
                for (Map.Entry<LinkType, Map<Integer, ReverseLinkGroup>> entry : ref2RowMapping.entrySet()) {
                    mergeRecords(a_link.getLinks(entry.getKey()), entry.getValue());
                }
            }
            // csak a látható rekordok maradnak
            for (Map.Entry<LinkType, Map<Integer, ReverseLinkGroup>> entry : ref2RowMapping.entrySet()) {
                Vector v = AppUtils.filterVisible(entry.getValue().values());
                if (v!=null)
                {
                if (!v.isEmpty()) {
                    Collections.sort(v, new ReverseLinkComparator(doc.getContext().getNumber()));
                    if (output == null) {
                        output = new LinkSet();
                    }
                    output.getLinks(entry.getKey()).addAll(v);
                }
                }
            }
        }
        return output;
    }

    /**
     * Keeps one group per document id, merging each new group with the one already stored. A null
     * source adds nothing.
     */
    private static void mergeRecords(Vector<ReverseLinkGroup> source, Map<Integer, ReverseLinkGroup> target)
    {
        if (source != null) {
            for (int i = 0; i < source.size(); i++) {
                int j = source.elementAt(i).getDocumentId();
                ReverseLinkGroup holder = target.get(j);
                target.put(j, ReverseLinkGroup.merge(holder, source.elementAt(i)));
            }
        }
    }

    /**
     * Újratördeli a dokumentum megjelölt sorait; allRows esetén a
     * függő képes sorokat kihagyja.
     */
    public final void relayoutRows(int xpos, int mode, boolean allRows)
    {
        busy = true;
        TextRow row;
        document.setLayoutWidth((short) mode);
        document.setMaxRowWidth(0);
        boolean flag = AppSettings.isAllowedEntry(document);
        
        Iterator iterator = document.getItems().iterator();
        
          while (iterator.hasNext()) {
              if ((row = (TextRow) iterator.next()).isFlagged() && (!allRows ||
                        allRows && !row.isImagesPending())) {
                    layoutRowText(row, xpos, mode, flag, document);
                }                    
            }                          
        busy = false;
    }

    /**
     * Megkeresi a megadott DocumentNode-t tartalmazó {@link TextRow} objektumot.
     *
     * @return A megadott DocumentNode-t tartalmazó sor
     *         - az ilyen objektum nem létezése esetén null-t ad vissza
     */
    public final TextRow findRowFor(DocumentNode node)
    {
        if (null != node) {
            Iterator iterator = document.getItems().iterator();
            TextRow row;
            while (iterator.hasNext()) {
                if ((row = (TextRow) iterator.next()).hasRow(node)) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Visszaadja a megadott sorhoz a megadott típusú visszahivatkozásokból
     * készített, már tördelt sorokat.
     *
     * @param line              A sor, amelyhez a hivatkozások tartoznak
     * @param reverseLinkFilter A hivatkozás típusa
     * @param width             A sorok bal oldali kezdete
     * @param xpos              A tördelési szélesség
     * @return A hivatkozás-sorok, vagy null, ha nincs ilyen hivatkozás
     */
    public final List linksOfType(TextRow line, LinkType reverseLinkFilter, int width, int xpos, 
        boolean mode,  boolean checkFlag)
    {            
        // Builds links restricted to this type, applies fixReverseLinks with Integer.MIN_VALUE,
        // and passes checkFlag on as modifyTitle.
        LinkSet links;
        if ((links = buildLinks(line, this.document, reverseLinkFilter, true)) == null) {
            return null;
        }   
        Vector v;
        DocumentLoadThread.fixReverseLinks((v = links.getLinks(reverseLinkFilter)), Integer.MIN_VALUE);
        return buildLinkRows(v, line, reverseLinkFilter, checkFlag, width, xpos, mode);
    }

    /**
     * Makes one laid-out row for each linked group. With modifyTitle, each node array in the
     * group's pairs adds an icon row for every non-plain cell, with a validity span and the text
     * of the nearest plain cell before it. The last cell of any entry other than the last gets an
     * inline note, which adds 10 pixels. Afterwards the type is marked pending, kept or suppressed
     * on the source row.
     */
    private List buildLinkRows(Vector linkedRecords, TextRow row, LinkType reverseLinkFilter, 
        boolean modifyTitle, int width, int xspos, boolean mode)
    {
        List<TextRow> output = new ArrayList<TextRow>(linkedRecords.size());
        boolean docAddedToNotWaitingList = false;         
        for (ReverseLinkGroup record : (Vector<ReverseLinkGroup>) linkedRecords) {
            DocumentNode stringholder = record.getRecord();
            TextRow currentLink = new TextRow(stringholder);
            int docno = record.getDocumentId();
            layoutRowText(currentLink, width, xspos, mode, document);            
            output.add(currentLink);              
            Collection records;
            records = record.getLinks();
            if (modifyTitle && (records != null) && !records.isEmpty()) {
                docAddedToNotWaitingList |= AppUtils.isSpecialRecordById(docno);
                Iterator entries = records.iterator();
                while (entries.hasNext()) {
                    Pair entry = (Pair) entries.next();
                    DocumentNode[] contentHolder;       
                    if ((contentHolder = (DocumentNode[]) entry.getSecond()) != null) { 
                        int length = contentHolder.length;
                        // pr is reset for each entry, so an icon row takes its label text only
                        // from plain cells in the same array.
                        String pr = null;
                        String po;
                        for (int i = 0; i < length; i++) {
                            DocumentNode cell = contentHolder[i];
                            byte tag = cell.getTag();
                            if (AppState.isPlainType(tag, true)) {
                                pr = AppUtils.isEmptyString((po = cell.getText())) ? null : po;
                            } else {
                                TextRow iconRow = new TextRow(cell);
                                Link2 holder = (Link2) entry.getFirst();
                                String long_status = "Hatályos: " + DateFormatter.formatDate(cell.getStartOffset()) + " - " + DateFormatter.formatDate(cell.getEndOffset());
                                iconRow.addCustomSpan(LinkType.REV_TEXT_ICON_LINK, new Link2(cell, LinkType.REV_TEXT_ICON_LINK, 0, docno, holder.getLine()), new String[]{long_status, pr});
                                if ((i + 1 == length) && (entries.hasNext())) {
                                    iconRow.markInlineNote(true);
                                }           
                                layoutRowText(iconRow, width, xspos, mode, document);
                                output.add(iconRow);                
                            }
                        }                      
                    }                    
                } 
            }
        }
        // Marks the type as pending on the row when any linked document is a special record.
        if (docAddedToNotWaitingList) {
            row.addPendingType(reverseLinkFilter);
        }
        if (!output.isEmpty()) {
            if (modifyTitle && AppSettings.isUserCheckEnabled()) {
                row.keepType(reverseLinkFilter);
            } else {
                row.suppressType(reverseLinkFilter);
            }
        }
        return output;
    }

    /**
     * Picks how to build rows for one link type. Embedded rows honour the user check, rows visible
     * for the type do not, and rows that are merely available get nothing. Otherwise rows are
     * built from the prepared index only when the settings show the type as a title with a
     * suspended or active link, or as an embedded row with an active link.
     */
    private List linksFor(TextRow row, DocumentLoadThread handler, LinkSet index, 
        LinkType reverseLinkFilter,  int width, int xpos, boolean mode)
    {
        List<TextRow> v = null;
        if (handler.isEmbeddedRow(reverseLinkFilter, row)) {
            v = linksOfType(row, reverseLinkFilter, width, xpos, mode, AppSettings.isUserCheckEnabled());
        } else if (handler.isRowVisibleForType(row, reverseLinkFilter)) {
            v = linksOfType(row, reverseLinkFilter, width, xpos, mode, false);
        } else if (handler.isAvailableRow(reverseLinkFilter, row)) {
        } else {
            ViewSettings settings = document.getSettings();
            Document2 context = document.getContext();
            if (settings.isDocumentTitle(reverseLinkFilter) &&  (context.hasSuspendedLink(reverseLinkFilter) || context.hasActiveLink(reverseLinkFilter)) || 
                (settings.isEmbeddedRow(reverseLinkFilter)) && (context.hasActiveLink(reverseLinkFilter))) {
                
                v = buildLinkRows(index.getLinks(reverseLinkFilter), row, reverseLinkFilter, 
                settings.getDisplayMode(reverseLinkFilter) == DisplayMode.EMBEDDED_ROW, width, xpos, mode);
            }
        }
        return v;
    }
}
