package app.form.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImageOp;
import java.awt.print.Printable;
import java.util.Vector;
import javax.swing.JComponent;

import app.form.DocumentSettings;
import app.form.FormElement;
import app.form.PaperSize;
import app.form.XmlDocument;
import app.log.AppUtils;
import app.lookup.DataCatalog;

/**
 * Editor canvas for a form. Elements live in elements and carry coordinates in tenths of a
 * millimetre, converted to pixels only when painting.
 */
public final class FormCanvas extends JComponent implements ClipboardOwner, Printable {
    static boolean enabled = true;
    private static boolean busy = false;
    private boolean modified;
    boolean dragging = false;
    FormElement activeElement = null;
    Vector elements = new Vector();
    private DocumentSettings history = new DocumentSettings();
    private static AffineTransform identityTransform = new AffineTransform();
    /**
     * Type 1 is nearest-neighbour interpolation; the transform is the identity.
     */
    private static BufferedImageOp scaleOp = new AffineTransformOp(FormCanvas.identityTransform, 1);
    private static byte MODE_IDLE = 0;
    private static byte kindText = 2;
    private static byte kindShape = 3;
    private static byte kindGvText = 4;
    private static byte HANDLE_ANY = -1;
    private static byte HANDLE_SW = 2;
    private static byte HANDLE_COUNT = 5;
    private static byte HANDLE_BOX = 6;
    private static byte HANDLE_BOTTOM = 7;
    private static byte HANDLE_ANCHOR = 5;
    /**
     * Five guide slots per direction; 0 marks a free slot.
     */
    private int[] gridOffsetsX = new int[5];
    private int[] gridOffsetsY = new int[5];
    int anchorX = -1;
    int anchorY;
    int anchorX2;
    int anchorY2;
    int anchorX3;
    int boundsRight;
    int boundsBottom;
    int deltaX;
    int deltaY;
    int selectedIndex = -1;
    ParagraphEditor selection;
    XmlDocument host;
    int defaultCursor;
    boolean snapToGrid = false;
    float zoom = 1.0F;
    int offsetX = 0;
    int offsetY = 0;
    byte mode = 0;
    int gridSize = 50;

