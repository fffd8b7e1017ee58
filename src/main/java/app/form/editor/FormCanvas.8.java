package app.form.editor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JToolTip;

import app.form.DocumentSettings;
import app.form.FormElement;
import app.form.PageRef;
import app.form.PaperSize;
import app.form.XmlDocument;
import app.form2.CellPropertiesDialog;
import app.form2.ElementPropertiesDialog;
import app.form2.PageNumberDialog;
import app.form2.SortOrderDialog;
import app.log.AppUtils;
import app.lookup.DataCatalog;
import app.resources.UiResources;

public final class FormCanvas extends JComponent implements ClipboardOwner, Printable {

	static boolean enabled = true;

	private static boolean busy;

	private static AffineTransform identityTransform;

	private static byte LINE = 0;

	private static byte TEXT = 2;

	private static byte CALCULATED = 4;

	private static byte TEXTBOX = 6;

	private static byte CELL = 7;

	private static byte PASTE = 101;

	private static byte DELETE = 102;

	private static byte IDLE = 0;

	private static byte CREATE = 1;

	private static byte HANDLE_ANY = -1;

	private static byte HANDLE_NW = 0;

	private static byte HANDLE_START = 1;

	private static byte HANDLE_SW = 5;

	private static byte HANDLE_BOX = 6;

	private static byte HANDLE_BOTTOM = 7;

    private static int idCounter;

	private int clickCount = 0;

	private int[] gridOffsetsX = new int[5];

	private int[] gridOffsetsY = new int[5];

	int selectedIndex = -1;

	FormElement pendingElement = null;

	XmlDocument host;

    Vector elements = new Vector();

	private Vector candidates = null;

	private Vector clipboardItems = new Vector();

	private boolean dirty = false;

	int fixedY;

	int fixedX;

	boolean snapToGrid = false;

	private Color backgroundColor = UiResources.getColor("documentBackground");

	int anchorX2;

	int anchorY;

	int anchorX3;

	int anchorY2;

	private DocumentSettings history = new DocumentSettings();

	FormElement activeElement = null;

	static {
		// These statics are set once per class load and shared by every canvas.
		busy = false;
		idCounter = 0;
		identityTransform = new AffineTransform();
	}

    /**
     * Uses the element's stroke but draws in the canvas background colour. Afterwards the colour
     * is the one applyStyle set, and the stroke is the one from before the call.
     */
    private void drawLineShape(FormElement de, Graphics2D g2) {
        Stroke s = applyStyle(g2, de, false);
        int x1 = de.getLeft();
        int y1 = de.getTop();
        int x2 = de.getRight();
        int y2 = de.getBottom();
        Color c = g2.getColor();
        g2.setColor(this.backgroundColor);
        g2.draw(new Line2D.Float(PaperSize.tenthMmToPx(x1),
               PaperSize.tenthMmToPx(y1), PaperSize.tenthMmToPx(x2),
               PaperSize.tenthMmToPx(y2)));
        g2.setColor(c);
        g2.setStroke(s);
    }

    private void drawLine(int x1, int y1, int x2, int y2, Graphics2D g2) {
        Color c = g2.getColor();
        g2.setColor(this.backgroundColor);
        g2.draw(new Line2D.Float(PaperSize.tenthMmToPx(x1),
               PaperSize.tenthMmToPx(y1), PaperSize.tenthMmToPx(x2),
               PaperSize.tenthMmToPx(y2)));
        g2.setColor(c);
    }

    /**
     * Draws in the current colour and stroke and leaves both unchanged.
     */
    private static void drawLineRaw(int x1, int y1, int x2, int y2, Graphics2D g2) {
        g2.draw(new Line2D.Float(PaperSize.tenthMmToPx(x1),
               PaperSize.tenthMmToPx(y1), PaperSize.tenthMmToPx(x2),
               PaperSize.tenthMmToPx(y2)));
    }

