package app.form.editor;

import app.form.FormElement;
import app.form.PaperSize;
import app.form.XmlDocument;
import app.form2.CellPropertiesDialog;
import app.form2.ElementPropertiesDialog;
import app.resources.UiResources;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.print.Printable;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public final class FormCanvas extends JComponent 
    implements ClipboardOwner, Printable
{        
    
    /**
     * Static, so every canvas shares it. It is read as the snap flag for the X coordinate of a
     * press.
     */
    static boolean enabled = true;
    private static boolean askCons = false;
    private static AffineTransform identityTransform = new AffineTransform();

    private static byte MODE_IDLE = 0;
    private static byte kindText = 2;    
    private static byte modeRotate = 4;
    private static byte ACTION_UNDO = 6;
    private static byte ACTION_REDO = 7;
    private static byte ACTION_DELETE = 102;
    private static byte ACTION_SELECT_ALL = 0;
    private static byte HANDLE_START = 1;
    private static byte HANDLE_ANY = -1;
    private static byte modeCreate = 1;
    private static byte HANDLE_COUNT = 5;    
    private static byte HANDLE_BOX = 6;    
    private static byte HANDLE_BOTTOM = 7;
    private static final String NEWLINE = "\n";
    private static byte HANDLE_ANCHOR = 5;
    private static int idCounter = 0;

    private boolean modified;
    private int clickCount = 0;
    private JLabel statusLabel;
    int selectedRow = -1;
    int selectedColumn = -1;
    FormElement hitElement = null;
    ParagraphEditor selection;    
    XmlDocument host;
    Vector elements = new Vector<>();
    boolean dragging = false;
    int edgeY;
    int edgeX;
    boolean snapEnabled = false;    
    float zoom = 1.0F;
    int scrollX = 0;
    int scrollY = 0;
    private Color backgroundColor =
        UiResources.getColor("documentBackground");
    private boolean antialias = true;
    byte mode = 0;
    int gridInterval = 50;
    int dragX;
    int dragY;
    int fixedX;
    int fixedY;
    int lastX; 
    int lastY;   
    int dragOffsetX;
    int dragOffsetY;
    FormElement activeElement = null;
    JScrollPane dropdownScroll = new JScrollPane();

    private void onMousePressed(MouseEvent event) {

        grabFocus();
        if (dropdownScroll.isVisible()) {
            hidePane(dropdownScroll);
        }
        edgeX = 0;
        edgeY = 0;
        dragging = true;
        setMousePressed(true);
        // Turns the mouse position into document coordinates: the scroll offset and the 5-pixel
        // margin are removed, then the zoom is undone. Example: x 205, scrollX 0, zoom 2 gives
        // 100.
        float innerX = event.getX() - scrollX - 5;
        FormCanvas canvas = this;
        float windowX = innerX / zoom;
        float innerY = event.getY() - scrollY - 5; 
        FormCanvas canvas1 = this;
        float windowY = innerY / zoom;
        float mouseX = event.getX();
        boolean snap = enabled;
        float snapX = mouseX;
        FormCanvas canvas3 = this;
        fixedX = clampSnapCoordinate(snapX, snap, true);
        float mouseY = event.getY();
        boolean noSnap = false;
        float snapY = mouseY;
        FormCanvas canvas4 = this;
        fixedY =
            clampSnapCoordinate(snapY, noSnap, true);
        lastX = fixedX;
        lastY = fixedY;
        dragX = fixedX;
        dragY = fixedY;
        dragOffsetX = 0;
        dragOffsetY = 0;
        // 18 = Ctrl held together with the first mouse button
        boolean ctrlDown =
            event.getModifiers() == 18;
        FormElement element = null;
        // Hit-testing happens only in mode 0. While a creation mode is armed, every press counts
        // as a press on empty canvas.
        if (mode == 0)
            element = findElementAt(windowX, windowY, false);         
        hitElement = element;
        // A press on empty canvas, or on an unselected element without Ctrl, clears the selection;
        // Ctrl with the first button adds to it. The modifier mask must equal 18 exactly, so Ctrl
        // plus any other modifier still clears.
        if (element == null || !element.isSelected() && !ctrlDown) {
            deselectAll();    
            if (selection.isMarked())
                selection.setActive(false);
        }
        int focusNeeded = 1;
        if (element != null) {
            // Presses on text-bearing kinds go to the open paragraph editor instead of starting a
            // drag. Kinds 6 and 7 always qualify; kind 4 qualifies only while the resources are
            // locked. Setting focusNeeded to 0 keeps the host from taking focus away from the
            // editor.
            if ((element.getKind() == 4 ||
                element.getKind() == 6 || element.getKind() == 7)
                && (!host.getResources().isLocked() && (element.getKind() == 6 ||
                    element.getKind() == 7) ||
                    host.getResources().isLocked())
                && selection.isMarked()) 
            {   
                // The caret moves only for a first-button press on the element the editor already
                // holds.
                if (event.getButton() == MouseEvent.BUTTON1 &&
                    selection.applyStyleOne() == element) 
                    selection.onMouseClicked(windowX, windowY);
                focusNeeded = 0;
            }
            refreshAfterChange(element, false);
            element.getKind();
            float elementMouseY = windowY;
            float elementMouseX = windowX;
            FormElement currentElement = element;
            FormCanvas owner = this;
            if (currentElement.getKind() == 1) {                
                currentElement.setSelected(true);
                double distStart = 
                    Point2D.distance(
                        PaperSize.tenthMmToPx(currentElement.getLeft()),
                        PaperSize.tenthMmToPx(currentElement.getTop()),
                        PaperSize.tenthMmToPx(owner.dragX),
                        PaperSize.tenthMmToPx(owner.dragY)); 
                double distEnd =
                    Point2D.distance(
                        PaperSize.tenthMmToPx(currentElement.getRight()),
                        PaperSize.tenthMmToPx(currentElement.getBottom()),
                        PaperSize.tenthMmToPx(owner.dragX),
                        PaperSize.tenthMmToPx(owner.dragY));
                double closestPeriph = Line2D.ptLineDist(
                        PaperSize.tenthMmToPx(currentElement.getLeft()),
                        PaperSize.tenthMmToPx(currentElement.getTop()),
                        PaperSize.tenthMmToPx(currentElement.getRight()),
                        PaperSize.tenthMmToPx(currentElement.getBottom()),
                        PaperSize.tenthMmToPx(owner.dragX),
                        PaperSize.tenthMmToPx(owner.dragY)); 
                // A press within 3 px of either end grabs that end and anchors the opposite one.
                // When both ends are that close, which needs a line shorter than 6 px, the end
                // check runs last and wins. A press anywhere else within 3 px of the line gives
                // mode 100. Distances are compared in pixels after tenthMmToPx.
                if (distStart < 3.0d) {
                    owner.fixedX = currentElement.getRight();
                    owner.fixedY = currentElement.getBottom();
                }
                if (distEnd < 3.0d) {                    
                    owner.fixedX = currentElement.getLeft();
                    owner.fixedY = currentElement.getTop();
                }
                if (distStart < 3.0d || distEnd < 3.0d) {
                    owner.lastX = owner.dragX;
                    owner.lastY = owner.dragY;
                    owner.activeElement = currentElement;
                    owner.setMode(1);
                } else 
                    if (closestPeriph < 3.0d)
                        owner.setMode(100);
            } else {
                currentElement.setSelected(true);
                // Zones 5, 11 and 9 start a resize anchored at the top-left corner, and the mode
                // becomes the element's own kind. Zone 11 starts the drag at the current bottom
                // edge and zone 9 at the right edge, instead of at the click point. That edge is
                // also kept in edgeY or edgeX. Zone 13 gives mode 100.
                int zone, clampedMode = 0;
                if ((zone = cursorTypeFor(
                    elementMouseX, elementMouseY, currentElement)) == 5) {
                    clampedMode = 1;
                    owner.fixedX = currentElement.getLeft();
                    owner.fixedY = currentElement.getTop();
                }  
                if (zone == 11) {
                    clampedMode = 1;
                    owner.fixedX = currentElement.getLeft();
                    owner.fixedY = currentElement.getTop();
                    owner.dragY = owner.edgeY = 
                        currentElement.getBottom();
                }
                if (zone == 9) {
                    clampedMode = 1;
                    owner.fixedX = currentElement.getLeft();
                    owner.fixedY = currentElement.getTop();
                    owner.dragX = owner.edgeX = 
                        currentElement.getRight();
                }
                if (clampedMode != 0) {
                    owner.lastX = owner.dragX;
                    owner.lastY = owner.dragY;
                    owner.activeElement = currentElement;
                    owner.setMode((int) currentElement.getKind());
                }
                if (zone == 13)
                    owner.setMode(100);                
            }
        } else {            
            if (mode != 0) {
                if (mode == 8) {
                    createElement(false);
                } else {
                    if (mode == 6) {
                        activeElement = new FormElement();
                        // Min and max normalise the rectangle, so left is at most right and top at
                        // most bottom, whatever direction the drag took.
                        activeElement.setTop(
                            Math.min(fixedY, dragY));
                        activeElement.setLeft(Math.min(fixedX, dragX));
                        activeElement.setRight(
                            Math.max(fixedX, dragX));
                        activeElement.setBottom(
                            Math.max(fixedY, dragY));
                        Point point;
                        // nearestGridPoint signals that no grid point was found with x = -1, and
                        // the corner is then left unsnapped. Each corner is snapped on its own.
                        if (snapEnabled) {
                            if ((point = nearestGridPoint(
                                    (float)activeElement.getLeft(),
                                    (float)activeElement.getTop())).getX() != -1.0D)
                            {
                                activeElement.setLeft(point.x);
                                activeElement.setTop(point.y);
                            }
                            if ((point = nearestGridPoint(
                                    (float)activeElement.getRight(),
                                    (float)activeElement.getBottom())).getX() != -1.0D)
                            {
                                activeElement.setRight(point.x);
                                activeElement.setBottom(point.y);
                            }
                        }
                        activeElement.setKind((byte)6);
                        activeElement.setSelected(true);    
                        activeElement.setIndex(getNextIndex());  
                        activeElement.setTemplate("");
                        // Unset dialog values fall back to defaults: a null font name or family
                        // gives "Times New Roman", size 0 gives 12 and ordinal 0 gives 1.
                        activeElement.setFontName(ElementPropertiesDialog.getFontName() == null ?
                            "Times New Roman" : ElementPropertiesDialog.getFontName());
                        activeElement.setFontSize(ElementPropertiesDialog.getFontSize() == 0 ?
                                (byte)12 : ElementPropertiesDialog.getFontSize());
                        activeElement.setFontStyle(ElementPropertiesDialog.getFontStyle()); 
                        activeElement.setOrdinal(ElementPropertiesDialog.getOrdinal() == 0 ? 
                                (short)1 :  ElementPropertiesDialog.getOrdinal());
                        activeElement.setFontFamily(ElementPropertiesDialog.getFontFamily() == null ? 
                            "Times New Roman" : ElementPropertiesDialog.getFontFamily());
                        activeElement.setTextSize(ElementPropertiesDialog.getTextSize() == 0 ? 
                                (byte)12 : ElementPropertiesDialog.getTextSize());
                        activeElement.setTextStyle(ElementPropertiesDialog.getTextStyle());
                        activeElement.setLines(new Vector());
                        // The new text box starts with one paragraph that has zero top padding.
                        Paragraph2 paragraph;
                        (paragraph = new Paragraph2(activeElement, null)).setTopPadding(0);
                        activeElement.getLines().add(paragraph);
                        applyBaseDefaults(activeElement);
                    } else if (mode == 7) {
                        activeElement = new FormElement();  
                        activeElement.setSelectedStyle(CellPropertiesDialog.getSelectedStyle());
                        activeElement.setFontStyleOne(CellPropertiesDialog.getFontStyleOne());
                        activeElement.setCellWidthValue(CellPropertiesDialog.getCellWidthValue());
                        activeElement.setCellHeightValue(CellPropertiesDialog.getCellHeightValue());
                        activeElement.setCellCountValue(CellPropertiesDialog.getCellCountValue());
                        activeElement.setTemplate("");
                        activeElement.setDisplayText("");
                        activeElement.setFontFamily(
                            CellPropertiesDialog.getFontFamily() == null ? "Times New Roman" : 
                                CellPropertiesDialog.getFontFamily());
                        activeElement.setFontSize((byte)-1);
                        activeElement.setTextStyle(CellPropertiesDialog.getTextStyle());
                        activeElement.setTop(Math.min(fixedY, dragY));
                        activeElement.setLeft(Math.min(fixedX, dragX));
                        // A cell block always gets a width of 100 and a height equal to the cell
                        // count from CellPropertiesDialog. Only the top-left corner is snapped
                        // below, so that size is kept.
                        activeElement.setRight(activeElement.getLeft() + 100); 
                        activeElement.setBottom(activeElement.getTop() +
                                CellPropertiesDialog.getCellCountValue());
                        Point point;
                        if (snapEnabled && (point = nearestGridPoint(
                                (float)activeElement.getLeft(),
                                (float)activeElement.getTop())).getX() != -1.0D)
                        {
                            activeElement.setLeft(point.x);
                            activeElement.setTop(point.y);
                        }
                        activeElement.setKind((byte)7);
                        activeElement.setSelected(true);    
                        activeElement.setIndex(getNextIndex());  
                        applyBaseDefaults(activeElement);
                        elements.add(activeElement);
                    } else {
                        activeElement = new FormElement();                        
                        activeElement.setLeft(Math.min(fixedX, dragX));
                        activeElement.setTop(Math.min(fixedY, dragY));
                        activeElement.setRight(Math.max(fixedX, dragX));
                        activeElement.setBottom(Math.max(fixedY, dragY));
                        Point point;
                        if (snapEnabled) {
                            if ((point = nearestGridPoint(
                                    (float)activeElement.getLeft(),
                                    (float)activeElement.getTop())).getX() != -1.0D)
                            {
                                activeElement.setLeft(point.x);
                                activeElement.setTop(point.y);
                            }
                            if ((point = nearestGridPoint(
                                    (float)activeElement.getRight(),
                                    (float)activeElement.getBottom())).getX() != -1.0D)
                            {
                                activeElement.setRight(point.x);
                                activeElement.setBottom(point.y);
                            }
                        }
                        // Any other creation mode uses its own mode number as the element kind.
                        activeElement.setKind(mode);
                        activeElement.setSelected(true);    
                        activeElement.setIndex(getNextIndex());                          
                        applyBaseDefaults(activeElement);
                    }   
                }
            } else {        
                // A press on empty canvas in mode 0 tests the guides at the press point; -1 means
                // no guide was hit.
                int row = findGuide((int)windowY, 1); 
                int column = findGuide((int)windowX, 2);
                // When both a row and a column guide are hit, the row wins.
                if (row != -1 && column != -1)
                    column = -1;
                // 18 = Ctrl held together with the first mouse button
                if (event.getModifiers() == 18) 
                {
                    // Ctrl with the first button resets the counter of the hit guide. A plain
                    // press selects the guide instead, with mode -102 for a row and -101 for a
                    // column.
                    if (row != -1)
                        resetCounter(row, true);                    
                    if (column != -1)
                        resetCounter(column, false);
                } else {
                    if (row != -1) {
                        selectedRow = row;
                        setMode(-102);
                    }
                    if (column != -1) {
                        selectedColumn = column;
                        setMode(-101);
                    }
                }
            }
            selection.setActive(false);
        }
        if (focusNeeded != 0)
            host.getResources().grabFocus();
        // A single click on an element of class 1 opens it for editing when the cursor type is 2
        // (Cursor.TEXT_CURSOR) or the resources are unlocked. Nothing changes when the editor
        // already holds this element. Elements with flag bit 5 (value 32) show a context menu
        // instead of the editor.
        if (event.getClickCount() == 1 && classifyObject(element) == 1 &&
            (host.getResources().getCursor().getType() == 2 || 
                !host.getResources().isLocked()))
        {             
            if (!selection.isMarked() ||
                (selection.isMarked() && element != selection.applyStyleOne())) 
            {
                 selection.setActive(false);
                 if ((element.getFlags() & (1 << 5)) != 0)
                    showContextMenu(element, event.getX(), event.getY());
                 else {
                     // The editor gets the element and the focus before it is activated, so the
                     // click that follows lands inside it.
                     selection.setDocument(element);
                     grabFocus();
                     selection.setActive(true);
                     selection.onMouseClicked(windowX, windowY);
                 }
            }
        }
        // hitElement is null after a press on empty canvas or any press outside mode 0, which
        // clears the buffered selection.
        host.getResources().getBufferedState().setSelectedElement(false, hitElement);
        redraw(false);         
        repaint();
        host.getStyle().repaint();
    }

    /**
     * True for a marked element. For kind 4, the first glyph of the first paragraph must carry
     * style flag 4; for kind 7, the display text must be exactly "X". Kind 4 needs at least one
     * paragraph, because line 0 is read without a check. All other kinds return false.
     */
    public static boolean isBoxMarked(FormElement element) {
        int glyphCount = 0;
        if (element.getKind() == 4)
            glyphCount = ((Paragraph2)element.getLines().get(0)).getGlyphs().size();
        if (glyphCount > 0) {
            StyledChar styled = (StyledChar)
                    ((Paragraph2)element.getLines().get(0)).getGlyphs().get(0);            
            if (element.getKind() == 4 && (styled.getStyleFlags() & 4) == 4)
                return true;
        } else
            if (element.getKind() == 7 && element.getDisplayText().length() == 1 &&
                    element.getDisplayText().charAt(0) == 'X') 
                return true;
        return false;  
    }

    /**
     * Kind 4 is cleared through the editor. Every other kind has its display text set to a single
     * space rather than to an empty string.
     */
    public final void resetText(FormElement element) {
        if (element.getKind() == 4 )
            selection.renderAll(element, 2);                     
        else 
            element.setDisplayText(" ");
    }

    /**
     * Same hit handling as in onMousePressed. It sets the fixed, drag and last points and the mode
     * from where on the element the press landed.
     */
    private void handleElementHit(
        FormElement element, float windowX, float windowY) {

        FormElement currentElement = element;
        FormCanvas owner = this;
        if (currentElement.getKind() == 1) {                
            currentElement.setSelected(true);
            double distStart = 
                Point2D.distance(
                    PaperSize.tenthMmToPx(currentElement.getLeft()),
                    PaperSize.tenthMmToPx(currentElement.getTop()),
                    PaperSize.tenthMmToPx(owner.dragX),
                    PaperSize.tenthMmToPx(owner.dragY)); 
            double distEnd =
                Point2D.distance(
                    PaperSize.tenthMmToPx(currentElement.getRight()),
                    PaperSize.tenthMmToPx(currentElement.getBottom()),
                    PaperSize.tenthMmToPx(owner.dragX),
                    PaperSize.tenthMmToPx(owner.dragY));
            double closestPeriph = Line2D.ptLineDist(
                    PaperSize.tenthMmToPx(currentElement.getLeft()),
                    PaperSize.tenthMmToPx(currentElement.getTop()),
                    PaperSize.tenthMmToPx(currentElement.getRight()),
                    PaperSize.tenthMmToPx(currentElement.getBottom()),
                    PaperSize.tenthMmToPx(owner.dragX),
                    PaperSize.tenthMmToPx(owner.dragY)); 
            if (distStart < 3.0d) {
                owner.fixedX = currentElement.getRight();
                owner.fixedY = currentElement.getBottom();
            }
            if (distEnd < 3.0d) {                    
                owner.fixedX = currentElement.getLeft();
                owner.fixedY = currentElement.getTop();
            }
            if (distStart < 3.0d || distEnd < 3.0d) {
                owner.lastX = owner.dragX;
                owner.lastY = owner.dragY;
                owner.activeElement = currentElement;
                owner.setMode(1);
            } else 
                if (closestPeriph < 3.0d)
                    owner.setMode(100);
        } else {
            currentElement.setSelected(true);
            int zone, clampedMode = 0;
            if ((zone = cursorTypeFor(windowX, windowY, currentElement)) == 5) {
                clampedMode = 1;
                owner.fixedX = currentElement.getLeft();
                owner.fixedY = currentElement.getTop();
            }  
            if (zone == 11) {
                clampedMode = 1;
                owner.fixedX = currentElement.getLeft();
                owner.fixedY = currentElement.getTop();
                owner.dragY = owner.edgeY = 
                    currentElement.getBottom();
            }
            if (zone == 9) {
                clampedMode = 1;
                owner.fixedX = currentElement.getLeft();
                owner.fixedY = currentElement.getTop();
                owner.dragX = owner.edgeX = 
                    currentElement.getRight();
            }
            if (clampedMode != 0) {
                owner.lastX = owner.dragX;
                owner.lastY = owner.dragY;
                owner.activeElement = currentElement;
                owner.setMode((int) element.getKind());
            }
            if (zone == 13)
                owner.setMode(100);                
        }
    }

    /**
     * Draws by kind: 3 is an ellipse (a 0 to 360 degree arc over the scaled bounds), 1 a line, 2 a
     * rectangle, 8 a box with square corners, 4, 6 and 7 boxes, and 50 a group drawn recursively.
     * For kinds 3, 1 and 2, stroke and colour are restored afterwards, so later elements are not
     * affected.
     */
    private void paintElement(Graphics2D gi, FormElement element) {
        if (element.getKind() == 3) {
            Graphics2D graphics2d = gi;
            FormElement elementCurrent = element;
            FormCanvas owner = this;
            Stroke strokeOld = strokeFor(graphics2d, elementCurrent, false);
            int left = elementCurrent.getLeft();
            int minY = elementCurrent.getTop();
            int maxX = elementCurrent.getRight();
            int maxY = elementCurrent.getBottom();
            Graphics2D canvas = graphics2d;
            int canvasY1 = maxY;
            int canvasX2 = maxX;
            int canvasY0 = minY;
            int canvasX1 = left;
            FormCanvas drawingOwner = owner;
            Color colorOld = canvas.getColor();
            canvas.setColor(  
                drawingOwner.backgroundColor);
            canvas.draw(  
                new Arc2D.Float( 
                    scaledBoundsOf(canvasX1, canvasY0, canvasX2, canvasY1, 0),
                    0.0F, 360.0F, Arc2D.OPEN)); 
            canvas.setColor(colorOld);
            graphics2d.setStroke(strokeOld);
        }
        if (element.getKind() == 1) {
            Graphics2D graphics2d = gi;
            FormElement elementCurrent = element;
            FormCanvas owner = this;
            Stroke strokeOld = strokeFor(graphics2d, elementCurrent, false);
            int left = elementCurrent.getLeft();
            int minY = elementCurrent.getTop();
            int maxX = elementCurrent.getRight();
            int maxY = elementCurrent.getBottom();
            Graphics2D canvas = graphics2d;
            int y2 = maxY;
            int x2 = maxX;
            int y1 = minY;
            int x1 = left;
            FormCanvas drawingOwner = owner;
            Color colorOld = canvas.getColor();
            canvas.setColor(drawingOwner.backgroundColor);
            canvas.draw( 
                new Line2D.Float(  
                    PaperSize.tenthMmToPx(x1), PaperSize.tenthMmToPx(y1),
                    PaperSize.tenthMmToPx(x2), PaperSize.tenthMmToPx(y2)));
            canvas.setColor(colorOld);
            graphics2d.setStroke(strokeOld);
        }
        if (element.getKind() == 2) {
            Graphics2D graphics2d = gi;
            FormElement elementCurrent = element;
            FormCanvas owner = this;
            Stroke strokeOld = graphics2d.getStroke();
            // Kind 2 uses the element's own stroke when it has one, otherwise the current stroke.
            if (elementCurrent.getStroke() != null)
                graphics2d.setStroke(elementCurrent.getStroke());                
            int left = elementCurrent.getLeft();
            int minY = elementCurrent.getTop();
            int maxX = elementCurrent.getRight();
            int maxY = elementCurrent.getBottom();
            Graphics2D canvas = graphics2d;
            int canvasY1 = maxY;
            int canvasX2 = maxX;
            int canvasY0 = minY;
            int canvasX1 = left;
            FormCanvas drawingOwner = owner;
            Color colorOld = canvas.getColor();
            canvas.setColor(drawingOwner.backgroundColor);
            canvas.draw(scaledBoundsOf(canvasX1, canvasY0, canvasX2, canvasY1, 0));
            canvas.setColor(colorOld);
            graphics2d.setStroke(strokeOld);
        }
        if (element.getKind() == 8) {
            Graphics2D graphics2d = gi;
            FormElement elementCurrent = element;
            FormCanvas owner = this;
            int left = elementCurrent.getLeft();
            int minY = elementCurrent.getTop();
            int maxX = elementCurrent.getRight();
            int maxY = elementCurrent.getBottom();
            Graphics2D graphics2d1 = graphics2d;
            int y2 = maxY;
            int x2 = maxX;
            int y1 = minY;
            int x1 = left;
            FormCanvas owner1 = this;
            fillBoxWithRadius(x1, y1, x2, y2, 0, graphics2d1);
        }
        if (element.getKind() == 4 || element.getKind() == 6 ||
            element.getKind() == 7) 
        {
            Graphics2D graphics2d = gi;
            FormElement elementCurrent = element;
            FormCanvas owner = this;
            // The corner radius comes from getSizeUnits only when word wrap is set; otherwise the
            // corners are square.
            int radius = elementCurrent.getSizeUnits();
            if (!elementCurrent.isWordWrap())
                radius = 0;
            owner.fillBoxWithRadius(
                    elementCurrent.getLeft(), 
                    elementCurrent.getTop(), 
                    elementCurrent.getRight(), 
                    elementCurrent.getBottom(), radius, graphics2d);
            // Kind 6 draws its template text unless flag 4 is set. The first two values returned
            // by layoutLabels are added as x and y offsets to the top-left corner converted to
            // pixels.
            if (elementCurrent.getKind() == 6 &&
                    !elementCurrent.hasFlag(4L)) {
                float[] lineHeights = elementCurrent.layoutLabels(graphics2d);                    
                graphics2d.setColor(owner.backgroundColor);
                graphics2d.setFont(
                    new Font(elementCurrent.getFontName(), 
                        elementCurrent.getFontStyle(), elementCurrent.getFontSize()));
                float screenX = PaperSize.tenthMmToPx(elementCurrent.getLeft()),  
                      screenY = PaperSize.tenthMmToPx(elementCurrent.getTop());  
                graphics2d.drawString(elementCurrent.getTemplate(), 
                    lineHeights[0] + screenX, lineHeights[1] + screenY);
            }
        }
        if (element.getKind() == 50) {
            for (int i = 0; i < element.getChildren().size(); i++) 
                paintElement(gi, (FormElement)element.getChildren().get(i));
        }
    }

    /**
     * Removes position cutPosition from the numbering by moving it to 32767. Elements on that
     * position are dropped and every later position closes up by one. Example with cutPosition 3:
     * index 3 is removed, 5 becomes 4, 2 stays 2. Group children (kind 50) are renumbered
     * recursively.
     */
    public final void shiftPositions(Vector elements, int cutPosition) { 
        short i;
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            FormElement element = (FormElement) iter.next();                
            i = adjustIndex(element.getIndex(), 
                (short)cutPosition, (short)32767);
            element.setIndex(i);            
            // 32767 can only come from an element that sat on the cut position. Iterator.remove
            // lets the Vector shrink while it is being iterated.
            if (element.getIndex() == (1 << 15) - 1) {
                iter.remove();
                continue;
            }
            // These elements (kind 7 with template "C", or template "D" with a label starting with
            // the "Folytatás" prefix) keep a reference to another position in their level bits.
            // That reference must follow the renumbering.
            if ((element.getKind() == 7  &&
                    element.getTemplate().equals("C")) || 
                    (element.getTemplate().equals("D") && 
                            element.getLabel().startsWith("Folytatás")))
            {
                if ((i = (short)element.getLevel()) > 0) { 
                    short shift;
                    // A reference to the removed position, or one that would turn negative, is
                    // cleared to 0. A one-character display text is then blanked to a space.
                    if ((shift = adjustIndex(i, (short)cutPosition, (short)32767)) !=
                        (1 << 15) - 1 && shift >= 0 ) 
                    {
                        element.setLevelBits((long)shift);
                    } else {
                        element.setLevelBits(0L); 
                        if (element.getDisplayText().length() == 1)
                            element.setDisplayText(" ");
                    }
                }
            }            
            if (element.getKind() == 50) 
                shiftPositions(element.getChildren(), cutPosition);
        }
    }

    /**
     * Moves the item at position from to position to and returns where position ends up;
     * everything in between shifts by one to close the gap. Example: from 2, to 5 maps 2 to 5 and
     * 3, 4, 5 to 2, 3, 4; from 5, to 2 maps 5 to 2 and 2, 3, 4 to 3, 4, 5. Positions outside the
     * range come back unchanged. Results are cast to short, so a step past 32767 or -32768 wraps
     * around.
     */
    private static short adjustIndex(
        short position, short from, short to) 
    {
        if (from == to)
            return position;
        if (position == from)
            return to;
        if (from >= 0 && to < 0) {
            if (position > from || position <= to)
                return (short)(position - 1);
        } else {
            if (from < 0 && to >= 0) {
                if (position < from || position >= to)
                    return (short)(position + 1);
            } else {
                if (from >= 0 && to >= 0) {
                    if (from < to && position > from && position <= to)
                        return (short)(position - 1);    
                    if (from > to && position >= to && position < from) 
                        return (short)(position + 1);
                } else {
                    if (from <= 0 && to <= 0) {
                        if (from > to && position < from && position >= to)
                            return (short)(position + 1);
                        if (from < to && position <= to && position > from)
                            return (short)(position - 1);
                    }
                }
            }
        }        
        return position;            
    }

    /**
     * Renumbers elements for a move of position from to position to. With absolute false, to is an
     * offset, so from 3 and to 2 becomes a move to 5. Unlike shiftPositions, nothing is removed
     * here. Children receive the resolved target with absolute true, so the offset is not added
     * twice.
     */
    public final void remapPositions(
        Vector elements, short from, short to, boolean absolute) 
    {
        if (!absolute)
            to = (short)(from + to);
        if (from == to)
            return;        
        short newPosition;    
        short level;    
        for (FormElement element : (Vector<FormElement>)elements) {
            element.setIndex(newPosition = adjustIndex(element.getIndex(), from, to));
            if ((element.getKind() == 7  &&
                    element.getTemplate().equals("C")) || 
                    (element.getTemplate().equals("D") && 
                            element.getLabel().startsWith("Folytatás")))
            {
                if ((level = (short)element.getLevel()) > 0) {
                    // Only a negative result clears the reference; a result of 0 is stored as a
                    // plain position.
                    if ((newPosition = adjustIndex(level, from, to)) < 0) {
                        element.setLevelBits(0L);
                        if (element.getDisplayText().length() == 1)
                            element.setDisplayText(" ");
                    } else
                        element.setLevelBits((long)newPosition);
                }
            }
            if (element.getKind() == 50)
                remapPositions(element.getChildren(), from, to, true);
        }
    }

    /**
     * Returns the element with the smallest absolute area, width times height. On equal areas the
     * first one found is kept, and an empty list returns null.
     */
    private static FormElement findSmallestElement(
        Vector elements) 
    {
        int smallestArea = Integer.MAX_VALUE;
        int elementArea;
        FormElement smallest = null;
        FormElement element;
        for (int i = 0; i < elements.size(); i++) {
            element = (FormElement)elements.get(i);
            if ((elementArea =
                Math.abs((element.getRight() - element.getLeft()) *
                         (element.getBottom() - element.getTop()))) <
                smallestArea) 
            {
                smallestArea = elementArea;
                smallest = element;
            }
        }
        return smallest;
    }

    /**
     * Only elements whose index equals the host's current index are hit-tested. The list is
     * scanned from the end, so on equal areas the element later in elements wins. Picking the
     * smallest area lets a small element lying inside a larger one be selected.
     */
    private FormElement findElementAt(float elementX, float elementY,
        boolean findTolerant) {

        FormElement found;
        FormElement element = null;    
        Vector matches = new Vector<>();
        int currentIndex = host.getResources().getCurrentIndex();
        for (int i = elements.size() - 1; i >= 0; i--) {
            element = (FormElement)elements.get(i);
            if (element.getIndex() == currentIndex) {
                if ((found = hitTest(elementX, elementY, findTolerant, element))!= null)
                    matches.add(found);           
            }
        }
        return findSmallestElement(matches);
    }

}
