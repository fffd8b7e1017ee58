package app.form.editor;

import app.form2.CellPropertiesDialog;
import app.lookup.DataCatalog;
import app.form.FormElement;
import app.form.PaperSize;
import app.form.XmlDocument;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JComponent;
import app.resources.UiResources;
import app.log.AppUtils;

public final class FormCanvas extends JComponent implements ClipboardOwner, Printable {
    Selection selection;

    XmlDocument host;

    Vector elements = new Vector<>();

    int defaultCursor;

    boolean dragging = false;

    /** Fixed bottom coordinate while dragging; 0 means it follows the mouse. */
    int lockedY;

    /** Fixed right coordinate while dragging; 0 means it follows the mouse. */
    int lockedX;

    float mouseX;

    float mouseY;

    boolean snapToGrid = false;

    float zoom = 1.0F;

    int offsetX = 0;

    int offsetY = 0;

    private Color backgroundColor = UiResources.getColor("documentBackground");

    private boolean showGuides = true;

    int gridSize = 50;

    int endX;

    int endY;

    int startX;

    int startY;

    int lastEndX;

    int lastEndY;

    int deltaX;

    int deltaY;

    static boolean enabled = true;

    private static boolean busy = false;

    private static AffineTransform identity = new AffineTransform();

    private static byte MODE_IDLE = 0;

    private static byte modeEllipse = 3;

    private static byte modeRotate = 4;

    private static byte ACTION_COPY = 100;

    private static byte paste = 101;

    private static byte modeLine = 1;

    private static byte modeRect = 2;

    private static byte modeExtra = 5;

    byte mode = 0;

    private int[] horizontalGuides = new int[5];

    private int[] verticalGuides = new int[5];

    int horizontalGuideIndex = -1;

    int verticalGuideIndex = -1;

    FormElement hovered = null;

    FormElement activeElement = null;

    /** Finds the element under the given document point, optionally marking every hit as selected. */
    private FormElement hitTest(float x, float y, boolean select, FormElement element) {
        // Kind 50 holds children. The result comes from findSmallestElement over the child hits,
        // so no children means an empty list is passed.
        if (element.getKind() == 50) {
            Vector vector = new Vector();
            for (int i = 0; i < element.getChildren().size(); i++) {
                FormElement formElement = hitTest(x, y, select, (FormElement) element.getChildren().get(i));
                if (formElement != null)
                    vector.add(formElement);
            }
            return findSmallestElement(vector);
        }
        FormElement hit = null;
        float left = PaperSize.tenthMmToPx(element.getLeft());
        float right = PaperSize.tenthMmToPx(element.getRight());
        float top = PaperSize.tenthMmToPx(element.getTop());
        float bottom = PaperSize.tenthMmToPx(element.getBottom());
        if (element.getKind() == 1) {
            double d = Line2D.ptSegDist(left, top, right, bottom, x, y);
            // A line counts as hit within 3 px of its segment.
            if (d < 3.0D) {
                if (select)
                    element.setSelected(true);
                hit = element;
            }
        }
        if (element.getKind() == 8 || element.getKind() == 4 || element.getKind() == 6 || element.getKind() == 7) {
            int margin = 4;
            Rectangle2D rectangle2D = (new Line2D.Float(left, top, right, bottom)).getBounds2D();
            float width = (float)rectangle2D.getWidth();
            float height = (float)rectangle2D.getHeight();
            float rectX = (float)rectangle2D.getX();
            float rectY = (float)rectangle2D.getY();
            // The line's end points are normalised into a box and grown by 4 px on each side. With
            // left 10 and right 30 it spans 6 to 34.
            Rectangle2D.Float area = new Rectangle2D.Float(rectX - margin, rectY - margin, width + 2 * margin, height + 2 * margin);
            if (area.contains(x, y)) {
                if (select)
                    element.setSelected(true);
                if (hit == null || (hit != null && element.isSelected()))
                    hit = element;
            }
        }
        // Kind 3 is tested against its box only while selected. Otherwise only its outline, tested
        // below, can hit.
        if (element.getKind() == 2 || (element.getKind() == 3 && element.isSelected())) {
            Rectangle2D.Float bounds = boundsOf(left, top, right, bottom);
            Rectangle2D.Float probe = new Rectangle2D.Float(x - 3.0F, y - 3.0F, 6.0F, 6.0F);
            Rectangle2D.Float overlap = new Rectangle2D.Float();
            Rectangle2D.Float.intersect(bounds, probe, overlap);
            // only a hit on the outline counts, not one fully inside the shape
            if (overlap.getWidth() > 0.0D && overlap.getHeight() > 0.0D && ((!(overlap.getHeight() >= 6.0D) || !(overlap.getWidth() >= 6.0D)))) {
                if (select)
                    element.setSelected(true);
                if (hit == null || (hit != null && element.isSelected()))
                    hit = element;
            }
        }
        if (element.getKind() == 3) {
            int i = hitRotateHandle(element, x, y);
            if (i >= 0) {
                if (select)
                    element.setSelected(true);
                if (hit == null || (hit != null && element.isSelected()))
                    hit = element;
            }
        }
        return hit;
    }