    private void drawElement(FormElement de, Graphics2D g2, boolean b) {
        Stroke s = applyStyle(g2, de, b);
        // A closed 360-degree arc over the scaled bounds gives the ellipse outline.
        Arc2D area = new Arc2D.Float(scaledBoundsOf(de.getLeft(), de.getTop(), de.getRight(), de.getBottom(), 0), 0.0F, 360.0F, 0);
        g2.draw(area);
        g2.setStroke(s);
        // Handles appear only for a selected element and only when the resources allow them.
        if (de.isSelected() && host.getResources().isShowHandles()) {
            // markers on the right edge, the lower right corner and the bottom edge
            drawHandle(g2, (byte) 0, de);
            drawHandle(g2, (byte) 1, de);
            drawHandle(g2, (byte) 2, de);
        }
    }

    // Draws one triangular marker; which (0..7) picks its place around the element's bounds
    private static void drawHandle(Graphics2D g2, byte which, FormElement de) {
        float x[] = new float[3];
        float y[] = new float[3];
        float el = PaperSize.tenthMmToPx(de.getLeft());
        float et = PaperSize.tenthMmToPx(de.getTop());
        float er = PaperSize.tenthMmToPx(de.getRight());
        float eb = PaperSize.tenthMmToPx(de.getBottom());
        // Coordinates are pixels after conversion. The tip points away from the bounds by 8
        // pixels, and the base is 10 pixels wide. Values outside 0..7 leave every point at the
        // origin.
        if (which == 0) {
            x[0] = (er + 1); y[0] = (et + eb) / 2 - 5;
            x[1] = (er + 1); y[1] = (et + eb) / 2 + 5;
            x[2] = (er + 8); y[2] = (et + eb) / 2 + 0;
        }
        if (which == 3) {
            x[0] = (el - 1); y[0] = (et + eb) / 2 - 5;
            x[1] = (el - 1); y[1] = (et + eb) / 2 + 5;
            x[2] = (el - 8); y[2] = (et + eb) / 2 + 0;
        }
        if (which == 1) {
            x[0] = (er + 2); y[0] = (eb - 4);
            x[1] = (er + 5); y[1] = (eb + 5);
            x[2] = (er - 4); y[2] = (eb + 2);
        }
        if (which == 5) {
            x[0] = (el - 2); y[0] = (eb - 4);
            x[1] = (el - 5); y[1] = (eb + 5);
            x[2] = (el + 4); y[2] = (eb + 2);
        }
        if (which == 2) {
            x[0] = (el + er) / 2 - 5;
            y[0] = (eb + 1);
            x[1] = (el + er) / 2 + 5;
            y[1] = (eb + 1);
            x[2] = (el + er) / 2 + 0;
            y[2] = (eb + 8);
        }
        if (which == 4) {
            x[0] = (el + er) / 2 - 5;
            y[0] = (et - 1);
            x[1] = (el + er) / 2 + 5;
            y[1] = (et - 1);
            x[2] = (el + er) / 2 + 0;
            y[2] = (et - 8);
        }
        if (which == 6) {
            x[0] = (er + 2); y[0] = (et + 4);
            x[1] = (er + 5); y[1] = (et - 5);
            x[2] = (er - 4); y[2] = (et - 2);
        }
        if (which == 7) {
            x[0] = (el - 2); y[0] = (et + 4);
            x[1] = (el - 5); y[1] = (et - 5);
            x[2] = (el + 4); y[2] = (et - 2);
        }
        GeneralPath triangle = new GeneralPath();
        triangle.reset();
        triangle.moveTo(x[0], y[0]);
        triangle.lineTo(x[1], y[1]);
        triangle.lineTo(x[2], y[2]);
        triangle.closePath();
        Color oldColor = g2.getColor();
        g2.setColor(Color.GREEN);
        g2.fill(triangle);
        g2.setColor(Color.RED);
        g2.draw(triangle);
        g2.setColor(oldColor);
    }

