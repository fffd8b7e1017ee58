package app.form.editor;

import app.form.FormElement;
import app.form.PaperSize;
import app.form.XmlDocument;
import app.form2.CellPropertiesDialog;
import app.form2.ElementPropertiesDialog;
import app.form2.GroupPropertiesDialog;
import app.form2.ImagePropertiesDialog;
import app.form2.PageSettingsDialog;
import app.log.AppUtils;
import app.lookup.DataCatalog;
import app.resources.UiResources;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.print.Printable;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JComponent;

/**
 * Document editing canvas on which the form's elements are drawn and edited.
 */
public final class FormCanvas extends JComponent implements ClipboardOwner, Printable {
  
  private static  byte             MODE_IDLE    = 0;
  private static  byte             MODE_MOVE    = 2;
  private static  byte             MODE_RESIZE  = 3;
  private static  byte             MODE_ROTATE  = 4;
  
  private static  byte             ACTION_UNDO  = 6;
  private static  byte             ACTION_REDO  = 7;
  private static  byte             ACTION_CUT   = 8;
  private static  byte             ACTION_COPY  = 100;
  private static  byte             ACTION_PASTE = 101;
  private static  byte             ACTION_DELETE     = 102;
  private static  byte             ACTION_SELECT_ALL = 0;
  private static  byte             ACTION_DESELECT_ALL = 1;
  
  private static  byte             HANDLE_ANY   = -1;
  private static  byte             HANDLE_NW    = 0;
  private static  byte             HANDLE_START = 1;
  private static  byte             HANDLE_SW    = 2;
  private static  byte             HANDLE_COUNT = 5;
  private static  byte             HANDLE_BOX   = 6;
  private static  byte             HANDLE_ANCHOR  = 5;

  static         boolean           enabled      = true;
  private static boolean           busy         = false;
  
  private static AffineTransform   tr           = new AffineTransform();
  /**
   * The 1 is AffineTransformOp.TYPE_NEAREST_NEIGHBOR. With the identity transform tr, the image is
   * not resampled.
   */
  private static BufferedImageOp   setScale     = new AffineTransformOp(tr, 1);
  private int[] gridOffsetsX = new int[5];
  private int[] gridOffsetsY = new int[5];

  int anchorX        = -1;
  int selectedIndex  = -1;
  
  Selection                        selection;             // current selection
  XmlDocument                      host;
  Vector                           elements      = new Vector();   // all loaded elements of the document
  private boolean                  dirty        = false;
  boolean                          snapToGrid   = false;

  private BufferedImage            backBuffer;
  float                zoom          = 1.00F;
  int offsetX       = 0; // x offset in pixels
  int offsetY       = 0; // y offset in pixels

  private Color                    backgroundColor = UiResources.getColor("documentBackground");
  private boolean                  antialias    = true;

  int                      gridSize     = 50;
  private static int               idCounter = 0;