    private void updateGuides(float x, float y) {
        // Guides move only while the mode is that of paste (a vertical guide) or 102 (a horizontal
        // guide), and only once a guide index is set.
        if (this.mode == paste && this.verticalGuideIndex >= 0)
            this.verticalGuides[this.verticalGuideIndex] = (int)x;
        if (this.mode == 102 && this.horizontalGuideIndex >= 0)
            this.horizontalGuides[this.horizontalGuideIndex] = (int)y;
    }

    private static String describePath(FormElement element) {
        if (element != null) {
            ArrayList<Object> arrayList = new ArrayList<>();
            while (element != null) {
                // Inserting at the front puts the root title first. A null element gives "--".
                arrayList.add(0, element.getTitle());
                element = element.getParent();
            }
            return AppUtils.joinObjects(arrayList.toArray(), " ➔ ");
        }
        return "--";
    }

    private void hoverAt(MouseEvent event) {
        // Screen to page: remove the scroll offset and the 5 px margin, then divide by zoom. With
        // x = 205, no offset and zoom 2, this gives 100.
        float docX = ((event.getX() - this.offsetX - 5)) / this.zoom;
        float docY = ((event.getY() - this.offsetY - 5)) / this.zoom;
        this.mouseX = event.getX();
        this.mouseY = event.getY();
        this.host.getResources().setMousePosition(docX, docY);
        // Raw mouse values are passed here because snapCoordinate converts and clamps them itself,
        // returning tenths of a millimetre.
        updateGuides(snapCoordinate(this.mouseX, enabled, true), snapCoordinate(this.mouseY, false, true));
        if (!this.dragging) {
            FormElement formElement = null;
            if (this.mode == MODE_IDLE)
                formElement = findElementAt(docX, docY, false);
            if (formElement != null) {
                String pages = "";
                boolean showTip = true;
                // The condition reduces to: outside design mode, hide the tip for elements that
                // are neither text-like nor kind 4. In design mode showTip stays true.
                if ((!formElement.isTextLike() && formElement.getKind() != 4 || this.host.getResources().isDesignMode())
                        && !this.host.getResources().isDesignMode())
                    showTip = false;
                // Page numbers start one past the level. With level 2 and three indexes this gives
                // "3, 4, 5", and the plural suffix is added for more than one index.
                if ((formElement.getKind() == 7 && formElement.getTemplate().equals("C")) || (formElement
                        .getTemplate().equals("D") && formElement.getLabel().startsWith("Folytatás"))) {
                    int level = formElement.getLevel();
                    if (level != 0) {
                        short[] indexes = formElement.parseIndexes();
                        for (int i = 0; i < indexes.length; i++) {
                            pages = pages + String.valueOf(level + 1 + i);
                            if (i != indexes.length - 1)
                                pages = pages + ", ";
                        }
                        String suffix = "";
                        if (indexes.length > 1)
                            suffix = "ak";
                        pages = "\nCsatolt lapok: " + pages + " oldal" + suffix + ".";
                    }
                }
                String tip = formElement.getLabel();
                if (pages.length() != 0)
                    tip = "#" + pages;
                boolean hasTip = true;
                // A tip that is empty or only "#" counts as no tip.
                if (!showTip || tip == null || tip.length() <= 0 || tip.trim().equals("#"))
                    hasTip = false;
                boolean setTip = hasTip;
                // The condition reduces to: outside design mode, a tip ending in "#" is not shown.
                // In design mode every non-empty tip is shown.
                if (hasTip && (tip.endsWith("#") || this.host.getResources().isDesignMode()) && !this.host.getResources().isDesignMode())
                    setTip = false;
                if (setTip) {
                    if (this.host.getResources().isDesignMode()) {
                        setToolTipText(tip);
                    } else {
                        // Outside design mode only the text from the first "#" onward is shown. A
                        // tip built from attached pages always starts with "#".
                        setToolTipText(tip.substring(tip.indexOf("#")));
                    }
                } else {
                    setToolTipText(null);
                }
                int cursorType = cursorTypeFor(docX, docY, formElement);
                this.host.getResources().setCursor(Cursor.getPredefinedCursor(cursorType));
            } else {
                setToolTipText(null);
                if (this.mode == MODE_IDLE) {
                    int i = findGuide((int)docY, 1);
                    int j = findGuide((int)docX, 2);
                    // When both a horizontal and a vertical guide are near, the horizontal one
                    // wins.
                    if (i != -1 && j != -1)
                        j = -1;
                    if (i == -1 && j == -1) {
                        this.host.getResources().setCursor(Cursor.getPredefinedCursor(this.defaultCursor));
                    } else {
                        this.host.getResources().setCursor(Cursor.getPredefinedCursor( 13));
                    }
                } else {
                    this.host.getResources().setCursor(Cursor.getPredefinedCursor(this.defaultCursor));
                }
            }
            this.host.getStyle().repaint();
        }
    }