    /**
     * Returns the previous stroke, and the caller must restore it. The colour is not restored. A
     * black frame shows in the document foreground colour unless b forces the frame colour.
     */
    private static Stroke applyStyle(Graphics2D g2, FormElement de, boolean b) {
        Stroke oldStroke = g2.getStroke();
        if ((b) || (!Color.BLACK.equals(de.getFrameColor()))) {
            g2.setColor(de.getFrameColor());
        } else {
            g2.setColor(UiResources.getColor("documentForeground"));
        }
        g2.setStroke(de.getStroke());
        return oldStroke;
    }

    private void drawArcShape(FormElement de, Graphics2D g2) {
        Stroke s = applyStyle(g2, de, false);
        int x1 = de.getLeft();
        int y1 = de.getTop();
        int x2 = de.getRight();
        int y2 = de.getBottom();
        Color c = g2.getColor();
        g2.setColor(this.backgroundColor);
        Arc2D area = new Arc2D.Float(scaledBoundsOf(x1, y1, x2, y2, 0), 0.0F, 360.0F, 0);
        g2.draw(area);
        g2.setColor(c);
        g2.setStroke(s);
    }

    private void drawArcRaw(int x1, int y1, int x2, int y2, Graphics2D g2) {
		g2.draw(new Arc2D.Float(scaledBoundsOf(x1, y1, x2, y2, 0), 0.0F, 360.0F, 0));
	}

	private void drawArcBackground(int x1, int y1, int x2, int y2, Graphics2D g2) {
		Color c = g2.getColor();
		g2.setColor(backgroundColor);
		g2.draw(new Arc2D.Float(scaledBoundsOf(x1, y1, x2, y2, 0), 0.0F, 360.0F, 0));
		g2.setColor(c);
	}