    /**
     * Finishes a drag started on the canvas. A release without a started drag is ignored.
     */
    private void releaseMouse(MouseEvent event) {
        if (!this.dragging) {
            return;
        }

        this.dragging = false;

        // While the paragraph editor has text marked, the release belongs to it; dragging is
        // already reset, so nothing else happens.
        if (this.selection.isMarked()) {
            event.consume();
            return;
        }

        // Only exactly button 1 plus Ctrl keeps the selection; any extra modifier such as Shift
        // fails the equality.
        final boolean keepSelection = event.getModifiers() == MouseEvent.BUTTON1_MASK + MouseEvent.CTRL_MASK;
        // Converts the screen point to document units by removing the scroll offset and the fixed
        // 5 px inset, then dividing by the zoom.
        float dragEndX = (event.getX() - this.offsetX - 5) / this.zoom;
        float dragEndY = (event.getY() - this.offsetY - 5) / this.zoom;

        if (this.mode == 7) {
        	this.openShapeDialog(this.activeElement, true);
        } else if (this.anchorX3 == this.anchorX2 && this.anchorY2 == this.anchorY || this.mode == 2 && (this.anchorX3 == this.anchorX2 || this.anchorY2 == this.anchorY)) {
            FormElement hitElement;

            // Focus leaves the canvas unless the click landed on kind 7, 4 or 6; those kinds keep
            // the paragraph editor active.
            if ((hitElement = this.findElementAt(dragEndX, dragEndY, true)) == null || hitElement.getKind() != 7 && hitElement.getKind() != 4 && hitElement.getKind() != 6) {
                this.host.getResources().grabFocus();
                this.selection.setActive(false);
            }

            if (hitElement != null) {
                this.showHost(true);
            } else if (!keepSelection) {
                this.deselectAll();
            }

            this.setMode(0);
            this.activeElement = null;
            this.redraw(false);
            this.repaint();
            this.host.getStyle().repaint();
            return;
        }

        if (this.activeElement != null) {
            boolean isNew = false;

            // insert element
            if (this.elements.indexOf(this.activeElement) < 0 && this.activeElement.getParent() == null) {
            	// Kind 8 goes to the front of the list and is painted first, so it sits beneath
            	// every other element on the page; other kinds are appended on top.
            	if (this.activeElement.getKind()==8) this.elements.insertElementAt(this.activeElement, 0); 
            	else this.elements.add(this.activeElement);
                isNew = true;
            }

            // coordinates
            int endX = this.activeElement.getLeft();
            int endXEnd = this.activeElement.getRight();
            int startY = this.activeElement.getTop();
            int startYEnd = this.activeElement.getBottom();

            // Image dummy rect -> default size
            if (this.activeElement.getKind() == 8 && endX == endXEnd) {
                endXEnd = endX + 50;
                startYEnd = startY + 50;
            }

            // grid snap
            if (this.snapToGrid) {
                Point snap = this.nearestGridPoint((float) endX, (float) startY);

                endX = snap.x;
                startY = snap.y;
                snap = this.nearestGridPoint((float) endXEnd, (float) startYEnd);
                endXEnd = snap.x;
                startYEnd = snap.y;
            }

            // set coordinates
            if (this.activeElement.getKind() != 1) {
                this.activeElement.setLeft(Math.min(endX, endXEnd));
                this.activeElement.setTop(Math.min(startY, startYEnd));
                this.activeElement.setRight(Math.max(endX, endXEnd));
                this.activeElement.setBottom(Math.max(startY, startYEnd));
            } else {
                this.activeElement.setLeft(endX);
                this.activeElement.setTop(startY);
                this.activeElement.setRight(endXEnd);
                this.activeElement.setBottom(startYEnd);
            }

            this.alignElements();
            // The cached bounds are taken after alignElements, so they hold the aligned position
            // rather than the raw drop point.
            this.activeElement.setCachedLeft(this.activeElement.getLeft());
            this.activeElement.setCachedRight(this.activeElement.getRight());
            this.activeElement.setCachedTop(this.activeElement.getTop());
            this.activeElement.setCachedBottom(this.activeElement.getBottom());

            // A newly inserted element of mode 4, 6 or 7 goes straight into the paragraph editor
            // with focus.
            if (isNew && (this.mode == 4 || this.mode == 6 || this.mode == 7)) {
                this.selection.setDocument(this.activeElement);
                this.grabFocus();
                this.selection.setActive(true);
            }

            this.activeElement = null;
            this.host.getResources().setDirty(true);
        }

        if (this.mode == 100) {
            this.host.getResources().setDirty(true);
            this.setMode(0);
            this.alignElements();
        } else if (this.mode == 0) {
            // boundsOf normalises the corners, so a rubber band dragged up or left still gives a
            // positive rectangle.
            Rectangle2D.Float selRect = boundsOf((float) this.anchorX3, (float) this.anchorY2, (float) this.boundsRight, (float) this.boundsBottom);
            int currentPage = this.host.getResources().getCurrentPage();

            for (int r = 0; r < this.elements.size(); ++r) {
                FormElement element;

                if ((element = (FormElement) this.elements.get(r)).getIndex() == currentPage) {
                    boolean inside = false;

                    // A kind 1 element counts as enclosed only if both endpoints are inside. The
                    // listed box kinds need their whole bounds inside, and other kinds are never
                    // picked by the rectangle.
                    if (element.getKind() == 1) inside = selRect.contains((float) element.getLeft(), (float) element.getTop()) && selRect.contains((float) element.getRight(), (float) element.getBottom());

                    if (element.getKind() == 2 || element.getKind() == 4 || element.getKind() == 3 || element.getKind() == 7
                    		|| element.getKind() == 6 || element.getKind() == 8 || element.getKind() == 50) {
                        Rectangle2D.Float b = boundsOf((float) element.getLeft(), (float) element.getTop(), (float) element.getRight(), (float) element.getBottom());

                        inside = selRect.contains(b.getX(), b.getY(), b.getWidth(), b.getHeight());
                    }

                    // Each enclosed element on the current page is passed to refreshAfterChange
                    // with false.
                    if (inside) this.refreshAfterChange(element, false);
                }
            }

            this.redraw(false);
            this.repaint();
            this.host.getStyle().repaint();
        }

        // Every path except the early-return click path ends here, leaving the canvas idle and
        // repainted.
        this.setMode(0);
        this.redraw(false);
        this.repaint();
        this.host.getStyle().repaint();
    }