    /** Returns the index of the guide near the given position on the given axis (1 horizontal, 2 vertical), or -1. */
    private int findGuide(int position, int axis) {
        for (int i = 0; i < 5; i++) {
            // A 0 entry means an unused slot of the five and is never matched. A match must lie
            // within 5 px.
            if (axis == 1 && this.horizontalGuides[i] != 0 &&
                    Math.abs(position - PaperSize.tenthMmToPx(this.horizontalGuides[i])) < 5.0F)
                return i;
            if (axis == 2 && this.verticalGuides[i] != 0 &&
                    Math.abs(position - PaperSize.tenthMmToPx(this.verticalGuides[i])) < 5.0F)
                return i;
        }
        return -1;
    }

    private int cursorTypeFor(double x, double y, FormElement element) {
        if (element.getKind() == 1 && this.host.getResources().isDesignMode()) {
            double d1 = Point2D.distance(x, y, PaperSize.tenthMmToPx(element.getLeft()),
                    PaperSize.tenthMmToPx(element.getTop()));
            double d2 = Point2D.distance(x, y, PaperSize.tenthMmToPx(element.getRight()),
                    PaperSize.tenthMmToPx(element.getBottom()));
            // Near the start point of a top-level line, the resize cursor depends on which way the
            // line runs. For example, left < right and top < bottom gives NW_RESIZE (6).
            if (d1 < 3.0D && element.getParent() == null) {
                if (element.getLeft() < element.getRight() && element.getTop() < element.getBottom())
                    return 6;
                if (element.getLeft() < element.getRight() && element.getTop() > element.getBottom())
                    return 4;
                if (element.getLeft() > element.getRight() && element.getTop() < element.getBottom())
                    return 7;
                if (element.getLeft() > element.getRight() && element.getTop() > element.getBottom())
                    return 5;
                if (element.getLeft() > element.getRight() && element.getTop() == element.getBottom())
                    return 11;
                if (element.getLeft() < element.getRight() && element.getTop() == element.getBottom())
                    return 10;
                if (element.getLeft() == element.getRight() && element.getTop() < element.getBottom())
                    return 8;
                if (element.getLeft() == element.getRight() && element.getTop() > element.getBottom())
                    return 9;
            }
            // The end point gets the cursor opposite to the start point's for the same direction.
            if (d2 < 3.0D && element.getParent() == null) {
                if (element.getLeft() < element.getRight() && element.getTop() < element.getBottom())
                    return 5;
                if (element.getLeft() < element.getRight() && element.getTop() > element.getBottom())
                    return 7;
                if (element.getLeft() > element.getRight() && element.getTop() < element.getBottom())
                    return 4;
                if (element.getLeft() > element.getRight() && element.getTop() > element.getBottom())
                    return 6;
                if (element.getLeft() > element.getRight() && element.getTop() == element.getBottom())
                    return 10;
                if (element.getLeft() < element.getRight() && element.getTop() == element.getBottom())
                    return 11;
                if (element.getLeft() == element.getRight() && element.getTop() < element.getBottom())
                    return 9;
                if (element.getLeft() == element.getRight() && element.getTop() > element.getBottom())
                    return 8;
            }
            // Anywhere else on a line in design mode, MOVE_CURSOR (13) is used.
            return  13;
        }
        if ((element.getKind() == 8 || element.getKind() == 7 || element.getKind() == 4 || element
                .getKind() == 6 || element.getKind() == 2 || element.getKind() == 3) && (element
                .isSelected() || !this.host.getResources().isDesignMode())) {
            Rectangle2D.Float bounds;
            // When the selection is active, a point inside the box uses TEXT_CURSOR (2) in design
            // mode. Outside design mode kind 6 also uses TEXT_CURSOR and the others use the
            // default cursor.
            if ((element.getKind() == 7 || element.getKind() == 4 || element.getKind() == 6) && this.selection.isActive()) {
                bounds = scaledBoundsOf(element.getLeft(), element.getTop(), element.getRight(), element
                        .getBottom(), 0);
                if (bounds.contains(x, y)) {
                    if (this.host.getResources().isDesignMode())
                        return 2;
                    return ((element.getKind() == 6) ? 2 : 0);
                }
            }
            bounds = scaledBoundsOf(element.getLeft(), element.getTop(), element.getRight(), element
                    .getBottom(), -4);
            double d1 = Point2D.distance(x, y, PaperSize.tenthMmToPx(element.getRight()),
                    PaperSize.tenthMmToPx(element.getBottom()));
            double d2 = Point2D.distance(x, y, PaperSize.tenthMmToPx(element.getLeft()),
                    PaperSize.tenthMmToPx(element.getBottom()));
            double d3 = Point2D.distance(x, y, PaperSize.tenthMmToPx(element.getRight()),
                    PaperSize.tenthMmToPx(element.getTop()));
            double d4 = Point2D.distance(PaperSize.tenthMmToPx(element.getRight()),
                    PaperSize.tenthMmToPx(element.getTop()), PaperSize.tenthMmToPx(element.getRight()),
                    PaperSize.tenthMmToPx(element.getBottom()));
            double d5 = Point2D.distance(PaperSize.tenthMmToPx(element.getLeft()),
                    PaperSize.tenthMmToPx(element.getBottom()), PaperSize.tenthMmToPx(element.getRight()),
                    PaperSize.tenthMmToPx( element.getBottom()));
            if (element.getKind() != 7 && element.getParent() == null && this.host.getResources().isDesignMode()) {
                // The bottom-right corner gives SE_RESIZE. Corner handles apply only to top-level
                // elements in design mode, and never to kind 7.
                if (d1 < 3.0D)
                    return 5;
                // The distances to both ends of the right edge add up to about the edge length
                // only near that edge. For a 100 px edge, a point at its middle gives 50 + 50 <
                // 101. The difference test keeps the hit to the middle band, which gives E_RESIZE.
                if (d3 + d1 < d4 + 1.0D && Math.abs(d3 - d1) < 6.0D)
                    return 11;
                // The same test on the bottom edge gives S_RESIZE.
                if (d2 + d1 < d5 + 1.0D && Math.abs(d2 - d1) < 6.0D)
                    return 9;
            }
            if ((element.getKind() == 7 || element.getKind() == 6 || element.getKind() == 4) &&
                    bounds.contains(x, y)) {
                if (this.host.getResources().isDesignMode())
                    return 2;
                return ((element.getKind() == 6) ? 2 : 0);
            }
            if ((element.getKind() == 8 || element.getKind() == 2 || ((element.getKind() == 7 || element
                    .getKind() == 4 || element.getKind() == 6) && !bounds.contains(x, y))) &&
                    this.host.getResources().isDesignMode())
                return  13;
        }
        // Only a hit on the outline returns a cursor. The inside (-2) and outside (-1) results
        // fall through to 0.
        if (this.host.getResources().isDesignMode() && element.getKind() == 3) {
            int i = hitRotateHandle(element, x, y);
            if (i >= 0)
                return i;
        }
        return 0;
    }