    /**
     * Mode 8 builds through createElement, and 6 and 7 repeat addTextBox and addShapeFromTemplate.
     * Only mode 7 appends to elements. The other modes leave the new element in activeElement
     * alone.
     */
    private void addElement(byte nMode) {
		if (nMode == 8) {
			createElement(false);
        } else if (nMode == 6) {
            this.activeElement = new FormElement();
			this.activeElement.setTop(Math.min(anchorY2, anchorY));
			this.activeElement.setLeft(Math.min(anchorX3, anchorX2));
			this.activeElement.setRight(Math.max(anchorX3, anchorX2));
			this.activeElement.setBottom(Math.max(anchorY2, anchorY));
            if (snapToGrid) {
                Point p1 = nearestGridPoint(this.activeElement.getLeft(), this.activeElement.getTop());
                // A grid point with x of -1 means no snap, and the drawn coordinate stays. Each
                // corner snaps on its own, so the size can change.
                if (p1.getX() != -1) {
                    this.activeElement.setLeft(p1.x);
                    this.activeElement.setTop(p1.y);
                }
                Point p2 = nearestGridPoint(this.activeElement.getRight(), this.activeElement.getBottom());
                if (p2.getX() != -1) {
                    this.activeElement.setRight(p2.x);
                    this.activeElement.setBottom(p2.y);
                }
            }
            this.activeElement.setKind((byte) 6);
            this.activeElement.setSelected(true);
            this.activeElement.setIndex(currentPageIndex());
            this.activeElement.setTemplate("");
            // Saved dialog values fall back to Times New Roman at size 12 when they are null or 0,
            // and the ordinal falls back to 1 when the row count is 0.
            this.activeElement.setFontName(ElementPropertiesDialog
                    .getSavedInfoFontName() == null ? "Times New Roman" : ElementPropertiesDialog
                    .getSavedInfoFontName());
            this.activeElement.setFontSize((ElementPropertiesDialog
                    .getSavedInfoFontSize() == 0) ? (byte) 12 : ElementPropertiesDialog
                    .getSavedInfoFontSize());
            this.activeElement.setFontStyle(ElementPropertiesDialog
                    .getSavedInfoFontStyle());
            this.activeElement
                    .setOrdinal((ElementPropertiesDialog.getRowCount() == 0) ? (short) 1
                            : ElementPropertiesDialog.getRowCount());
            this.activeElement.setFontFamily(ElementPropertiesDialog
                    .getSavedInputFontName() == null ? "Times New Roman"
                    : ElementPropertiesDialog.getSavedInputFontName());
            this.activeElement.setTextSize((ElementPropertiesDialog
                    .getSavedInputFontSize() == 0) ? (byte) 12
                    : ElementPropertiesDialog.getSavedInputFontSize());
            this.activeElement.setTextStyle(ElementPropertiesDialog
                    .getSavedInputFontStyle());
            this.activeElement.setLines(new Vector());
            // A text box starts with one paragraph at index 0 in its lines.
            Paragraph2 paragraph = new Paragraph2(this.activeElement, null);
            paragraph.setIndex(0);
            this.activeElement.getLines().add(paragraph);
            applyBaseDefaults(this.activeElement);
        } else if (nMode == 7) {
            this.activeElement = new FormElement();
            this.activeElement.setWidth2(CellPropertiesDialog.getCellCount());
            this.activeElement.setSettings(CellPropertiesDialog.getCellWidth());
            this.activeElement.setOffsetY(CellPropertiesDialog.getCellSpacing());
            this.activeElement.setMinimumWidth(CellPropertiesDialog
                    .getCellHeight());
            this.activeElement.setOffsetX(CellPropertiesDialog
                    .getBorderWidth());
            this.activeElement.setTemplate("");
            this.activeElement.setDisplayText("");
            this.activeElement.setFontFamily(CellPropertiesDialog.getFontName() == null ? "Times New Roman" : CellPropertiesDialog.getFontName());
            this.activeElement.setFontSize((byte) -1);
            this.activeElement.setTextStyle(CellPropertiesDialog.getFontStyle());
            this.activeElement.setTop(Math.min(anchorY2, anchorY));
            this.activeElement.setLeft(Math.min(anchorX3, anchorX2));
            // A new cell is 100 tenths of a millimetre (10 mm) wide and as tall as the border
            // width. Only the top-left corner snaps, which keeps that size.
            this.activeElement.setRight(this.activeElement.getLeft()+ 100);
            this.activeElement.setBottom(this.activeElement.getTop()+ CellPropertiesDialog.getBorderWidth());
            if (snapToGrid) {
                Point p1 = nearestGridPoint(this.activeElement.getLeft(), this.activeElement.getTop());
                if (p1.getX() != -1) {
                    this.activeElement.setLeft(p1.x);
                    this.activeElement.setTop(p1.y);
                }
            }
            this.activeElement.setKind((byte) 7);
            this.activeElement.setSelected(true);
            this.activeElement.setIndex(currentPageIndex());
            applyBaseDefaults(this.activeElement);
            this.elements.add(this.activeElement);
        } else {
            this.activeElement = new FormElement();
            this.activeElement.setLeft(Math.min(anchorX3, anchorX2));
            this.activeElement.setTop(Math.min(anchorY2, anchorY));
            this.activeElement.setRight(Math.max(anchorX3, anchorX2));
            this.activeElement.setBottom(Math.max(anchorY2, anchorY));
            if (snapToGrid) {
                Point p1 = nearestGridPoint(this.activeElement.getLeft(), this.activeElement.getTop());
                if (p1.getX() != -1) {
                    this.activeElement.setLeft(p1.x);
                    this.activeElement.setTop(p1.y);
                }
                Point p2 = nearestGridPoint(this.activeElement.getRight(), this.activeElement.getBottom());
                if (p2.getX() != -1) {
                    this.activeElement.setRight(p2.x);
                    this.activeElement.setBottom(p2.y);
                }
            }
            this.activeElement.setKind(nMode);
            this.activeElement.setSelected(true);
            this.activeElement.setIndex(currentPageIndex());
            applyBaseDefaults(this.activeElement);
        }
    }

