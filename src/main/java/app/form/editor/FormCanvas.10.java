/*
 * Turns mouse events on a zoomable form page into selecting, editing, drawing, resizing and moving
 * form elements, and into dragging or toggling guides. The static handlers receive the canvas and
 * the event. onMousePressed records both anchor corners and either picks the element under the
 * pointer or starts a new element for the current tool mode. onMouseDragged moves the free corner
 * and rewrites the active element's bounds, and onMouseReleased orders and stores the final bounds
 * or does a rubber-band selection. All three share the dragging flag, the mode byte, activeElement
 * and the four anchor fields, so a drag or release only acts on state that a press has set up.
 */
package app.form.editor;

import app.form.FormElement;
import app.form.model.Units;
import app.form.XmlDocument;
import app.form.prefs.ComboDefaults;
import app.form.prefs.FieldDefaults;
import devtools.DevMode;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImageOp;
import java.awt.print.Printable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import logging.Log;

/**
 * Holds the element list and the pointer state that the static mouse handlers read and write; the
 * handlers take the instance as an explicit argument instead of using this.
 */
public final class FormCanvas
        extends JComponent
        implements ClipboardOwner, Printable {

  private static boolean busy = false;
  private static AffineTransform identityTransform = new AffineTransform();
  private static BufferedImageOp scaleOp = new AffineTransformOp(identityTransform,
      AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
  private static byte MODE_IDLE = 0;
  private static byte MODE_DRAG = 2;
  private static byte MODE_RESIZE = 3;
  private static byte MODE_ROTATE = 4;
  private static byte ACTION_SELECT_ALL = 0;
  private static byte ACTION_ALIGN_LEFT = 1;
  private static byte ACTION_UNDO = 6;
  private static byte ACTION_REDO = 7;
  private static byte ACTION_COPY = 100;
  private static byte ACTION_DELETE = 102;
  private static byte HANDLE_NONE = -1;
  private static byte HANDLE_START = 1;
  private static byte HANDLE_SW = 2;
  private static byte HANDLE_COUNT = 5;
  private static byte HANDLE_BOX = 6;
  private static byte HANDLE_BOTTOM = 7;
  private static byte HANDLE_ANCHOR = 5;
  private static int idCounter = 0;
  /**
   * Passed as the second argument of toModelCoordinate for every x coordinate, while y coordinates
   * always pass false.
   */
  static boolean enabled = true;
  private int clickCount = 0;
  private JLabel statusLabel;
  private int[] gridOffsetsY = new int[5];
  /**
   * Index of the row guide found under a press; it is set together with mode -102.
   */
  int anchorX = -1;
  /**
   * Index of the column guide found under a press; it is set together with mode -101.
   */
  int selectedIndex = -1;
  /**
   * Element hit by the last press, looked up only in mode 0 and otherwise null; the drag handler
   * checks it before resizing in mode 7, and the inspector is updated with it.
   */
  FormElement hitElement = null;
  Selection selection;
  XmlDocument host;
  /**
   * Elements of the form in drawing order; a new element of type 8 is inserted at index 0, and
   * every other new element is appended.
   */
  Vector elements = new Vector();
  /**
   * Set by a press and cleared by the release, so drag events that arrive without a press change
   * nothing.
   */
  boolean dragging = false;
  /**
   * Zero leaves the moving y free; a nonzero value pins the moving corner's y during a drag.
   * Handle 11 sets it on press.
   */
  int fixedY;
  /**
   * Zero leaves the moving x free; a nonzero value pins the moving corner's x during a drag.
   * Handle 9 sets it on press.
   */
  int fixedX;
  float mouseX;
  float mouseY;
  boolean snapToGrid = false;
  float zoom = 1.0F;
  int offsetX = 0;
  int offsetY = 0;
  /**
   * 0 selects, 100 moves the hit element, positive tool values draw that element type, and
   * -101/-102 drag a column or row guide.
   */
  byte mode = 0;
  /**
   * anchorX2/anchorY are the corner that follows the pointer; anchorX3/anchorY2 are the corner
   * fixed at press time, or the opposite end or corner of a grabbed element.
   */
  int anchorX2;
  int anchorY;
  int anchorX3;
  int anchorY2;
  /**
   * Copies of the moving corner, taken at press time and again when a handle or line end is
   * grabbed.
   */
  int boundsRight;
  int boundsBottom;
  int deltaX;
  int deltaY;
  /**
   * Element being drawn or resized by the current press; onMouseReleased clears it after storing
   * its final bounds.
   */
  FormElement activeElement = null;
  /**
   * Drop-down that lists a combo element's options outside design mode; any click or press on the
   * canvas hides it first.
   */
  JScrollPane dropdownScroll = new JScrollPane();
  DefaultListModel dropdownModel = new DefaultListModel();
  JList dropdownList = new JList(this.dropdownModel);

  /**
   * Runs between a press and its release; it only does work while dragging is true, and it
   * refreshes the canvas and the ruler after each move.
   */
  static void onMouseDragged(FormCanvas canvas, MouseEvent event) {
    canvas.mouseX = event.getX();
    canvas.mouseY = event.getY();
    if (canvas.dragging) {
      int x = event.getX();
      int y = event.getY();
      if (canvas.selection.isEditing()) {
        // Screen to model: subtract the scroll offset plus 5, then divide by zoom, e.g. x=125,
        // offsetX=20, zoom=2 gives (125-20-5)/2 = 50.
        float modelX = (x - canvas.offsetX - 5) / canvas.zoom;
        float modelY = (y - canvas.offsetY - 5) / canvas.zoom;
        canvas.selection.dragTo(modelX, modelY);
      }
      // A zero pin means the moving y follows the pointer; otherwise the pinned value from the
      // press is kept, so only one axis of the element changes.
      if (canvas.fixedY == 0) {
        canvas.anchorY = canvas.toModelCoordinate((float) y, false, true);
      } else {
        canvas.anchorY = canvas.fixedY;
      }
      if (canvas.fixedX == 0) {
        canvas.anchorX2 = canvas.toModelCoordinate((float) x, enabled, true);
      } else {
        canvas.anchorX2 = canvas.fixedX;
      }
      // Hover feedback uses the same model conversion as the corners, so highlighting matches
      // where the corner lands.
      canvas.updateHover((float) canvas.toModelCoordinate(canvas.mouseX, enabled, true),
          (float) canvas.toModelCoordinate(canvas.mouseY, false, true));
      // The anchorX3/anchorY2 corner stays where the press put it and anchorX2/anchorY follows the
      // pointer, so the corners can arrive unordered. onMouseReleased puts them in order. Mode 100
      // moves instead of resizing, and a field just created by the field tool keeps its fixed
      // size, so their corners are not rewritten here.
      if (canvas.activeElement != null && canvas.mode != 100
          && (canvas.mode != 7 || canvas.hitElement != null)) {
        canvas.activeElement.setX1(canvas.anchorX3);
        canvas.activeElement.setY1(canvas.anchorY2);
        canvas.activeElement.setX2(canvas.anchorX2);
        canvas.activeElement.setY2(canvas.anchorY);
      }
      canvas.updateLayout(false);
      canvas.repaint();
      canvas.host.getRulerView().repaint();
    }
  }

  /**
   * Handles completed clicks: closes the drop-down, shows the context popup, opens a combo's
   * option list, forwards double-clicks to the selection, and in dev mode copies the element path.
   */
  static void onMouseClicked(FormCanvas canvas, MouseEvent event) {
    if (canvas.dropdownScroll.isVisible()) {
      hidePopup(canvas.dropdownScroll);
    }
    canvas.grabFocus();
    // The click point also becomes the moving corner, so code that reads anchorX2/anchorY after a
    // click sees where the click landed.
    canvas.anchorX2 = canvas.toModelCoordinate((float) event.getX(), enabled, true);
    canvas.anchorY = canvas.toModelCoordinate((float) event.getY(), false, true);
    float modelX = (event.getX() - canvas.offsetX - 5) / canvas.zoom;
    float modelY = (event.getY() - canvas.offsetY - 5) / canvas.zoom;
    FormElement element = canvas.elementAt(modelX, modelY, false);
    // A single right-button click (button 3) opens the context popup, but only in design mode.
    if (event.getClickCount() == 1 && event.getButton() == 3 && canvas.host.getEditor().isDesignMode()) {
      canvas.selection.showPopup(event.getX(), event.getY());
    }
    if (event.getClickCount() == 1 && event.getButton() == 1 && element != null && element.getType() == 6
        && !canvas.host.getEditor().isDesignMode()) {
      if (canvas.host.getEditor().isDesignMode()) {
        canvas.selection.showPopup(event.getX(), event.getY());
      }
      if (element != null && element.getType() == 6 && !canvas.host.getEditor().isDesignMode()
          && element.getOptions() != null && element.getOptions().length() > 0 && canvas.selection.isEditing()
          && element == canvas.selection.getElement()) {
        // Show the options of the combo box as a drop-down list below the pointer
        canvas.dropdownScroll.setBounds(event.getX(), event.getY(), (int) element.getWidth(), 100);
        canvas.dropdownScroll.setVisible(true);
        canvas.dropdownModel.clear();
        // When the element has a non-empty default value, a newline entry is put ahead of the
        // option lines.
        if (element.getDefaultValue() != null && !"".equals(element.getDefaultValue())) {
          canvas.dropdownModel.addElement("\n");
        }
        // Options are separated by newlines; StringTokenizer skips empty tokens, so blank option
        // lines add no entries.
        StringTokenizer tokenizer = new StringTokenizer(element.getOptions(), "\n");
        while (tokenizer.hasMoreElements()) {
          canvas.dropdownModel.addElement(tokenizer.nextToken());
        }
        canvas.dropdownList.grabFocus();
        canvas.dropdownList.setCursor(Cursor.getPredefinedCursor(0));
      }
    }
    // A double-click on an element where editability returns 1, while the selection is editing,
    // goes to the selection, and the rest of the handler is skipped.
    if (event.getClickCount() == 2 && editability(element) == 1 && canvas.selection.isEditing()) {
      canvas.selection.handleDoubleClick(modelX, modelY);
      return;
    }
    // In dev mode, a click with any button other than the primary one outside design mode logs the
    // element path and puts it on the system clipboard. Both the success and the error path
    // return.
    if (DevMode.isEnabled() && !canvas.host.getEditor().isDesignMode() && event.getButton() != 1) {
      try {
        Log.info("Clicked FormObject path:" + pathOf(element));
        Clipboard systemClipboard;
        if ((systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard()) != null) {
          systemClipboard.setContents(new StringSelection(pathOf(element)), new StringSelection(pathOf(element)));
        }
        return;
      } catch (Exception e) {
        Log.error(e);
        return;
      }
    }
  }

  /**
   * Starts every pointer gesture: it resets the pins, sets both corners to the press point, then
   * hit-tests, grabs handles or line ends, creates a new element for a tool mode, or starts a
   * guide operation.
   */
  static void onMousePressed(FormCanvas canvas, MouseEvent event) {
    canvas.grabFocus();
    if (canvas.dropdownScroll.isVisible()) {
      hidePopup(canvas.dropdownScroll);
    }
    canvas.fixedX = 0;
    canvas.fixedY = 0;
    canvas.dragging = true;
    canvas.setTracking(true);
    // Both corners start at the press point, so a release without movement leaves them equal and
    // onMouseReleased treats it as a plain click.
    float modelX = (event.getX() - canvas.offsetX - 5) / canvas.zoom;
    float modelY = (event.getY() - canvas.offsetY - 5) / canvas.zoom;
    canvas.anchorX3 = canvas.toModelCoordinate((float) event.getX(), enabled, true);
    canvas.anchorY2 = canvas.toModelCoordinate((float) event.getY(), false, true);
    canvas.boundsRight = canvas.anchorX3;
    canvas.boundsBottom = canvas.anchorY2;
    canvas.anchorX2 = canvas.anchorX3;
    canvas.anchorY = canvas.anchorY2;
    canvas.deltaX = 0;
    canvas.deltaY = 0;
    // Modifiers 18: Ctrl held together with the primary button
    int extend = event.getModifiers() == 18 ? 1 : 0;
    FormElement element = null;
    // Hit-testing happens only in mode 0, so with a drawing tool active a press always starts a
    // new element, even on top of an existing one.
    if (canvas.mode == 0) {
      element = canvas.elementAt(modelX, modelY, false);
    }
    canvas.hitElement = element;
    // The selection is cleared when the press hits nothing, or hits an unselected element without
    // Ctrl; pressing an already selected element keeps a multi-selection for moving.
    if (element == null || !element.isSelected() && extend == 0) {
      canvas.clearSelection();
      if (canvas.selection.isEditing()) {
        canvas.selection.setEditing(false);
      }
    }
    // At the end the editor takes focus unless the press lands on an element of type 4, 6 or 7
    // that the selection is editing, in which case the caret stays in the text.
    int refocus = 1;
    if (element != null) {
      // Outside design mode only types 6 and 7 keep text editing; in design mode type 4 keeps it
      // too. In both cases the selection must already be editing.
      if ((element.getType() == 4 || element.getType() == 6 || element.getType() == 7)
          && (!canvas.host.getEditor().isDesignMode() && (element.getType() == 6 || element.getType() == 7)
              || canvas.host.getEditor().isDesignMode()) && canvas.selection.isEditing()) {
        if (event.getButton() == 1 && canvas.selection.getElement() == element) {
          canvas.selection.placeCaret(modelX, modelY);
        }
        refocus = 0;
      }
      canvas.select(element, false);
      element.getType();
      // Type 1 is a line. The distances to both ends and to the line body are measured in
      // converted units against a tolerance of 3.
      if (element.getType() == 1) {
        element.setSelected(true);
        double distance = Point2D.distance(Units.convert(element.getX1()), Units.convert(element.getY1()),
            Units.convert(canvas.anchorX2), Units.convert(canvas.anchorY));
        double distance1 = Point2D.distance(Units.convert(element.getX2()), Units.convert(element.getY2()),
            Units.convert(canvas.anchorX2), Units.convert(canvas.anchorY));
        double ptLineDist = Line2D.ptLineDist(Units.convert(element.getX1()), Units.convert(element.getY1()),
            Units.convert(element.getX2()), Units.convert(element.getY2()), Units.convert(canvas.anchorX2),
            Units.convert(canvas.anchorY));
        // Grabbing one end of a line keeps the other end fixed
        if (distance < 3.0) {
          canvas.anchorX3 = element.getX2();
          canvas.anchorY2 = element.getY2();
        }
        if (distance1 < 3.0) {
          canvas.anchorX3 = element.getX1();
          canvas.anchorY2 = element.getY1();
        }
        // A press away from both ends but within 3 of the line body switches to move mode 100; a
        // press farther away only selects the line.
        if (!(distance < 3.0) && !(distance1 < 3.0)) {
          if (ptLineDist < 3.0) {
            canvas.setMode(100);
          }
        } else {
          canvas.boundsRight = canvas.anchorX2;
          canvas.boundsBottom = canvas.anchorY;
          canvas.activeElement = element;
          canvas.setMode(1);
        }
      } else {
        element.setSelected(true);
        int handleHit = 0;
        int handle;
        // Handle 5 fixes the top-left corner and leaves both coordinates of the opposite corner
        // free.
        if ((handle = canvas.hitHandle(modelX, modelY, element)) == 5) {
          handleHit = 1;
          canvas.anchorX3 = element.getX1();
          canvas.anchorY2 = element.getY1();
        }
        // Handle 11 also pins the moving y to y2, so the drag changes only the width.
        if (handle == 11) {
          handleHit = 1;
          canvas.anchorX3 = element.getX1();
          canvas.anchorY2 = element.getY1();
          canvas.anchorY = canvas.fixedY = element.getY2();
        }
        // Handle 9 also pins the moving x to x2, so the drag changes only the height.
        if (handle == 9) {
          handleHit = 1;
          canvas.anchorX3 = element.getX1();
          canvas.anchorY2 = element.getY1();
          canvas.anchorX2 = canvas.fixedX = element.getX2();
        }
        if (handleHit != 0) {
          canvas.boundsRight = canvas.anchorX2;
          canvas.boundsBottom = canvas.anchorY;
          canvas.activeElement = element;
          // While a handle is held, mode takes the element's type value, and the drag handler
          // rewrites its corners each move.
          canvas.setMode(element.getType());
        }
        if (handle == 13) {
          canvas.setMode(100);
        }
      }
    } else {
      // No element was hit: a tool mode creates a new element at the press point, and mode 0 looks
      // for guides.
      if (canvas.mode != 0) {
        byte tool = canvas.mode;
        if (tool == 8) {
          canvas.beginPlacement(false);
        } else if (tool == 6) {
          // The combo element starts with zero size because both corners equal the press point;
          // dragging sizes it, and the release adds it to elements because it is not in the list
          // yet.
          canvas.activeElement = new FormElement();
          canvas.activeElement.setY1(Math.min(canvas.anchorY2, canvas.anchorY));
          canvas.activeElement.setX1(Math.min(canvas.anchorX3, canvas.anchorX2));
          canvas.activeElement.setX2(Math.max(canvas.anchorX3, canvas.anchorX2));
          canvas.activeElement.setY2(Math.max(canvas.anchorY2, canvas.anchorY));
          if (canvas.snapToGrid) {
            Point point;
            if ((point = canvas.gridPoint((float) canvas.activeElement.getX1(),
                (float) canvas.activeElement.getY1())).getX() != -1.0) {
              canvas.activeElement.setX1(point.x);
              canvas.activeElement.setY1(point.y);
            }
            Point point1;
            if ((point1 = canvas.gridPoint((float) canvas.activeElement.getX2(),
                (float) canvas.activeElement.getY2())).getX() != -1.0) {
              canvas.activeElement.setX2(point1.x);
              canvas.activeElement.setY2(point1.y);
            }
          }
          canvas.activeElement.setType((byte) 6);
          canvas.activeElement.setSelected(true);
          canvas.activeElement.setPage(canvas.currentPage());
          canvas.activeElement.setText("");
          // Missing defaults fall back: a null font name becomes Times New Roman, a zero font size
          // becomes 12, and a zero border width becomes 1.
          canvas.activeElement.setLabelFontName(
              ComboDefaults.labelFontName() == null ? "Times New Roman" : ComboDefaults.labelFontName());
          canvas.activeElement.setFontSize(ComboDefaults.fontSize() == 0 ? (byte) 12 : ComboDefaults.fontSize());
          canvas.activeElement.setLabelFontColor(ComboDefaults.labelFontColor());
          canvas.activeElement.setBorderWidth(
              ComboDefaults.borderWidth() == 0 ? (short) 1 : ComboDefaults.borderWidth());
          canvas.activeElement.setFontName(
              ComboDefaults.fontName() == null ? "Times New Roman" : ComboDefaults.fontName());
          canvas.activeElement.setLabelFontSize(
              ComboDefaults.labelFontSize() == 0 ? (byte) 12 : ComboDefaults.labelFontSize());
          canvas.activeElement.setFontColor(ComboDefaults.fontColor());
          canvas.activeElement.setItems(new Vector());
          // Each new combo starts with one empty item entry at index 0.
          ItemEntry entry = new ItemEntry(canvas.activeElement, null);
          entry.setIndex(0);
          canvas.activeElement.getItems().add(entry);
          canvas.prepareElement(canvas.activeElement);
        } else if (tool == 7) {
          // The field tool makes a fixed box 100 wide and FieldDefaults.height() tall at the press
          // point. The drag handler leaves its corners alone, and the release commits it through
          // commitElement.
          canvas.activeElement = new FormElement();
          canvas.activeElement.setBorderWidth(FieldDefaults.borderWidth());
          canvas.activeElement.setMaxLength(FieldDefaults.maxLength());
          canvas.activeElement.setAlignment(FieldDefaults.alignment());
          canvas.activeElement.setInputFormat(FieldDefaults.format());
          canvas.activeElement.setRowHeight(FieldDefaults.height());
          canvas.activeElement.setText("");
          canvas.activeElement.setCaption("");
          canvas.activeElement.setFontName(
              FieldDefaults.fontName() == null ? "Times New Roman" : FieldDefaults.fontName());
          canvas.activeElement.setFontSize((byte) -1);
          canvas.activeElement.setFontColor(FieldDefaults.fontColor());
          canvas.activeElement.setY1(Math.min(canvas.anchorY2, canvas.anchorY));
          canvas.activeElement.setX1(Math.min(canvas.anchorX3, canvas.anchorX2));
          canvas.activeElement.setX2(canvas.activeElement.getX1() + 100);
          canvas.activeElement.setY2(canvas.activeElement.getY1() + FieldDefaults.height());
          Point point;
          if (canvas.snapToGrid && (point = canvas.gridPoint((float) canvas.activeElement.getX1(),
              (float) canvas.activeElement.getY1())).getX() != -1.0) {
            canvas.activeElement.setX1(point.x);
            canvas.activeElement.setY1(point.y);
          }
          canvas.activeElement.setType((byte) 7);
          canvas.activeElement.setSelected(true);
          canvas.activeElement.setPage(canvas.currentPage());
          canvas.prepareElement(canvas.activeElement);
          // Unlike the other tools, the field is added to elements at press time.
          canvas.elements.add(canvas.activeElement);
        } else {
          canvas.activeElement = new FormElement();
          canvas.activeElement.setX1(Math.min(canvas.anchorX3, canvas.anchorX2));
          canvas.activeElement.setY1(Math.min(canvas.anchorY2, canvas.anchorY));
          canvas.activeElement.setX2(Math.max(canvas.anchorX3, canvas.anchorX2));
          canvas.activeElement.setY2(Math.max(canvas.anchorY2, canvas.anchorY));
          if (canvas.snapToGrid) {
            Point point;
            if ((point = canvas.gridPoint((float) canvas.activeElement.getX1(),
                (float) canvas.activeElement.getY1())).getX() != -1.0) {
              canvas.activeElement.setX1(point.x);
              canvas.activeElement.setY1(point.y);
            }
            Point point1;
            if ((point1 = canvas.gridPoint((float) canvas.activeElement.getX2(),
                (float) canvas.activeElement.getY2())).getX() != -1.0) {
              canvas.activeElement.setX2(point1.x);
              canvas.activeElement.setY2(point1.y);
            }
          }
          canvas.activeElement.setType(tool);
          canvas.activeElement.setSelected(true);
          canvas.activeElement.setPage(canvas.currentPage());
          canvas.prepareElement(canvas.activeElement);
        }
      } else {
        // When the press lies on both a row guide and a column guide, the column is dropped, so
        // the row wins.
        int row = canvas.guideAt((int) modelY, 1);
        int column = canvas.guideAt((int) modelX, 2);
        if (row != -1 && column != -1) {
          column = -1;
        }
        // With Ctrl held the guide under the pointer is toggled; otherwise its index is stored and
        // a guide drag mode starts.
        if (event.getModifiers() == 18) {
          if (row != -1) {
            canvas.toggleGuide(row, true);
          }
          if (column != -1) {
            canvas.toggleGuide(column, false);
          }
        } else {
          if (row != -1) {
            canvas.anchorX = row;
            canvas.setMode(-102);
          }
          if (column != -1) {
            canvas.selectedIndex = column;
            canvas.setMode(-101);
          }
        }
      }
      canvas.selection.setEditing(false);
    }
    if (refocus != 0) {
      canvas.host.getEditor().grabFocus();
    }
    // A single click on an editable element starts text editing if the editor cursor is the text
    // cursor or design mode is off, unless the selection already edits that element. Bit 0x20 of
    // the element's flags opens the popup editor instead.
    if (event.getClickCount() == 1 && editability(element) == 1
        && (canvas.host.getEditor().getCursor().getType() == 2 || !canvas.host.getEditor().isDesignMode())
        && (!canvas.selection.isEditing() || canvas.selection.isEditing() && element != canvas.selection.getElement())) {
      canvas.selection.setEditing(false);
      if ((element.getFlags() & 0x20L) != 0L) {
        canvas.openPopupEditor(element, event.getX(), event.getY());
      } else {
        canvas.selection.setElement(element);
        canvas.grabFocus();
        canvas.selection.setEditing(true);
        canvas.selection.placeCaret(modelX, modelY);
      }
    }
    canvas.host.getEditor().getInspector().update(false, canvas.hitElement);
    canvas.updateLayout(false);
    canvas.repaint();
    canvas.host.getRulerView().repaint();
  }

  /**
   * Ends a gesture: stores the final bounds of a drawn or resized element, treats a release
   * without movement as a click, finishes a move, or selects by rubber band in mode 0.
   */
  static void onMouseReleased(FormCanvas canvas, MouseEvent event) {
    if (canvas.dragging) {
      canvas.dragging = false;
      // While text editing, the release is consumed so the drag cannot change the selection or
      // bounds.
      if (canvas.selection.isEditing()) {
        event.consume();
        return;
      }
      int extend = event.getModifiers() == 18 ? 1 : 0;
      float modelX = (event.getX() - canvas.offsetX - 5) / canvas.zoom;
      float modelY = (event.getY() - canvas.offsetY - 5) / canvas.zoom;
      if (canvas.mode == 7) {
        canvas.commitElement(canvas.activeElement, true);
      } else if (canvas.anchorX3 == canvas.anchorX2 && canvas.anchorY2 == canvas.anchorY
          || canvas.mode == 2 && (canvas.anchorX3 == canvas.anchorX2 || canvas.anchorY2 == canvas.anchorY)) {
        // Nothing was drawn: treat the release as a plain click
        FormElement element;
        // Focus returns to the editor and editing stops unless the release lands on an element of
        // type 4, 6 or 7.
        if ((element = canvas.elementAt(modelX, modelY, true)) == null
            || element.getType() != 7 && element.getType() != 4 && element.getType() != 6) {
          canvas.host.getEditor().grabFocus();
          canvas.selection.setEditing(false);
        }
        if (element != null) {
          canvas.setTracking(true);
        } else if (extend == 0) {
          canvas.clearSelection();
        }
        canvas.setMode(0);
        canvas.activeElement = null;
        canvas.updateLayout(false);
        canvas.repaint();
        canvas.host.getRulerView().repaint();
        return;
      }
      if (canvas.activeElement != null) {
        int added = 0;
        // A new element is added only if it is not yet in the list and has no parent; a resized
        // existing element is never added twice.
        if (canvas.elements.indexOf(canvas.activeElement) < 0 && canvas.activeElement.getParent() == null) {
          if (canvas.activeElement.getType() == 8) {
            canvas.elements.insertElementAt(canvas.activeElement, 0);
          } else {
            canvas.elements.add(canvas.activeElement);
          }
          added = 1;
        }
        int x1 = canvas.activeElement.getX1();
        int x2 = canvas.activeElement.getX2();
        int y1 = canvas.activeElement.getY1();
        int y2 = canvas.activeElement.getY2();
        // A type 8 element released with zero width gets a 50 by 50 box, e.g. x1=x2=40 and y1=60
        // give x2=90 and y2=110.
        if (canvas.activeElement.getType() == 8 && x1 == x2) {
          x2 = x1 + 50;
          y2 = y1 + 50;
        }
        // When snapping is on, each corner moves to its grid point unless gridPoint returns an x
        // of -1.
        if (canvas.snapToGrid) {
          Point point = canvas.gridPoint((float) x1, (float) y1);
          if (point.x != -1) {
            x1 = point.x;
            y1 = point.y;
          }
          Point point1 = canvas.gridPoint((float) x2, (float) y2);
          if (point1.x != -1) {
            x2 = point1.x;
            y2 = point1.y;
          }
        }
        // Boxes are stored with x1 less than or equal to x2 and y1 less than or equal to y2, e.g.
        // x1=80 and x2=30 become 30 and 80. Lines keep their order so each end stays where it was
        // drawn.
        if (canvas.activeElement.getType() != 1) {
          canvas.activeElement.setX1(Math.min(x1, x2));
          canvas.activeElement.setY1(Math.min(y1, y2));
          canvas.activeElement.setX2(Math.max(x1, x2));
          canvas.activeElement.setY2(Math.max(y1, y2));
        } else {
          canvas.activeElement.setX1(x1);
          canvas.activeElement.setY1(y1);
          canvas.activeElement.setX2(x2);
          canvas.activeElement.setY2(y2);
        }
        canvas.recomputeExtent();
        // The saved coordinates are copied only after the bounds are final.
        canvas.activeElement.setSavedX1(canvas.activeElement.getX1());
        canvas.activeElement.setSavedX2(canvas.activeElement.getX2());
        canvas.activeElement.setSavedY1(canvas.activeElement.getY1());
        canvas.activeElement.setSavedY2(canvas.activeElement.getY2());
        // A newly added element drawn in mode 4, 6 or 7 goes straight into text editing.
        if (added != 0 && (canvas.mode == 4 || canvas.mode == 6 || canvas.mode == 7)) {
          canvas.selection.setElement(canvas.activeElement);
          canvas.grabFocus();
          canvas.selection.setEditing(true);
        }
        canvas.activeElement = null;
        canvas.host.getEditor().setModified(true);
      }
      if (canvas.mode == 100) {
        canvas.host.getEditor().setModified(true);
        canvas.setMode(0);
        canvas.recomputeExtent();
      } else if (canvas.mode == 0) {
        // Select every element of the current page that lies fully inside the rubber band
        Rectangle2D.Float band = rectangle(canvas.anchorX3, canvas.anchorY2, canvas.anchorX2, canvas.anchorY);
        int page = canvas.host.getEditor().getCurrentPage();
        for (int i = 0; i < canvas.elements.size(); i++) {
          FormElement element;
          if ((element = (FormElement) canvas.elements.get(i)).getPage() == page) {
            boolean inside = false;
            if (element.getType() == 1) {
              inside = band.contains(element.getX1(), element.getY1())
                  && band.contains(element.getX2(), element.getY2());
            }
            if (element.getType() == 2 || element.getType() == 4 || element.getType() == 3 || element.getType() == 7
                || element.getType() == 6 || element.getType() == 8 || element.getType() == 50) {
              Rectangle2D.Float bounds = rectangle(element.getX1(), element.getY1(), element.getX2(),
                  element.getY2());
              inside = band.contains(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            }
            if (inside) {
              canvas.select(element, false);
            }
          }
        }
        canvas.updateLayout(false);
        canvas.repaint();
        canvas.host.getRulerView().repaint();
      }
      // Every path that reaches here leaves the canvas in mode 0 and repaints the canvas and the
      // ruler.
      canvas.setMode(0);
      canvas.updateLayout(false);
      canvas.repaint();
      canvas.host.getRulerView().repaint();
    }
  }

}