    /** Returns 13 near the ellipse outline, -2 elsewhere inside its bounds and -1 outside. */
    private int hitRotateHandle(FormElement element, double x, double y) {
        boolean bool = false;
        double d = 0.0D;
        // The box is widened by 2 on each side before testing, so points just outside the ellipse
        // still reach the outline test.
        Rectangle2D.Float bounds = scaledBoundsOf(element.getLeft() - 2, element.getTop() - 2, element
                .getRight() + 2, element.getBottom() + 2, 0);
        bool = bounds.contains(x, y);
        if (bool) {
            double d1 = bounds.getWidth() / 2.0D;
            double d2 = bounds.getHeight() / 2.0D;
            double d3 = bounds.getX() + d1;
            double d4 = bounds.getY() + d2;
            // The outline is sampled every 0.01 radians, about 629 points per call, and a point
            // within 4 px counts as a hit. This runs on every mouse move over kind 3 in design
            // mode.
            for (double d5 = 0.0D; d5 < Math.PI * 2D; d5 += 0.01D) {
                d = Point2D.distance(d3 + Math.cos(d5) * d1, d4 + Math.sin(d5) * d2, x, y);
                if (d < 4.0D)
                    return  13;
            }
        }
        if (bool)
            return -2;
        return -1;
    }