  /**
   * Opens the properties dialog that fits the selected element or elements
   * and applies the result.
   */
  public final void editSelected() {
    FormElement              element; // pointer to the current element
    byte             kind; // type of the current object

    if (!selection.isSingle()) { // no single selection
      // -2 opens the page settings. -1 means the selection mixes kinds, which can't be edited
      // together.
      if ((kind = getSelectedType()) == -2) {
        PageSettingsDialog frame = new PageSettingsDialog(DataCatalog.getParentFrame(), host);
        frame.setVisible(true); // ...and show it
        return;
      } else if (kind == -1) {
        AppUtils.showWarningMessage(this, "Csak azonos típusú objektumok jellemző-\ninek beállítása történhet egyidőben!");
        return;
      }

      // find the first selected element on the current page
      element = null;
      for (int i = 0; i < elements.size(); i++) {
        FormElement candidate = (FormElement)elements.get(i);
        // getIndex is compared with the current page, so only a selected element on the visible
        // page is taken. The first one in list order is used.
        if (candidate.getIndex() == host.getResources().getCurrentPage() && candidate.isSelected()) { // check the page number
          element = candidate;
          break;
        }
      }

      if (element == null) { // no selected element on the current page, exit
        return;
      }
    } else {
      kind = (element = selection.getElement()).getKind();
    }

    if (kind == -1) {
      AppUtils.showWarningMessage(this, "Nincs kijelölve szerkeszthető objektum!");
    }

    if (kind == 7 || kind == 50) {
      if (element.getKind() == 50) {
        GroupPropertiesDialog dialog = new GroupPropertiesDialog(DataCatalog.getParentFrame(), host.getResources(), element);
        dialog.setVisible(true);
        if (dialog.getResult() != null) {
          element.setLabel(dialog.getResult().getName());
          element.setFontName(dialog.getResult().getFontName());
          element.setReferenceName(dialog.getResult().getReferenceName());
          // Flag 8 holds the group dialog's numbering choice.
          element.setFlag(8L, dialog.getResult().isNumbering());
          element.setFontFamily(dialog.getResult().getFontFamily());
        }
      } else {
        CellPropertiesDialog dialog = new CellPropertiesDialog(DataCatalog.getParentFrame(), host.getResources());
        dialog.populateFromCell(element);
        dialog.setVisible(true);
        if (CellPropertiesDialog.isConfirmed()) {
          applyChanges();
        }
      }
      return;
    } else if (kind == 8) {
      // we edit the specified image here
      ImagePropertiesDialog dialog = new ImagePropertiesDialog(DataCatalog.getParentFrame(), host.getResources());
      dialog.loadFrom(element);
      dialog.setVisible(true); // ...and show it
      if (ImagePropertiesDialog.isConfirmed()) {
        element.setLabel(ImagePropertiesDialog.getObjectName());
        // The stored image is replaced only when the dialog returned data. Otherwise the old lines
        // stay. After replacement, the list holds exactly that one entry.
        if (ImagePropertiesDialog.getImageData() != null) {
          if (element.getLines() == null) {
            element.setLines(new Vector());
          }
          element.getLines().clear();
          element.getLines().add(ImagePropertiesDialog.getImageData());
        }
        // save the checkboxes
        int temp = 0;
        // The options are stored as a bit mask in the ordinal: both checked gives 3, neither gives
        // 0, which clears any earlier options.
        if (ImagePropertiesDialog.isOriginalSize()) {
          temp += 1; // bit 1
        }
        if (ImagePropertiesDialog.isKeepAspectRatio()) {
          temp += 2; // bit 2
        }
        element.setOrdinal((short)temp); // save the options
        redraw(false);
        host.getResources().setChanged(true); // mark the document as changed
        host.getStyle().repaint(); // ...and repaint the style view
      }
      return;
    }

    ElementPropertiesDialog dialog  = new ElementPropertiesDialog(DataCatalog.getParentFrame(), host.getResources(), kind);
    dialog.populateFrom(element);
    dialog.setVisible(true); // ...and show it

    if (ElementPropertiesDialog.getAccepted()) {
      applyChanges();
    }
  }

  /**
   * Applies the values of the closed dialog to the edited elements and refreshes the views.
   */
  private void applyChanges() {
    FormElement  element;

    if (selection.isSingle()) {
      applyDefaults(selection.getElement()); // save the selected element
    } else {
      // The update clause runs after the body assigns element, so each element is passed once.
      // applyDefaults skips unselected ones and those on other pages.
      for (Iterator iterator = elements.iterator(); iterator.hasNext(); applyDefaults(element)) { // for all objects...
        element = (FormElement)iterator.next();
      }
    }

    host.getResources().setChanged(true); // mark the document as dirty
    redraw(false);
    repaint();
    host.getStyle().repaint(); // ...and restore panel contents
  }