    private FormElement createElement(boolean b) {
		this.activeElement = new FormElement();
		this.activeElement.setLeft(Math.min(anchorX3, anchorX2));
		this.activeElement.setTop(Math.min(anchorY2, anchorY));
		this.activeElement.setRight(Math.max(anchorX3, anchorX2));
		this.activeElement.setBottom(Math.max(anchorY2, anchorY));
		if (this.snapToGrid) {
			Point p1 = nearestGridPoint(this.activeElement.getLeft(), this.activeElement.getTop());
			if (p1.getX() != -1.0) {
				this.activeElement.setLeft(p1.x);
				this.activeElement.setTop(p1.y);
			}
			Point p2 = nearestGridPoint(this.activeElement.getRight(), this.activeElement.getBottom());
			if (p2.getX() != -1.0) {
				this.activeElement.setRight(p2.x);
				this.activeElement.setBottom(p2.y);
			}
		}
		// keep the image's aspect ratio along the fixed side
		if ((this.activeElement.getOrdinal() & 2) == 2) {
			BufferedImage image3 = (BufferedImage) this.activeElement.getLines().get(1);
			if (this.fixedX != 0) {
				this.activeElement.setRight(this.activeElement.getLeft()
						+ Math.round(image3.getWidth() * 1f
								/ image3.getHeight()
						* (this.activeElement.getBottom() - this.activeElement.getTop())));
			}
			// When both sides are fixed, this runs second, so height is recomputed from the width
			// set just above.
			if (this.fixedY != 0) {
				this.activeElement.setBottom(this.activeElement.getTop()
						+ Math.round(image3.getHeight()
								* 1f / image3.getWidth()
						* (this.activeElement.getRight() - this.activeElement
								.getLeft())));
			}
		}
		this.activeElement.setKind((byte) 8);
		this.activeElement.setSelected(true);
		this.activeElement.setIndex(currentPageIndex());
		return this.activeElement;
	}

	private void addTextBox() {
		this.activeElement = new FormElement();
		this.activeElement.setTop(Math.min(anchorY2, anchorY));
		this.activeElement.setLeft(Math.min(anchorX3, anchorX2));
		this.activeElement.setRight(Math.max(anchorX3, anchorX2));
		this.activeElement.setBottom(Math.max(anchorY2, anchorY));
		if (this.snapToGrid) {
			Point p1 = nearestGridPoint(this.activeElement.getLeft(), this.activeElement.getTop());
			if (p1.getX() != -1.0) {
				this.activeElement.setLeft(p1.x);
				this.activeElement.setTop(p1.y);
			}
			Point p2 = nearestGridPoint(this.activeElement.getRight(), this.activeElement.getBottom());
			if (p2.getX() != -1.0) {
				this.activeElement.setRight(p2.x);
				this.activeElement.setBottom(p2.y);
			}
		}
		this.activeElement.setKind((byte) 6);
		this.activeElement.setSelected(true);
		this.activeElement.setIndex(currentPageIndex());
		this.activeElement.setTemplate("");
		this.activeElement.setFontName(ElementPropertiesDialog.getSavedInfoFontName() == null ? "Times New Roman" : ElementPropertiesDialog.getSavedInfoFontName());
		this.activeElement.setFontSize((ElementPropertiesDialog.getSavedInfoFontSize() == 0) ? (byte) 12 : ElementPropertiesDialog.getSavedInfoFontSize());
		this.activeElement.setFontStyle(ElementPropertiesDialog.getSavedInfoFontStyle());
		this.activeElement.setOrdinal((ElementPropertiesDialog.getRowCount() == 0) ? (short) 1 : ElementPropertiesDialog.getRowCount());
		this.activeElement.setFontFamily(ElementPropertiesDialog.getSavedInputFontName() == null ? "Times New Roman" : ElementPropertiesDialog.getSavedInputFontName());
		this.activeElement.setTextSize((ElementPropertiesDialog.getSavedInputFontSize() == 0) ? (byte) 12 : ElementPropertiesDialog.getSavedInputFontSize());
		this.activeElement.setTextStyle(ElementPropertiesDialog.getSavedInputFontStyle());
		this.activeElement.setLines(new Vector());
		Paragraph2 paragraph2 = new Paragraph2(this.activeElement, null);
		paragraph2.setIndex(0);
		this.activeElement.getLines().add(paragraph2);
		applyBaseDefaults(this.activeElement);
	}