    /** Converts a screen coordinate to tenths of a millimetre on the page, clamped to the page area. */
    private int snapCoordinate(float position, boolean horizontal, boolean unused) {
        if (this.host.getPaperSize() == null)
            return 0;
        // Because horizontal is compared with enabled, callers that pass enabled always get the x
        // branch, whatever enabled holds.
        if (horizontal == enabled) {
            position = ((position - this.offsetX - 5.0F)) / this.zoom;
            // The coordinate is clamped to 1 mm short of the page width, so a result never lies on
            // the far page edge.
            if (position > this.host.getPaperSize().getWidthPx())
                position = PaperSize.tenthMmToPx((
                        ((int)(this.host.getPaperSize().getWidthMm() - 1.0F)) * 10));
        } else {
            position = ((position - this.offsetY - 5.0F)) / this.zoom;
            if (position > this.host.getPaperSize().getHeightPx())
                position = PaperSize.tenthMmToPx((
                        ((int)(this.host.getPaperSize().getHeightMm() - 1.0F)) * 10));
        }
        // Values below 1 mm are raised to it, so the smallest result is 10. A missing paper size
        // returns 0.
        float f = PaperSize.tenthMmToPx(10);
        if (position < f)
            position = f;
        return Math.round(PaperSize.pxToMm(position) * 10.0F);
    }

    private int snapCoordinate(float position, boolean horizontal) {
        return snapCoordinate(position, horizontal, true);
    }

    private void onMouseDragged(MouseEvent event) {
        this.mouseX = event.getX();
        this.mouseY = event.getY();
        if (!this.dragging)
            return;
        int i = event.getX();
        int j = event.getY();
        if (this.selection.isActive()) {
            float f1 = ((i - this.offsetX - 5)) / this.zoom;
            float f2 = ((j - this.offsetY - 5)) / this.zoom;
            this.selection.dragTo(f1, f2);
        }
        // lockedY and lockedX are 0 unless an edge is pinned. A pinned edge keeps its value while
        // the other follows the mouse.
        if (this.lockedY == 0) {
            this.endY = snapCoordinate(j, false, true);
        } else {
            this.endY = this.lockedY;
        }
        if (this.lockedX == 0) {
            this.endX = snapCoordinate(i, enabled, true);
        } else {
            this.endX = this.lockedX;
        }
        updateGuides(snapCoordinate(this.mouseX, enabled, true), snapCoordinate(this.mouseY, false, true));
        // In the ACTION_COPY mode the element keeps its coordinates and only the painted offset
        // moves.
        if (this.activeElement != null && this.mode != ACTION_COPY) {
            this.activeElement.setLeft(this.startX);
            this.activeElement.setTop(this.startY);
            this.activeElement.setRight(this.endX);
            this.activeElement.setBottom(this.endY);
        }
        redraw(false);
        repaint();
        this.host.getStyle().repaint();
    }

    private void pushToSelected() {
        if (this.activeElement != null) {
            if (this.mode != ACTION_COPY) {
                this.activeElement.setLeft(this.startX);
                this.activeElement.setTop(this.startY);
                this.activeElement.setRight(this.endX);
                this.activeElement.setBottom(this.endY);
            }
            return;
        }
    }