  /**
   * Depending on the kind of the specified object, saves the dialog's values into it
   * @param element the object to be saved
   */
  private void applyDefaults(FormElement element) {
    // Multi-selection edits reach every element, so this filter keeps the changes on the visible
    // page.
    if (element.getIndex() != host.getResources().getCurrentPage()) {
      return; // wrong page, exit
    }

    if (!element.isSelected()) {
      return; // unselected item, exit
    }

    if (element.getKind() == 1 ||
        element.getKind() == 2 ||
        element.getKind() == 3) {
      element.setLabel(ElementPropertiesDialog.getElementText());
      applyBaseDefaults(element);
    }

    if (element.getKind() == 4 ||
        element.getKind() == 6) {
      element.setLabel(ElementPropertiesDialog.getElementText());
     
      element.setChecked(ElementPropertiesDialog.getFitHeight());
      element.setEnabled(ElementPropertiesDialog.getFitWidth());
      element.setSpacingRight(ElementPropertiesDialog.getMarginBottom()); 
      element.setSpacingBottom(ElementPropertiesDialog.getMarginLeft());
      element.setSpacingTop(ElementPropertiesDialog.getMarginRight());
      element.setSpacingLeft(ElementPropertiesDialog.getMarginTop());
      element.setSizeUnits(ElementPropertiesDialog.getBoxThickness());
      if (element.getKind() == 4)
        element.setFlag(1L, ElementPropertiesDialog.getClickUnderline());
      element.setWordWrap(ElementPropertiesDialog.getBorder());
      // Rebuilding from RGB gives an opaque colour; any alpha in the dialog colour is dropped.
      element.setColor(new Color(ElementPropertiesDialog.getTextColor().getRed(),
                                 ElementPropertiesDialog.getTextColor().getGreen(),
                                 ElementPropertiesDialog.getTextColor().getBlue()));
      element.setAlignment(ElementPropertiesDialog.getBoxStyle());
      
      if (element.getKind() == 6) {
        element.setFlag(4L, ElementPropertiesDialog.getManualEntry());
        element.setFlag(32L, ElementPropertiesDialog.getFromContent());
        // Taking content from elsewhere clears the raw text and shows a placeholder. Otherwise the
        // shown text is emptied.
        if (ElementPropertiesDialog.getFromContent()) {
          element.setRawText((String)null);
          element.setText("(nincs csatolt állomány)");
        } else {
          element.setText("");
        }
        element.setRight(ElementPropertiesDialog.getRowCount());
        element.setDisplayText(ElementPropertiesDialog.getChoices());
        element.setTemplate(ElementPropertiesDialog.getInfoText());
        element.setFontName(ElementPropertiesDialog.getSavedInfoFontName());
        element.setFontSize(ElementPropertiesDialog.getSavedInfoFontSize());
        element.setFontStyle(ElementPropertiesDialog.getSavedInfoFontStyle());
        element.setFontFamily(ElementPropertiesDialog.getSavedInputFontName());
        element.setTextSize(ElementPropertiesDialog.getSavedInputFontSize());
        element.setTextStyle(ElementPropertiesDialog.getSavedInputFontStyle());
        element.setLabel(ElementPropertiesDialog.getElementText());
        element.setBorderStyle(ElementPropertiesDialog.getUnderlineStyle());
        element.setFlag(16L, ElementPropertiesDialog.getManualAlign());
        element.setMinimumWidth(ElementPropertiesDialog.getInputStart());
      }
      // This runs after thickness and style are set, so the cached stroke reflects them at the
      // current zoom.
      element.refreshStroke(zoom);
    }
    if (element.getKind() == 7) {
      element.setLabel(ElementPropertiesDialog.getElementText());
      openShapeDialog(element, false);
    }
  }

  /**
   * Line properties shared by the simple drawn objects
   * @param element the current object
   */
  private void applyBaseDefaults(FormElement element) {
    element.setSizeUnits(ElementPropertiesDialog.getLineThickness());
    element.setColor(new Color(ElementPropertiesDialog.getLineColor().getRed(),
                               ElementPropertiesDialog.getLineColor().getGreen(),
                               ElementPropertiesDialog.getLineColor().getBlue()));
    element.setAlignment(ElementPropertiesDialog.getLineStyle());
    // This runs last, so the stroke picks up the new thickness and line style.
    element.refreshStroke(zoom);
  }