	private void addShapeFromTemplate() {
		this.activeElement = new FormElement();
		this.activeElement.setWidth2(CellPropertiesDialog.getCellCount());
		this.activeElement.setSettings(CellPropertiesDialog.getCellWidth());
		this.activeElement.setOffsetY(CellPropertiesDialog.getCellSpacing());
		this.activeElement.setMinimumWidth(CellPropertiesDialog.getCellHeight());
		this.activeElement.setOffsetX(CellPropertiesDialog.getBorderWidth());
		this.activeElement.setTemplate("");
		this.activeElement.setDisplayText("");
		this.activeElement.setFontFamily(CellPropertiesDialog.getFontName() == null ? "Times New Roman" : CellPropertiesDialog.getFontName());
		this.activeElement.setFontSize((byte) -1);
		this.activeElement.setTextStyle(CellPropertiesDialog.getFontStyle());
		this.activeElement.setTop(Math.min(anchorY2, anchorY));
		this.activeElement.setLeft(Math.min(anchorX3, anchorX2));
		this.activeElement.setRight(this.activeElement.getLeft() + 100);
		this.activeElement.setBottom(this.activeElement.getTop() + CellPropertiesDialog.getBorderWidth());
		if (this.snapToGrid) {
			Point p1 = nearestGridPoint(this.activeElement.getLeft(), this.activeElement.getTop());
			if (p1.getX() != -1.0) {
				this.activeElement.setLeft(p1.x);
				this.activeElement.setTop(p1.y);
			}
		}
		this.activeElement.setKind((byte) 7);
		this.activeElement.setSelected(true);
		this.activeElement.setIndex(currentPageIndex());
		applyBaseDefaults(this.activeElement);
		this.elements.add(this.activeElement);
	}