    private void selectEnclosed() {
        Rectangle2D.Float selRect = boundsOf((float) this.anchorX3, (float) this.anchorY2, (float) this.boundsRight, (float) this.boundsBottom);
        int currentPage = this.host.getResources().getCurrentPage();

        for (int r = 0; r < this.elements.size(); ++r) {
            FormElement element;

            if ((element = (FormElement) this.elements.get(r)).getIndex() == currentPage) {
                boolean inside = false;

                if (element.getKind() == 1) inside = selRect.contains((float) element.getLeft(), (float) element.getTop()) && selRect.contains((float) element.getRight(), (float) element.getBottom());

                if (element.getKind() == 2 || element.getKind() == 4 || element.getKind() == 3 || element.getKind() == 7
                		|| element.getKind() == 6 || element.getKind() == 8 || element.getKind() == 50) {
                    Rectangle2D.Float b = boundsOf((float) element.getLeft(), (float) element.getTop(), (float) element.getRight(), (float) element.getBottom());

                    inside = selRect.contains(b.getX(), b.getY(), b.getWidth(), b.getHeight());
                }

                if (inside) this.refreshAfterChange(element, false);
            }
        }

        this.redraw(false);
        this.repaint();
        this.host.getStyle().repaint();
    }

    /**
     * Applies the same enclosure test as a rubber-band release, but to a rectangle supplied by the
     * caller.
     */
    private void selectWithinRect(Rectangle2D.Float selRect) {
        int currentPage = this.host.getResources().getCurrentPage();

        for (int r = 0; r < this.elements.size(); ++r) {
            FormElement element;

            if ((element = (FormElement) this.elements.get(r)).getIndex() == currentPage) {
                boolean inside = false;

                if (element.getKind() == 1) inside = selRect.contains((float) element.getLeft(), (float) element.getTop()) && selRect.contains((float) element.getRight(), (float) element.getBottom());

                if (element.getKind() == 2 || element.getKind() == 4 || element.getKind() == 3 || element.getKind() == 7
                		|| element.getKind() == 6 || element.getKind() == 8 || element.getKind() == 50) {
                    Rectangle2D.Float b = boundsOf((float) element.getLeft(), (float) element.getTop(), (float) element.getRight(), (float) element.getBottom());

                    inside = selRect.contains(b.getX(), b.getY(), b.getWidth(), b.getHeight());
                }

                if (inside) this.refreshAfterChange(element, false);
            }
        }

        this.redraw(false);
        this.repaint();
        this.host.getStyle().repaint();
    }

    public final void paintElements(Graphics2D graphics2D, FormElement element, boolean printing, int containerIndex, boolean dragging, boolean autoRedraw) {
        // The grid is drawn only on screen, never when printing.
        if (autoRedraw && this.snapToGrid && !printing) { // grid vonalak
            // This is integer division, so gridSize 55 gives the same 5 mm step as 50. gridSize
            // must be at least 10, since a smaller value gives a step of 0 and the loops would not
            // advance.
            float stepMm = (float) (this.gridSize / 10);
            float viewHeightMm = (float) this.getHeight() / this.zoom;
            float viewWidthMm = (float) this.getWidth() / this.zoom;
            float offx = (float) this.offsetX / this.zoom;
            float offy = (float) this.offsetY / this.zoom;

            graphics2D.setColor(Color.gray);
            Line2D.Float line = new Line2D.Float();

            for (float mmX = 0.0F; mmX < this.host.getPaperSize().getWidthMm(); mmX += stepMm) {
                for (float mmY = 0.0F; mmY < this.host.getPaperSize().getHeightMm(); mmY += stepMm) {
                    float px = PaperSize.tenthMmToPx((int) (mmX * 10.0F));
                    float py = PaperSize.tenthMmToPx((int) (mmY * 10.0F));

                    if (px >= -offx && px <= -offx + viewWidthMm && py >= -offy && py <= -offy + viewHeightMm) {
                        line.setLine(px, py, px, py);
                        graphics2D.draw(line); // pontalo lesz a grid vonalbol
                    }
                }
            }
        }

        if (element == null) {
            for (int r = 0;r < this.elements.size(); ++r) {
                FormElement e;

                if ((e = (FormElement) this.elements.get(r)).getIndex() == containerIndex) this.paintElement(graphics2D, e, printing, dragging);
            }
        } else {
            this.paintElement(graphics2D, element, printing, dragging);
        }

        if (autoRedraw && !printing) { // oldal szam
            // containerIndex is zero-based, while the shown page number starts at 1.
            int currentPage = containerIndex + 1;
            Graphics2D g2 = graphics2D;
            final FormCanvas f = this;

            if (f.history.getEnabled()) {
                String text = String.valueOf(currentPage);

                // Indent 1 shows total/current (page 2 of 5 gives "5/2"), indent 2 shows
                // current/total ("2/5"), and any other value shows the page number alone.
                if (f.history.getIndent() == 1) text = String.valueOf(f.host.getResources().getPageCount()) + "/" + text;
                if (f.history.getIndent() == 2) text = text + "/" + String.valueOf(f.host.getResources().getPageCount());

                float fx = 0.0F;
                float fy = 0.0F;

                // The font size comes from getSpacing.
                g2.setFont(new Font(f.history.getFontName(), f.history.getFontStyle(), f.history.getSpacing()));
                g2.setColor(Color.black);

                FontMetrics fm;
                int strW = (fm = g2.getFontMetrics()).stringWidth(text);
                int fh = fm.getAscent() + fm.getLeading();
                float px = PaperSize.tenthMmToPx(f.history.getPageWidth());
                float py = PaperSize.tenthMmToPx(f.history.getPageHeight());

                // Margin top 0 puts the baseline one text height plus py below the top edge, and 1
                // puts it py above the bottom edge. Margin left 0, 1 and 2 mean left, right and
                // centred; centring ignores px. Any other value leaves that coordinate at 0.
                if (f.history.getMarginTop() == 0) fy = (float) fh + py;
                if (f.history.getMarginTop() == 1) fy = f.host.getPaperSize().getHeightPx() - py;
                if (f.history.getMarginLeft() == 0) fx = px + 0.0F;
                if (f.history.getMarginLeft() == 1) fx = f.host.getPaperSize().getWidthPx() - (float) strW - px;
                if (f.history.getMarginLeft() == 2) fx = (f.host.getPaperSize().getWidthPx() - (float) strW) / 2.0F;

                g2.drawString(text, fx, fy);
            }
        }
    }