  /**
   * The dash pattern is scaled by Math.round(zoom): 1.4 gives 1, 1.5 gives 2, and below 0.5 gives
   * 0. The width is one tenth of a millimetre in pixels whatever the zoom.
   */
  public final Stroke strokeFor(FormElement e) {
    return new BasicStroke(PaperSize.tenthMmToPx(1), BasicStroke.CAP_ROUND, 
    BasicStroke.JOIN_MITER, 1.0F, FormElement.dashPattern(e.getBorderStyle(), Math.round(zoom)), 0.0F);
  }
  /**
   * This is the same field copy as the kind 4 and 6 branch of applyDefaults, with no page,
   * selection or kind check. It sets the label only for kind 6.
   */
  private void applyAllDefaults(FormElement element) {
    element.setChecked(ElementPropertiesDialog.getFitHeight());
    element.setEnabled(ElementPropertiesDialog.getFitWidth());
    element.setSpacingRight(ElementPropertiesDialog.getMarginBottom());
    element.setSpacingBottom(ElementPropertiesDialog.getMarginLeft());
    element.setSpacingTop(ElementPropertiesDialog.getMarginRight());
    element.setSpacingLeft(ElementPropertiesDialog.getMarginTop());
    element.setSizeUnits(ElementPropertiesDialog.getBoxThickness());
    if (element.getKind() == 4)
      element.setFlag(1L, ElementPropertiesDialog.getClickUnderline());
    element.setWordWrap(ElementPropertiesDialog.getBorder());
    element.setColor(new Color(ElementPropertiesDialog.getTextColor().getRed(),
                               ElementPropertiesDialog.getTextColor().getGreen(),
                               ElementPropertiesDialog.getTextColor().getBlue()));
    element.setAlignment(ElementPropertiesDialog.getBoxStyle());

    if (element.getKind() == 6) {
      element.setFlag(4L, ElementPropertiesDialog.getManualEntry());
      element.setFlag(32L, ElementPropertiesDialog.getFromContent());
      if (ElementPropertiesDialog.getFromContent()) {
        element.setRawText((String)null);
        element.setText("(nincs csatolt állomány)");
      } else {
        element.setText("");
      }
      element.setRight(ElementPropertiesDialog.getRowCount());
      element.setDisplayText(ElementPropertiesDialog.getChoices());
      element.setTemplate(ElementPropertiesDialog.getInfoText());
      element.setFontName(ElementPropertiesDialog.getSavedInfoFontName());
      element.setFontSize(ElementPropertiesDialog.getSavedInfoFontSize());
      element.setFontStyle(ElementPropertiesDialog.getSavedInfoFontStyle());
      element.setFontFamily(ElementPropertiesDialog.getSavedInputFontName());
      element.setTextSize(ElementPropertiesDialog.getSavedInputFontSize());
      element.setTextStyle(ElementPropertiesDialog.getSavedInputFontStyle());
      element.setLabel(ElementPropertiesDialog.getElementText());
      element.setBorderStyle(ElementPropertiesDialog.getUnderlineStyle());
      element.setFlag(16L, ElementPropertiesDialog.getManualAlign());
      element.setMinimumWidth(ElementPropertiesDialog.getInputStart());
    }
    element.refreshStroke(zoom);

  }

  /**
   * Paints the content by drawing the background image
   * @param g the graphics object corresponding to the canvas
   */
  @Override
  public final void paint(Graphics g) {
    Graphics2D g2 = (Graphics2D)g; // get the JComponent's graphics context

    // The op wraps an identity transform, so the buffer is copied 1:1 at the origin. All scaling
    // and offsets were already applied when redraw drew into the buffer.
    g2.drawImage(backBuffer, setScale, 0, 0); // draw background image

    super.paint(g2); // we render also components placed on this canvas
  }

  /**
   * Moves the selected elements of the current page onto the nearest guide line within 30 units
   */
  final void alignElements() {
    // This does nothing while antialias is false.
    if (!antialias) {
      return;
    }
    FormElement element;
    // A single shift per axis is shared by the whole selection, so the elements keep their
    // relative layout. MAX_VALUE means no guide within reach.
    int diffX = Integer.MAX_VALUE;
    int diffY = Integer.MAX_VALUE;
    for (int i = 0; i < elements.size(); i++) { 
      element = (FormElement)elements.get(i);
      if (element.isSelected() && element.getIndex() == host.getResources().getCurrentPage()) {
        // horizontal axis
        for (int m = 0; m < gridOffsetsX.length; m++) {
          // A 0 entry is an empty slot. The gridOffsetsX values are compared with top and bottom,
          // so they act as horizontal guide lines.
          if (gridOffsetsX[m] != 0) {
            // Only guides closer than 30 units count, and the smallest offset over all selected
            // elements wins. With a guide at 200, a top at 185 gives 15, but a bottom at 210 gives
            // -10 and wins, so everything moves up 10.
            if (Math.abs(gridOffsetsX[m] - element.getTop()) < 30  
            && Math.abs(gridOffsetsX[m] - element.getTop()) < Math.abs(diffY)) {
              diffY = gridOffsetsX[m] - element.getTop();
            }
            if (Math.abs(gridOffsetsX[m] - element.getBottom()) < 30 
            &&  Math.abs(gridOffsetsX[m] - element.getBottom()) < Math.abs(diffY)) {
              diffY = gridOffsetsX[m] - element.getBottom();
            }
          }
        }  
        // vertical axis   
        for (int m = 0; m < gridOffsetsY.length; m++) {
          if (gridOffsetsY[m] != 0) {
            if (Math.abs(gridOffsetsY[m] - element.getLeft()) < 30  
            && Math.abs(gridOffsetsY[m] - element.getLeft()) < Math.abs(diffX) ) {
              diffX = gridOffsetsY[m] - element.getLeft();
            }
            if (Math.abs(gridOffsetsY[m] - element.getRight()) < 30 
            &&  Math.abs(gridOffsetsY[m] - element.getRight()) < Math.abs(diffX)) {
              diffX = gridOffsetsY[m] - element.getRight();
            }
          }
        }   
      }
    }
    if (diffX != Integer.MAX_VALUE) {
      for (int i = 0; i < elements.size(); i++) {
        element = (FormElement)elements.get(i);
          if(element.isSelected() && element.getIndex() == host.getResources().getCurrentPage()) {
          // Left and right move together so the width is kept.
          element.setLeft(element.getLeft() + diffX);
          element.setRight(element.getRight() + diffX);
        }
      }
    } if (diffY != Integer.MAX_VALUE) {
      for (int i = 0; i < elements.size(); i++) {
        element = (FormElement)elements.get(i);
        if (element.isSelected() && element.getIndex() == host.getResources().getCurrentPage()) {
          element.setTop(element.getTop() + diffY);
          element.setBottom(element.getBottom() + diffY);
        }
      }
    }
          
  }