	public final void groupSelected() {
		FormElement node = null;
		// Index 0 of the choice list is a plain string. Picking it, or any answer that is not a
		// PageRef, leaves node null and builds a new group.
		if (this.clipboardItems.size() > 0) {
			Object[] list2 = new Object[this.clipboardItems.size() + 1];
			list2[0] = "Egyiket sem!";
			for (int index = 1; index < list2.length; index++) {
				list2[index] = new PageRef(
						(FormElement) this.clipboardItems.get(index - 1));
			}
			Object dialogValue = AppUtils
					.askInput(
							this.host.getResources(),
							"V\u00e1laszd ki a megfelel\u0151 csoportos\u00edt\u00f3t!\nA m\u00e9gsem gombbal \u00faj csoportos\u00edt\u00f3t tehetsz fel.",
							"K\u00e9r\u00e9s", 3, null, list2, list2[0]);
			if (dialogValue instanceof PageRef) {
				node = ((PageRef) dialogValue).getNode();
			}
		}
		if (node == null) {
			node = new FormElement();
			node.setKind((byte) 50);
			node.setSelected(true);
			node.setIndex(currentPageIndex());
			node.setChildren(new Vector());
		} else {
			// A reused group drops its old members before it collects the current selection.
			node.getChildren().clear();
		}
		// These are start values for a running min/max, so the first child replaces them. With no
		// selected element on the current page, the group keeps left 1000000 and right 0.
		node.setLeft(1000000);
		node.setTop(1000000);
		node.setBottom(0);
		node.setRight(0);
		Iterator iterator = this.elements.iterator();
		while (iterator.hasNext()) {
			FormElement pdfnode = (FormElement) iterator.next();
			if (pdfnode.getIndex() == this.host.getResources().getCurrentPage() && pdfnode.isSelected()) {
				pdfnode.setParent(node);
				// Left may exceed right, and top may exceed bottom, for a stored element, so the
				// bounds use the true minimum and maximum of each pair.
				int el = Math.min(pdfnode.getLeft(), pdfnode.getRight());
				int er = Math.max(pdfnode.getLeft(), pdfnode.getRight());
				int et = Math.min(pdfnode.getTop(), pdfnode.getBottom());
				int eb = Math.max(pdfnode.getTop(), pdfnode.getBottom());
				if (node.getLeft() > el) {
					node.setLeft(el);
				}
				if (node.getRight() < er) {
					node.setRight(er);
				}
				if (node.getTop() > et) {
					node.setTop(et);
				}
				if (node.getBottom() < eb) {
					node.setBottom(eb);
				}
				// Removing through the iterator lets each element move from elements into the
				// group's children while the loop walks the same Vector.
				iterator.remove();
				node.getChildren().add(pdfnode);
			}
		}
		// A group chosen from the kept list is in use again, so it leaves that list. Removing a
		// new group is a no-op.
		this.clipboardItems.remove(node);
		this.elements.add(node);
		sortAndRenumber(node.getChildren(), true);
		sortAndRenumber(this.elements, true);
		redraw(false);
		repaint();
		this.host.getStyle().repaint();
	}

	/**
	 * Sorts a copy by FormElement's natural ordering and rewrites only the order field. The
	 * position of items in the passed Vector stays as it was.
	 */
	private static void sortAndRenumber(Vector elements2, boolean b) {
		Vector vector2 = new Vector(elements2);
		if (b) {
			Collections.sort(vector2);
		}
		for (int index = 0; index < vector2.size(); index++) {
			FormElement pdfnode = (FormElement) vector2.get(index);
			pdfnode.setOrder(index);
		}
	}

	public final void ungroupSelected() {
		int selectedCount = this.countSelectedOnPage();
		// Exactly one selected element is required. Zero and several each get their own error
		// message.
		if (selectedCount != 1) {
			AppUtils
					.showError(
							this.host.getResources(),
							(selectedCount == 0) ? "A bontand\u00f3 csoportot ki kell jel\u00f6lni!"
									: "Maximum egy csoportot lehet bontani egyszerre!");
			return;
		}
		Vector vector2 = new Vector();
		int order = -1;
		Iterator iterator = this.elements.iterator();
		while (iterator.hasNext()) {
			FormElement pdfnode = (FormElement) iterator.next();
			if (pdfnode.getIndex() == this.host.getResources().getCurrentPage() && pdfnode.isSelected()
					&& pdfnode.getKind() == (byte) 50) {
				iterator.remove();
				vector2.addAll(pdfnode.getChildren());
				// Only groups whose column index is 1 offer to be kept. Answer 0 puts the group in
				// clipboardItems, where groupSelected can offer it again.
				if (pdfnode.getColumnIndex() == 1) {
					int i = AppUtils
							.askConfirmObject(
									this,
									"Meg\u0151rizzem a csoport komponenst?",
									"online fny \u00e9rdek\u00e9ben",
									0);
					if (i == 0) {
						this.clipboardItems.add(pdfnode);
					}
				}
				order = pdfnode.getOrder();
			}
		}
		// Freed children become top-level elements on the current page.
		for (int index = 0; index < vector2.size(); index++) {
			FormElement pdfnode = (FormElement) vector2.get(index);
			pdfnode.setParent((FormElement) null);
			pdfnode.setIndex((short) this.host.getResources().getCurrentPage());
		}
		for (int index = 0; index < this.elements.size(); index++) {
			FormElement pdfnode = (FormElement) this.elements.get(index);
			// Every element after the dissolved group moves up by the child count minus one, so
			// the children fill orders order..order+n-1 with no gaps. Example: a group at order 3
			// with 4 children moves orders 4 and 5 to 7 and 8, and the children take 3 to 6.
			if (pdfnode.getOrder() > order) {
				pdfnode.setOrder(pdfnode.getOrder() + (vector2.size() - 1));
			}
		}
		Collections.sort(vector2);
		for (int index = 0; index < vector2.size(); index++) {
			FormElement pdfnode = (FormElement) vector2.get(index);
			pdfnode.setOrder(order + index);
		}
		this.elements.addAll(vector2);
		redraw(false);
		repaint();
		this.host.getStyle().repaint();
	}