    private void paintPageNumber(Graphics2D graphics2D, int currentPage) {
        if (this.history.getEnabled()) {
            String text = String.valueOf(currentPage);

            if (this.history.getIndent() == 1) text = String.valueOf(this.host.getResources().getPageCount()) + "/" + text;
            if (this.history.getIndent() == 2) text = text + "/" + String.valueOf(this.host.getResources().getPageCount());

            float fx = 0.0F;
            float fy = 0.0F;

            graphics2D.setFont(new Font(this.history.getFontName(), this.history.getFontStyle(), this.history.getSpacing()));
            graphics2D.setColor(Color.black);

            FontMetrics fm;
            int strW = (fm = graphics2D.getFontMetrics()).stringWidth(text);
            int fh = fm.getAscent() + fm.getLeading();
            float px = PaperSize.tenthMmToPx(this.history.getPageWidth());
            float py = PaperSize.tenthMmToPx(this.history.getPageHeight());

            if (this.history.getMarginTop() == 0) fy = (float) fh + py;
            if (this.history.getMarginTop() == 1) fy = this.host.getPaperSize().getHeightPx() - py;
            if (this.history.getMarginLeft() == 0) fx = px + 0.0F;
            if (this.history.getMarginLeft() == 1) fx = this.host.getPaperSize().getWidthPx() - (float) strW - px;
            if (this.history.getMarginLeft() == 2) fx = (this.host.getPaperSize().getWidthPx() - (float) strW) / 2.0F;

            graphics2D.drawString(text, fx, fy);
        }
    }

    private void paintGuides(Graphics2D graphics2D) { // segedvonalak
        Color savedColor = graphics2D.getColor();
        Stroke savedStroke = graphics2D.getStroke();

        graphics2D.setColor(Color.orange);
        // Cap 1 and join 0 are round caps and miter joins; the dash pattern is 5 on, 5 off.
        graphics2D.setStroke(new BasicStroke(1.0F, 1, 0, 1.0F, new float[] { 5.0F, 5.0F }, 0.0F));

        for (int r = 0; r < 5; ++r) {
            if (this.gridOffsetsX[r] != 0) {
                // gridOffsetsX holds the y positions of horizontal guides and gridOffsetsY the x
                // positions of vertical ones, in tenths of a millimetre. A value of 0 means an
                // empty slot, so no guide can sit at 0.
                graphics2D.draw(new Line2D.Float(0.0F, PaperSize.tenthMmToPx(this.gridOffsetsX[r]), (int) this.host.getPaperSize().getWidthPx(), PaperSize.tenthMmToPx(this.gridOffsetsX[r])));
            }
            if (this.gridOffsetsY[r] != 0) {
                graphics2D.draw(new Line2D.Float(PaperSize.tenthMmToPx(this.gridOffsetsY[r]), 0.0F, PaperSize.tenthMmToPx(this.gridOffsetsY[r]), (int) this.host.getPaperSize().getHeightPx()));
            }
        }

        // Restores the caller's colour and stroke so later painting is unaffected.
        graphics2D.setColor(savedColor);
        graphics2D.setStroke(savedStroke);
    }