  /**
   * x and y are in tenths of a millimetre, and the result uses the same unit. With gridSize 50,
   * (123, 47) becomes (12.3, 4.7) mm and snaps to (100, 50). When snapToGrid is off, the result is
   * always (0, 0). With a zero paper size, the result is (-1, -1).
   */
  private Point nearestGridPoint(float x, float y) {
    Point point = new Point();
    float bestD = Float.MAX_VALUE; //current minimum distance
    float bestX = 0;
    float bestY = 0;
    float scaledX = x / 10;
    float scaledY = y / 10; 
    if (snapToGrid) {
      bestX = -1;
      bestY = -1;
      float gridStep = (float)gridSize / 10; // grid distance
      float paperSizeX = host.getPaperSize().getWidthMm();
      float paperSizeY = host.getPaperSize().getHeightMm();
      for (float j = 0; j < paperSizeX; j += gridStep) {
        for (float i = 0; i < paperSizeY; i += gridStep) {
          float d = (float)Point2D.distance(scaledX, scaledY, j, i);
          // The comparison is strict, so on a tie the grid point found first wins, which is the
          // one with the smaller coordinates.
          if (d < bestD) {
            bestD = d;
            bestX = j * 10;
            bestY = i * 10;
          }
        }
      }
      point.setLocation(bestX, bestY);
    }
    return point;
  }

  /**
   * Draws the grid intersection points that fall into the visible area
   * @param g graphics through which data is rendered
   */
  private void drawGrid(Graphics2D g) {
    // This is integer division, so a gridSize of 55 gives a step of 5, not 5.5 as in
    // nearestGridPoint. gridSize must be 10 or more, since a step of 0 would never end the loops.
    float gridStep = gridSize / 10; // grid length
    // These give the visible window in page units. A width of 800 pixels at zoom 2 shows 400
    // units, starting at -offsetX / zoom.
    float pageHeight = getHeight() / zoom;
    float pageWidth = getWidth() / zoom;
    float xOffset = offsetX / zoom;
    float yOffset = offsetY / zoom;
    g.setColor(Color.gray);

    Line2D.Float line = new Line2D.Float();

    for (float j = 0; j < host.getPaperSize().getWidthMm(); j += gridStep) {
      for (float i = 0; i < host.getPaperSize().getHeightMm(); i += gridStep) { // for all rows and columns
        // j and i are millimetres; times 10 gives tenths of a millimetre, which are then converted
        // to pixels.
        float x = PaperSize.tenthMmToPx((int)(j * 10));
        float y = PaperSize.tenthMmToPx((int)(i * 10));
        if (x >= -xOffset && x <= -xOffset + pageWidth && y >= -yOffset && y <= -yOffset + pageHeight) {
          line.setLine(x, y, x, y);
          g.draw(line); // draw intersection point
        }
      }
    }
  }