    public final void paintOverlay(Graphics2D g) {
        if (this.mode != MODE_IDLE) {
            if (this.mode == ACTION_COPY) {
                // The offset is start minus end, so dragging right or down gives negative values.
                // With the 50 grid, -73 rounds to round(-1.46) * 50 = -50.
                int i = this.startX - this.endX;
                int j = this.startY - this.endY;
                if (this.snapToGrid) {
                    i = Math.round((float) i / this.gridSize) * this.gridSize;
                    j = Math.round((float) j / this.gridSize) * this.gridSize;
                }
                for (int b = 0; b < this.elements.size(); b++) {
                    FormElement formElement = (FormElement) this.elements.get(b);
                    if (formElement.getIndex() == this.host.getResources().getCurrentIndex() &&
                            formElement.isSelected())
                        keepInBounds(g, formElement, i, j);
                }
                // The last offset is kept in deltaX and deltaY for later use. Only selected
                // elements on the current index are drawn shifted.
                this.deltaX = i;
                this.deltaY = j;
            }
            if (this.activeElement != null) {
                if (this.mode == 3)
                    drawElement(this.activeElement, g, false);
                if (this.mode == 1)
                    paintLineElementHandles(this.activeElement, g, false);
                if (this.mode == 2)
                    drawLineElement(this.activeElement, g, false);
                if (this.mode == 8)
                    paintImageElement(this.activeElement, g, true);
                if (this.mode == 4 || this.mode == 6)
                    paintElementHandles(this.activeElement, g, false);
            }
        }
        if (this.mode == MODE_IDLE && this.dragging && this.host.getResources().isDesignMode()) {
            // dashed rubber-band selection rectangle
            Color color = g.getColor();
            Stroke stroke = g.getStroke();
            g.setStroke(new BasicStroke(1.0F, 1, 0, 1.0F, new float[] { 5.0F, 5.0F },
                    0.0F));
            g.setColor(Color.black);
            g.draw(scaledBoundsOf(this.startX, this.startY, this.lastEndX, this.lastEndY, 0));
            g.setStroke(stroke);
            g.setColor(color);
        }
        if (this.showGuides && this.host.getResources().isDesignMode())
            paintGuides(g);
        // The rubber band is drawn to the end point saved on the previous paint, so it trails the
        // mouse by one paint.
        this.lastEndX = this.endX;
        this.lastEndY = this.endY;
    }

    public final void deselectAll() {
        // Only elements on the current index are cleared. Others keep their selection.
        for (int b = 0; b < this.elements.size(); b++) {
            FormElement formElement = (FormElement) this.elements.get(b);
            if (formElement.getIndex() == this.host.getResources().getCurrentIndex())
                deselectShape(formElement);
        }
    }

    private void deselectShape(FormElement element) {
        element.setSelected(false);
        // Kind 50 is cleared recursively, so nested children lose their selection too.
        if (element.getKind() == 50) {
            for (int b = 0; b < element.getChildren().size(); b++)
                deselectShape((FormElement) element.getChildren().get(b));
        }
    }

    private void showHost(boolean unused) {
        this.host.getStyle().setVisible(true);
    }

    private void openShapeDialog(FormElement element, boolean isNew) {
        if (isNew) {
            CellPropertiesDialog dialog = new CellPropertiesDialog(DataCatalog.getParentFrame(), this.host.getResources());
            dialog.populateFromCell(element);
            dialog.setVisible(true);
        }
        // The confirmed flag is static, so when isNew is false this reads the result of the last
        // dialog shown.
        if (CellPropertiesDialog.isConfirmed()) {
            element.setLabel(CellPropertiesDialog.getDescription());
            element.setFontName(CellPropertiesDialog.getContinuation());
            element.setRight(CellPropertiesDialog.getCellCount());
            element.setSizeUnits(CellPropertiesDialog.getBorderWidth());
            element.setOffsetY(CellPropertiesDialog.getCellWidth());
            element.setOffsetX(CellPropertiesDialog.getCellHeight());
            // The bottom is derived from the top, so the height equals the entered cell height.
            element.setBottom(element.getTop() + CellPropertiesDialog.getCellHeight());
            element.setMinimumWidth(CellPropertiesDialog.getCellSpacing());
            element.setDisplayText(CellPropertiesDialog.getAlignmentPattern());
            element.setTemplate(CellPropertiesDialog.getCellPattern());
            element.setFontFamily(CellPropertiesDialog.getSelectedFontName());
            element.setTextStyle(CellPropertiesDialog.getSelectedStyle());
        } else {
            // Cancelling the dialog for a new element removes it from elements again.
            if (isNew)
                this.elements.remove(element);
            this.activeElement = null;
        }
    }

    final short getSelectedKind() {
        // The index is cast to short, so values outside the short range wrap.
        return (short)this.host.getResources().getCurrentIndex();
    }
}