    private void paintElement(Graphics2D graphics2D, FormElement element, boolean printing, boolean dragging) {
        if (element.getKind() == 3) this.drawElement(element, graphics2D, dragging);
        if (element.getKind() == 1) this.paintLineElementHandles(element, graphics2D, dragging);
        if (element.getKind() == 2) this.drawLineElement(element, graphics2D, dragging);
        if (element.getKind() == 8) this.paintImageElement(element, graphics2D, printing);
        if (element.getKind() == 4 || element.getKind() == 6) this.paintElementHandles(element, graphics2D, dragging);

        if (element.getKind() == 7) {
        	final Graphics2D g2 = graphics2D;
        	final FormElement e = element;
        	final FormCanvas f = this;
        	
        	f.selection.paintParagraph(g2, e, dragging);
            // Corner and edge-midpoint handles are drawn only for a selected element, with no text
            // marked and the grid visible.
            if (!f.selection.isMarked() && e.isSelected() && f.host.getResources().isGridVisible()) {
                int lx = e.getLeft();
                int rx = e.getRight();
                int ty = e.getTop();
                int by = e.getBottom();
                Color savedColor = g2.getColor();
             
                g2.setColor(Color.LIGHT_GRAY);
                g2.fill(handleRect((float) PaperSize.tenthMmToPx(lx) - 2.0F, (float) PaperSize.tenthMmToPx(ty) - 2.0F, 4.0F, 4.0F));
                g2.fill(handleRect((float) PaperSize.tenthMmToPx(lx) - 2.0F, (float) PaperSize.tenthMmToPx(by) - 2.0F, 4.0F, 4.0F));
                g2.fill(handleRect((float) PaperSize.tenthMmToPx(rx) - 2.0F, (float) PaperSize.tenthMmToPx(ty) - 2.0F, 4.0F, 4.0F));
                g2.fill(handleRect((float) PaperSize.tenthMmToPx(rx) - 2.0F, (float) PaperSize.tenthMmToPx(by) - 2.0F, 4.0F, 4.0F));
                g2.fill(handleRect((float) PaperSize.tenthMmToPx((lx + rx) / 2) - 2.0F, (float) PaperSize.tenthMmToPx(ty) - 2.0F, 4.0F, 4.0F));
                g2.fill(handleRect((float) PaperSize.tenthMmToPx((lx + rx) / 2) - 2.0F, (float) PaperSize.tenthMmToPx(by) - 2.0F, 4.0F, 4.0F));
                g2.fill(handleRect((float) PaperSize.tenthMmToPx(lx) - 2.0F, (float) PaperSize.tenthMmToPx((ty + by) / 2) - 2.0F, 4.0F, 4.0F));
                g2.fill(handleRect((float) PaperSize.tenthMmToPx(rx) - 2.0F, (float) PaperSize.tenthMmToPx((ty + by) / 2) - 2.0F, 4.0F, 4.0F));
                g2.setColor(savedColor);
            }
        }

        if (element.getKind() == 50) {
            for (int r = 0; r < element.getChildren().size(); ++r) {
                // Children are painted with autoRedraw false, so the grid and page number are not
                // drawn again for each child of a group.
                this.paintElements(graphics2D, (FormElement) element.getChildren().get(r), printing, element.getIndex(), dragging, false);
            }

            // The red group outline appears only on printed output and only while the grid is
            // visible.
            if (printing && this.host.getResources().isGridVisible()) {
                Rectangle2D.Float b = scaledBoundsOf(element.getLeft(), element.getTop(), element.getRight(), element.getBottom(), 1);
                Color saved = graphics2D.getColor();

                graphics2D.setColor(Color.red);
                graphics2D.draw(b);
                graphics2D.setColor(saved);
            }
        }
    }