  /**
   * Document modification indicator
   * @param dirty the new value of the dirty bit: false denotes unchanged state
   */
  public final void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  /**
   * Redraws the current page into the background image.
   * @param filter whether the whole background image is cleared first
   */
  public final void redraw(boolean filter) {
    Graphics2D g     = prepareGraphics(filter); // prepare the surface for drawing

    paintElements(g, null, false, host.getResources().getCurrentPage(), false, true); // for all visible elements

    if (!host.getResources().isReadOnly()) {
      g.setColor(Color.CYAN); // paint border in non-readonly mode
    } else {
      g.setColor(Color.BLACK);
    }

    if (host.getPaperSize() != null) { // if paper size is set...
      // The frame runs from -1 to width/height in page units, so its lines lie just outside the
      // cleared page area and do not cover its edge pixels.
      g.drawRect(-1, -1, Math.round(host.getPaperSize().getWidthPx()) + 1, 
      Math.round(host.getPaperSize().getHeightPx()) + 1); // ...draw its frame
    }

    if (!host.getResources().isReadOnly()) {
      // The corner triangle is 30 page units per side, so it scales with zoom like the page.
      int size = 30;
      GeneralPath gp = new GeneralPath();
      gp.reset();
      gp.moveTo(0, 0);
      gp.lineTo(size, 0);
      gp.lineTo(0, size);
      gp.closePath();
      g.fill(gp);
      g.setColor(Color.BLACK);
      g.draw(gp);  // draw triangle in the top-left corner
    }

    g.setColor(Color.BLACK);
    // This is the same reverse-order undo as resetGraphics. It leaves g back in plain buffer
    // pixels.
    g.scale(1.0F / zoom, 1.0F / zoom);
    g.translate(-offsetX - 5, -offsetY - 5);
  }

  /**
   * Rebuilds the background image and repaints the canvas
   */
  public final void updateView() {
    // The buffer is rebuilt only when the canvas size changed. BufferedImage rejects a width or
    // height of 0, so this needs a laid-out, non-empty component.
    if (backBuffer == null || backBuffer.getWidth() != getWidth() || backBuffer.getHeight() != getHeight()) {
      backBuffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
    }

    prepareGraphics(true); // prepare the surface for drawing
    redraw(true);

    repaint(); // ...and force repaint
  }

  /**
   * Makes sure the background image matches the canvas size and clears it.
   */
  private void ensureBuffer() {
    if (backBuffer == null || backBuffer.getWidth() != getWidth() || backBuffer.getHeight() != getHeight()) {
      backBuffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
    }

    prepareGraphics(true); // prepare the surface for drawing
  }

  /**
   * Creates a graphics context on the background image, translated and scaled to the page
   * @param transform whether the whole background image is cleared first
   * @return the prepared Graphics2D object
   */
  private Graphics2D prepareGraphics(boolean transform) {
    Graphics2D g = backBuffer.createGraphics();

    if (transform) {
      // clear background
      g.setBackground(UiResources.getColor("formFramePanelBackground"));
      g.clearRect(0, 0, getWidth(), getHeight());
    }

    // The origin is shifted before scaling, so offsetX and offsetY (plus a 5-pixel margin) are
    // screen pixels and do not grow with zoom. With offsetX 10 and zoom 2, page x 100 lands on
    // screen x 10 + 5 + 200 = 215.
    g.translate(offsetX + 5, offsetY + 5); // we move the origin: 0;0 to top-left corner of current page
    g.scale(zoom, zoom); // we match page size to required size
    g.setColor(Color.black);

    if (host.getPaperSize() != null) { // when page size is specified...
      g.setBackground(backgroundColor);
      // This runs after the scale, so the size is in page units. The page area gets
      // backgroundColor. When the first clear was skipped, pixels outside the page keep what was
      // drawn before.
      g.clearRect(0, 0, Math.round(host.getPaperSize().getWidthPx()), Math.round(host.getPaperSize().getHeightPx())); // clear the page area
    }
    return g;
  }

  /**
   * Undoes the scaling and translation of {@link #prepareGraphics(boolean)}
   * @param g Graphics2D object
   */
  private void resetGraphics(Graphics2D g) {
    // This undoes prepareGraphics in reverse order: first the scale, then the translation. The
    // translation is in screen pixels, so it must run after the scale.
    g.scale(1.0F / zoom, 1.0F / zoom);
    g.translate(-offsetX - 5, -offsetY - 5);
  }
}