	private void refreshAfterChange(FormElement e, boolean b) {
		FormElement node = e.getParent();
		// Walks to the topmost ancestor. The node ends as that ancestor's null parent and is
		// replaced by the ancestor, so a whole group is always selected together.
		while (e.getParent() != null) {
			e = e.getParent();
			node = e.getParent();
		}
		if (node == null) {
			node = e;
		}
		markSelected(node);
		if (b) {
			redraw(false);
			repaint();
			this.host.getStyle().repaint();
		}
	}

	/**
	 * Recurses only into kind 50 elements, the ones that carry children, so every nested member of
	 * a group gets selected.
	 */
	private void markSelected(FormElement e) {
		e.setSelected(true);
		if (e.getKind() == 50) {
			for (int index = 0; index < e.getChildren().size(); index++) {
				FormElement pdfnode2 = (FormElement) e.getChildren().get(index);
				markSelected(pdfnode2);
			}
		}
	}

	@Override
	public final JToolTip createToolTip() {
		FormToolTip formToolTip2 = new FormToolTip();
		formToolTip2.setComponent(this);
		return formToolTip2;
	}

	public final void showProperties() {
		PageNumberDialog dlg = new PageNumberDialog(DataCatalog.getParentFrame(),
				this.host.getResources());
		// The dialog starts from the canvas's stored settings. The view is updated once setVisible
		// returns.
		dlg.loadSettings(this.history);
		dlg.setVisible(true);
		updateView();
	}

    /**
     * The counter picks one of the five grid offsets (0..4). Indexed clears the X offset and
     * otherwise the Y offset is cleared.
     */
    private void resetCounter(int currentCounter, boolean indexed) {
        if (indexed) {
            this.gridOffsetsX[currentCounter] = 0;
        } else {
            gridOffsetsY[currentCounter] = 0;
        }
        this.host.getStyle().repaint();
    }

    /**
     * Renumbering always marks the document as modified, even when no order value changes.
     */
    public final void arrangeElements() {
        this.renumberElements(this.elements);
        this.host.getResources().setModified(true);
    }

	/**
	 * Unlike sortAndRenumber, this sorts the passed Vector in place. It recurses into children
	 * unless the element carries flag 64, whose children keep their order values.
	 */
	private void renumberElements(Vector elements) {
		Collections.sort(elements, new NodeComparator());
		for (int i = 0; i < elements.size(); i++) {
			FormElement pdfnode2 = (FormElement) elements.get(i);
			pdfnode2.setOrder(i);
			if (pdfnode2.getChildren() != null
					&& !pdfnode2.hasFlag(64L)) {
				renumberElements(pdfnode2.getChildren());
			}
		}
	}

	public final void showFillOrderDialog() {
		SortOrderDialog sortOrderDialog = new SortOrderDialog(this.host, this.elements, "Kit\u00f6lt\u00e9si sorrend be\u00e1ll\u00edt\u00e1s", true);
		sortOrderDialog.setVisible(true);
	}

}