    private void keepInBounds(Graphics2D graphics2D, FormElement element, int offsetXx, int offsetYy) {
        int dx1 = 0;
        int dy1 = 0;
        int dx2 = 0;
        int dy2 = 0;
        int dx = 0;
        int dy = 0;

        // Each pass undoes the offset passed in and reapplies deltaX, the offset stored on the
        // previous pass. Repeated repaints during one drag therefore net only the change since the
        // last pass instead of piling up.
        element.setLeft(element.getLeft() - offsetXx + this.deltaX);
        element.setRight(element.getRight() - offsetXx + this.deltaX);
        element.setTop(element.getTop() - offsetYy + this.deltaY);
        element.setBottom(element.getBottom() - offsetYy + this.deltaY);

        int minLeft = Math.min(element.getLeft(), element.getRight());
        int maxRight = Math.max(element.getLeft(), element.getRight());
        int minTop = Math.min(element.getTop(), element.getBottom());
        int maxBottom = Math.max(element.getTop(), element.getBottom());

        if (minLeft < 10) dx1 = 10 - minLeft;
        if (minTop < 10) dy1 = 10 - minTop;
        // The cast applies before the multiply, so the clamp target can differ from the limit
        // tested above. A 210.5 mm width tests against 2095 but clamps to 209 * 10 = 2090.
        if (maxRight > (this.host.getPaperSize().getWidthMm() - 1.0F) * 10.0F) dx2 = (int) (this.host.getPaperSize().getWidthMm() - 1.0F) * 10 - maxRight;
        if (maxBottom > (this.host.getPaperSize().getHeightMm() - 1.0F) * 10.0F) dy2 = (int) (this.host.getPaperSize().getHeightMm() - 1.0F) * 10 - maxBottom;

        if (dx1 != 0) dx = dx1;
        // When both edges overflow, the far-edge correction wins because it is assigned last.
        if (dx2 != 0) dx = dx2;
        if (dy1 != 0) dy = dy1;
        if (dy2 != 0) dy = dy2;

        element.setLeft(element.getLeft() + dx);
        element.setRight(element.getRight() + dx);
        element.setTop(element.getTop() + dy);
        element.setBottom(element.getBottom() + dy);

        if (element.getKind() == 50) {
            for (int r = 0; r < element.getChildren().size(); ++r) {
                // Passing offsetXx - dx makes each child shift by exactly the same total as the
                // group, clamp included; the child is then clamped on its own.
                this.keepInBounds(graphics2D, (FormElement) element.getChildren().get(r), offsetXx - dx, offsetYy - dy);
            }
        }

    }

    private void paintMovingElements(Graphics2D graphics2D) {
        int offsetXx = this.anchorX3 - this.anchorX2;
        int offsetYy = this.anchorY2 - this.anchorY;

        if (this.snapToGrid) {
            // Snapping rounds the whole drag offset to a multiple of gridSize: an offset of 74
            // with a grid of 50 becomes round(1.48) * 50 = 50.
            offsetXx = Math.round((float) offsetXx / (float) this.gridSize) * this.gridSize;
            offsetYy = Math.round((float) offsetYy / (float) this.gridSize) * this.gridSize;
        }

        for (int r = 0; r < this.elements.size(); ++r) {
            FormElement element;

            if ((element = (FormElement) this.elements.get(r)).getIndex() == this.host.getResources().getCurrentPage() && element.isSelected()) {
                this.keepInBounds(graphics2D, element, offsetXx, offsetYy);
            }
        }

        // The offset is stored only after every selected element has moved, so all of them in this
        // pass use the same previous delta.
        this.deltaX = offsetXx;
        this.deltaY = offsetYy;
    }

    private void paintSelectionRect(Graphics2D graphics2D) {
        Color savedColor = graphics2D.getColor();
        Stroke savedStroke = graphics2D.getStroke();

        graphics2D.setStroke(new BasicStroke(1.0F, 1, 0, 1.0F, new float[] { 5.0F, 5.0F }, 0.0F));
        graphics2D.setColor(Color.black);
        graphics2D.draw(scaledBoundsOf(this.anchorX3, this.anchorY2, this.boundsRight, this.boundsBottom, 0));
        graphics2D.setStroke(savedStroke);
        graphics2D.setColor(savedColor);
    }

    public static Rectangle2D.Float boundsOf(float left, float top, float right, float bottom) {
        // A line's bounds give a rectangle with non-negative size from corners in any order: (10,
        // 20, 4, 8) becomes x 4, y 8, width 6, height 12.
        Rectangle2D bounds = new Line2D.Float(left, top, right, bottom).getBounds2D();
        float w = (float) bounds.getWidth();
        float h = (float) bounds.getHeight();
        float x = (float) bounds.getX();
        float y = (float) bounds.getY();
        return new Rectangle2D.Float(x, y, w, h);
    }

    /**
     * Always 4 by 4 whatever w and h are; callers subtract 2 from x and y to centre it on the
     * point.
     */
    private static Rectangle2D.Float handleRect(float x, float y, float w, float h) {
        return new Rectangle2D.Float(x, y, 4.0F, 4.0F);
    }

    private static Rectangle2D.Float paddedBoundsOf(float left, float top, float right, float bottom, int padPx) {
        Rectangle2D bounds = new Line2D.Float(left, top, right, bottom).getBounds2D();
        float w = (float) bounds.getWidth();
        float h = (float) bounds.getHeight();
        float x = (float) bounds.getX();
        float y = (float) bounds.getY();
        // The padding is always 4 on each side, whatever padPx is.
        int pad = 4;
        return new Rectangle2D.Float(x - (float) pad, y - (float) pad, w + (float) (pad * 2), h + (float) (pad * 2));
    }

    /**
     * Inputs and padding are in tenths of a millimetre; the result is in pixels.
     */
    public static Rectangle2D.Float scaledBoundsOf(int left, int top, int right, int bottom, int padTenthMm) {
        Rectangle2D bounds = new Line2D.Float(PaperSize.tenthMmToPx(left), PaperSize.tenthMmToPx(top), PaperSize.tenthMmToPx(right), PaperSize.tenthMmToPx(bottom)).getBounds2D();
        float w = (float) bounds.getWidth();
        float h = (float) bounds.getHeight();
        float x = (float) bounds.getX();
        float y = (float) bounds.getY();
        float pad = PaperSize.tenthMmToPx(padTenthMm);
        return new Rectangle2D.Float(x - pad, y - pad, w + pad * 2.0F, h + pad * 2.0F);
    }

    /**
     * Returns the first free vertical guide slot, or -1 when all are in use.
     */
    private int findFreeVerticalGuide() {
        for (int r = 0; r < this.gridOffsetsY.length; ++r) {
            if (this.gridOffsetsY[r] == 0) {
                return r;
            }
        }

        return -1;
    }

    /**
     * Returns the first free horizontal guide slot, or -1 when all are in use.
     */
    private int findFreeHorizontalGuide() {
        for (int r = 0; r < this.gridOffsetsX.length; ++r) {
            if (this.gridOffsetsX[r] == 0) {
                return r;
            }
        }

        return -1;
    }

    public final void setMode(int mode) {
        int tmp;

        // 102 and 101 reserve a free horizontal or vertical guide slot; without one the mode falls back to 0
        while (true) {
            if (mode == 102) {
                tmp = -1;

                for (int r = 0; r < this.gridOffsetsX.length; ++r) {
                    if (this.gridOffsetsX[r] == 0) {
                        tmp = r;
                        break;
                    }
                }

                if (tmp == -1) {
                    AppUtils.showError(DataCatalog.getParentFrame(), "Maximum " + String.valueOf(this.gridOffsetsX.length) + " db horizontális segédvonalad lehet!");
                    mode = 0;
                    // Retries with mode 0, which passes both checks and leaves the loop.
                    continue;
                }

                // Mode 102 records its guide slot in anchorX; mode 101 records its slot in
                // selectedIndex.
                this.anchorX = tmp;
            }

            if (mode != 101) {
                break;
            }

            if ((tmp = this.findFreeVerticalGuide()) != -1) {
                this.selectedIndex = tmp;
                break;
            }

            AppUtils.showError(DataCatalog.getParentFrame(), "Maximum " + String.valueOf(this.gridOffsetsY.length) + " db vertikális segédvonalad lehet!");
            mode = 0;
        }

        byte matrix = (byte) Math.abs(mode);

        // Mode and cursor change only while the grid is visible; otherwise the call leaves the
        // current mode in place. The cursor is 0 when idle and 1 for any other mode.
        if (this.host.getResources().isGridVisible()) {
            if ((this.mode = (byte) matrix) == 0) this.defaultCursor = 0;
            else this.defaultCursor = 1;
        }
    }
}
