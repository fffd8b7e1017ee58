/*
 * Renders the pages of a form into an off-screen image and turns mouse, keyboard and clipboard
 * input into changes of the FormElement objects held in the elements vector, where getIndex gives
 * each element's page. A press, a drag and a release share state in mode, dragging,
 * boundsLeft/boundsTop (the fixed corner), anchorX/anchorY (the moving corner) and activeElement.
 * onMousePressed chooses between create, resize, move and guide dragging, onMouseDragged and
 * paintOverlay update positions, and releaseMouse commits the result. Element coordinates are
 * tenths of a millimetre: PaperSize.tenthMmToPx turns them into page pixels, and prepareGraphics
 * adds the zoom, the offsetX/offsetY scroll and a 5-pixel margin. The same class writes and reads
 * the binary form format used for saving, copying, templates and page duplication, and it also
 * attaches, detaches and prints pages.
 */
package app.form.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

import app.form.DocumentSettings;
import app.form.FormElement;
import app.form.PageRef;
import app.form.PaperSize;
import app.form.XmlDocument;
import app.form.rules.SectionElement;
import app.form2.CellPropertiesDialog;
import app.form2.ElementPropertiesDialog;
import app.form2.FormXmlFrame;
import app.form2.GroupPropertiesDialog;
import app.form2.ImagePropertiesDialog;
import app.form2.PageNumberDialog;
import app.form2.PageSettingsDialog;
import app.form2.SortOrderDialog;
import app.log.AppUtils;
import app.log.ProgressWorker;
import app.lookup.ComponentNamer;
import app.lookup.DataCatalog;
import app.resources.AppState;
import app.resources.UiResources;
import app.schema.SchemaPath;
import app.ui2.MainFrame;
import base.ExtensionFileFilter;
import codec.DateFormatter;
import com.itextpdf.awt.PdfGraphics2D;
import enter.AppStart;
import utils.form.io.FormObjectRef;
import utils.form.io.FormReader;
import utils.form.io.ObjectTransferable;

// Editing surface for form pages.
public final class FormCanvas extends JComponent implements ClipboardOwner, Printable {

   /**
    * Passed as the axis flag to snapCoordinate, which tests horizontal == enabled. Passing this
    * field therefore selects the x axis and passing false selects the y axis; setting the field to
    * false would swap the axes at every such call.
    */
   static boolean enabled = true;
   private static boolean busy = false;
   private static AffineTransform identityTransform = new AffineTransform();
   /**
    * An identity transform with nearest-neighbour sampling: drawing an image through scaleOp
    * copies it pixel for pixel, and any scaling comes from the Graphics2D transform instead.
    */
   private static BufferedImageOp scaleOp = new AffineTransformOp(FormCanvas.identityTransform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);

   /**
    * In the mode field, 0 is idle and 1, 2, 3, 4, 6, 7 and 8 create or reshape an element of that
    * kind. 100 moves the selected elements, 101 drags a vertical guide and 102 a horizontal one.
    * The code compares mode with 100 through ACTION_COPY and with 101 through ACTION_PASTE, and
    * with every other value as a literal.
    */
   private static byte MODE_IDLE = 0;
   private static byte MODE_CREATE = 1;
   private static byte MODE_MOVE = 2;
   private static byte MODE_RESIZE = 3;
   private static byte MODE_ROTATE = 4;
   private static byte MODE_EDIT = 5;
   private static byte ACTION_UNDO = 6;
   private static byte ACTION_REDO = 7;
   private static byte ACTION_CUT = 8;
   private static byte ACTION_COPY = 100;
   private static byte ACTION_PASTE = 101;
   private static byte ACTION_DELETE = 102;

   /**
    * classifyObject returns these numbers as literals: kinds 1, 2 and 3 give 0, kinds 4, 6 and 7
    * give 1, kind 8 gives 3, and null or any other kind gives -1.
    */
   private static byte CATEGORY_STATIC = 0;
   private static byte CATEGORY_EDITABLE = 1;
   private static byte CATEGORY_LIST = 2;
   private static byte CATEGORY_CHECKBOX = 3;

   private static byte HANDLE_NONE = -1;
   private static byte HANDLE_TOP_LEFT = 0;
   private static byte HANDLE_TOP = 1;
   private static byte HANDLE_TOP_RIGHT = 2;
   private static byte HANDLE_RIGHT = 3;
   private static byte HANDLE_BOTTOM_RIGHT = 4;
   private static byte HANDLE_BOTTOM = 5;
   private static byte HANDLE_BOTTOM_LEFT = 6;
   private static byte HANDLE_LEFT = 7;

   /**
    * Splits a kind-6 element's display text into dropdown choices. It is also added as the first
    * dropdown entry when the element already has text.
    */
   private final static String NEWLINE = "\n";
   private static byte HANDLE_ANCHOR = 5;
   private static byte HANDLE_SIZE = 5;
   /**
    * Number of guide slots per axis; it sizes horizontalGuides and verticalGuides. writeDocument
    * writes exactly this many ints for each axis, so changing it changes the file layout.
    * findGuide and paintGuides address slots 0 to 4 directly.
    */
   private static byte HANDLE_COUNT = 5;
   /**
    * Shared by all canvases: the constructor adds one and finalize takes one away.
    */
   private static int idCounter = 0;

   private boolean modified;
   private boolean printAllPages;
   /**
    * print paints a page only when the requested index equals this value, and then stores that
    * index. The first request for a page is therefore skipped and a repeated one paints; the
    * initial 0 lets page 0 paint on its first request.
    */
   private int lastPrintedPage = 0;
   /**
    * When set, print writes a progress message naming the 1-based page into this label.
    */
   private JLabel statusLabel;
   /**
    * Each slot holds a guide position in tenths of a millimetre. setMode reserves a free slot,
    * updateGuides writes the mouse position into it during a drag, a Ctrl-click on a guide clears
    * it through resetCounter, and writeDocument saves every slot with the form.
    */
   private int[] horizontalGuides = new int[HANDLE_COUNT];
   private int[] verticalGuides = new int[HANDLE_COUNT];
   /**
    * Index of the slot being dragged. It stays -1 until setMode reserves a slot or onMousePressed
    * picks an existing guide.
    */
   int horizontalGuideSlot = -1;
   int verticalGuideSlot = -1;
   /**
    * Element last pressed or selected through selectObject. selectAdjacent looks up its position
    * in candidates to find its neighbour.
    */
   FormElement currentElement = null;
   /**
    * While isMarked is true, this holds one element (getDocument) for in-place text editing. copy,
    * cut, paste and delete do nothing in that state, and several mouse paths hand clicks and drags
    * to it.
    */
   Selection selection;
   XmlDocument host;
   /**
    * Top-level elements of all pages. Kind 50 elements hold further elements in getChildren. The
    * list order is the painting order, so earlier elements are painted underneath later ones.
    */
   Vector elements = new Vector();
   /**
    * Tab-order list built by collectDrawable with groups removed. It is null until readElements or
    * openFormDialog fills it, and duplicatePage and detachPage add and drop entries as pages come
    * and go.
    */
   private Vector candidates = null;
   /**
    * Groups kept back by ungroupSelected. groupSelected offers them for reuse and takes a reused
    * one off this list.
    */
   private Vector clipboardElements = new Vector();
   private boolean showCrosshair = false;
   /**
    * Cursor type that hoverAt shows over empty canvas. setMode stores Cursor.DEFAULT_CURSOR (0)
    * for idle mode and Cursor.CROSSHAIR_CURSOR (1) for any other mode.
    */
   int defaultCursor;
   /**
    * True from a press in onMousePressed until the next releaseMouse. onMouseDragged ignores
    * movement while it is false, and hoverAt updates tooltips and cursors only while it is false.
    */
   boolean dragging = false;
   /**
    * Pinned edge in tenths of a millimetre; 0 means no edge is pinned. onMousePressed clears both
    * pins at every press and sets one for the edge resize zones. createElement uses them to choose
    * which side follows an image's aspect ratio.
    */
   int fixedY;
   int fixedX;
   /**
    * Last mouse position in screen pixels. hoverAt and onMouseDragged store it even when no drag
    * is running, and getMouseX and getMouseY read it back.
    */
   float mouseX;
   float mouseY;
   boolean snapToGrid = false;
   /**
    * Off-screen image that redraw paints into and paint copies to the screen. updateView and
    * ensureBuffer recreate it whenever the component's size changes.
    */
   private BufferedImage backBuffer;
   /**
    * A screen pixel equals page pixel * zoom + offsetX (or offsetY) + 5, where page pixels come
    * from PaperSize.tenthMmToPx. Every screen-to-page conversion here therefore subtracts the
    * offset and the 5, then divides by zoom.
    */
   float zoom = 1.0f;
   int offsetX = 0;
   int offsetY = 0;
   /**
    * Fills the page area and boxes. It is also the colour in which the background-painting methods
    * draw outlines and lines.
    */
   private Color backgroundColor = UiResources.getColor("documentBackground");
   private boolean showGuides = true;
   byte mode = 0;
   /**
    * Grid step in tenths of a millimetre, so the default 50 is a 5 mm grid. With snapToGrid on,
    * arrow keys move by one step and moves are rounded to whole steps.
    */
   int gridSize = 50;
   /**
    * Moving corner of a drag in tenths of a millimetre. snapCoordinate sets it at each press and
    * each drag event, unless an edge is pinned.
    */
   int anchorX;
   int anchorY;
   /**
    * boundsLeft and boundsTop are the fixed corner of a drag or creation, in tenths of a
    * millimetre. boundsRight and boundsBottom copy the anchor at the end of each paintOverlay, so
    * they trail the mouse by one paint.
    */
   int boundsLeft;
   int boundsTop;
   int boundsRight;
   int boundsBottom;
   /**
    * Move offset applied by the last overlay paint. keepInBounds takes it back before applying the
    * new offset, so each paint moves the elements only by the change since the previous paint.
    */
   int deltaX;
   int deltaY;
   private DocumentSettings pageNumberSettings = new DocumentSettings();
   /**
    * Element being created or reshaped during a drag. onMouseDragged writes its corners, and
    * releaseMouse inserts it into elements if needed and then clears it.
    */
   FormElement activeElement = null;
   /**
    * Element the suggestion list was opened for. showSuggestions sets it, applySuggestion writes
    * the chosen entry into it, and selectObject keeps the list open only when it selects this
    * element again.
    */
   FormElement lastSelected = null;
   /**
    * Popup list of a kind-6 element's choices. handleMousePress fills it and shows it at the click
    * point, and applyDropdownSelection copies the chosen entry into the selection.
    */
   JScrollPane dropdownScroll = new JScrollPane();
   DefaultListModel dropdownModel = new DefaultListModel();
   JList dropdownList = new JList(dropdownModel);
   private JScrollPane listScroll = new JScrollPane();
   DefaultListModel listModel = new DefaultListModel();
   JList listView = new JList(listModel);

   public FormCanvas(XmlDocument document) {
      // Both popup lists are added to the host's grid panel, not to this component. The selection
      // helper is built on the same document, and listeners are attached last, once every field
      // they use exists.
      idCounter++;
      this.setFocusable(true);

      this.listView.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      this.listView.setCellRenderer(new ColorListCellRenderer());
      this.dropdownScroll.getViewport().add(this.dropdownList);
      this.dropdownScroll.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      this.listScroll.getViewport().add(this.listView);
      document.getGridPanel().add(this.listScroll);
      document.getGridPanel().add(this.dropdownScroll);
      this.dropdownList.addFocusListener(new EditorFocusLostListener(this));
      this.host = document;
      this.selection = new Selection(document);
      this.attachListeners();
   }

   /**
    * Stores the factor and passes it on to the selection. Nothing is redrawn here, so the new zoom
    * shows only after the next redraw or updateView.
    */
   public final void setZoom(float zoomX100) {
      this.zoom = zoomX100;
      this.selection.setZoom(zoomX100);
   }

   /**
    * Called from the dropdown's listeners. The chosen entry becomes the selection's content and
    * the document is marked modified; outside design mode, focus goes back to the editor's focus
    * component.
    */
   void applyDropdownSelection() {
      String value = (String)this.dropdownList.getSelectedValue();
      this.selection.setContent(value);
      this.host.getEditor().setModified(true);
      if (!this.host.getEditor().isDesignMode()) {
         this.host.getEditor().getFocusComponent().grabFocus();
      }
   }

   /**
    * Steps from currentElement to its neighbour in candidates and selects it; at either end of the
    * list nothing happens. If currentElement is not in the list, indexOf gives -1, so "next"
    * selects the first candidate and "previous" does nothing.
    */
   public final void selectAdjacent(boolean isNext) {
      int i = this.candidates.indexOf(this.currentElement);
      if (isNext) {
         ++i;
      } else {
         --i;
      }

      if (i >= this.candidates.size()) {
         return;
      }

      if (i < 0) {
         return;
      }

      FormElement object = (FormElement)this.candidates.get(i);
      this.selectObject(object);
      this.host.getEditor().getNavigator().refreshTo(false, object);
   }

   /**
    * Clears the selection on the current page and switches the editor to the element's page if
    * needed. It then selects the element's whole top-level group through refreshAfterChange and
    * scrolls so the element's top is visible.
    */
   public final void selectObject(FormElement object) {
      this.deselectAll();
      this.grabFocus();
      this.currentElement = object;
      if (this.host.getEditor().getCurrentPage() != this.currentElement.getIndex()) {
         this.host.getEditor().setCurrentPage(this.currentElement.getIndex());
         this.host.getEditor().refresh();
      }

      this.selection.setActive(false);
      this.selection.setDocument(this.currentElement);
      // Flag bit 32 marks an element that can take an attached file; such an element gets the
      // attachment menu instead of the text editor. The menu point is page pixels times zoom, plus
      // the offset and the 5-pixel margin, plus 5 more so the menu opens just inside the element.
      if ((this.currentElement.getFlags() & 32) != 0L) {
         this.showContextMenu(this.currentElement, (int)(PaperSize.tenthMmToPx(this.currentElement.getLeft()) * this.zoom + (float)this.offsetX + 5.0F), (int)(PaperSize.tenthMmToPx(this.currentElement.getTop()) * this.zoom + (float)this.offsetY + 5.0F));
      } else {
         this.selection.setActive(true);
      }

      this.showHost(true);
      // top and bottom apply the zoom before converting to pixels. If both lie within the scroll
      // bar's current window, the view is only redrawn; otherwise the scroll bar is set to the top
      // value.
      int top = (int)PaperSize.tenthMmToPx((int)((float)this.currentElement.getTop() * this.zoom));
      int bottom = (int)PaperSize.tenthMmToPx((int)((float)this.currentElement.getBottom() * this.zoom));
      this.host.getEditor().selectPage(this.currentElement.getIndex());
      int scrollValue = this.host.getEditor().getScrollBar().getValue();
      int scrollHeight = this.host.getEditor().getScrollBar().getHeight();
      if (top >= scrollValue && top <= scrollValue + scrollHeight) {
         if (bottom >= scrollValue && bottom <= scrollValue + scrollHeight) {
            this.updateView();
         } else {
            this.host.getEditor().getScrollBar().setValue(top);
         }
      } else {
         this.host.getEditor().getScrollBar().setValue(top);
      }

      this.refreshAfterChange(this.currentElement, true);
      // The suggestion list stays open only when the element it belongs to is selected again. In
      // that case the list takes focus with its first entry chosen.
      if (this.lastSelected != this.currentElement) {
         hidePane(this.listScroll);
      } else {
         this.listView.grabFocus();
         this.listView.setSelectedIndex(0);
      }

      this.setToolTipText((String)null);
      this.redraw(false);
      this.repaint();
      this.host.getGridPanel().repaint();
   }

   /**
    * Every listener receives this canvas. The two popup lists get their own mouse and key
    * listeners, and the canvas gets focus, key, mouse-motion and mouse listeners.
    */
   private void attachListeners() {
      this.addFocusListener(new EditorFocusListener(this));
      this.setRequestFocusEnabled(true);
      this.dropdownList.addMouseListener(new ActivateOnClickListener(this));
      this.dropdownList.addKeyListener(new EnterKeyListener(this));
      this.listView.addMouseListener(new DoubleClickListener(this));
      this.listView.addKeyListener(new EnterActivateListener(this));
      this.addKeyListener(new KeyInputListener(this));
      this.addMouseMotionListener(new MouseMotionForwarder(this));
      this.addMouseListener(new MousePressListener(this));
   }

   /**
    * Arrow keys move the selected elements of the current page; with Shift they move only the
    * right or bottom edge. Steps are in tenths of a millimetre: 5 by default, 1 with Ctrl, and one
    * grid step with snapToGrid on. For example, Left on a 50 grid moves by -50 (5 mm) whether or
    * not Ctrl is down.
    */
   void handleKey(KeyEvent keyEvent) {
      int nudge = 5;
      int scale = 1;
      boolean shiftDown = keyEvent.isShiftDown();
      boolean changed = false;
      if (keyEvent.isControlDown()) {
         nudge = 1;
      }

      if (this.snapToGrid) {
         scale = this.gridSize;
         nudge = 1;
      }

      if (!shiftDown) {
         if (keyEvent.getKeyCode() == KeyEvent.VK_LEFT) {
            changed = this.moveObjects(-1 * scale * nudge, 0, this.elements);
         }

         if (keyEvent.getKeyCode() == KeyEvent.VK_RIGHT) {
            changed = this.moveObjects(1 * scale * nudge, 0, this.elements);
         }

         if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN) {
            changed = this.moveObjects(0, 1 * scale * nudge, this.elements);
         }

         if (keyEvent.getKeyCode() == KeyEvent.VK_UP) {
            changed = this.moveObjects(0, -1 * scale * nudge, this.elements);
         }
      } else {
         if (keyEvent.getKeyCode() == KeyEvent.VK_LEFT) {
            changed = this.nudgeFreeObjects(-1 * scale * nudge, 0);
         }

         if (keyEvent.getKeyCode() == KeyEvent.VK_RIGHT) {
            changed = this.nudgeFreeObjects(1 * scale * nudge, 0);
         }

         if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN) {
            changed = this.nudgeFreeObjects(0, 1 * scale * nudge);
         }

         if (keyEvent.getKeyCode() == KeyEvent.VK_UP) {
            changed = this.nudgeFreeObjects(0, -1 * scale * nudge);
         }
      }

      // Only an actual change marks the document modified; a move refused at the page edge leaves
      // the document unmodified.
      if (changed) {
         this.host.getEditor().setModified(true);
      }
   }

   /**
    * Moves each selected element of the current page in items by dx, dy. An element is skipped if
    * it would leave the band from 10 to maxWidth or maxHeight; the test checks only the edges in
    * the direction of travel. Groups (kind 50) also move their children.
    */
   private boolean moveObjects(int dx, int dy, Vector items) {
      // The usable area ends 1 mm short of the paper edge. An A4 width of 210 mm gives
      // (int)(209.0) * 10 = 2090 tenths, and the left and top limit is 10, one millimetre in.
      int maxWidth = (int)(this.host.getPaperSize().getWidthMm() - 1.0F) * 10;
      int maxHeight = (int)(this.host.getPaperSize().getHeightMm() - 1.0F) * 10;
      boolean changed = false;
      Iterator iter = items.iterator();
      while(iter.hasNext()) {
         FormElement item = (FormElement)iter.next();
         if (item.getIndex() == this.host.getEditor().getCurrentPage() && item.isSelected() && ((dx >= 0 || item.getLeft() + dx >= 10 && item.getRight() + dx >= 10) && (dy >= 0 || item.getTop() + dy >= 10 && item.getBottom() + dy >= 10) && (dx <= 0 || item.getLeft() + dx <= maxWidth && item.getRight() + dx <= maxWidth) && (dy <= 0 || item.getTop() + dy <= maxHeight && item.getBottom() + dy <= maxHeight))) {
            item.setLeft(item.getLeft() + dx);
            item.setRight(item.getRight() + dx);
            item.setTop(item.getTop() + dy);
            item.setBottom(item.getBottom() + dy);
            changed = true;
            // Children go through the same page, selection and edge checks; they normally pass the
            // first two because setElementPage and markSelected give them their group's page and
            // selection.
            if (item.getKind() == 50) {
               this.moveObjects(dx, dy, item.getChildren());
            }
         }
      }

      this.redraw(false);
      this.repaint();
      this.host.getGridPanel().repaint();
      return changed;
   }

   /**
    * Resizes the selected elements of the current page by moving only their right and bottom
    * edges. A change is refused if it would leave a width or height under 5 tenths of a
    * millimetre, or put the right or bottom edge outside 10 to the usable page size. Group
    * children are not resized.
    */
   private boolean nudgeFreeObjects(int dx, int dy) {
      int maxWidth = (int)(this.host.getPaperSize().getWidthMm() - 1.0F) * 10;
      int maxHeight = (int)(this.host.getPaperSize().getHeightMm() - 1.0F) * 10;
      boolean changed = false;

      for(int i = 0; i < this.elements.size(); ++i) {
         FormElement object;
         if ((object = (FormElement)this.elements.get(i)).getIndex() == this.host.getEditor().getCurrentPage() && object.isSelected() && Math.abs(object.getRight() + dx - object.getLeft()) >= 5 && Math.abs(object.getBottom() + dy - object.getTop()) >= 5 && object.getBottom() + dy <= maxHeight && object.getRight() + dx <= maxWidth && object.getBottom() + dy >= 10 && object.getRight() + dx >= 10) {
            object.setRight(object.getRight() + dx);
            object.setBottom(object.getBottom() + dy);
            changed = true;
         }
      }

      this.redraw(false);
      this.repaint();
      this.host.getGridPanel().repaint();
      return changed;
   }

   /**
    * onMousePressed and handleMousePress treat a result of 1 as an element whose text is edited in
    * place when clicked.
    */
   private static byte classifyObject(FormElement object) {
      byte result;
      if (object == null) {
         result = -1;
      } else if (object.getKind() == 2) {
         result = 0;
      } else if (object.getKind() == 3) {
         result = 0;
      } else if (object.getKind() == 8) {
         result = 3;
      } else if (object.getKind() == 1) {
         result = 0;
      } else if (object.getKind() == 4) {
         result = 1;
      } else if (object.getKind() == 6) {
         result = 1;
      } else if (object.getKind() == 7) {
         result = 1;
      } else {
         result = -1;
      }

      return result;
   }

   /**
    * Shrinks the pane to nothing at the origin and hides it. It appears again only after a caller
    * sets new bounds and makes it visible.
    */
   static void hidePane(JScrollPane scroll) {
      scroll.setBounds(0, 0, 0, 0);
      scroll.setVisible(false);
   }

   /**
    * Outside design mode, a single left click on a kind-6 element opens its choice list, if the
    * element has choices and is the one held by the selection. The list appears at the click
    * point, as wide as the element and 100 pixels high. In design mode a right click shows the
    * selection's popup instead.
    */
   void handleMousePress(MouseEvent mouseEvent) {
      if (this.dropdownScroll.isVisible()) {
         hidePane(this.dropdownScroll);
      }

      this.grabFocus();
      // anchorX and anchorY hold the press point in tenths of a millimetre, clamped to the page.
      this.anchorX = this.snapCoordinate((float)mouseEvent.getX(), enabled, true);
      this.anchorY = this.snapCoordinate((float)mouseEvent.getY(), false, true);
      // Page-pixel position of the press: the screen pixel minus the scroll offset and the 5-pixel
      // margin, divided by zoom.
      float scaledX = (float)(mouseEvent.getX() - this.offsetX - 5) / this.zoom;
      float scaledY = (float)(mouseEvent.getY() - this.offsetY - 5) / this.zoom;
      FormElement target = this.findElementAt(scaledX, scaledY, false);
      if (mouseEvent.getClickCount() == 1 && mouseEvent.getButton() == MouseEvent.BUTTON3 && this.host.getEditor().isDesignMode()) {
         this.selection.showPopup(mouseEvent.getX(), mouseEvent.getY());
      }

      if (mouseEvent.getClickCount() == 1 && mouseEvent.getButton() == MouseEvent.BUTTON1 && target != null && target.getKind() == 6 && !this.host.getEditor().isDesignMode()) {
         if (this.host.getEditor().isDesignMode()) {
            this.selection.showPopup(mouseEvent.getX(), mouseEvent.getY());
         }

         if (target != null && target.getKind() == 6 && !this.host.getEditor().isDesignMode() && target.getDisplayText() != null && target.getDisplayText().length() > 0 && this.selection.isMarked() && target == this.selection.getDocument()) {
            this.dropdownScroll.setBounds(mouseEvent.getX(), mouseEvent.getY(), (int)target.getWidth2(), 100);
            this.dropdownScroll.setVisible(true);
            this.dropdownModel.clear();
            // When the element already has text, the NEWLINE entry comes first, followed by one
            // entry per newline-separated choice.
            if (target.getText() != null && !"".equals(target.getText())) {
               this.dropdownModel.addElement(NEWLINE);
            }

            StringTokenizer t = new StringTokenizer(target.getDisplayText(), NEWLINE);

            while(t.hasMoreElements()) {
               this.dropdownModel.addElement(t.nextToken());
            }

            this.dropdownList.grabFocus();
            this.dropdownList.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         }
      }

      // A double click on an in-place text element while the selection is marked goes to the
      // selection. Otherwise, in upgraded mode outside design mode, any click other than button 1
      // logs the element's path and copies it to the clipboard, giving "--" when nothing was hit.
      if (mouseEvent.getClickCount() == 2 && classifyObject(target) == 1 && this.selection.isMarked()) {
         this.selection.onMousePressed(scaledX, scaledY);
      } else if (AppState.isUpgraded() && !this.host.getEditor().isDesignMode() && mouseEvent.getButton() != 1) {
         try {
            AppUtils.logInfo("Clicked FormObject path:" + describePath(target));
            Clipboard clipboard;
            if ((clipboard = Toolkit.getDefaultToolkit().getSystemClipboard()) != null) {
               // The same path text is passed as both the contents and the clipboard owner.
               clipboard.setContents(new StringSelection(describePath(target)), new StringSelection(describePath(target)));
            }
         } catch (Exception exception2) {
            AppUtils.logError(exception2);
         }
      }

   }

   /**
    * Builds the attachment menu for a flag-32 element. The first item is always enabled, while
    * clearItem and saveItem (components 2 and 3, after the separator at 1) are enabled only when
    * the element holds raw text. In design mode a last item opens the element's properties at the
    * page point computed from the menu position.
    */
   private void showContextMenu(FormElement element, int mouseX, int mouseY) {
      float scaledX = (float)(mouseX - this.offsetX - 5) / this.zoom;
      float scaledY = (float)(mouseY - this.offsetY - 5) / this.zoom;
      JPopupMenu popupMenu;
      (popupMenu = new JPopupMenu()).setInvoker(this);
      JMenuItem browseItem;
      (browseItem = new JMenuItem("\u00dAj \u00e1llom\u00e1ny bet\u00f6lt\u00e9se...")).addActionListener(new PageSelectListener(this, element));
      popupMenu.add(browseItem);
      popupMenu.addSeparator();
      JMenuItem clearItem;
      (clearItem = new JMenuItem("\u00c1llom\u00e1ny hozz\u00e1rendel\u00e9s t\u00f6rl\u00e9se")).addActionListener(new PageClearListener(this, element));
      popupMenu.add(clearItem);
      JMenuItem saveItem;
      (saveItem = new JMenuItem("Hozz\u00e1rendelt \u00e1llom\u00e1ny ment\u00e9se...")).addActionListener(new PageRemoveListener(this, element));
      popupMenu.add(saveItem);
      popupMenu.getComponent(2).setEnabled(element.getRawText() != null);
      popupMenu.getComponent(3).setEnabled(element.getRawText() != null);
      if (this.host.getEditor().isDesignMode()) {
         popupMenu.addSeparator();
         JMenuItem propsItem;
         (propsItem = new JMenuItem("Elem jellemz\u0151i...")).addActionListener(new PointClickListener(this, element, scaledX, scaledY));
         popupMenu.add(propsItem);
      }

      popupMenu.show(this, mouseX, mouseY);
   }

   /**
    * Reads a chosen text file into a flag-32 element's raw text, asking first if the element
    * already holds one, and shows the file name and size as its visible text. The start folder
    * comes from attach_load_path.dat, with c: as the fallback. Files above 131072 bytes (128 KiB)
    * are refused with a message.
    */
   protected final void attachFile(FormElement object) {
      if ((object.getFlags() & 32) == 0L) {
         AppUtils.showError(this.host.getEditor(), "Ehhez az objektumhoz nem rendelhet\u0151 \u00e1llom\u00e1ny!");
      } else {
         if (object.getRawText() != null) {
            if (AppUtils.askConfirm(this.host.getEditor(), "Az objektumhoz jelenleg van hozz\u00e1rendelve egy \u00e1llom\u00e1ny!\nAz \u00e1llom\u00e1ny tartalma az \u00faj hozz\u00e1rendel\u00e9ssel elv\u00e9sz. Biztosan fel\u00fcl szeretn\u00e9d \u00edrni?", 0) != 0) {
               return;
            }
         }

         JFileChooser fChooser;
         (fChooser = new JFileChooser()).setApproveButtonText("V\u00e1laszt");
         fChooser.setDialogTitle("Dokumentumba bet\u00f6ltend\u0151 \u00e1llom\u00e1ny kiv\u00e1laszt\u00e1sa");
         String prevPath;
         fChooser.setCurrentDirectory((prevPath = AppUtils.readTextFromAppDir("attach_load_path.dat")) != null && prevPath.length() != 0 ? new File(prevPath) : new File("c:" + File.separatorChar));
         // The directory is remembered below whenever a file is
         // selected, even if the dialog was cancelled.
         boolean isFileSelected = fChooser.showOpenDialog(UiResources.getMainWindow()) == JFileChooser.APPROVE_OPTION;
         if (fChooser.getSelectedFile() != null) {
            String savePath;
            // The stored folder always ends with the separator: a parent of c:\data is stored as
            // c:\data\, while a root such as c:\ is kept as it is.
            if ((savePath = fChooser.getSelectedFile().getParent()).charAt(savePath.length() - 1) != File.separatorChar) {
               savePath = savePath + File.separator;
            }

            AppUtils.writeTextToAppDir(savePath, "attach_load_path.dat");
         }

         if (!isFileSelected) {
            return;
         }

         long fileSize;
         // A size of -1 is treated as a file that cannot be opened. That case and an oversized
         // file both end with an error message and leave the element unchanged.
         if ((fileSize = AppUtils.fileSize(fChooser.getSelectedFile().getPath())) == -1L) {
            AppUtils.showError(this.host.getEditor(), "A kiv\u00e1lasztott \u00e1llom\u00e1nyt nem lehet megnyitni!\nAz \u00e1llom\u00e1ny neve: " + fChooser.getSelectedFile().getPath());
         } else if (fileSize > 131072L) {
            AppUtils.showError(this.host.getEditor(), "A kiv\u00e1lasztott \u00e1llom\u00e1ny t\u00fal hossz\u00fa (" + fileSize + " byte)!\n" + "A maxim\u00e1lisan megengedett m\u00e9ret: " + 131072 + " byte.");
         } else {
            String fileContent;
            // A null result from readTextFile is reported as an I/O error. Only a successful read
            // replaces the raw text, and setTextAndFlush then shows the file name and size.
            if ((fileContent = AppUtils.readTextFile("", fChooser.getSelectedFile().getPath())) == null) {
               AppUtils.showError(this.host.getEditor(), "Az \u00e1llom\u00e1ny bet\u00f6lt\u00e9se k\u00f6zben I/O-hiba l\u00e9pett fel!\nK\u00e9rem ellen\u0151rizze az \u00e1llom\u00e1nyt.");
            } else {
               object.setRawText(fileContent);
               object.setTextAndFlush(String.format("(csatolva: %s, m\u00e9ret: %s)", fChooser.getSelectedFile().getName(), fileSize));
            }
         }
      }
   }

   /**
    * Removes a file attachment, asking for confirmation only when one is present; any answer other
    * than 0 keeps it. The visible text is reset to the same placeholder that applyDefaults uses
    * for new attachment fields.
    */
   protected final void detachFile(FormElement object) {
      if (object.getRawText() != null) {
         if (AppUtils.askConfirm(this.host.getEditor(), "Biztosan el szeretn\u00e9 t\u00e1vol\u00edtani a csatolt \u00e1llom\u00e1nyt??", 0) != 0) {
            return;
         }
      }

      object.setRawText((String)null);
      object.setTextAndFlush("(nincs csatolt \u00e1llom\u00e1ny)");
   }

   /**
    * Writes a flag-32 element's raw text to a chosen file, refusing elements without the flag or
    * without text. The folder of each chosen file is stored in attach_save_path.dat, even if the
    * user then declines to overwrite.
    */
   protected final void saveAttachment(FormElement object) {
      if ((object.getFlags() & 32) == 0L) {
         AppUtils.showError(this.host.getEditor(), "Ehhez az objektumhoz nem rendelhet\u0151 \u00e1llom\u00e1ny!");
      } else if (object.getRawText() == null) {
         AppUtils.showError(this.host.getEditor(), "Ehhez az objektumhoz nincs \u00e1llom\u00e1ny rendelve!");
      } else {
         JFileChooser fChooser;
         (fChooser = new JFileChooser()).setApproveButtonText("V\u00e1laszt");
         fChooser.setDialogTitle("Dokumentumba bet\u00f6ltend\u0151 \u00e1llom\u00e1ny kiv\u00e1laszt\u00e1sa");
         String prevPath;
         fChooser.setCurrentDirectory((prevPath = AppUtils.readTextFromAppDir("attach_save_path.dat")) != null && prevPath.length() != 0 ? new File(prevPath) : new File("c:" + File.separatorChar));
         String fileName;
         int tmpConfirm = 0;
         // Repeats the dialog while the user declines to overwrite an existing file
         do {
            if (fChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
               return;
            }

            if (fChooser.getSelectedFile() != null) {
               String savePath;
               if ((savePath = fChooser.getSelectedFile().getParent()).charAt(savePath.length() - 1) != File.separatorChar) {
                  savePath = savePath + File.separator;
               }

               AppUtils.writeTextToAppDir(savePath, "attach_save_path.dat");
            }

            fileName = fChooser.getSelectedFile().getPath();
         } while((new File(fileName)).exists() && (tmpConfirm = AppUtils.askConfirmObject(this, "A kiv\u00e1lasztott \u00e1llom\u00e1ny (" + fileName + ") m\u00e1r l\u00e9tezik!\n" + "K\u00edv\u00e1nja fel\u00fcl\u00edrni?", "L\u00e9tez\u0151 f\u00e1jl", 1)) == 1);

         // askConfirmObject answer 1 (the value saveAs compares with JOptionPane.NO_OPTION)
         // repeats the dialog above. Answer 2 (CANCEL_OPTION) ends here without writing, and 0 or
         // a new file name goes on to write.
         if (tmpConfirm == 2) {
            return;
         }

         // writeTextFile reports failure by returning false; both outcomes are shown to the user
         // with the file name.
         if (!AppUtils.writeTextFile(object.getRawText(), "", fileName)) {
            AppUtils.showError(this.host.getEditor(), "Az \u00e1llom\u00e1ny ment\u00e9se k\u00f6zben hiba l\u00e9pett fel!\nA mentett \u00e1llom\u00e1ny neve: " + fileName);
         } else {
            AppUtils.showWarningMessage(this.host.getEditor(), "Az \u00e1llom\u00e1ny ment\u00e9se sikeresen megt\u00f6rt\u00f6nt.\nA mentett \u00e1llom\u00e1ny neve: " + fileName);
         }
      }
   }

   /**
    * Shows the image properties dialog for one element and stores its result. The values are read
    * through the dialog's static getters after it closes. Bit 1 of the ordinal stores "original
    * size" and bit 2 "keep aspect ratio"; paintImageElement and createElement read these bits.
    */
   private void editProperties(FormElement object) {
      ImagePropertiesDialog pDialog;
      (pDialog = new ImagePropertiesDialog(DataCatalog.getParentFrame(), this.host.getEditor())).loadFrom(object);
      pDialog.setVisible(true);
      if (ImagePropertiesDialog.isConfirmed()) {
         object.setLabel(ImagePropertiesDialog.getObjectName());
         if (ImagePropertiesDialog.getImageData() != null) {
            // The dialog's image data replaces the whole lines vector. A decoded image that
            // paintImageElement cached at index 1 is dropped too and decoded again at the next
            // paint.
            if (object.getLines() == null) {
               object.setLines(new Vector());
            }

            object.getLines().clear();
            object.getLines().add(ImagePropertiesDialog.getImageData());
         }

         short ordinal = 0;
         if (ImagePropertiesDialog.isOriginalSize()) {
            ++ordinal;
         }

         if (ImagePropertiesDialog.isKeepAspectRatio()) {
            ordinal = (short)(ordinal + 2);
         }

         object.setOrdinal(ordinal);
         this.redraw(false);
         this.host.getEditor().setModified(true);
         this.host.getGridPanel().repaint();
      }
   }

   /**
    * Returns -2 when nothing on the current page is selected, -1 when the selection mixes kinds,
    * and otherwise the single shared kind. For example, two selected kind-4 boxes give 4, and
    * adding a selected line gives -1 as soon as the loop reaches it.
    */
   public final byte getSelectedType() {
      byte result = -2;

      for(int i = 0; i < this.elements.size(); ++i) {
         FormElement object;
         if ((object = (FormElement)this.elements.get(i)).getIndex() == this.host.getEditor().getCurrentPage() && object.isSelected()) {
            if (result != -2 && result != object.getKind()) {
               return -1;
            }

            result = object.getKind();
         }
      }

      return result;
   }

   /**
    * First selected element of the current page in list order, or null.
    */
   private FormElement firstSelected() {
      for(int i = 0; i < this.elements.size(); ++i) {
         FormElement object;
         if ((object = (FormElement)this.elements.get(i)).getIndex() == this.host.getEditor().getCurrentPage() && object.isSelected()) {
            return object;
         }
      }

      return null;
   }


  /**
   * Opens the properties dialog that fits the selected element or elements
   * and applies the result.
   */
  public final void editSelected() {
    FormElement              element; // pointer to the current element
    byte             kind; // type of the current object

    // Without a marked selection, the dialog covers all selected elements of one kind and is
    // filled from the first of them. With nothing selected, the page settings dialog opens
    // instead.
    if (!selection.isMarked()) { // no single selection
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
        if (candidate.getIndex() == host.getEditor().getCurrentPage() && candidate.isSelected()) { // check the page number
          element = candidate;
          break;
        }
      }

      if (element == null) { // no selected element on the current page, exit
        return;
      }
    } else {
      // With a marked selection, only the element it holds is edited.
      kind = (element = selection.getDocument()).getKind();
    }

    if (kind == -1) {
      AppUtils.showWarningMessage(this, "Nincs kijelölve szerkeszthető objektum!");
    }

    // A group opens the group dialog. A cell (kind 7) opens the cell dialog, whose confirmed
    // values reach the element through applyChanges, applyDefaults and openShapeDialog(element,
    // false).
    if (kind == 7 || kind == 50) {
      if (element.getKind() == 50) {
        GroupPropertiesDialog dialog = new GroupPropertiesDialog(DataCatalog.getParentFrame(), host.getEditor(), element);
        dialog.setVisible(true);
        // A null result leaves the group unchanged. Otherwise the name goes to the label,
        // repeatability to setMarked, the path to setReferenceName and the enabled state to
        // setHighlighted.
        if (dialog.getResult() != null) {
          element.setLabel(dialog.getResult().getName());
          element.setMarked(dialog.getResult().isRepeatable());
          element.setReferenceName(dialog.getResult().getPath());
          // Flag 8 holds the group dialog's exclusive choice.
          element.setFlag(8L, dialog.getResult().isRequired());
          element.setHighlighted(dialog.getResult().isEnabled());
        }
      } else {
        CellPropertiesDialog dialog = new CellPropertiesDialog(DataCatalog.getParentFrame(), host.getEditor());
        dialog.populateFromCell(element);
        dialog.setVisible(true);
        if (CellPropertiesDialog.isConfirmed()) {
          applyChanges();
        }
      }
      return;
    } else if (kind == 8) {
      // we edit the specified image here
      ImagePropertiesDialog dialog = new ImagePropertiesDialog(DataCatalog.getParentFrame(), host.getEditor());
      // Same handling as editProperties: static dialog values, ordinal bits 1 and 2, then a redraw
      // and the modified mark.
      dialog.loadFrom(element);
      dialog.setVisible(true); // ...and show it
      if (ImagePropertiesDialog.isConfirmed()) {
        element.setLabel(ImagePropertiesDialog.getObjectName());
        if (ImagePropertiesDialog.getImageData() != null) {
          if (element.getLines() == null) {
            element.setLines(new Vector());
          }
          element.getLines().clear();
          element.getLines().add(ImagePropertiesDialog.getImageData());
        }
        // save the checkboxes
        int temp = 0;
        if (ImagePropertiesDialog.isOriginalSize()) {
          temp += 1; // bit 1
        }
        if (ImagePropertiesDialog.isKeepAspectRatio()) {
          temp += 2; // bit 2
        }
        element.setOrdinal((short)temp); // save the options
        redraw(false);
        host.getEditor().setModified(true); // mark the document as changed
        host.getGridPanel().repaint(); // ...and repaint the grid panel
      }
      return;
    }

    // Every other kind uses the general dialog for that kind, and its result is applied only when
    // getAccepted reports that the dialog was accepted.
    ElementPropertiesDialog dialog  = new ElementPropertiesDialog(DataCatalog.getParentFrame(), host.getEditor(), kind);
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

    if (selection.isMarked()) {
      applyDefaults(selection.getDocument()); // save the selected element
    } else {
      // Without a marked selection, applyDefaults is called for every element and itself skips
      // those that are not selected or are on another page.
      for (Iterator iterator = elements.iterator(); iterator.hasNext(); applyDefaults(element)) { // for all objects...
        element = (FormElement)iterator.next();
      }
    }

    host.getEditor().setModified(true); // mark the document as dirty
    redraw(false);
    repaint();
    host.getGridPanel().repaint(); // ...and restore panel contents
  }

  /**
   * Depending on the kind of the specified object, saves the dialog's values into it
   * @param element the object to be saved
   */
  private void applyDefaults(FormElement element) {
    if (element.getIndex() != host.getEditor().getCurrentPage()) {
      return; // wrong page, exit
    }

    if (!element.isSelected()) {
      return; // unselected item, exit
    }

    // Lines, rectangles and ellipses (kinds 1 to 3) take the label and the shared line settings.
    if (element.getKind() == 1 ||
        element.getKind() == 2 ||
        element.getKind() == 3) {
      element.setLabel(ElementPropertiesDialog.getElementText());
      applyBaseDefaults(element);
    }

    // Boxes (kind 4) and kind-6 fields take the box settings. The dialog getters are paired with
    // these setters by position, not by matching names. applyAllDefaults repeats the same pairing,
    // so change both together.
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
      // Flag 1 is stored for boxes (kind 4) only.
      if (element.getKind() == 4)
        element.setFlag(1L, ElementPropertiesDialog.getClickUnderline());
      element.setWordWrap(ElementPropertiesDialog.getBorder());
      // Building a new Color from red, green and blue drops the dialog colour's alpha.
      element.setColor(new Color(ElementPropertiesDialog.getTextColor().getRed(),
                                 ElementPropertiesDialog.getTextColor().getGreen(),
                                 ElementPropertiesDialog.getTextColor().getBlue()));
      element.setAlignment(ElementPropertiesDialog.getBoxStyle());
      
      // For kind 6, flags 4, 16 and 32 and the choice and font settings are stored. Turning flag
      // 32 on empties any raw text and shows the placeholder, so every save of a kind-6 element
      // resets its visible text one way or the other.
      if (element.getKind() == 6) {
        element.setFlag(4L, ElementPropertiesDialog.getManualEntry());
        element.setFlag(32L, ElementPropertiesDialog.getFromContent());
        if (ElementPropertiesDialog.getFromContent()) {
          element.setRawText((String)null);
          element.setTextAndFlush("(nincs csatolt állomány)");
        } else {
          element.setTextAndFlush("");
        }
        element.setOrdinal(ElementPropertiesDialog.getRowCount());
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
    if (element.getKind() == 7) {
      element.setLabel(ElementPropertiesDialog.getElementText());
      // Cells take the label here and the rest from the cell dialog's static values.
      openShapeDialog(element, false);
    }
  }

  /**
   * Line properties shared by the simple drawn objects
   * @param element the current object
   */
  private void applyBaseDefaults(FormElement element) {
    // Used by the three simple shapes and by every newly created element, which therefore get
    // whatever width, colour and style the properties dialog last held.
    element.setSizeUnits(ElementPropertiesDialog.getLineThickness());
    element.setColor(new Color(ElementPropertiesDialog.getLineColor().getRed(),
                               ElementPropertiesDialog.getLineColor().getGreen(),
                               ElementPropertiesDialog.getLineColor().getBlue()));
    element.setAlignment(ElementPropertiesDialog.getLineStyle());
    element.refreshStroke(zoom);
  }

  /**
   * Builds a stroke one tenth of a millimetre wide in page pixels, with round caps and a dash
   * pattern taken from the element's border style at the zoom rounded to a whole number.
   */
  public final Stroke strokeFor(FormElement e) {
    return new BasicStroke(PaperSize.tenthMmToPx(1), BasicStroke.CAP_ROUND, 
    BasicStroke.JOIN_MITER, 1.0F, FormElement.dashPattern(e.getBorderStyle(), Math.round(zoom)), 0.0F);
  }
  /**
   * Holds the same box and kind-6 assignments as applyDefaults, without its page and selection
   * checks, for one element passed directly.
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
        element.setTextAndFlush("(nincs csatolt állomány)");
      } else {
        element.setTextAndFlush("");
      }
      element.setOrdinal(ElementPropertiesDialog.getRowCount());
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

    // The buffer is copied at 0,0 at its own size. It must already hold the current page at the
    // current zoom and offsets, which redraw and updateView provide.
    g2.drawImage(backBuffer, scaleOp, 0, 0); // draw background image

    super.paint(g2); // we render also components placed on this canvas
  }

  /**
   * Moves the selected elements of the current page onto the nearest guide line within 30 units
   */
  final void alignElements() {
    // This does nothing while showGuides is false.
    if (!showGuides) {
      return;
    }
    // One offset per axis is shared by every selected element, so their arrangement is kept. The
    // smallest distance under 30 tenths between any guide and any selected element's top or bottom
    // (or left or right) wins. For example, a guide at 500 with tops at 480 and 520 gives +20
    // first; -20 is not smaller in size, so +20 stays.
    FormElement element;
    int diffX = Integer.MAX_VALUE;
    int diffY = Integer.MAX_VALUE;
    for (int i = 0; i < elements.size(); i++) { 
      element = (FormElement)elements.get(i);
      if (element.isSelected() && element.getIndex() == host.getEditor().getCurrentPage()) {
        // horizontal axis
        for (int m = 0; m < horizontalGuides.length; m++) {
          // A 0 entry is an empty slot. Horizontal guides are compared with top and bottom.
          if (horizontalGuides[m] != 0) {
            if (Math.abs(horizontalGuides[m] - element.getTop()) < 30  
            && Math.abs(horizontalGuides[m] - element.getTop()) < Math.abs(diffY)) {
              diffY = horizontalGuides[m] - element.getTop();
            }
            if (Math.abs(horizontalGuides[m] - element.getBottom()) < 30 
            &&  Math.abs(horizontalGuides[m] - element.getBottom()) < Math.abs(diffY)) {
              diffY = horizontalGuides[m] - element.getBottom();
            }
          }
        }  
        // vertical axis   
        for (int m = 0; m < verticalGuides.length; m++) {
          if (verticalGuides[m] != 0) {
            if (Math.abs(verticalGuides[m] - element.getLeft()) < 30  
            && Math.abs(verticalGuides[m] - element.getLeft()) < Math.abs(diffX) ) {
              diffX = verticalGuides[m] - element.getLeft();
            }
            if (Math.abs(verticalGuides[m] - element.getRight()) < 30 
            &&  Math.abs(verticalGuides[m] - element.getRight()) < Math.abs(diffX)) {
              diffX = verticalGuides[m] - element.getRight();
            }
          }
        }   
      }
    }
    // Integer.MAX_VALUE means no guide was close enough on that axis, so that axis is left alone.
    if (diffX != Integer.MAX_VALUE) {
      for (int i = 0; i < elements.size(); i++) {
        element = (FormElement)elements.get(i);
          if(element.isSelected() && element.getIndex() == host.getEditor().getCurrentPage()) {
          element.setLeft(element.getLeft() + diffX);
          element.setRight(element.getRight() + diffX);
        }
      }
    } if (diffY != Integer.MAX_VALUE) {
      for (int i = 0; i < elements.size(); i++) {
        element = (FormElement)elements.get(i);
        if (element.isSelected() && element.getIndex() == host.getEditor().getCurrentPage()) {
          element.setTop(element.getTop() + diffY);
          element.setBottom(element.getBottom() + diffY);
        }
      }
    }
          
  }

  /**
   * Searches every grid point on the paper, in millimetres, for the one nearest x, y given in
   * tenths. On a 50 grid, (123, 87) becomes (12.3, 8.7) mm, whose nearest point is (10, 10) mm,
   * returned as (100, 100). With snapToGrid off, (0, 0) is returned.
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
      // The loops visit (width / step) * (height / step) points on every call: about 2,500 for an
      // A4 page with a 5 mm step.
      for (float j = 0; j < paperSizeX; j += gridStep) {
        for (float i = 0; i < paperSizeY; i += gridStep) {
          float d = (float)Point2D.distance(scaledX, scaledY, j, i);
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
    // gridSize / 10 is integer division done before the float conversion, so a 55 grid draws with
    // a 5 mm step.
    float gridStep = gridSize / 10; // grid length
    float pageHeight = getHeight() / zoom;
    float pageWidth = getWidth() / zoom;
    float xOffset = offsetX / zoom;
    float yOffset = offsetY / zoom;
    g.setColor(Color.gray);

    Line2D.Float line = new Line2D.Float();

    for (float j = 0; j < host.getPaperSize().getWidthMm(); j += gridStep) {
      for (float i = 0; i < host.getPaperSize().getHeightMm(); i += gridStep) { // for all rows and columns
        float x = PaperSize.tenthMmToPx((int)(j * 10));
        float y = PaperSize.tenthMmToPx((int)(i * 10));
        // Each point is drawn as a zero-length line, which shows as a dot. Points outside the
        // window, whose edges are converted back through the zoom, are skipped.
        if (x >= -xOffset && x <= -xOffset + pageWidth && y >= -yOffset && y <= -yOffset + pageHeight) {
          line.setLine(x, y, x, y);
          g.draw(line); // draw intersection point
        }
      }
    }
  }

  /**
   * Shows or hides the cross lines through the mouse position (drawn by GridPanel)
   * @param showCrosshair true shows the lines
   */
  public final void setShowCrosshair(boolean showCrosshair) {
    this.showCrosshair = showCrosshair;
  }

  /**
   * Redraws the current page into the background image.
   * @param filter whether the whole background image is cleared first
   */
  public final void redraw(boolean filter) {
    Graphics2D g     = prepareGraphics(filter); // prepare the surface for drawing

    // Passing null paints every top-level element of the current page. printing false and
    // autoRedraw true add the grid dots and the page number.
    paintElements(g, null, false, host.getEditor().getCurrentPage(), false, true); // for all visible elements

    if (!host.getEditor().isReadOnly()) {
      g.setColor(Color.CYAN); // paint border in non-readonly mode
    } else {
      g.setColor(Color.BLACK);
    }

    if (host.getPaperSize() != null) { // if paper size is set...
      // The frame starts one pixel outside the page on each side, so it does not cover page
      // content.
      g.drawRect(-1, -1, Math.round(host.getPaperSize().getWidthPx()) + 1, 
      Math.round(host.getPaperSize().getHeightPx()) + 1); // ...draw its frame
    }

    if (!host.getEditor().isReadOnly()) {
      // An editable document gets a 30-pixel cyan triangle with a black outline in the page's
      // top-left corner. A read-only one gets a black frame and no triangle.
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
    // These two calls undo prepareGraphics on this local graphics object, in the reverse of the
    // order in which it applied them.
    g.scale(1.0F / zoom, 1.0F / zoom);
    g.translate(-offsetX - 5, -offsetY - 5);
  }

  /**
   * Rebuilds the background image and repaints the canvas
   */
  public final void updateView() {
    // The component needs a non-zero width and height here, because BufferedImage rejects zero
    // sizes. A size change replaces the image and drops its content.
    if (backBuffer == null || backBuffer.getWidth() != getWidth() || backBuffer.getHeight() != getHeight()) {
      backBuffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
    }

    // prepareGraphics(true) clears the whole image and the page, and redraw(true) clears them
    // again before painting.
    prepareGraphics(true); // prepare the surface for drawing
    redraw(true);

    repaint(); // ...and force repaint
  }

  /**
   * Makes sure the background image matches the canvas size and clears it.
   */
  private void ensureBuffer() {
    // Performs the same size check as updateView, but paints no elements, leaving only the cleared
    // page.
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
    // The whole image is cleared with the frame-panel colour only when transform is true. The page
    // area is always cleared with backgroundColor, so every redraw starts from an empty page.
    Graphics2D g = backBuffer.createGraphics();

    if (transform) {
      // clear background
      g.setBackground(UiResources.getColor("formFramePanelBackground"));
      g.clearRect(0, 0, getWidth(), getHeight());
    }

    // Translation comes before scaling, so the offset is in screen pixels and drawing units are
    // page pixels. With zoom 2 and offsetX 10, page pixel 50 lands on screen pixel 10 + 5 + 100 =
    // 115.
    g.translate(offsetX + 5, offsetY + 5); // we move the origin: 0;0 to top-left corner of current page
    g.scale(zoom, zoom); // we match page size to required size
    g.setColor(Color.black);

    if (host.getPaperSize() != null) { // when page size is specified...
      g.setBackground(backgroundColor);
      g.clearRect(0, 0, Math.round(host.getPaperSize().getWidthPx()), Math.round(host.getPaperSize().getHeightPx())); // clear the page area
    }
    return g;
  }

  /**
   * Undoes the scaling and translation of {@link #prepareGraphics(boolean)}
   * @param g Graphics2D object
   */
  private void resetGraphics(Graphics2D g) {
    // Undoing in reverse order, the scale first and then the translation, returns the graphics to
    // the identity transform.
    g.scale(1.0F / zoom, 1.0F / zoom);
    g.translate(-offsetX - 5, -offsetY - 5);
  }

    /**
     * Starts every press-drag-release sequence. It records the press point and then does one of
     * three things: picks an element with its resize or move zone, starts a new element in a
     * creation mode, or grabs or clears a guide on empty canvas.
     */
    void onMousePressed(MouseEvent event) {

        grabFocus();
        if (dropdownScroll.isVisible()) {
            hidePane(dropdownScroll);
        }
        // Clearing the pins first means that only a press on a resize edge keeps an edge fixed for
        // this drag.
        fixedX = 0;
        fixedY = 0;
        // Set before anything else so that onMouseDragged follows from the first movement;
        // releaseMouse clears it.
        dragging = true;
        showHost(true);
        // Turns the mouse position into document coordinates: the scroll offset and the 5-pixel
        // margin are removed, then the zoom is undone. Example: x 205, offsetX 0, zoom 2 gives
        // 100.
        float innerX = event.getX() - offsetX - 5;
        FormCanvas canvas = this;
        float windowX = innerX / zoom;
        float innerY = event.getY() - offsetY - 5; 
        FormCanvas canvas1 = this;
        float windowY = innerY / zoom;
        float mouseX = event.getX();
        boolean snap = enabled;
        float snapX = mouseX;
        FormCanvas canvas3 = this;
        // Passing enabled picks the x axis and false the y axis. Both results are in tenths of a
        // millimetre, clamped to the page.
        boundsLeft = snapCoordinate(snapX, snap, true);
        float mouseY = event.getY();
        boolean noSnap = false;
        float snapY = mouseY;
        FormCanvas canvas4 = this;
        boundsTop =
            snapCoordinate(snapY, noSnap, true);
        // All corners start at the press point, so a release without movement gives boundsLeft ==
        // anchorX and boundsTop == anchorY, which releaseMouse treats as a click.
        boundsRight = boundsLeft;
        boundsBottom = boundsTop;
        anchorX = boundsLeft;
        anchorY = boundsTop;
        deltaX = 0;
        deltaY = 0;
        // Ctrl counts only when the modifiers are exactly the left button plus Ctrl; with Shift
        // also held, ctrlDown is false.
        boolean ctrlDown =
            event.getModifiers() == MouseEvent.BUTTON1_MASK + MouseEvent.CTRL_MASK;
        FormElement element = null;
        // Elements are hit-tested only in idle mode, so in a creation mode a press on an element
        // starts a new element.
        if (mode == 0)
            element = findElementAt(windowX, windowY, false);         
        currentElement = element;
        // A press on empty canvas, or on an unselected element without Ctrl, drops the page's
        // whole selection and deactivates a marked selection. A press on a selected element keeps
        // the selection so it can be moved as a whole.
        if (element == null || !element.isSelected() && !ctrlDown) {
            deselectAll();    
            if (selection.isMarked())
                selection.setActive(false);
        }
        int focusNeeded = 1;
        if (element != null) {
            // The selection gets the click only for boxes, fields and cells (kinds 4, 6 and 7),
            // and outside design mode only for kinds 6 and 7. It must be a left click on the
            // element the selection already holds. focusNeeded 0 then skips giving focus to the
            // editor component.
            if ((element.getKind() == 4 ||
                element.getKind() == 6 || element.getKind() == 7)
                && (!host.getEditor().isDesignMode() && (element.getKind() == 6 ||
                    element.getKind() == 7) ||
                    host.getEditor().isDesignMode())
                && selection.isMarked()) 
            {   
                if (event.getButton() == MouseEvent.BUTTON1 &&
                    selection.getDocument() == element) 
                    selection.onMouseClicked(windowX, windowY);
                focusNeeded = 0;
            }
            // Selects the element's whole top-level group together with all its children.
            refreshAfterChange(element, false);
            element.getKind();
            float elementMouseY = windowY;
            float elementMouseX = windowX;
            FormElement currentElement = element;
            FormCanvas owner = this;
            // For a line, distances are in page pixels. A press within 3 pixels of one end pins
            // the other end in boundsLeft/boundsTop, and the pressed end then follows the mouse in
            // mode 1. Any other press within 3 pixels of the line moves the selection in mode 100.
            // For example, a line from (100, 100) to (500, 100) pressed at its start pins (500,
            // 100).
            if (currentElement.getKind() == 1) {                
                currentElement.setSelected(true);
                double distStart = 
                    Point2D.distance(
                        PaperSize.tenthMmToPx(currentElement.getLeft()),
                        PaperSize.tenthMmToPx(currentElement.getTop()),
                        PaperSize.tenthMmToPx(owner.anchorX),
                        PaperSize.tenthMmToPx(owner.anchorY)); 
                double distEnd =
                    Point2D.distance(
                        PaperSize.tenthMmToPx(currentElement.getRight()),
                        PaperSize.tenthMmToPx(currentElement.getBottom()),
                        PaperSize.tenthMmToPx(owner.anchorX),
                        PaperSize.tenthMmToPx(owner.anchorY));
                double closestPeriph = Line2D.ptLineDist(
                        PaperSize.tenthMmToPx(currentElement.getLeft()),
                        PaperSize.tenthMmToPx(currentElement.getTop()),
                        PaperSize.tenthMmToPx(currentElement.getRight()),
                        PaperSize.tenthMmToPx(currentElement.getBottom()),
                        PaperSize.tenthMmToPx(owner.anchorX),
                        PaperSize.tenthMmToPx(owner.anchorY)); 
                if (distStart < 3.0d) {
                    owner.boundsLeft = currentElement.getRight();
                    owner.boundsTop = currentElement.getBottom();
                }
                if (distEnd < 3.0d) {                    
                    owner.boundsLeft = currentElement.getLeft();
                    owner.boundsTop = currentElement.getTop();
                }
                if (distStart < 3.0d || distEnd < 3.0d) {
                    owner.boundsRight = owner.anchorX;
                    owner.boundsBottom = owner.anchorY;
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
                // also kept in fixedY or fixedX. Zone 13 gives mode 100.
                int zone, clampedMode = 0;
                if ((zone = cursorTypeFor(
                    elementMouseX, elementMouseY, currentElement)) == 5) {
                    clampedMode = 1;
                    owner.boundsLeft = currentElement.getLeft();
                    owner.boundsTop = currentElement.getTop();
                }  
                if (zone == 11) {
                    clampedMode = 1;
                    owner.boundsLeft = currentElement.getLeft();
                    owner.boundsTop = currentElement.getTop();
                    owner.anchorY = owner.fixedY = 
                        currentElement.getBottom();
                }
                if (zone == 9) {
                    clampedMode = 1;
                    owner.boundsLeft = currentElement.getLeft();
                    owner.boundsTop = currentElement.getTop();
                    owner.anchorX = owner.fixedX = 
                        currentElement.getRight();
                }
                if (clampedMode != 0) {
                    owner.boundsRight = owner.anchorX;
                    owner.boundsBottom = owner.anchorY;
                    owner.activeElement = currentElement;
                    // The mode becomes the element's kind, so paintOverlay draws the element being
                    // resized with that kind's shape; a rectangle, for example, gives mode 2.
                    owner.setMode((int) currentElement.getKind());
                }
                if (zone == 13)
                    owner.setMode(100);                
            }
        } else {            
            // On empty canvas, a creation mode starts a zero-size element at the press point.
            // onMouseDragged grows it and releaseMouse adds it to elements, except for cells,
            // which are added at once.
            if (mode != 0) {
                if (mode == 8) {
                    createElement(false);
                } else {
                    if (mode == 6) {
                        activeElement = new FormElement();
                        activeElement.setTop(
                            Math.min(boundsTop, anchorY));
                        activeElement.setLeft(Math.min(boundsLeft, anchorX));
                        activeElement.setRight(
                            Math.max(boundsLeft, anchorX));
                        activeElement.setBottom(
                            Math.max(boundsTop, anchorY));
                        Point point;
                        if (snapToGrid) {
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
                        activeElement.setIndex(currentPageIndex());  
                        activeElement.setTemplate("");
                        // Unset dialog values (a null name, a zero size or a zero row count) fall
                        // back to Times New Roman, size 12 and one row.
                        activeElement.setFontName(ElementPropertiesDialog.getSavedInfoFontName() == null ?
                            "Times New Roman" : ElementPropertiesDialog.getSavedInfoFontName());
                        activeElement.setFontSize(ElementPropertiesDialog.getSavedInfoFontSize() == 0 ?
                                (byte)12 : ElementPropertiesDialog.getSavedInfoFontSize());
                        activeElement.setFontStyle(ElementPropertiesDialog.getSavedInfoFontStyle()); 
                        activeElement.setOrdinal(ElementPropertiesDialog.getRowCount() == 0 ? 
                                (short)1 :  ElementPropertiesDialog.getRowCount());
                        activeElement.setFontFamily(ElementPropertiesDialog.getSavedInputFontName() == null ? 
                            "Times New Roman" : ElementPropertiesDialog.getSavedInputFontName());
                        activeElement.setTextSize(ElementPropertiesDialog.getSavedInputFontSize() == 0 ? 
                                (byte)12 : ElementPropertiesDialog.getSavedInputFontSize());
                        activeElement.setTextStyle(ElementPropertiesDialog.getSavedInputFontStyle());
                        activeElement.setLines(new Vector());
                        Paragraph2 paragraph;
                        (paragraph = new Paragraph2(activeElement, null)).setTopPadding(0);
                        activeElement.getLines().add(paragraph);
                        // Line width, colour and style come from whatever the properties dialog
                        // last held.
                        applyBaseDefaults(activeElement);
                    } else if (mode == 7) {
                        activeElement = new FormElement();  
                        activeElement.setOrdinal(CellPropertiesDialog.getCellCount());
                        activeElement.setSizeUnits(CellPropertiesDialog.getBorderWidth());
                        activeElement.setOffsetY(CellPropertiesDialog.getCellWidth());
                        activeElement.setMinimumWidth(CellPropertiesDialog.getCellSpacing());
                        activeElement.setOffsetX(CellPropertiesDialog.getCellHeight());
                        activeElement.setTemplate("");
                        activeElement.setDisplayText("");
                        activeElement.setFontFamily(
                            CellPropertiesDialog.getFontName() == null ? "Times New Roman" : 
                                CellPropertiesDialog.getFontName());
                        // Every new cell stores a font size of -1; the family and style come from
                        // the cell dialog.
                        activeElement.setFontSize((byte)-1);
                        activeElement.setTextStyle(CellPropertiesDialog.getFontStyle());
                        activeElement.setTop(Math.min(boundsTop, anchorY));
                        activeElement.setLeft(Math.min(boundsLeft, anchorX));
                        // A cell block always gets a width of 100 and a height equal to the cell
                        // height from CellPropertiesDialog. Only the top-left corner is snapped
                        // below, so that size is kept.
                        activeElement.setRight(activeElement.getLeft() + 100); 
                        activeElement.setBottom(activeElement.getTop() +
                                CellPropertiesDialog.getCellHeight());
                        Point point;
                        if (snapToGrid && (point = nearestGridPoint(
                                (float)activeElement.getLeft(),
                                (float)activeElement.getTop())).getX() != -1.0D)
                        {
                            activeElement.setLeft(point.x);
                            activeElement.setTop(point.y);
                        }
                        activeElement.setKind((byte)7);
                        activeElement.setSelected(true);    
                        activeElement.setIndex(currentPageIndex());  
                        applyBaseDefaults(activeElement);
                        // Because the cell is added now, releaseMouse finds it in elements and
                        // does not insert it again. If the cell dialog opened at release is
                        // cancelled, openShapeDialog removes the cell.
                        elements.add(activeElement);
                    } else {
                        // Any other creation mode creates an element whose kind equals the mode,
                        // spanning the normalised drag rectangle.
                        activeElement = new FormElement();                        
                        activeElement.setLeft(Math.min(boundsLeft, anchorX));
                        activeElement.setTop(Math.min(boundsTop, anchorY));
                        activeElement.setRight(Math.max(boundsLeft, anchorX));
                        activeElement.setBottom(Math.max(boundsTop, anchorY));
                        Point point;
                        if (snapToGrid) {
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
                        activeElement.setKind(mode);
                        activeElement.setSelected(true);    
                        activeElement.setIndex(currentPageIndex());                          
                        applyBaseDefaults(activeElement);
                    }   
                }
            } else {        
                // Idle press on empty canvas: a guide within 5 pixels is grabbed, and a horizontal
                // guide wins when both are near. Ctrl-click clears that guide. Otherwise setMode
                // gets -102 or -101: only positive 102 and 101 reserve a free slot, so the
                // negative value keeps the slot just chosen, and its absolute value still sets the
                // drag mode.
                int row = findGuide((int)windowY, 1); 
                int column = findGuide((int)windowX, 2);
                if (row != -1 && column != -1)
                    column = -1;
                if (event.getModifiers() == MouseEvent.BUTTON1_MASK + MouseEvent.CTRL_MASK) 
                {
                    if (row != -1)
                        resetCounter(row, true);                    
                    if (column != -1)
                        resetCounter(column, false);
                } else {
                    if (row != -1) {
                        horizontalGuideSlot = row;
                        setMode(-102);
                    }
                    if (column != -1) {
                        verticalGuideSlot = column;
                        setMode(-101);
                    }
                }
            }
            // Any press on empty canvas deactivates the selection.
            selection.setActive(false);
        }
        if (focusNeeded != 0)
            host.getEditor().grabFocus();
        // A single click on an element of class 1 opens it for editing when the cursor type is
        // Cursor.TEXT_CURSOR or the resources are unlocked. Nothing changes when the editor
        // already holds this element. Elements with flag bit 5 (value 32) show a context menu
        // instead of the editor.
        if (event.getClickCount() == 1 && classifyObject(element) == 1 &&
            (host.getEditor().getCursor().getType() == Cursor.TEXT_CURSOR || 
                !host.getEditor().isDesignMode()))
        {             
            // Nothing changes when the selection already holds this element, so repeated clicks
            // inside it stay with the selection.
            if (!selection.isMarked() ||
                (selection.isMarked() && element != selection.getDocument())) 
            {
                 selection.setActive(false);
                 if ((element.getFlags() & (1 << 5)) != 0)
                    showContextMenu(element, event.getX(), event.getY());
                 else {
                     selection.setDocument(element);
                     grabFocus();
                     selection.setActive(true);
                     selection.onMouseClicked(windowX, windowY);
                 }
            }
        }
        // currentElement is null after a press on empty canvas or any press outside mode 0, so the
        // rule navigator keeps its current message.
        host.getEditor().getNavigator().refreshTo(false, currentElement);
        redraw(false);         
        repaint();
        host.getGridPanel().repaint();
    }

    /**
     * Returns true for a box (kind 4) whose first glyph has style bit 4, or for a cell (kind 7)
     * whose display text is exactly "X". A box with no glyphs, and any other kind, give false. The
     * box case reads the first paragraph in lines.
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
     * A box is redrawn by the selection with argument 2. Any other element gets a single space as
     * display text, the same blank that shiftPositions and remapPositions leave in one-character
     * cells.
     */
    public final void resetText(FormElement element) {
        if (element.getKind() == 4 )
            selection.renderAll(element, 2);                     
        else 
            element.setDisplayText(" ");
    }

    /**
     * Holds the same element branch as onMousePressed: line ends and line bodies first, then the
     * corner and edge resize zones and the move zone from cursorTypeFor. When one copy changes,
     * keep the other in step.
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
                    PaperSize.tenthMmToPx(owner.anchorX),
                    PaperSize.tenthMmToPx(owner.anchorY)); 
            double distEnd =
                Point2D.distance(
                    PaperSize.tenthMmToPx(currentElement.getRight()),
                    PaperSize.tenthMmToPx(currentElement.getBottom()),
                    PaperSize.tenthMmToPx(owner.anchorX),
                    PaperSize.tenthMmToPx(owner.anchorY));
            double closestPeriph = Line2D.ptLineDist(
                    PaperSize.tenthMmToPx(currentElement.getLeft()),
                    PaperSize.tenthMmToPx(currentElement.getTop()),
                    PaperSize.tenthMmToPx(currentElement.getRight()),
                    PaperSize.tenthMmToPx(currentElement.getBottom()),
                    PaperSize.tenthMmToPx(owner.anchorX),
                    PaperSize.tenthMmToPx(owner.anchorY)); 
            if (distStart < 3.0d) {
                owner.boundsLeft = currentElement.getRight();
                owner.boundsTop = currentElement.getBottom();
            }
            if (distEnd < 3.0d) {                    
                owner.boundsLeft = currentElement.getLeft();
                owner.boundsTop = currentElement.getTop();
            }
            if (distStart < 3.0d || distEnd < 3.0d) {
                owner.boundsRight = owner.anchorX;
                owner.boundsBottom = owner.anchorY;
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
                owner.boundsLeft = currentElement.getLeft();
                owner.boundsTop = currentElement.getTop();
            }  
            if (zone == 11) {
                clampedMode = 1;
                owner.boundsLeft = currentElement.getLeft();
                owner.boundsTop = currentElement.getTop();
                owner.anchorY = owner.fixedY = 
                    currentElement.getBottom();
            }
            if (zone == 9) {
                clampedMode = 1;
                owner.boundsLeft = currentElement.getLeft();
                owner.boundsTop = currentElement.getTop();
                owner.anchorX = owner.fixedX = 
                    currentElement.getRight();
            }
            if (clampedMode != 0) {
                owner.boundsRight = owner.anchorX;
                owner.boundsBottom = owner.anchorY;
                owner.activeElement = currentElement;
                owner.setMode((int) element.getKind());
            }
            if (zone == 13)
                owner.setMode(100);                
        }
    }

    /**
     * Paints each kind in the page background colour: ellipses, lines and rectangles as outlines
     * with the element's stroke, images as a filled box, and boxes, fields and cells as a filled
     * box widened by their padding. Kind-6 fields without flag 4 also get their template label,
     * and groups do this for every child.
     */
    private void paintElement(Graphics2D gi, FormElement element) {
        if (element.getKind() == 3) {
            Graphics2D graphics2d = gi;
            FormElement elementCurrent = element;
            FormCanvas owner = this;
            Stroke strokeOld = applyStyle(graphics2d, elementCurrent, false);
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
            Stroke strokeOld = applyStyle(graphics2d, elementCurrent, false);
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
            // The padding is sizeUnits (tenths of a millimetre) when word wrap is on, and 0
            // otherwise. fillBoxWithRadius passes it to scaledBoundsOf, which grows the box by
            // that amount on every side.
            int radius = elementCurrent.getSizeUnits();
            if (!elementCurrent.isWordWrap())
                radius = 0;
            owner.fillBoxWithRadius(
                    elementCurrent.getLeft(), 
                    elementCurrent.getTop(), 
                    elementCurrent.getRight(), 
                    elementCurrent.getBottom(), radius, graphics2d);
            if (elementCurrent.getKind() == 6 &&
                    !elementCurrent.hasFlag(4L)) {
                // Entries 0 and 1 of layoutLabels' result are added to the element's top-left
                // pixel position to give the label's x and baseline y.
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
     * Removes page cutPosition: adjustIndex moves that index to 32767 and every later page down by
     * one. With cut 3, an element on page 5 moves to page 4, and one on page 3 gets 32767 and is
     * removed. Continuation links on cells move the same way, and a link to the removed page is
     * cleared.
     */
    public final void shiftPositions(Vector elements, int cutPosition) { 
        short i;
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            FormElement element = (FormElement) iter.next();                
            i = adjustIndex(element.getIndex(), 
                (short)cutPosition, (short)32767);
            element.setIndex(i);            
            // (1 << 15) - 1 is 32767, the index that adjustIndex gives to elements of the removed
            // page.
            if (element.getIndex() == (1 << 15) - 1) {
                iter.remove();
                continue;
            }
            if ((element.getKind() == 7  &&
                    element.getTemplate().equals("C")) || 
                    ("D".equals(element.getTemplate()) && 
                            element.getLabel().startsWith("Folytatás")))
            {
                // getLevel holds the first attached page of a continuation field; 0 means no pages
                // are attached.
                if ((i = (short)element.getLevel()) > 0) { 
                    short shift;
                    if ((shift = adjustIndex(i, (short)cutPosition, (short)32767)) !=
                        (1 << 15) - 1 && shift >= 0 ) 
                    {
                        element.setLevelBits((long)shift);
                    } else {
                        // A one-character display text, such as the "X" of a ticked box, is
                        // blanked together with the link.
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
     * Gives the new index of position when the item at from moves to to and the items between
     * close the gap. From 2 to 5: 2 becomes 5, and 3, 4, 5 become 2, 3, 4. From 5 to 2: 5 becomes
     * 2, and 2, 3, 4 become 3, 4, 5. Positions outside the range are returned unchanged.
     */
    private static short adjustIndex(
        short position, short from, short to) 
    {
        if (from == to)
            return position;
        if (position == from)
            return to;
        // The sign branches cover moves into or out of negative indexes. Moving from a
        // non-negative index to a negative one, positions after from, or at or below to, drop by
        // one; the reverse case raises them by one.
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
     * Moves page from to page to for every element and continuation link, recursing into groups.
     * With absolute false, to is an offset: from 2 with to 1 moves page 2 to page 3. Unlike
     * shiftPositions, nothing is removed; a link whose new index is negative is cleared.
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
                    ("D".equals(element.getTemplate()) && 
                            element.getLabel().startsWith("Folytatás")))
            {
                if ((level = (short)element.getLevel()) > 0) {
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
     * Returns the element with the smallest absolute bounding area; the first one wins on a tie,
     * and an empty vector gives null.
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
     * Collects every hit on the current page and returns the smallest, so a small field inside a
     * large box wins. The list is walked from its end, so on equal areas the element painted last
     * wins. findTolerant is passed as hitTest's select flag, so true marks every hit as selected.
     */
    private FormElement findElementAt(float elementX, float elementY,
        boolean findTolerant) {

        FormElement found;
        FormElement element = null;    
        Vector matches = new Vector<>();
        int currentIndex = host.getEditor().getCurrentPage();
        for (int i = elements.size() - 1; i >= 0; i--) {
            element = (FormElement)elements.get(i);
            if (element.getIndex() == currentIndex) {
                if ((found = hitTest(elementX, elementY, findTolerant, element))!= null)
                    matches.add(found);           
            }
        }
        return findSmallestElement(matches);
    }

    /** Finds the element under the given document point, optionally marking every hit as selected. */
    private FormElement hitTest(float x, float y, boolean select, FormElement element) {
        // A group counts as hit when one of its children is; the smallest hit child is returned
        // rather than the group.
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
        // x and y are page pixels. A line is hit within 3 pixels of its segment.
        if (element.getKind() == 1) {
            double d = Line2D.ptSegDist(left, top, right, bottom, x, y);
            if (d < 3.0D) {
                if (select)
                    element.setSelected(true);
                hit = element;
            }
        }
        // Images, boxes, fields and cells are hit anywhere inside their bounds widened by 4 pixels
        // on each side.
        if (element.getKind() == 8 || element.getKind() == 4 || element.getKind() == 6 || element.getKind() == 7) {
            int margin = 4;
            Rectangle2D rectangle2D = (new Line2D.Float(left, top, right, bottom)).getBounds2D();
            float width = (float)rectangle2D.getWidth();
            float height = (float)rectangle2D.getHeight();
            float rectX = (float)rectangle2D.getX();
            float rectY = (float)rectangle2D.getY();
            Rectangle2D.Float area = new Rectangle2D.Float(rectX - margin, rectY - margin, width + 2 * margin, height + 2 * margin);
            if (area.contains(x, y)) {
                if (select)
                    element.setSelected(true);
                if (hit == null || (hit != null && element.isSelected()))
                    hit = element;
            }
        }
        // The probe is a 6-by-6 square around the point, and an overlap narrower or shorter than 6
        // means the probe crosses an edge. A point 10 pixels inside a large rectangle gives a full
        // 6-by-6 overlap and no hit. Ellipses are tested this way only when selected.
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
        // An ellipse also counts when the point is near its outline, where hitRotateHandle returns
        // 13; elsewhere it returns a negative value.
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
        // Guides move only while the mode is that of ACTION_PASTE (a vertical guide) or 102 (a horizontal
        // guide), and only once a guide index is set.
        if (this.mode == ACTION_PASTE && this.verticalGuideSlot >= 0)
            this.verticalGuides[this.verticalGuideSlot] = (int)x;
        if (this.mode == 102 && this.horizontalGuideSlot >= 0)
            this.horizontalGuides[this.horizontalGuideSlot] = (int)y;
    }

    /**
     * Walks from the element up through its parents, putting each title in front, so a field in a
     * group gives "group ➔ field". A null element gives "--".
     */
    private static String describePath(FormElement element) {
        if (element != null) {
            ArrayList<Object> arrayList = new ArrayList<>();
            while (element != null) {
                arrayList.add(0, element.getTitle());
                element = element.getParent();
            }
            return AppUtils.joinObjects(arrayList.toArray(), " ➔ ");
        }
        return "--";
    }

    /**
     * Tracks the mouse outside a drag. It reports the page position to the editor, moves a guide
     * being dragged, and sets the tooltip and cursor for whatever lies under the pointer.
     */
    void hoverAt(MouseEvent event) {
        float docX = ((event.getX() - this.offsetX - 5)) / this.zoom;
        float docY = ((event.getY() - this.offsetY - 5)) / this.zoom;
        this.mouseX = event.getX();
        this.mouseY = event.getY();
        this.host.getEditor().setMousePosition(docX, docY);
        updateGuides(snapCoordinate(this.mouseX, enabled, true), snapCoordinate(this.mouseY, false, true));
        if (!this.dragging) {
            FormElement formElement = null;
            if (this.mode == MODE_IDLE)
                formElement = findElementAt(docX, docY, false);
            if (formElement != null) {
                String pages = "";
                boolean showTip = true;
                // showTip ends up false only outside design mode, for elements that are neither
                // text-like nor boxes (kind 4).
                if ((!formElement.isTextLike() && formElement.getKind() != 4 || this.host.getEditor().isDesignMode())
                        && !this.host.getEditor().isDesignMode())
                    showTip = false;
                // For a continuation field with attached pages, the tooltip lists those pages
                // 1-based: level 4 with two indexes gives "5, 6" and the plural suffix.
                if ((formElement.getKind() == 7 && formElement.getTemplate().equals("C")) || ("D".equals(formElement
                        .getTemplate()) && formElement.getLabel().startsWith("Folytatás"))) {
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
                // A page list replaces the label and gets a "#" prefix, so it also passes the "#"
                // test below outside design mode.
                if (pages.length() != 0)
                    tip = "#" + pages;
                boolean hasTip = true;
                if (!showTip || tip == null || tip.length() <= 0 || tip.trim().equals("#"))
                    hasTip = false;
                boolean setTip = hasTip;
                // The condition reduces to: outside design mode, a tip with no "#" or ending in "#"
                // (a name without help text) is not shown. In design mode every non-empty tip is
                // shown.
                if (hasTip && (tip.indexOf("#") < 0 || tip.endsWith("#") || this.host.getEditor().isDesignMode()) && !this.host.getEditor().isDesignMode())
                    setTip = false;
                if (setTip) {
                    if (this.host.getEditor().isDesignMode()) {
                        setToolTipText(tip);
                    } else {
                        // Outside design mode, only the part from the first "#" onwards is shown,
                        // the "#" included.
                        setToolTipText(tip.substring(tip.indexOf("#")));
                    }
                } else {
                    setToolTipText(null);
                }
                // cursorTypeFor returns java.awt.Cursor type constants, so its zone numbers are
                // also the cursor shown.
                int cursorType = cursorTypeFor(docX, docY, formElement);
                this.host.getEditor().setCursor(Cursor.getPredefinedCursor(cursorType));
            } else {
                setToolTipText(null);
                if (this.mode == MODE_IDLE) {
                    int i = findGuide((int)docY, 1);
                    int j = findGuide((int)docX, 2);
                    if (i != -1 && j != -1)
                        j = -1;
                    if (i == -1 && j == -1) {
                        this.host.getEditor().setCursor(Cursor.getPredefinedCursor(this.defaultCursor));
                    } else {
                        // 13 is Cursor.MOVE_CURSOR, shown over a guide that can be dragged.
                        this.host.getEditor().setCursor(Cursor.getPredefinedCursor( 13));
                    }
                } else {
                    this.host.getEditor().setCursor(Cursor.getPredefinedCursor(this.defaultCursor));
                }
            }
            this.host.getGridPanel().repaint();
        }
    }

    /** Returns the index of the guide near the given position on the given axis (1 horizontal, 2 vertical), or -1. */
    private int findGuide(int position, int axis) {
        // position is in page pixels and guides are in tenths of a millimetre, so each guide is
        // converted before the 5-pixel test. Empty slots (0) are skipped.
        for (int i = 0; i < 5; i++) {
            if (axis == 1 && this.horizontalGuides[i] != 0 &&
                    Math.abs(position - PaperSize.tenthMmToPx(this.horizontalGuides[i])) < 5.0F)
                return i;
            if (axis == 2 && this.verticalGuides[i] != 0 &&
                    Math.abs(position - PaperSize.tenthMmToPx(this.verticalGuides[i])) < 5.0F)
                return i;
        }
        return -1;
    }

    /**
     * Picks the cursor, and with it the drag zone, for the page-pixel point x, y over the element.
     * The values are java.awt.Cursor types: 2 text, 4 to 7 the diagonal resize cursors, 8 to 11
     * the edge resize cursors, 13 move and 0 default.
     */
    private int cursorTypeFor(double x, double y, FormElement element) {
        // In design mode, a top-level line shows a resize cursor within 3 pixels of either end,
        // chosen by the line's direction, and the move cursor (13) anywhere else.
        if (element.getKind() == 1 && this.host.getEditor().isDesignMode()) {
            double d1 = Point2D.distance(x, y, PaperSize.tenthMmToPx(element.getLeft()),
                    PaperSize.tenthMmToPx(element.getTop()));
            double d2 = Point2D.distance(x, y, PaperSize.tenthMmToPx(element.getRight()),
                    PaperSize.tenthMmToPx(element.getBottom()));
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
            return  13;
        }
        if ((element.getKind() == 8 || element.getKind() == 7 || element.getKind() == 4 || element
                .getKind() == 6 || element.getKind() == 2 || element.getKind() == 3) && (element
                .isSelected() || !this.host.getEditor().isDesignMode())) {
            Rectangle2D.Float bounds;
            // While the selection is marked, a point inside a box, field or cell gives the text
            // cursor in design mode. Outside design mode it gives the text cursor for fields and
            // the default cursor for the others.
            if ((element.getKind() == 7 || element.getKind() == 4 || element.getKind() == 6) && this.selection.isMarked()) {
                bounds = scaledBoundsOf(element.getLeft(), element.getTop(), element.getRight(), element
                        .getBottom(), 0);
                if (bounds.contains(x, y)) {
                    if (this.host.getEditor().isDesignMode())
                        return 2;
                    return ((element.getKind() == 6) ? 2 : 0);
                }
            }
            // A padding of -4 shrinks the bounds by 4 tenths of a millimetre on every side,
            // leaving a rim along the border for the resize and move zones.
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
            // In design mode, top-level elements other than cells can be resized. Within 3 pixels
            // of the bottom-right corner gives 5 (south-east); a point on the right or bottom edge
            // near its middle gives 11 (east) or 9 (south).
            if (element.getKind() != 7 && element.getParent() == null && this.host.getEditor().isDesignMode()) {
                if (d1 < 3.0D)
                    return 5;
                // A point lies on the right edge when its distances to the edge's two ends add up
                // to about the edge length d4, and |d3 - d1| < 6 keeps it near the middle. For an
                // edge from (100, 0) to (100, 40) and the point (100, 20): 20 + 20 < 41, and the
                // difference is 0.
                if (d3 + d1 < d4 + 1.0D && Math.abs(d3 - d1) < 6.0D)
                    return 11;
                if (d2 + d1 < d5 + 1.0D && Math.abs(d2 - d1) < 6.0D)
                    return 9;
            }
            if ((element.getKind() == 7 || element.getKind() == 6 || element.getKind() == 4) &&
                    bounds.contains(x, y)) {
                if (this.host.getEditor().isDesignMode())
                    return 2;
                return ((element.getKind() == 6) ? 2 : 0);
            }
            // In design mode, images and rectangles, and the rim of boxes, fields and cells, show
            // the move cursor.
            if ((element.getKind() == 8 || element.getKind() == 2 || ((element.getKind() == 7 || element
                    .getKind() == 4 || element.getKind() == 6) && !bounds.contains(x, y))) &&
                    this.host.getEditor().isDesignMode())
                return  13;
        }
        if (this.host.getEditor().isDesignMode() && element.getKind() == 3) {
            int i = hitRotateHandle(element, x, y);
            if (i >= 0)
                return i;
        }
        return 0;
    }

    /** Returns 13 near the ellipse outline, -2 elsewhere inside its bounds and -1 outside. */
    private int hitRotateHandle(FormElement element, double x, double y) {
        // The bounds are widened by 2 tenths of a millimetre. The outline is sampled every 0.01
        // radian, about 629 points, and each sample is tested within 4 pixels.
        boolean bool = false;
        double d = 0.0D;
        Rectangle2D.Float bounds = scaledBoundsOf(element.getLeft() - 2, element.getTop() - 2, element
                .getRight() + 2, element.getBottom() + 2, 0);
        bool = bounds.contains(x, y);
        if (bool) {
            double d1 = bounds.getWidth() / 2.0D;
            double d2 = bounds.getHeight() / 2.0D;
            double d3 = bounds.getX() + d1;
            double d4 = bounds.getY() + d2;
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
        // With no paper size set, every coordinate becomes 0.
        if (this.host.getPaperSize() == null)
            return 0;
        if (horizontal == enabled) {
            position = ((position - this.offsetX - 5.0F)) / this.zoom;
            // A point beyond the page maps to 1 mm inside its far edge, such as 2090 tenths on a
            // 210 mm wide page. A point before 1 mm (10 tenths) maps to 10. The third argument has
            // no effect.
            if (position > this.host.getPaperSize().getWidthPx())
                position = PaperSize.tenthMmToPx((
                        ((int)(this.host.getPaperSize().getWidthMm() - 1.0F)) * 10));
        } else {
            position = ((position - this.offsetY - 5.0F)) / this.zoom;
            if (position > this.host.getPaperSize().getHeightPx())
                position = PaperSize.tenthMmToPx((
                        ((int)(this.host.getPaperSize().getHeightMm() - 1.0F)) * 10));
        }
        float f = PaperSize.tenthMmToPx(10);
        if (position < f)
            position = f;
        // The result is rounded to whole tenths of a millimetre by way of millimetres.
        return Math.round(PaperSize.pxToMm(position) * 10.0F);
    }

    private int snapCoordinate(float position, boolean horizontal) {
        return snapCoordinate(position, horizontal, true);
    }

    void onMouseDragged(MouseEvent event) {
        this.mouseX = event.getX();
        this.mouseY = event.getY();
        if (!this.dragging)
            return;
        int i = event.getX();
        int j = event.getY();
        // While the selection is marked, the drag also goes to it, in page pixels.
        if (this.selection.isMarked()) {
            float f1 = ((i - this.offsetX - 5)) / this.zoom;
            float f2 = ((j - this.offsetY - 5)) / this.zoom;
            this.selection.onMouseDragged(f1, f2);
        }
        // fixedY and fixedX are 0 unless an edge is pinned. A pinned edge keeps its value while
        // the other follows the mouse.
        if (this.fixedY == 0) {
            this.anchorY = snapCoordinate(j, false, true);
        } else {
            this.anchorY = this.fixedY;
        }
        if (this.fixedX == 0) {
            this.anchorX = snapCoordinate(i, enabled, true);
        } else {
            this.anchorX = this.fixedX;
        }
        updateGuides(snapCoordinate(this.mouseX, enabled, true), snapCoordinate(this.mouseY, false, true));
        // In move mode (100) element corners are left alone, because paintOverlay moves the
        // selected elements instead. Otherwise the active element spans from the fixed corner to
        // the mouse even if that inverts it; releaseMouse normalises every kind except lines.
        if (this.activeElement != null && this.mode != ACTION_COPY) {
            this.activeElement.setLeft(this.boundsLeft);
            this.activeElement.setTop(this.boundsTop);
            this.activeElement.setRight(this.anchorX);
            this.activeElement.setBottom(this.anchorY);
        }
        redraw(false);
        repaint();
        this.host.getGridPanel().repaint();
    }

    /**
     * Applies the same corner update as onMouseDragged to the active element.
     */
    private void pushToSelected() {
        if (this.activeElement != null) {
            if (this.mode != ACTION_COPY) {
                this.activeElement.setLeft(this.boundsLeft);
                this.activeElement.setTop(this.boundsTop);
                this.activeElement.setRight(this.anchorX);
                this.activeElement.setBottom(this.anchorY);
            }
            return;
        }
    }

    /**
     * Paints the state of a running drag over the page. In move mode it also moves the selected
     * elements themselves, so their positions change only when it runs. Its last step copies the
     * anchor into boundsRight and boundsBottom.
     */
    public final void paintOverlay(Graphics2D g) {
        if (this.mode != MODE_IDLE) {
            if (this.mode == ACTION_COPY) {
                // The offset is the fixed corner minus the mouse corner, which is the negative of
                // the mouse travel; keepInBounds subtracts it. With snapping it is rounded to
                // whole grid steps: -73 on a 50 grid gives round(-1.46) * 50 = -50.
                int i = this.boundsLeft - this.anchorX;
                int j = this.boundsTop - this.anchorY;
                if (this.snapToGrid) {
                    i = Math.round((float) i / this.gridSize) * this.gridSize;
                    j = Math.round((float) j / this.gridSize) * this.gridSize;
                }
                for (int b = 0; b < this.elements.size(); b++) {
                    FormElement formElement = (FormElement) this.elements.get(b);
                    if (formElement.getIndex() == this.host.getEditor().getCurrentPage() &&
                            formElement.isSelected())
                        keepInBounds(g, formElement, i, j);
                }
                this.deltaX = i;
                this.deltaY = j;
            }
            if (this.activeElement != null) {
                // The active element is drawn with its kind's painter: 3 ellipse, 1 line, 2
                // rectangle, 8 image (with the printing flag true), and 4 or 6 boxes.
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
        // In idle mode, a drag in design mode draws the rubber band from the fixed corner to
        // boundsRight and boundsBottom.
        if (this.mode == MODE_IDLE && this.dragging && this.host.getEditor().isDesignMode()) {
            // dashed rubber-band selection rectangle
            Color color = g.getColor();
            Stroke stroke = g.getStroke();
            g.setStroke(new BasicStroke(1.0F, 1, 0, 1.0F, new float[] { 5.0F, 5.0F },
                    0.0F));
            g.setColor(Color.black);
            g.draw(scaledBoundsOf(this.boundsLeft, this.boundsTop, this.boundsRight, this.boundsBottom, 0));
            g.setStroke(stroke);
            g.setColor(color);
        }
        if (this.showGuides && this.host.getEditor().isDesignMode())
            paintGuides(g);
        this.boundsRight = this.anchorX;
        this.boundsBottom = this.anchorY;
    }

    /**
     * Clears the selection on the current page only, including the children of groups; elements on
     * other pages keep theirs.
     */
    public final void deselectAll() {
        for (int b = 0; b < this.elements.size(); b++) {
            FormElement formElement = (FormElement) this.elements.get(b);
            if (formElement.getIndex() == this.host.getEditor().getCurrentPage())
                deselectShape(formElement);
        }
    }

    private void deselectShape(FormElement element) {
        element.setSelected(false);
        if (element.getKind() == 50) {
            for (int b = 0; b < element.getChildren().size(); b++)
                deselectShape((FormElement) element.getChildren().get(b));
        }
    }

    /**
     * Only makes the grid panel visible.
     */
    private void showHost(boolean unused) {
        this.host.getGridPanel().setVisible(true);
    }

    /**
     * With isNew, the cell dialog is shown first; in either case the dialog's static confirmed
     * flag decides. Confirmed values are copied to the cell. Otherwise a new cell is removed again
     * and activeElement is cleared.
     */
    private void openShapeDialog(FormElement element, boolean isNew) {
        if (isNew) {
            CellPropertiesDialog dialog = new CellPropertiesDialog(DataCatalog.getParentFrame(), this.host.getEditor());
            dialog.populateFromCell(element);
            dialog.setVisible(true);
        }
        if (CellPropertiesDialog.isConfirmed()) {
            element.setLabel(CellPropertiesDialog.getDescription());
            element.setFontName(CellPropertiesDialog.getContinuation());
            element.setOrdinal(CellPropertiesDialog.getCellCount());
            element.setSizeUnits(CellPropertiesDialog.getBorderWidth());
            element.setOffsetY(CellPropertiesDialog.getCellWidth());
            element.setOffsetX(CellPropertiesDialog.getCellHeight());
            // The bottom is the top plus the cell height, so after confirmation a cell's height
            // always equals its cell height.
            element.setBottom(element.getTop() + CellPropertiesDialog.getCellHeight());
            element.setMinimumWidth(CellPropertiesDialog.getCellSpacing());
            element.setDisplayText(CellPropertiesDialog.getAlignmentPattern());
            element.setTemplate(CellPropertiesDialog.getCellPattern());
            element.setFontFamily(CellPropertiesDialog.getSelectedFontName());
            element.setTextStyle(CellPropertiesDialog.getSelectedStyle());
        } else {
            if (isNew)
                this.elements.remove(element);
            this.activeElement = null;
        }
    }

    final short currentPageIndex() {
        return (short)this.host.getEditor().getCurrentPage();
    }

    /**
     * Ends the press-drag-release sequence. A release without movement is handled as a click; a
     * created or resized element is normalised, snapped, aligned and committed; a move ends with
     * alignment; a rubber band selects what it encloses.
     */
    void releaseMouse(MouseEvent event) {
        if (!this.dragging) {
            return;
        }

        this.dragging = false;

        // While the selection is marked, the release belongs to it and is consumed here.
        if (this.selection.isMarked()) {
            event.consume();
            return;
        }

        final boolean keepSelection = event.getModifiers() == MouseEvent.BUTTON1_MASK + MouseEvent.CTRL_MASK;
        float dragEndX = (event.getX() - this.offsetX - 5) / this.zoom;
        float dragEndY = (event.getY() - this.offsetY - 5) / this.zoom;

        // Mode 7 opens the cell dialog for the new cell. Otherwise a release at the press point,
        // or a rectangle drag that stayed flat in either direction, counts as a click: a press and
        // release at (200, 300) just selects whatever is hit there.
        if (this.mode == 7) {
        	this.openShapeDialog(this.activeElement, true);
        } else if (this.boundsLeft == this.anchorX && this.boundsTop == this.anchorY || this.mode == 2 && (this.boundsLeft == this.anchorX || this.boundsTop == this.anchorY)) {
            FormElement hitElement;

            // A hit that is not a box, field or cell sends focus to the editor component and
            // deactivates the selection. findElementAt with true also selects the hit.
            if ((hitElement = this.findElementAt(dragEndX, dragEndY, true)) == null || hitElement.getKind() != 7 && hitElement.getKind() != 4 && hitElement.getKind() != 6) {
                this.host.getEditor().grabFocus();
                this.selection.setActive(false);
            }

            // A hit only shows the grid panel, while a click on empty canvas without Ctrl clears
            // the page's selection.
            if (hitElement != null) {
                this.showHost(true);
            } else if (!keepSelection) {
                this.deselectAll();
            }

            this.setMode(0);
            this.activeElement = null;
            this.redraw(false);
            this.repaint();
            this.host.getGridPanel().repaint();
            return;
        }

        if (this.activeElement != null) {
            boolean isNew = false;

            // insert element
            if (this.elements.indexOf(this.activeElement) < 0 && this.activeElement.getParent() == null) {
            	// An element is new when it is not yet in elements and has no parent. Images go to
            	// the front of the list so they are painted under everything else.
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
                // An image created by a click with no width gets a default size of 50 by 50 tenths
                // (a 5 mm square).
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
                // Lines keep their direction, because both ends matter. Other kinds are stored
                // with left < right and top < bottom.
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

            // Alignment can move the element, so the cached corners are taken after it.
            this.alignElements();
            this.activeElement.setCachedLeft(this.activeElement.getLeft());
            this.activeElement.setCachedRight(this.activeElement.getRight());
            this.activeElement.setCachedTop(this.activeElement.getTop());
            this.activeElement.setCachedBottom(this.activeElement.getBottom());

            // A new box, field or cell opens in the selection straight away.
            if (isNew && (this.mode == 4 || this.mode == 6 || this.mode == 7)) {
                this.selection.setDocument(this.activeElement);
                this.grabFocus();
                this.selection.setActive(true);
            }

            this.activeElement = null;
            this.host.getEditor().setModified(true);
        }

        // The end of a move marks the document modified and then snaps the selection to nearby
        // guides.
        if (this.mode == 100) {
            this.host.getEditor().setModified(true);
            this.setMode(0);
            this.alignElements();
        } else if (this.mode == 0) {
            // boundsOf normalises the corners, so a rubber band dragged up or left still gives a
            // positive rectangle. It ends where the drag ended (as the click test above), not at
            // the end point of the last overlay paint, which a quick release may not have had.
            Rectangle2D.Float selRect = boundsOf((float) this.boundsLeft, (float) this.boundsTop, (float) this.anchorX, (float) this.anchorY);
            int currentPage = this.host.getEditor().getCurrentPage();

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
            this.host.getGridPanel().repaint();
        }

        // Every path that reaches this point returns to idle mode.
        this.setMode(0);
        this.redraw(false);
        this.repaint();
        this.host.getGridPanel().repaint();
    }

    /**
     * Selects, with their whole groups, the current-page elements that lie entirely inside the
     * rectangle from the fixed corner to boundsRight and boundsBottom. A line needs both ends
     * inside; other kinds need their whole bounds inside.
     */
    private void selectEnclosed() {
        Rectangle2D.Float selRect = boundsOf((float) this.boundsLeft, (float) this.boundsTop, (float) this.boundsRight, (float) this.boundsBottom);
        int currentPage = this.host.getEditor().getCurrentPage();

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
        this.host.getGridPanel().repaint();
    }

    /**
     * Applies the same rule as selectEnclosed to a given rectangle in tenths of a millimetre.
     */
    private void selectWithinRect(Rectangle2D.Float selRect) {
        int currentPage = this.host.getEditor().getCurrentPage();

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
        this.host.getGridPanel().repaint();
    }

    /**
     * Paints one element, or, when element is null, every top-level element of page
     * containerIndex. autoRedraw adds the grid dots (when snapToGrid is on) and the page number,
     * and printing suppresses both. Group children come back through here with autoRedraw false.
     */
    public final void paintElements(Graphics2D graphics2D, FormElement element, boolean printing, int containerIndex, boolean dragging, boolean autoRedraw) {
        if (autoRedraw && this.snapToGrid && !printing) { // grid vonalak
            // As in drawGrid, gridSize / 10 is integer division.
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
            // Pages are shown 1-based, so containerIndex 0 shows as 1.
            int currentPage = containerIndex + 1;
            Graphics2D g2 = graphics2D;
            final FormCanvas f = this;

            if (f.pageNumberSettings.getEnabled()) {
                String text = String.valueOf(currentPage);

                // Numbering format 1 shows total/current (page 2 of 5 gives "5/2"), format 2 shows
                // current/total ("2/5"), and any other value shows the page number alone.
                if (f.pageNumberSettings.getNumberingFormat() == 1) text = String.valueOf(f.host.getEditor().getPageCount()) + "/" + text;
                if (f.pageNumberSettings.getNumberingFormat() == 2) text = text + "/" + String.valueOf(f.host.getEditor().getPageCount());

                float fx = 0.0F;
                float fy = 0.0F;

                // The font size comes from getFontSize.
                g2.setFont(new Font(f.pageNumberSettings.getFontName(), f.pageNumberSettings.getFontStyle(), f.pageNumberSettings.getFontSize()));
                g2.setColor(Color.black);

                FontMetrics fm;
                int strW = (fm = g2.getFontMetrics()).stringWidth(text);
                // Text height is ascent plus leading; descent is left out.
                int fh = fm.getAscent() + fm.getLeading();
                float px = PaperSize.tenthMmToPx(f.pageNumberSettings.getHorizontalMargin());
                float py = PaperSize.tenthMmToPx(f.pageNumberSettings.getVerticalMargin());

                // Vertical align 0 puts the baseline one text height plus py below the top edge, and 1
                // puts it py above the bottom edge. Horizontal align 0, 1 and 2 mean left, right and
                // centred; centring ignores px. Any other value leaves that coordinate at 0.
                if (f.pageNumberSettings.getVerticalAlign() == 0) fy = (float) fh + py;
                if (f.pageNumberSettings.getVerticalAlign() == 1) fy = f.host.getPaperSize().getHeightPx() - py;
                if (f.pageNumberSettings.getHorizontalAlign() == 0) fx = px + 0.0F;
                if (f.pageNumberSettings.getHorizontalAlign() == 1) fx = f.host.getPaperSize().getWidthPx() - (float) strW - px;
                if (f.pageNumberSettings.getHorizontalAlign() == 2) fx = (f.host.getPaperSize().getWidthPx() - (float) strW) / 2.0F;

                g2.drawString(text, fx, fy);
            }
        }
    }

    /**
     * Draws the page number the same way paintElements does, but takes an already 1-based page
     * number.
     */
    private void paintPageNumber(Graphics2D graphics2D, int currentPage) {
        if (this.pageNumberSettings.getEnabled()) {
            String text = String.valueOf(currentPage);

            if (this.pageNumberSettings.getNumberingFormat() == 1) text = String.valueOf(this.host.getEditor().getPageCount()) + "/" + text;
            if (this.pageNumberSettings.getNumberingFormat() == 2) text = text + "/" + String.valueOf(this.host.getEditor().getPageCount());

            float fx = 0.0F;
            float fy = 0.0F;

            graphics2D.setFont(new Font(this.pageNumberSettings.getFontName(), this.pageNumberSettings.getFontStyle(), this.pageNumberSettings.getFontSize()));
            graphics2D.setColor(Color.black);

            FontMetrics fm;
            int strW = (fm = graphics2D.getFontMetrics()).stringWidth(text);
            int fh = fm.getAscent() + fm.getLeading();
            float px = PaperSize.tenthMmToPx(this.pageNumberSettings.getHorizontalMargin());
            float py = PaperSize.tenthMmToPx(this.pageNumberSettings.getVerticalMargin());

            if (this.pageNumberSettings.getVerticalAlign() == 0) fy = (float) fh + py;
            if (this.pageNumberSettings.getVerticalAlign() == 1) fy = this.host.getPaperSize().getHeightPx() - py;
            if (this.pageNumberSettings.getHorizontalAlign() == 0) fx = px + 0.0F;
            if (this.pageNumberSettings.getHorizontalAlign() == 1) fx = this.host.getPaperSize().getWidthPx() - (float) strW - px;
            if (this.pageNumberSettings.getHorizontalAlign() == 2) fx = (this.host.getPaperSize().getWidthPx() - (float) strW) / 2.0F;

            graphics2D.drawString(text, fx, fy);
        }
    }

    private void paintGuides(Graphics2D graphics2D) { // segedvonalak
        Color savedColor = graphics2D.getColor();
        Stroke savedStroke = graphics2D.getStroke();

        graphics2D.setColor(Color.orange);
        // Guides are dashed orange lines, 5 pixels on and 5 off, spanning the whole page width or
        // height.
        graphics2D.setStroke(new BasicStroke(1.0F, 1, 0, 1.0F, new float[] { 5.0F, 5.0F }, 0.0F));

        for (int r = 0; r < 5; ++r) {
            if (this.horizontalGuides[r] != 0) {
                // horizontalGuides holds the y positions of horizontal guides and verticalGuides the
                // x positions of vertical ones, in tenths of a millimetre. A value of 0 means an
                // empty slot, so no guide can sit at 0.
                graphics2D.draw(new Line2D.Float(0.0F, PaperSize.tenthMmToPx(this.horizontalGuides[r]), (int) this.host.getPaperSize().getWidthPx(), PaperSize.tenthMmToPx(this.horizontalGuides[r])));
            }
            if (this.verticalGuides[r] != 0) {
                graphics2D.draw(new Line2D.Float(PaperSize.tenthMmToPx(this.verticalGuides[r]), 0.0F, PaperSize.tenthMmToPx(this.verticalGuides[r]), (int) this.host.getPaperSize().getHeightPx()));
            }
        }

        graphics2D.setColor(savedColor);
        graphics2D.setStroke(savedStroke);
    }

    /**
     * Chooses the painter by kind: 3 ellipse, 1 line, 2 rectangle, 8 image, 4 and 6 boxes through
     * the selection, 7 cells, and 50 groups.
     */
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
            // While selected in design mode with the selection unmarked, a cell gets eight light
            // grey handles at its corners and edge midpoints.
            if (!f.selection.isMarked() && e.isSelected() && f.host.getEditor().isDesignMode()) {
                int lx = e.getLeft();
                int rx = e.getRight();
                int ty = e.getTop();
                int by = e.getBottom();
                Color savedColor = g2.getColor();
             
                g2.setColor(Color.LIGHT_GRAY);
                g2.fill(handleRect(PaperSize.tenthMmToPx(lx) - 2.0F, PaperSize.tenthMmToPx(ty) - 2.0F, 4.0F, 4.0F));
                g2.fill(handleRect(PaperSize.tenthMmToPx(lx) - 2.0F, PaperSize.tenthMmToPx(by) - 2.0F, 4.0F, 4.0F));
                g2.fill(handleRect(PaperSize.tenthMmToPx(rx) - 2.0F, PaperSize.tenthMmToPx(ty) - 2.0F, 4.0F, 4.0F));
                g2.fill(handleRect(PaperSize.tenthMmToPx(rx) - 2.0F, PaperSize.tenthMmToPx(by) - 2.0F, 4.0F, 4.0F));
                g2.fill(handleRect(PaperSize.tenthMmToPx((lx + rx) / 2) - 2.0F, PaperSize.tenthMmToPx(ty) - 2.0F, 4.0F, 4.0F));
                g2.fill(handleRect(PaperSize.tenthMmToPx((lx + rx) / 2) - 2.0F, PaperSize.tenthMmToPx(by) - 2.0F, 4.0F, 4.0F));
                g2.fill(handleRect(PaperSize.tenthMmToPx(lx) - 2.0F, PaperSize.tenthMmToPx((ty + by) / 2) - 2.0F, 4.0F, 4.0F));
                g2.fill(handleRect(PaperSize.tenthMmToPx(rx) - 2.0F, PaperSize.tenthMmToPx((ty + by) / 2) - 2.0F, 4.0F, 4.0F));
                g2.setColor(savedColor);
            }
        }

        if (element.getKind() == 50) {
            for (int r = 0; r < element.getChildren().size(); ++r) {
                // Children are painted with their group's page and autoRedraw false, so the grid
                // and the page number are not painted again.
                this.paintElements(graphics2D, (FormElement) element.getChildren().get(r), printing, element.getIndex(), dragging, false);
            }

            // The red frame around a group appears only when printing in design mode.
            if (printing && this.host.getEditor().isDesignMode()) {
                Rectangle2D.Float b = scaledBoundsOf(element.getLeft(), element.getTop(), element.getRight(), element.getBottom(), 1);
                Color saved = graphics2D.getColor();

                graphics2D.setColor(Color.red);
                graphics2D.draw(b);
                graphics2D.setColor(saved);
            }
        }
    }

    /**
     * Moves an element by the change in the drag offset since the last paint, then pushes it back
     * inside the usable page, from 10 up to 1 mm short of the paper size; when both edges are out,
     * the right or bottom correction wins. With deltaX 0, an offset of -50 and left 200, the
     * element moves to 250; a next offset of -60 moves it to 260.
     */
    private void keepInBounds(Graphics2D graphics2D, FormElement element, int offsetXx, int offsetYy) {
        int dx1 = 0;
        int dy1 = 0;
        int dx2 = 0;
        int dy2 = 0;
        int dx = 0;
        int dy = 0;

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
        if (maxRight > (this.host.getPaperSize().getWidthMm() - 1.0F) * 10.0F) dx2 = (int) (this.host.getPaperSize().getWidthMm() - 1.0F) * 10 - maxRight;
        if (maxBottom > (this.host.getPaperSize().getHeightMm() - 1.0F) * 10.0F) dy2 = (int) (this.host.getPaperSize().getHeightMm() - 1.0F) * 10 - maxBottom;

        if (dx1 != 0) dx = dx1;
        if (dx2 != 0) dx = dx2;
        if (dy1 != 0) dy = dy1;
        if (dy2 != 0) dy = dy2;

        element.setLeft(element.getLeft() + dx);
        element.setRight(element.getRight() + dx);
        element.setTop(element.getTop() + dy);
        element.setBottom(element.getBottom() + dy);

        if (element.getKind() == 50) {
            for (int r = 0; r < element.getChildren().size(); ++r) {
                // Children get the group's offset minus the correction dx. After subtracting that
                // value, they move by exactly as much as the group did, correction included.
                this.keepInBounds(graphics2D, (FormElement) element.getChildren().get(r), offsetXx - dx, offsetYy - dy);
            }
        }

    }

    /**
     * The move step of paintOverlay on its own: it offsets the selected elements and records the
     * offset in deltaX and deltaY.
     */
    private void paintMovingElements(Graphics2D graphics2D) {
        int offsetXx = this.boundsLeft - this.anchorX;
        int offsetYy = this.boundsTop - this.anchorY;

        if (this.snapToGrid) {
            offsetXx = Math.round((float) offsetXx / (float) this.gridSize) * this.gridSize;
            offsetYy = Math.round((float) offsetYy / (float) this.gridSize) * this.gridSize;
        }

        for (int r = 0; r < this.elements.size(); ++r) {
            FormElement element;

            if ((element = (FormElement) this.elements.get(r)).getIndex() == this.host.getEditor().getCurrentPage() && element.isSelected()) {
                this.keepInBounds(graphics2D, element, offsetXx, offsetYy);
            }
        }

        this.deltaX = offsetXx;
        this.deltaY = offsetYy;
    }

    /**
     * The rubber-band drawing of paintOverlay on its own, restoring colour and stroke afterwards.
     */
    private void paintSelectionRect(Graphics2D graphics2D) {
        Color savedColor = graphics2D.getColor();
        Stroke savedStroke = graphics2D.getStroke();

        graphics2D.setStroke(new BasicStroke(1.0F, 1, 0, 1.0F, new float[] { 5.0F, 5.0F }, 0.0F));
        graphics2D.setColor(Color.black);
        graphics2D.draw(scaledBoundsOf(this.boundsLeft, this.boundsTop, this.boundsRight, this.boundsBottom, 0));
        graphics2D.setStroke(savedStroke);
        graphics2D.setColor(savedColor);
    }

    /**
     * Normalises two corners through a line's bounds, so (50, 80, 10, 20) gives x 10, y 20, width
     * 40 and height 60, in whatever units the caller passes.
     */
    public static Rectangle2D.Float boundsOf(float left, float top, float right, float bottom) {
        Rectangle2D bounds = new Line2D.Float(left, top, right, bottom).getBounds2D();
        float w = (float) bounds.getWidth();
        float h = (float) bounds.getHeight();
        float x = (float) bounds.getX();
        float y = (float) bounds.getY();
        return new Rectangle2D.Float(x, y, w, h);
    }

    /**
     * Always returns a 4-by-4 square at x, y, whatever w and h are.
     */
    private static Rectangle2D.Float handleRect(float x, float y, float w, float h) {
        return new Rectangle2D.Float(x, y, 4.0F, 4.0F);
    }

    /**
     * Like boundsOf, but always padded by 4 units on every side; padPx does not change the
     * padding.
     */
    private static Rectangle2D.Float paddedBoundsOf(float left, float top, float right, float bottom, int padPx) {
        Rectangle2D bounds = new Line2D.Float(left, top, right, bottom).getBounds2D();
        float w = (float) bounds.getWidth();
        float h = (float) bounds.getHeight();
        float x = (float) bounds.getX();
        float y = (float) bounds.getY();
        int pad = 4;
        return new Rectangle2D.Float(x - (float) pad, y - (float) pad, w + (float) (pad * 2), h + (float) (pad * 2));
    }

    /**
     * Converts both corners from tenths of a millimetre to page pixels, normalises them and widens
     * the result by padTenthMm on every side; a negative value shrinks it.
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
     * Returns the first slot that holds 0, or -1 when every slot is taken.
     */
    private int findFreeVerticalGuide() {
        for (int r = 0; r < this.verticalGuides.length; ++r) {
            if (this.verticalGuides[r] == 0) {
                return r;
            }
        }

        return -1;
    }

    private int findFreeHorizontalGuide() {
        for (int r = 0; r < this.horizontalGuides.length; ++r) {
            if (this.horizontalGuides[r] == 0) {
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

                for (int r = 0; r < this.horizontalGuides.length; ++r) {
                    if (this.horizontalGuides[r] == 0) {
                        tmp = r;
                        break;
                    }
                }

                if (tmp == -1) {
                    AppUtils.showError(DataCatalog.getParentFrame(), "Maximum " + String.valueOf(this.horizontalGuides.length) + " db horizontális segédvonalad lehet!");
                    mode = 0;
                    // continue re-runs the loop with mode 0, which then leaves the loop at the
                    // next check.
                    continue;
                }

                // Mode 102 records its guide slot in horizontalGuideSlot; mode 101 records its slot
                // in verticalGuideSlot.
                this.horizontalGuideSlot = tmp;
            }

            if (mode != 101) {
                break;
            }

            if ((tmp = this.findFreeVerticalGuide()) != -1) {
                this.verticalGuideSlot = tmp;
                break;
            }

            AppUtils.showError(DataCatalog.getParentFrame(), "Maximum " + String.valueOf(this.verticalGuides.length) + " db vertikális segédvonalad lehet!");
            mode = 0;
        }

        // Only the absolute value is stored, so -101 and -102 reach the guide modes without
        // reserving a slot. Outside design mode, the mode and the cursor are left unchanged.
        byte matrix = (byte) Math.abs(mode);

        if (this.host.getEditor().isDesignMode()) {
            if ((this.mode = matrix) == 0) this.defaultCursor = 0;
            else this.defaultCursor = 1;
        }
    }

    /**
     * A kijelölt elemek másolása a vágólapra.
     */
    public final boolean copy() {

        // Nothing is copied while the selection is marked or when no element of the current page
        // is selected. The result tells cut whether to go on.
        if (selection.isMarked()) {
            return false;
        }

        if (countSelectedOnPage() == 0) {
            return false;
        }

        // vágólapra helyezés
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            // Clipboard data uses the versioned layout but holds only the selected elements of the
            // current page. A write failure leaves the clipboard as it was and copies nothing.
            writeDocument(dos, true, elements, true);
            dos.close();
        } catch (IOException ioex) {
            return false;
        }

        // This canvas is the clipboard owner; lostOwnership has nothing to release.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ObjectTransferable(baos.toByteArray(), "Acme formanyomtatvány kitöltő felületi elemek."), this);

        return true;
    }

    /**
     * Ugyanúgy viselkedik, mint a <CODE>copy()</CODE> metódus, azonban a
     * kijelölt elemeket törli is.
     */
    public final void cut() {
        if (selection.isMarked()) {
            return;
        }

        if (!copy()) {
            return;
        }

        // Only selected top-level elements of the current page are removed, the same elements copy
        // wrote.
        Iterator i;
        FormElement cur;
        for (i = elements.iterator(); i.hasNext();) {
            if ((cur = (FormElement) i.next()).isSelected() && cur.getIndex() == host.getEditor().getCurrentPage()) {
                i.remove();
            }
        }

        redraw(false);
        repaint();
        host.getGridPanel().repaint();
    }

    /**
     * Ellenőrzi, hogy van-e már azonos típusú és helyzetű elem.
     *
     * @param fe the fe
     * @return true, if is duplicate
     */
    private boolean isDuplicate(FormElement fe) {
        // Returns true when an element of the same kind has exactly the same four coordinates.
        FormElement next;
        for (int i = 0; i < elements.size(); i++) {
            next = (FormElement) elements.get(i);
            if (fe.getIndex() == host.getEditor().getCurrentPage() && next.getKind() == fe.getKind()
                    && next.getLeft() == fe.getLeft()
                    && next.getRight() == fe.getRight()
                    && next.getTop() == fe.getTop()
                    && next.getBottom() == fe.getBottom()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A vágólap tartalmát (képet vagy elemeket) illeszti be.
     */
    public final void paste() {

        // The serialised-object flavour carries the bytes that copy wrote; an image flavour
        // becomes a new image element.
        if (selection.isMarked()) {
            return;
        }

        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable t = clipboard.getContents(this);

        DataFlavor[] flavors = t.getTransferDataFlavors();
        Vector v = null;
        DataFlavor ser = new DataFlavor(Serializable.class, "Serialized Object");
        ByteArrayInputStream object = null;

        FormElement fe = null;

        float scaleWidth = 0, scaleHeight = 0;
        for (int i = 0; i < flavors.length; i++) {
            try {
                // An image is kept as PNG bytes followed by the decoded image, the layout
                // paintImageElement expects in lines.
                if (flavors[i].equals(DataFlavor.imageFlavor)) {
                    BufferedImage img = (BufferedImage) t.getTransferData(DataFlavor.imageFlavor);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ImageIO.write(img, "png", baos);

                    v = new Vector();
                    v.add(new ByteArrayInputStream(baos.toByteArray()));
                    v.add(img);
                    scaleHeight = img.getHeight();
                    scaleWidth = img.getWidth();

                }

                if (flavors[i].equals(ser)) {
                    byte[] b = (byte[]) t.getTransferData(flavors[i]);
                    object = new ByteArrayInputStream(b);

                    // The first serialised-object flavour ends the search. A read error or an
                    // unsupported flavour only skips that flavour.
                    break;
                }
            } catch (IOException ioe) {
            } catch (UnsupportedFlavorException e) {
            }
        }

        if (v != null) {
            deselectAll();
            fe = createElement(false);
            fe.setLines(v);
            // A pasted image goes to the page's top-left corner at its pixel size converted to
            // tenths of a millimetre, cut down to the paper size. It is placed at the front of the
            // list so it paints under the other elements.
            fe.setLeft(0);
            fe.setTop(0);
            int width = PaperSize.pxToTenthMm(scaleWidth);
            int height = PaperSize.pxToTenthMm(scaleHeight);
            if (width / 10 > (host.getPaperSize().getWidthMm())) {
                width = (int) (host.getPaperSize().getWidthMm()) * 10;
            }
            if (height / 10 > (host.getPaperSize().getHeightMm())) {
                height = (int) (host.getPaperSize().getHeightMm()) * 10;
            }
            fe.setRight(fe.getLeft() + width);
            fe.setBottom(fe.getTop() + height);
            elements.insertElementAt(fe, 0);
        }
        if (object != null) {
            deselectAll();
            Vector results = null;
            try {
                // Elements are read with the same reader used for files. If reading fails nothing
                // is pasted; otherwise each element is shifted by placeElement, selected and
                // appended.
                results = readElementsFrom(new DataInputStream(object), true, (byte) 0, null, null);
            } catch (IOException ioe) {
            }
            if (results != null) {
                for (int i = 0; i < results.size(); i++) {

                    FormElement tmpH;
                    tmpH = (FormElement) results.get(i);
                    placeElement(tmpH);

                    elements.add(tmpH);

                }

            }
        }

        redraw(false);
        repaint();
        host.getGridPanel().repaint();
    }

    /**
     * Eltolja a beillesztett elemet, amíg egy meglévővel egyezik, majd kijelöli.
     *
     * @param fe the fe
     */
    private void placeElement(FormElement fe) {
        // A group places its children first and then gives each child the group back as its
        // parent.
        if (fe.getKind() == 50) {
            for (int j = 0; j < fe.getChildren().size(); j++) {
                FormElement child = (FormElement) fe.getChildren().get(j);
                placeElement(child);
                child.setParent(fe);
            }
        }
        if (fe.getKind() != 50 || fe.getParent() == null) {

            // Shifts the element 50 tenths (5 mm) right and down, repeating while an element of
            // the same kind sits at the same coordinates. A copy of an element at (100, 100) lands
            // at (150, 150), or at (200, 200) when that spot is taken.
            int step = 50;

            fe.setLeft(fe.getLeft() + step);

            fe.setRight(fe.getRight() + step);

            fe.setTop(fe.getTop() + step);

            fe.setBottom(fe.getBottom() + step);

            while (isDuplicate(fe)) {
                fe.setLeft(fe.getLeft() + step);

                fe.setRight(fe.getRight() + step);

                fe.setTop(fe.getTop() + step);

                fe.setBottom(fe.getBottom() + step);
            }
        }
        fe.setColumnIndex(0);
        // Every placed element gets the canvas's top-level parent; the loop above then gives each
        // child its group back.
        fe.setParent(getRootElement());
        fe.setSelected(true);
        fe.refreshStroke(zoom);
    }

    public final void delete() {

        if (selection.isMarked()) {
            return;
        }

        // Removes the selected top-level elements of the current page; nothing happens while the
        // selection is marked.
        Iterator i;
        FormElement cur;
        for (i = elements.iterator(); i.hasNext();) {
            if ((cur = (FormElement) i.next()).isSelected() && cur.getIndex() == host.getEditor().getCurrentPage()) {
                i.remove();
            }
        }

        redraw(false);
        repaint();
        host.getGridPanel().repaint();
    }

    /**
     * A dokumentum mentése; üres név esetén fájlválasztó jelenik meg.
     *
     * @param fileName the file name
     * @return true, if successful
     */
    public final boolean saveAs(String fileName) {

        // A blank or null name makes the save interactive, with a file chooser.
        int interactiveMode = 0;
        if (fileName == null || fileName.trim().length()
                == 0) {
            interactiveMode = 1;
        }

        DataOutputStream out = null;
        boolean elementVersioning;

        JFileChooser chooser = new JFileChooser(AppStart.getMode().getSettings().getLastDirectory());
        // The extension is ffn when the editor supports XML and kfn otherwise. Both filters share
        // it and differ only in their description.
        String ext = "kfn";
        if (host.getEditor().hasXmlSupport()) {
            ext = "ffn";
        }
        ExtensionFileFilter xmlFilter = new ExtensionFileFilter(ext, "Formanyomtatványok XSD/XML támogatással");
        chooser.addChoosableFileFilter(xmlFilter);
        ExtensionFileFilter nonXmlFilter = new ExtensionFileFilter(ext, "Formanyomtatványok XSD/XML támogatás nélkül");
        if (host.getEditor().hasXmlSupport()) {
            chooser.addChoosableFileFilter(nonXmlFilter);
        }
        chooser.setFileFilter(xmlFilter);
        chooser.setApproveButtonText("Választ");
        chooser.setDialogTitle("a fájl meghatározása");

        // The suggested name is FNY, then the current date from DateFormatter, then the extension.
        chooser.setSelectedFile(new File("FNY" + DateFormatter.formatNow(false) + "." + ext));

        int result;

        // In interactive mode the dialog reopens after a "No"
        // answer. With a given name the body runs once, since every path either returns or breaks.
        while ((interactiveMode != 0 && chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) || interactiveMode == 0) {

            // The XML data (format 5) is written unless the user picked the filter without XML
            // support; a save with a given file name always includes it.
            elementVersioning = interactiveMode == 0 || chooser.getFileFilter() != nonXmlFilter;

            if (interactiveMode != 0) {
                fileName = chooser.getSelectedFile().getPath();
            }
            // The extension is appended when missing, compared without regard to case.
            if (!fileName.toLowerCase().endsWith("." + ext)) {
                fileName = fileName + "." + ext;
            }

            File f = new File(fileName);

            if (interactiveMode != 0) {

                if (f.exists()) {

                    if ((result = AppUtils.askConfirmObject(this, "Ilyen nevű állomány már létezik.\nKívánja felülírni?",
                            "Létező fájl",
                            javax.swing.JOptionPane.YES_NO_CANCEL_OPTION)) == javax.swing.JOptionPane.NO_OPTION) {
                        continue;
                    } else if (result == javax.swing.JOptionPane.CANCEL_OPTION) {
                        break;
                    }
                }
            }

            try {

                host.getEditor().setFormName(fileName);

                String path = f.getParent();
                if (path.charAt(path.length() - 1) != File.separatorChar) {
                    path += File.separator;
                }

                // Output is deflate-compressed; openFormDialog reads it back through
                // InflaterInputStream.
                FileOutputStream fos = new FileOutputStream(fileName);

                DeflaterOutputStream dos = new DeflaterOutputStream(fos);

                out = new DataOutputStream(dos);

                // The whole document is written, every page and every element, not just the
                // selection.
                writeDocument(out, false, elements, elementVersioning);

                out.close();

                // a fájlt visszajelzi mentett állapotúnak
                host.getEditor().setModified(false);
                // The folder is stored as the last directory and in the recent files before the
                // saved-form list is reloaded.
                if (!AppUtils.isEmptyString(path)) {
                    AppStart.getMode().getSettings().setLastDirectory(path);
                    AppStart.getMode().getSettings().getRecentFiles().add(path, f.getName());
                    AppStart.getMode().getSettings().saveState();
                    MainFrame.reloadSavedForms();
                }

                AppUtils.showWarningMessage(host.getEditor(), "A dokumentum mentése sikeresen megtörtént."
                        + (host.getEditor().hasXmlSupport() ? "\n" + "A dokumentum XML " + ((elementVersioning
                        ? "támogatással"
                        : "támogatás nélkül")) + " lett lementve."
                        : ""));

                return true;
            } catch (Exception ioe) {
                // Any exception, not only an I/O error, ends the loop with an error message and a
                // false result.
                AppUtils.showError(host.getEditor(),
                        "A dokumentum mentésében hiba lépett fel!\nA hiba oka: " + ioe.getMessage()
                        + "!");
                break;
            }
        }
        return false;
    }

    /**
     * A kijelölt elemek közül a kiválasztott template mentése külön a forma
     * többi elemétől.
     */
    public final void saveTemplate() {

        // kiválasztott template
        FormElement template = null;

        // számolás a kiválasztott template+ a kijelölés ellenőrzéséhez
        int count = 0;
        // Exactly one selected group must exist, searched on every page, not only the current one.
        for (int i = 0; i < elements.size(); i++) {
            FormElement next =
                    (FormElement) elements.get(i);
            if (next.isSelected() && next.getKind() == 50) {
                template = next;
                count++;
            }
        }

        if (count != 1) {
            AppUtils.showError(host.getEditor(),
                    count > 1 ? "Egy template fájlba csak egy template menthető ki."
                    : "Jelölje ki a template-et, melyet menteni kíván!");

            return;
        }

        String dialogTitle = null;

        JFileChooser chooser = new JFileChooser();
        ExtensionFileFilter templateFilter = new ExtensionFileFilter();
        templateFilter.addExtension("ftm");
        templateFilter.setDescription("Formanyomtatvány sablonok");
        chooser.addChoosableFileFilter(templateFilter);
        chooser.setApproveButtonText("Választ");
        chooser.setDialogTitle("Sablon mentése új néven");

        // An empty stored path suggests a name under c:; otherwise the name is suggested in the
        // stored folder.
        String path = utils.form.io.FormReader.loadText("frmSaveTemplatePath.dat");
        if (path.length() == 0) {
            chooser.setSelectedFile(new File("c:" + File.separatorChar + "FNY"
                    + DateFormatter.formatNow(false) + ".ftm"));
        } else {
            chooser.setSelectedFile(new File(path + "FNY"
                    + DateFormatter.formatNow(false) + ".ftm"));
        }

        int result;
        while ((result = chooser.showSaveDialog(this)) == JFileChooser.APPROVE_OPTION) {

            String fileName = chooser.getSelectedFile().getPath();
            String ext = "ftm";
            // ".ftm" is appended unless the name already ends with it, ignoring case.
            if (!fileName.toLowerCase().endsWith(".ftm")) {
                fileName = fileName + "." + ext;
            }

            File f = new File(fileName);

            if (f.exists()) {
                if ((result = AppUtils.askConfirmObject(this, "Ilyen nevű fájl már létezik.\nKívánja felülírni?",
                        "Létező fájl", javax.swing.JOptionPane.YES_NO_CANCEL_OPTION))
                        == javax.swing.JOptionPane.NO_OPTION) {
                    continue;
                } else if (result == javax.swing.JOptionPane.CANCEL_OPTION) {
                    return;
                }
            }

            try {

                path = f.getParent();
                if (path.charAt(path.length() - 1) != File.separatorChar) {
                    path += File.separator;
                }

                utils.form.io.FormReader.saveText("frmSaveTemplatePath.dat", path);

                FileOutputStream fos = new FileOutputStream(fileName);
                DeflaterOutputStream dos = new DeflaterOutputStream(fos);
                DataOutputStream out = new DataOutputStream(dos);

                // A template is one element with its children and XML data, with no document
                // header; loadTemplate reads it with FormReader.readElement.
                writeElement(template, out, true, true);
                out.close();

                return;
            } catch (IOException ioe) {
                AppUtils.showError(host.getEditor(),
                        "A sablon mentésében hiba lépett fel!\nA hiba oka: " + ioe.getMessage()
                        + "!");
                return;
            }
        }
    }

    /**
     * Writes the page count, paper name and size, then, with elementVersioning, the schema and the
     * element values, and finally the nine page-number settings. FormReader must read them in this
     * order.
     */
    private void writeHeader(DataOutputStream out, boolean elementVersioning) throws IOException {
        out.writeInt(host.getEditor().getPageCount());
        out.writeUTF(host.getPaperSize().getName());
        out.writeFloat(host.getPaperSize().getWidthMm());
        out.writeFloat(host.getPaperSize().getHeightMm());
        if (elementVersioning) {
            // The schema text is length-prefixed UTF-8; an absent registry writes length 0.
            byte[] xsd = (host.getElementRegistry() != null ? host.getElementRegistry().getContent() : "").getBytes("UTF-8");
            out.writeInt(xsd.length);
            out.write(xsd);
            if (host.getRootElement() != null && host.getElementRegistry() != null) {
                String value = host.getRootElement().toString();
                if (value != null) {
                    // The value block starts with the root element's text and adds one line per
                    // schema path: "=1" and the value when it is set, "=0" when it is null, as in
                    // "a/b=1text" and "a/c=0".
                    StringBuilder values = new StringBuilder(value);
                    SchemaPath sp;
                    String sSp;
                    for (Iterator i = host.getElementValues().keySet().iterator(); i.hasNext();) {
                        sp = (SchemaPath) i.next();
                        sSp = sp.toString();
                        value = (String) host.getElementValues().get(sp);
                        values.append('\n').append(sSp).append((value == null ? "=0" : "=1")).append((value != null ? value : ""));
                    }
                    byte[] entries = values.toString().getBytes("UTF-8");
                    out.writeInt(entries.length);
                    out.write(entries);
                } else {
                    // Without a readable root text, the save fails with an IOException.
                    throw new IOException("Az alapértelmezet XML-elem nem lekérdezhető!");
                }
            } else {
                // No root element or no registry writes an empty value block.
                out.writeInt(0);
            }
        }

        // document settings
        out.writeBoolean(pageNumberSettings.getEnabled());
        out.writeInt(pageNumberSettings.getHorizontalAlign());
        out.writeInt(pageNumberSettings.getVerticalAlign());
        out.writeInt(pageNumberSettings.getHorizontalMargin());
        out.writeInt(pageNumberSettings.getVerticalMargin());
        out.writeUTF(pageNumberSettings.getFontName());
        out.writeInt(pageNumberSettings.getFontSize());
        out.writeInt(pageNumberSettings.getFontStyle());
        out.writeInt(pageNumberSettings.getNumberingFormat());
    }

    /**
     * A dokumentum fejlécének és elemeinek kiírása a streambe.
     *
     * @param out the out
     * @param compressedOutput csak az aktuális oldal kijelölt elemeit írja ki
     * @param elements the elements
     * @param elementVersioning XML-adatokkal együtt írja-e ki
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private void writeDocument(DataOutputStream out, boolean compressedOutput, Vector elements, boolean elementVersioning) throws IOException {

        // A null vector means the canvas's own elements.
        if (elements == null) {
            elements = this.elements;
        }

        // formátumverzió: 5 XML-adatokkal, 3 nélkülük
        if (elementVersioning) {
            out.writeByte(5);
        } else {
            out.writeByte(3);
        }

        writeHeader(out, elementVersioning);

        // Every guide slot is stored, empty ones as 0.
        for (int i = 0; i < HANDLE_COUNT; i++) {
            out.writeInt(horizontalGuides[i]);
        }
        for (int i = 0; i < HANDLE_COUNT; i++) {
            out.writeInt(verticalGuides[i]);
        }

        // Elemek száma, mely része a továbbiakban tárolásra kerül
        int elementCount = elements.size();
        if (compressedOutput) {
            // In clipboard mode the count comes from countSelectedOnPage, which counts
            // this.elements. It matches the elements written only when elements is that same
            // vector, as it is in copy.
            elementCount = countSelectedOnPage();
        }
        out.writeInt(elementCount);
        FormElement cur;
        for (int i = 0;
                i < elements.size(); i++) {
            cur = (FormElement) elements.get(i);

            // A fájlba csak akkor mentjük, ha jelölt rajta
            if (compressedOutput && !cur.isSelected()) {
                continue;
            }

            if (compressedOutput && cur.getIndex() != host.getEditor().getCurrentPage()) {
                continue;
            }

            // Each element is written with its group contents.
            writeElement(cur, out, true, elementVersioning);
        }
    }

    /**
     * Writes one element field by field; FormReader must read the same order. Groups are followed
     * by their own fields and their children.
     */
    private void writeElement(FormElement fe, DataOutputStream out, boolean checkContents, boolean detailVersioning) throws IOException {
        out.writeInt(fe.getLeft());
        out.writeInt(fe.getTop());
        out.writeInt(fe.getRight());
        out.writeInt(fe.getBottom());
        // Colour components are written as shorts, without alpha.
        out.writeShort(((short) fe.getColor().getRed()));
        out.writeShort(((short) fe.getColor().getGreen()));
        out.writeShort(((short) fe.getColor().getBlue()));
        out.writeInt(fe.getOrder());
        out.writeShort(fe.getIndex());
        out.writeByte(fe.getKind());
        out.writeInt(fe.getSizeUnits());
        out.writeLong(fe.getFlags());
        out.writeInt(fe.getSpacingLeft());
        out.writeInt(fe.getSpacingRight());
        out.writeInt(fe.getSpacingBottom());
        out.writeInt(fe.getSpacingTop());
        out.writeBoolean(fe.isWordWrap());
        out.writeBoolean(fe.isChecked());
        out.writeBoolean(fe.isEnabled());
        out.writeShort(fe.getOrdinal());
        out.writeUTF(fe.getDisplayText() == null ? "" : fe.getDisplayText());
        out.writeInt(fe.getOffsetY());
        out.writeInt(fe.getOffsetX());
        out.writeInt(fe.getMinimumWidth());
        out.writeUTF(fe.getTemplate() == null ? "" : fe.getTemplate());
        out.writeUTF(fe.getFontName() == null ? "" : fe.getFontName());
        out.writeByte(fe.getFontSize());
        out.writeByte(fe.getFontStyle());
        out.writeUTF(fe.getFontFamily() == null ? "" : fe.getFontFamily());
        out.writeByte(fe.getTextSize());
        out.writeByte(fe.getTextStyle());

        // The row index and the label share one string: "S", the row index, "|" and the label, so
        // row 2 labelled Name gives "S2|Name".
        out.writeUTF("S" + fe.getRowIndex() + "|" + (fe.getLabel() == null ? "" : fe.getLabel()));

        if (detailVersioning) {
            if (fe.getAttributes() != null && fe.getAttributes().size() > 0) {

                // Attributes are written as their text followed by the options: "=" before the
                // first option and ":" between the others, each as "index:length:content", or
                // "index:-" for no content. Text A with options 1 = "xy" and 2 = null gives
                // "A=1:2:xy:2:-".
                StringBuilder attrs = new StringBuilder(fe.getAttributesText());
                int n = 1;
                for (Iterator i = fe.getOptions().keySet().iterator(); i.hasNext();) {
                    int index = (Integer) i.next();
                    attrs.append(n == 1 ? '=' : ':');
                    n = 0;
                    String content = (String) fe.getOptions().get(index);
                    attrs.append(index).append(':');
                    if (content == null) {
                        attrs.append('-');
                    } else {
                        attrs.append(content.length()).append(':').append(content);
                    }
                }

                out.writeUTF(attrs.toString());
            } else {
                out.writeUTF("");
            }
        }

        out.writeByte(fe.getBorderStyle());

        out.writeByte(fe.getAlignment());

        // a nyers szöveg csak a 0x20 jelzőbit esetén kerül tárolásra
        if ((fe.getFlags() & 0x20L) != 0) {

            // A boolean says whether text follows. The length written is the char count, and
            // writeBytes keeps only the low byte of each char.
            if (fe.getRawText() != null) {

                out.writeBoolean(true);
                out.writeInt(fe.getRawText().length());

                out.writeBytes(fe.getRawText());
            } else {

                out.writeBoolean(false);
            }
        }

        if (fe.getLines() == null || fe.getLines().size() == 0) {

            // An empty lines vector is stored as an int 0 for images but as a short 0 for other
            // kinds, so the width of this field depends on the kind.
            if (fe.getKind() == 8) {
                out.writeInt(0);
            } else {
                out.writeShort(0);
            }
        } else {

            // thumbnail tárolás: csak az első képet fűzi a stream-hez
            if (fe.getKind() == 8) {

                writeThumbnail(out, fe.getLines());
            } else {

                writeElements(out, fe.getLines());
            }
        }

        // Csoportelem tulajdonságai...
        if (fe.getKind() == 50 && checkContents) {

            // Group details are written only in the versioned format, before the child count.
            if (detailVersioning) {
                out.writeBoolean(fe.isMarked());
                out.writeBoolean(fe.isHighlighted());
                out.writeBoolean(fe.getReferenceName() != null);
                if (fe.getReferenceName() != null) {
                    out.writeUTF(fe.getReferenceName());
                }
            }

            int n = fe.getChildren().size();
            out.writeInt(n); // elemszám
            for (int i = 0; i < n; i++) {
                writeElement((FormElement) fe.getChildren().get(i), out, checkContents, detailVersioning);
            }
        }
    }

    /**
     * Writes only the first entry, the encoded image stream. reset rewinds it to its mark, so it
     * can be written more than once. The length written is the bytes available, followed by the
     * bytes in chunks of up to 4 KiB.
     */
    private static void writeThumbnail(DataOutputStream out, Vector children) throws IOException {

        if (children != null && children.size() > 0) {
            ByteArrayInputStream temp = (ByteArrayInputStream) children.get(0);
            temp.reset();

            int length = temp.available();
            out.writeInt(length);

            int currentByte = 0;
            byte[] b = new byte[Math.min(temp.available(), 4096)];
            while ((currentByte = temp.read(b)) > 0) {
                out.write(b, 0, currentByte);
            }

        } else {
            // üres
            out.writeInt(0);
        }
    }

    /**
     * Paragraphs are written without collecting their text.
     */
    private void writeElements(DataOutputStream out, Vector v) throws IOException {
        writeItems(out, v, false);
    }

  /**
   * Writes each paragraph's layout and glyphs, with the paragraph count first as a short. With b
   * true, it also returns the text of all paragraphs, one line each, interned.
   */
  public final String writeItems(DataOutputStream dos, Vector v, boolean b) throws IOException {
    StringBuffer sb = new StringBuffer();
    dos.writeShort((short) v.size());
    for (int i = 0; i < v.size(); i++) {
      Paragraph2 p = (Paragraph2) v.get(i);
      dos.writeInt(p.getLeftMargin());
      dos.writeInt(p.getHangingIndent());
      dos.writeInt(p.getRightMargin());
      dos.writeInt(p.getBottomMargin());
      dos.writeByte(p.getAlignment());
      dos.writeInt(p.getLineSpacing());
      dos.writeInt(p.getTopPadding());
      if (p.getGlyphs() != null && p.getGlyphs().size() != 0) {
        writeElementFields(dos, p.getGlyphs());
        if (b) {
          for (int j = 0; j < p.getGlyphs().size(); j++)
            sb.append(p.getGlyphs().get(j));
          sb.append('\n');
        }
      } else {
        dos.writeShort(0);
      }
    }
    return sb.toString().intern();
  }

  /**
   * Stores each glyph with its character, font, size, style flags and five metric floats, after a
   * short count.
   */
  private static void writeElementFields(DataOutputStream dos, Vector v) throws IOException {
    dos.writeShort((short) v.size());
    for (int i = 0; i < v.size(); i++) {
      StyledChar pe = (StyledChar) v.get(i);
      dos.writeChar(pe.getCh());
      dos.writeUTF(pe.getFontName());
      dos.writeByte(pe.getFontSize());
      dos.writeByte(pe.getStyleFlags());
      dos.writeFloat(pe.getAdvance());
      dos.writeFloat(pe.getAscent());
      dos.writeFloat(pe.getDescent());
      dos.writeFloat(pe.getLeading());
      dos.writeFloat(pe.getUnderlineThickness());
    }
  }

  /**
   * The page count is reset to 1 before the dialog opens, even if the dialog is then cancelled.
   */
  public final boolean openFormDialog(boolean ffn) {

    host.getEditor().setPageCount(1);

    JFileChooser fileChooser = new JFileChooser(AppStart.getMode().getSettings().getLastDirectory());
    ExtensionFileFilter efo = new ExtensionFileFilter();
    efo.addExtension(ffn ? "ffn" : "kfn");
    efo.setDescription("Formanyomtatványok");
    fileChooser.addChoosableFileFilter(efo);

    // In upgraded mode XML forms can also be chosen; they open in a separate FormXmlFrame instead
    // of this canvas.
    if (AppState.isUpgraded()) {
      efo = new ExtensionFileFilter();
      efo.addExtension("xml");
      efo.setDescription("XML formanyomtatványok");
      fileChooser.addChoosableFileFilter(efo);

      efo = new ExtensionFileFilter();
      efo.addExtension(ffn ? "ffn" : "kfn");
      efo.addExtension("xml");
      efo.setDescription("Formanyomtatványok");
      fileChooser.addChoosableFileFilter(efo);
    }

    fileChooser.setApproveButtonText("Választ");
    fileChooser.setDialogTitle("Betöltendő formanyomtatvány kiválasztása");
    int option = fileChooser.showOpenDialog(this);
    if (option != JFileChooser.APPROVE_OPTION)
      return false;
    String name = fileChooser.getSelectedFile().getPath();
    try {
      if (name.endsWith(".xml")) {
        FormXmlFrame xmlFrame;
        xmlFrame = new FormXmlFrame(new File(name));
        xmlFrame.setVisible(true);
        xmlFrame.loadForm();
        return true;
      }
      String s = fileChooser.getSelectedFile().getParent();
      if (!AppUtils.isEmptyString(s)) {
        AppStart.getMode().getSettings().setLastDirectory(s); // path
        AppStart.getMode().getSettings().getRecentFiles().add(s + File.separator, new File(name).getName()); // name
        AppStart.getMode().getSettings().saveState();
        MainFrame.reloadSavedForms();
      }
      // A form file is a deflate-compressed stream read by FormReader. Reading replaces elements,
      // rebuilds candidates and hands the elements to the navigator before the editor
      // reinitialises.
      FileInputStream fileInputStream = new FileInputStream(name);
      InflaterInputStream inflaterInputStream = new InflaterInputStream(fileInputStream);
      DataInputStream dataInputStream = new DataInputStream(inflaterInputStream);
      elements = readElementsFrom(dataInputStream, false, (byte) 0, null, null);
      dataInputStream.close();
      host.getEditor().setFormName(fileChooser.getSelectedFile().getPath());
      candidates = removeGroupElements(collectDrawable(elements));
      host.getEditor().getNavigator().setFormObjects(elements);
      host.getEditor().getNavigator().setRootContainer((SectionElement) null);
      host.getEditor().initForm((ProgressWorker) null);
      host.getEditor().refresh();
      return true;
    } catch (Exception e) {
      // Any failure is shown as an HTML message with the exception text, and the method then
      // returns false.
      AppUtils.showError(DataCatalog.getParentFrame(), "<html><b>Hiba történt a " + name
          + " olvasása közben. A file nem olvasható.</b><br><br>További részletek:<br><i>"
          + e.toString() + "</i></html>");
    }
    return false;
  }

  /**
   * Removes groups in place and returns the same vector.
   */
  private static Vector removeGroupElements(Vector v) {
    for (Iterator iterator = v.iterator(); iterator.hasNext();) {
      FormElement fe = (FormElement) iterator.next();
      if (fe.getKind() == 50)
        iterator.remove();
    }
    return v;
  }

  public final void loadTemplate() {

    JFileChooser fileChooser = new JFileChooser();

    ExtensionFileFilter efo = new ExtensionFileFilter();
    efo.addExtension("ftm");
    efo.setDescription("Formanyomtatvány sablonok");
    fileChooser.addChoosableFileFilter(efo);

    fileChooser.setApproveButtonText("Választ");
    fileChooser.setDialogTitle("Válassza ki a betöltendő sablont");

    String path = null;
    if ((path = FormReader.loadText("frmLoadTemplatePath.dat")).length() == 0)
      fileChooser.setCurrentDirectory(new File("c:" + File.separatorChar));
    else
      fileChooser.setCurrentDirectory(new File(path));

    FormElement fe = null;
    int option = fileChooser.showOpenDialog(this);
    if (option == JFileChooser.APPROVE_OPTION) {

      FormReader fr = new FormReader(host, selection);
      // Templates are read as format 5, or as format 1 when the file name contains "_ver1." after
      // its first character.
      fr.setVersion(5);

      path = fileChooser.getSelectedFile().getParent();
      if (path.charAt(path.length() - 1) != File.separatorChar)
        path = path + File.separator;
      FormReader.saveText("frmLoadTemplatePath.dat", path);

      String name = fileChooser.getSelectedFile().getPath();
      if (name.indexOf("_ver1.") > 0)
        fr.setVersion(1);

      try {
        FileInputStream fileInputStream = new FileInputStream(name);
        InflaterInputStream inflaterInputStream = new InflaterInputStream(fileInputStream);
        DataInputStream dataInputStream = new DataInputStream(inflaterInputStream);
        // The element is read with the page index -9999 and moved to the current page afterwards.
        // A read error leaves fe null, and no template is added.
        fe = fr.readElement(dataInputStream, (short) -9999, (byte) 0, null);
        dataInputStream.close();
      } catch (Exception e) {
      }

      // The template joins the current page selected, together with its children.
      if (fe != null) {
        deselectAll();
        fe.setSelected(true);
        setElementPage(fe, host.getEditor().getCurrentPage());
        elements.add(fe);
        refreshAfterChange(fe, false);
        host.getEditor().setModified(true);
        redraw(false);
        repaint();
        host.getGridPanel().repaint();
      }
    }
  }

  /**
   * Gives a group and all its nested children the same page.
   */
  private void setElementPage(FormElement fe, int page) {
    fe.setIndex((short) page);
    if (fe.getKind() == 50)
      for (int i = 0; i < fe.getChildren().size(); i++)
        setElementPage((FormElement) fe.getChildren().get(i), page);
  }

  /**
   * Counts the selected top-level elements of the current page; group children are not counted.
   */
  private int countSelectedOnPage() {
    int result = 0;
    if (elements != null)
      for (int i = 0; i < elements.size(); i++) {
        FormElement fe = (FormElement) elements.get(i);
        if (fe.getIndex() == host.getEditor().getCurrentPage() && fe.isSelected())
          result++;
      }
    return result;
  }

  /**
   * Replaces all elements from the stream and rebuilds candidates; the second argument has no
   * effect here.
   */
  public final void readElements(DataInputStream dis, byte b, ProgressWorker p) throws IOException {
    elements = readElementsFrom(dis, false, (byte) 0, null, p);
    candidates = removeGroupElements(collectDrawable(elements));
  }

  /**
   * Builds the tab order from text-like elements without a row reference and groups holding
   * fields, on pages 0 and above. The list is sorted and numbered, and each group's own list is
   * inserted right after it. sortAndRenumber with false numbers in list order, so each element's
   * order becomes its tab position.
   */
  private Vector collectDrawable(Vector v) {

    Vector result = new Vector();
    for (int i = 0; i < v.size(); i++) {
      FormElement fe = (FormElement) v.get(i);
      if (fe.getIndex() >= 0)
        if ((fe.isTextLike() && !fe.hasRowReference())
            || (fe.getKind() == 50 && fe.containsFieldNode()))
          result.add(fe);
    }

    Collections.sort(result);
    sortAndRenumber(result, false);

    // children of a group are inserted right after the group itself
    for (int i = 0; i < result.size(); i++) {
      FormElement fe = (FormElement) result.get(i);
      if (fe.getKind() == 50) {
        Vector v1 = collectDrawable(fe.getChildren());
        result.addAll(i + 1, v1);
        // i skips past the inserted children so they are not expanded again at this level; any
        // nested groups among them were already expanded by the recursive call.
        i += v1.size();
        sortAndRenumber(result, false);
      }
    }

    return result;
  }

  /**
   * A new FormReader is built for every read, and the flags, page value and row reference pass
   * straight through to it.
   */
  private Vector readElementsFrom(DataInputStream dis, boolean b1, byte b2, FormObjectRef r1,
      ProgressWorker p) throws IOException {
    FormReader r = new FormReader(host, selection);
    return r.readElements(dis, b1, b2, r1, p);
  }

  public final void applyFontName() {
    // Each edit command does nothing unless selection.isMarked() holds, and only then takes keyboard
    // focus.
    if (selection.isMarked()) {
      selection.applyStyleZero();
      grabFocus();
    }
  }

  public final void applyFontSize() {
    if (selection.isMarked()) {
      selection.applyStyleOne();
      grabFocus();
    }
  }

  public final void toggleBold() {
    if (selection.isMarked()) {
      selection.applyStyleTwo();
      grabFocus();
    }
  }

  public final void toggleItalic() {
    if (selection.isMarked()) {
      selection.applyStyleThree();
      grabFocus();
    }
  }

  public final void toggleSubscript() {
    if (selection.isMarked()) {
      selection.applyStyleSeven();
      grabFocus();
    }
  }

  public final void toggleSuperscript() {
    if (selection.isMarked()) {
      selection.applyStyleSix();
      grabFocus();
    }
  }

  public final void toggleUnderline() {
    if (selection.isMarked()) {
      selection.applyStyleFour();
      grabFocus();
    }
  }

  public final void setAlignment(byte b) {
    if (selection.isMarked()) {
      // The byte goes to the selection with false as its second argument.
      selection.applyStyle(b, false);
      grabFocus();
    }
  }

  /**
   * Paints a cell through the selection and, when the cell is selected in design mode, its eight
   * light grey handles; this matches the cell branch of the kind dispatcher.
   */
  private void paintElement(Graphics2D g, FormElement element, boolean graphicsMode) {
    selection.paintParagraph(g, element, graphicsMode);
    // Handles are painted here only when selection.isMarked() is false.
    if (!selection.isMarked())
      if (element.isSelected() && host.getEditor().isDesignMode()) {
        int i = element.getLeft(),
            j = element.getRight(),
            k = element.getTop(),
            l = element.getBottom();
        Color color = g.getColor();
        g.setColor(Color.LIGHT_GRAY);
        g.fill(handleRect(PaperSize.tenthMmToPx(i) - 2, PaperSize.tenthMmToPx(k) - 2, 4, 4));
        g.fill(handleRect(PaperSize.tenthMmToPx(i) - 2, PaperSize.tenthMmToPx(l) - 2, 4, 4));
        g.fill(handleRect(PaperSize.tenthMmToPx(j) - 2, PaperSize.tenthMmToPx(k) - 2, 4, 4));
        g.fill(handleRect(PaperSize.tenthMmToPx(j) - 2, PaperSize.tenthMmToPx(l) - 2, 4, 4));
        g.fill(handleRect(PaperSize.tenthMmToPx((i + j) / 2) - 2, PaperSize.tenthMmToPx(k) - 2, 4, 4));
        g.fill(handleRect(PaperSize.tenthMmToPx((i + j) / 2) - 2, PaperSize.tenthMmToPx(l) - 2, 4, 4));
        g.fill(handleRect(PaperSize.tenthMmToPx(i) - 2, PaperSize.tenthMmToPx((k + l) / 2) - 2, 4, 4));
        g.fill(handleRect(PaperSize.tenthMmToPx(j) - 2, PaperSize.tenthMmToPx((k + l) / 2) - 2, 4, 4));
        g.setColor(color);
      }
  }

  /**
   * The box part of the background painter: a padded fill in the background colour and, for kind-6
   * fields without flag 4, the template label.
   */
  private void paintElementBody(FormElement element, Graphics2D g) {
    int radius = element.getSizeUnits();;
    if (!element.isWordWrap())
      radius = 0;
    fillBoxWithRadius(element.getLeft(), element.getTop(), element.getRight(), element.getBottom(),
        radius, g);
    if (element.getKind() == 6 && !element.hasFlag(4L)) {
      float[] offsets = element.layoutLabels(g);
      g.setColor(backgroundColor);
      g.setFont(
          new Font(element.getFontName(), element.getFontStyle(), element.getFontSize()));
      float orig_x = PaperSize.tenthMmToPx(element.getLeft());
      float orig_y = PaperSize.tenthMmToPx(element.getTop());
      g.drawString(element.getTemplate(), offsets[0] + orig_x, offsets[1] + orig_y);
    }
  }

  /**
   * The selection paints boxes and fields. Selected ones in design mode with the selection
   * unmarked get the triangle markers 0, 1 and 2.
   */
  private void paintElementHandles(FormElement element, Graphics2D g, boolean graphicsMode) {
    selection.paintBoxes(element, g, graphicsMode);
    if (!selection.isMarked())
      if (element.isSelected() && host.getEditor().isDesignMode()) {
        drawHandle(g, (byte) 0, element);
        drawHandle(g, (byte) 1, element);
        drawHandle(g, (byte) 2, element);
      }
  }

  private void fillBox(int left, int top, int right, int bottom, Graphics2D g) {
    fillBoxWithRadius(left, top, right, bottom, 0, g);
  }

  /**
   * Fills the element's area in the background colour, reaching 1 tenth beyond the top-left and 2
   * beyond the bottom-right before radius is added on every side. For example, (100, 100, 200,
   * 150) with radius 0 covers (99, 99) to (202, 152).
   */
  private void fillBoxWithRadius(int left, int top, int right, int bottom, int radius,
      Graphics2D g) {
    Color color = g.getColor();
    g.setColor(backgroundColor);
    g.fill(scaledBoundsOf(left - 1, top - 1, right + 2, bottom + 2, radius));
    g.setColor(color);
  }

  private void fillElementBounds(FormElement element, Graphics2D g) {
    int left = element.getLeft();
    int top = element.getTop();
    int right = element.getRight();
    int bottom = element.getBottom();
    fillBoxWithRadius(left, top, right, bottom, 0, g);
  }

  /**
   * Draws an image element from lines: entry 0 holds the encoded image, and entry 1, added at the
   * first paint, the decoded one. The image is scaled to the element's bounds unless the ordinal
   * bits say otherwise. An image that cannot be shown is drawn as a green crossed box.
   */
  private void paintImageElement(FormElement element, Graphics2D g, boolean b) {

    BufferedImage bi = null;
    boolean flag2 = false;
    boolean flag3 = false;

    if (element.getLines() != null && element.getLines().size() > 0) {
      ByteArrayInputStream bais = (ByteArrayInputStream) element.getLines().get(0);
      if (element.getLines().size() > 1)
        bi = (BufferedImage) element.getLines().get(1);
      else {
        // The stream is rewound before decoding, and the decoded result is appended even when
        // decoding failed.
        bais.reset();
        try {
          bi = ImageIO.read(bais);
        } catch (IOException e) {
          AppUtils.logError(e);
        }
        element.getLines().add(bi);
      }
      if (bi != null) {
        flag3 = true;

        float pw = PaperSize.tenthMmToPx((int) host.getPaperSize().getWidthMm() * 10);
        float pf = PaperSize.tenthMmToPx((int) host.getPaperSize().getHeightMm() * 10);

        // The scale factors are the element size over the image size, one per axis.
        float w = element.getWidth2() / bi.getWidth();
        float h = element.getHeight() / bi.getHeight();
        float w2 = bi.getWidth();
        float h2 = bi.getHeight();

        // Bit 1 (original size) resizes the element to the image's pixel size and pulls it back
        // inside the paper. If it had to be pushed right or down from a negative position and b is
        // true, bit 1 is cleared and the zero scale below fits the image to the page.
        if ((element.getOrdinal() & 1) == 1) { // nem nagyitjuk, csak pozicionaljuk
          element.setRight(element.getLeft() + PaperSize.pxToTenthMm(w2));
          element.setBottom(element.getTop() + PaperSize.pxToTenthMm(h2));
          w = 1;
          h = 1;
          if (element.getRight() > host.getPaperSize().getWidthMm() * 10) {
            int delta = element.getRight() - (int) host.getPaperSize().getWidthMm() * 10;
            element.setLeft(element.getLeft() - delta);
            element.setRight(element.getRight() - delta);
          }
          if (element.getBottom() > host.getPaperSize().getHeightMm() * 10) {
            int delta = element.getBottom() - (int) host.getPaperSize().getHeightMm() * 10;
            element.setTop(element.getTop() - delta);
            element.setBottom(element.getBottom() - delta);
          }
          if (element.getLeft() < 0) {
            int delta = 0 - element.getLeft();
            element.setRight(element.getRight() + delta);
            element.setLeft(0);
            flag2 = true;
          }
          if (element.getTop() < 0) {
            int delta = 0 - element.getTop();
            element.setBottom(element.getBottom() + delta);
            element.setTop(0);
            flag2 = true;
          }
          if (flag2 && b) {
            element.setOrdinal((short) (element.getOrdinal() - 1));
            w = 0;
            h = 0;
          }
        } else if ((element.getOrdinal() & 2) == 2) { // arany
          // Bit 2 keeps the aspect ratio by using the smaller factor on both axes: 0.5 and 0.8
          // give 0.5 for each.
          w = h = Math.min(w, h);
        }

        // With a zero factor, an image larger than the page is fitted into it and a smaller one is
        // shown at its own size; either way the element is resized to match.
        if (w == 0 || h == 0) {
          if (w2 >= pw || h2 >= pf) {
            w = pw / w2;
            h = pf / h2;
            if ((element.getOrdinal() & 2) == 2)
              w = h = Math.min(w, h);
            element.setRight(element.getLeft() + PaperSize.pxToTenthMm(w2 * w));
            element.setBottom(element.getTop() + PaperSize.pxToTenthMm(h2 * h));
          } else {
            w = h = 1;
            element.setRight(element.getLeft() + PaperSize.pxToTenthMm(w2));
            element.setBottom(element.getTop() + PaperSize.pxToTenthMm(h2));
          }
        }

        float orig_x = PaperSize.tenthMmToPx(element.getLeft());
        float orig_y = PaperSize.tenthMmToPx(element.getTop());
        g.translate(orig_x, orig_y);
        g.scale(w, h);
        try {
          // PDF output gets no image operator; other targets copy through scaleOp.
          g.drawImage(bi, g instanceof PdfGraphics2D ? null : scaleOp, 0, 0);
        } catch (Exception e) {
          AppUtils.logError(e);
        }
        // The transform is undone in reverse order, so later painting on the same graphics is
        // unaffected.
        g.scale(1f / w, 1f / h);
        g.translate(-orig_x, -orig_y);

      }
    }
    if (!flag3) {
      Line2D.Float line = new Line2D.Float(PaperSize.tenthMmToPx(element.getLeft()),
          PaperSize.tenthMmToPx(element.getTop()), PaperSize.tenthMmToPx(element.getRight()),
          PaperSize.tenthMmToPx(element.getBottom()));
      Color color = g.getColor();
      g.setColor(Color.green);
      g.draw(line);
      g.draw(new Line2D.Float(PaperSize.tenthMmToPx(element.getRight()), PaperSize.tenthMmToPx(element.getTop()),
          PaperSize.tenthMmToPx(element.getLeft()), PaperSize.tenthMmToPx(element.getBottom())));
      g.draw(scaledBoundsOf(element.getLeft(), element.getTop(), element.getRight(),
          element.getBottom(), 0));
      g.setColor(color);
    }
    if (element.isSelected() && host.getEditor().isDesignMode()) {
      drawHandle(g, (byte) 0, element);
      drawHandle(g, (byte) 1, element);
      drawHandle(g, (byte) 2, element);
    }
  }

  /**
   * Draws a rectangle (kind 2) with the element's colour and stroke, plus the three triangle
   * markers when it is selected in design mode.
   */
  private void drawLineElement(FormElement element, Graphics2D g, boolean graphicsMode) {
    Stroke oldStroke = applyStyle(g, element, graphicsMode);
    int left = element.getLeft();
    int top = element.getTop();
    int right = element.getRight();
    int bottom = element.getBottom();
    g.draw(scaledBoundsOf(left, top, right, bottom, 0));
    g.setStroke(oldStroke);
    if (element.isSelected() && host.getEditor().isDesignMode()) {
      drawHandle(g, (byte) 0, element);
      drawHandle(g, (byte) 1, element);
      drawHandle(g, (byte) 2, element);
    }
  }

  private void drawElementOutline(FormElement element, Graphics2D g) {
    Stroke oldStroke = g.getStroke();
    if (element.getStroke() != null)
      g.setStroke(element.getStroke());
    int left = element.getLeft();
    int top = element.getTop();
    int right = element.getRight();
    int bottom = element.getBottom();
    Color oldColor = g.getColor();
    g.setColor(backgroundColor);
    g.draw(scaledBoundsOf(left, top, right, bottom, 0));
    g.setColor(oldColor);
    g.setStroke(oldStroke);
  }

  private void drawBoxOutline(int left, int top, int right, int bottom, Graphics2D g) {
    Color color = g.getColor();
    g.setColor(backgroundColor);
    g.draw(scaledBoundsOf(left, top, right, bottom, 0));
    g.setColor(color);
  }

  private void drawBox(int left, int top, int right, int bottom, Graphics2D g) {
    g.draw(scaledBoundsOf(left, top, right, bottom, 0));
  }

  /**
   * Draws a line (kind 1) and, when it is selected in design mode, green squares with red outlines
   * on both ends.
   */
  private void paintLineElementHandles(FormElement element, Graphics2D g, boolean graphicsMode) {
    Stroke stroke = applyStyle(g, element, graphicsMode);
    int left = element.getLeft();
    int top = element.getTop();
    int right = element.getRight();
    int bottom = element.getBottom();
    g.draw(new Line2D.Float(PaperSize.tenthMmToPx(left), PaperSize.tenthMmToPx(top), PaperSize.tenthMmToPx(right),
        PaperSize.tenthMmToPx(bottom)));
    g.setStroke(stroke);
    if (element.isSelected() && host.getEditor().isDesignMode()) {
      Color color = g.getColor();
      g.setColor(Color.GREEN);
      g.fill(handleRect(PaperSize.tenthMmToPx(element.getLeft()) - 2, PaperSize.tenthMmToPx(element.getTop()) - 2, 4,
          4));
      g.fill(handleRect(PaperSize.tenthMmToPx(element.getRight()) - 2,
          PaperSize.tenthMmToPx(element.getBottom()) - 2, 4, 4));
      g.fill(handleRect(PaperSize.tenthMmToPx(element.getLeft()) - 2, PaperSize.tenthMmToPx(element.getTop()) - 2, 4,
          4));
      g.fill(handleRect(PaperSize.tenthMmToPx(element.getRight()) - 2,
          PaperSize.tenthMmToPx(element.getBottom()) - 2, 4, 4));
      g.setColor(Color.RED);
      g.draw(handleRect(PaperSize.tenthMmToPx(element.getLeft()) - 2, PaperSize.tenthMmToPx(element.getTop()) - 2, 4,
          4));
      g.draw(handleRect(PaperSize.tenthMmToPx(element.getRight()) - 2, PaperSize.tenthMmToPx(element.getBottom()) - 2,
          4, 4));
      g.draw(
          handleRect(PaperSize.tenthMmToPx(element.getLeft()) - 2, PaperSize.tenthMmToPx(element.getTop()) - 2, 4, 4));
      g.draw(handleRect(PaperSize.tenthMmToPx(element.getRight()) - 2, PaperSize.tenthMmToPx(element.getBottom()) - 2,
          4, 4));
      g.setColor(color);
    }
  }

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

    private static void drawLineRaw(int x1, int y1, int x2, int y2, Graphics2D g2) {
        g2.draw(new Line2D.Float(PaperSize.tenthMmToPx(x1),
               PaperSize.tenthMmToPx(y1), PaperSize.tenthMmToPx(x2),
               PaperSize.tenthMmToPx(y2)));
    }

    /**
     * Draws an ellipse (kind 3) inside the element's bounds.
     */
    private void drawElement(FormElement de, Graphics2D g2, boolean b) {
        Stroke s = applyStyle(g2, de, b);
        Arc2D area = new Arc2D.Float(scaledBoundsOf(de.getLeft(), de.getTop(), de.getRight(), de.getBottom(), 0), 0.0F, 360.0F, 0);
        g2.draw(area);
        g2.setStroke(s);
        if (de.isSelected() && host.getEditor().isDesignMode()) {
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
        // Markers 0 and 3 sit at the middle of the right and left edges, 1 and 5 at the
        // bottom-right and bottom-left corners, 2 and 4 below the bottom and above the top edge's
        // midpoint, and 6 and 7 at the top-right and top-left corners. Each is about 10 pixels
        // across.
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
     * Sets the element's frame colour and stroke and returns the previous stroke for the caller to
     * restore; the colour is not restored. A black frame is painted in the document foreground
     * colour unless b is true, so it follows the theme.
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
     * Holds the same creation block as onMousePressed for a given mode: 8 creates an image, 6 a
     * field with one empty paragraph, 7 a cell that is added at once, and any other mode an
     * element of that kind from the drag rectangle.
     */
    private void addElement(byte nMode) {
		if (nMode == 8) {
			createElement(false);
        } else if (nMode == 6) {
            this.activeElement = new FormElement();
			this.activeElement.setTop(Math.min(boundsTop, anchorY));
			this.activeElement.setLeft(Math.min(boundsLeft, anchorX));
			this.activeElement.setRight(Math.max(boundsLeft, anchorX));
			this.activeElement.setBottom(Math.max(boundsTop, anchorY));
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
            this.activeElement.setKind((byte) 6);
            this.activeElement.setSelected(true);
            this.activeElement.setIndex(currentPageIndex());
            this.activeElement.setTemplate("");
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
            // A text box starts with one paragraph with zero top padding.
            Paragraph2 paragraph = new Paragraph2(this.activeElement, null);
            paragraph.setTopPadding(0);
            this.activeElement.getLines().add(paragraph);
            applyBaseDefaults(this.activeElement);
        } else if (nMode == 7) {
            this.activeElement = new FormElement();
            this.activeElement.setOrdinal(CellPropertiesDialog.getCellCount());
            this.activeElement.setSizeUnits(CellPropertiesDialog.getBorderWidth());
            this.activeElement.setOffsetY(CellPropertiesDialog.getCellWidth());
            this.activeElement.setMinimumWidth(CellPropertiesDialog
                    .getCellSpacing());
            this.activeElement.setOffsetX(CellPropertiesDialog
                    .getCellHeight());
            this.activeElement.setTemplate("");
            this.activeElement.setDisplayText("");
            this.activeElement.setFontFamily(CellPropertiesDialog.getFontName() == null ? "Times New Roman" : CellPropertiesDialog.getFontName());
            this.activeElement.setFontSize((byte) -1);
            this.activeElement.setTextStyle(CellPropertiesDialog.getFontStyle());
            this.activeElement.setTop(Math.min(boundsTop, anchorY));
            this.activeElement.setLeft(Math.min(boundsLeft, anchorX));
            // A new cell is 100 tenths of a millimetre (10 mm) wide and as tall as the cell
            // height. Only the top-left corner snaps, which keeps that size.
            this.activeElement.setRight(this.activeElement.getLeft()+ 100);
            this.activeElement.setBottom(this.activeElement.getTop()+ CellPropertiesDialog.getCellHeight());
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
            this.activeElement.setLeft(Math.min(boundsLeft, anchorX));
            this.activeElement.setTop(Math.min(boundsTop, anchorY));
            this.activeElement.setRight(Math.max(boundsLeft, anchorX));
            this.activeElement.setBottom(Math.max(boundsTop, anchorY));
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

    /**
     * Creates an image element (kind 8) from the drag rectangle, snapped if needed, and makes it
     * activeElement.
     */
    private FormElement createElement(boolean b) {
		this.activeElement = new FormElement();
		this.activeElement.setLeft(Math.min(boundsLeft, anchorX));
		this.activeElement.setTop(Math.min(boundsTop, anchorY));
		this.activeElement.setRight(Math.max(boundsLeft, anchorX));
		this.activeElement.setBottom(Math.max(boundsTop, anchorY));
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
			// With fixedX set the width follows the height, and with fixedY the height follows the
			// width: a 200-by-100 image at height 50 gets width 100. lines must hold the decoded
			// image at index 1.
			BufferedImage image3 = (BufferedImage) this.activeElement.getLines().get(1);
			if (this.fixedX != 0) {
				this.activeElement.setRight(this.activeElement.getLeft()
						+ Math.round(image3.getWidth() * 1f
								/ image3.getHeight()
						* (this.activeElement.getBottom() - this.activeElement.getTop())));
			}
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

	/**
	 * The kind-6 branch of addElement on its own.
	 */
	private void addTextBox() {
		this.activeElement = new FormElement();
		this.activeElement.setTop(Math.min(boundsTop, anchorY));
		this.activeElement.setLeft(Math.min(boundsLeft, anchorX));
		this.activeElement.setRight(Math.max(boundsLeft, anchorX));
		this.activeElement.setBottom(Math.max(boundsTop, anchorY));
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
		paragraph2.setTopPadding(0);
		this.activeElement.getLines().add(paragraph2);
		applyBaseDefaults(this.activeElement);
	}

	/**
	 * The kind-7 branch of addElement on its own; the cell is added to elements at once.
	 */
	private void addShapeFromTemplate() {
		this.activeElement = new FormElement();
		this.activeElement.setOrdinal(CellPropertiesDialog.getCellCount());
		this.activeElement.setSizeUnits(CellPropertiesDialog.getBorderWidth());
		this.activeElement.setOffsetY(CellPropertiesDialog.getCellWidth());
		this.activeElement.setMinimumWidth(CellPropertiesDialog.getCellSpacing());
		this.activeElement.setOffsetX(CellPropertiesDialog.getCellHeight());
		this.activeElement.setTemplate("");
		this.activeElement.setDisplayText("");
		this.activeElement.setFontFamily(CellPropertiesDialog.getFontName() == null ? "Times New Roman" : CellPropertiesDialog.getFontName());
		this.activeElement.setFontSize((byte) -1);
		this.activeElement.setTextStyle(CellPropertiesDialog.getFontStyle());
		this.activeElement.setTop(Math.min(boundsTop, anchorY));
		this.activeElement.setLeft(Math.min(boundsLeft, anchorX));
		this.activeElement.setRight(this.activeElement.getLeft() + 100);
		this.activeElement.setBottom(this.activeElement.getTop() + CellPropertiesDialog.getCellHeight());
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

	/**
	 * Moves every selected top-level element of the current page into a group (kind 50) whose
	 * bounds enclose them. A group kept by ungroupSelected can be chosen for reuse; otherwise a
	 * new group is made.
	 */
	public final void groupSelected() {
		FormElement node = null;
		// The first list entry declines reuse. Any answer that is not a PageRef leads to a new
		// group.
		if (this.clipboardElements.size() > 0) {
			Object[] list2 = new Object[this.clipboardElements.size() + 1];
			list2[0] = "Egyiket sem!";
			for (int index = 1; index < list2.length; index++) {
				list2[index] = new PageRef(
						(FormElement) this.clipboardElements.get(index - 1));
			}
			Object dialogValue = AppUtils
					.askInput(
							this.host.getEditor(),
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
			node.getChildren().clear();
		}
		// The bounds start inverted, with left and top at 1000000 and right and bottom at 0, so
		// the first child sets them. Each child's corners are normalised before comparing.
		node.setLeft(1000000);
		node.setTop(1000000);
		node.setBottom(0);
		node.setRight(0);
		Iterator iterator = this.elements.iterator();
		while (iterator.hasNext()) {
			FormElement pdfnode = (FormElement) iterator.next();
			if (pdfnode.getIndex() == this.host.getEditor().getCurrentPage() && pdfnode.isSelected()) {
				pdfnode.setParent(node);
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
				iterator.remove();
				node.getChildren().add(pdfnode);
			}
		}
		// A reused group leaves the kept list.
		this.clipboardElements.remove(node);
		this.elements.add(node);
		// Both lists keep their order; only the order numbers change.
		sortAndRenumber(node.getChildren(), true);
		sortAndRenumber(this.elements, true);
		redraw(false);
		repaint();
		this.host.getGridPanel().repaint();
	}

	/**
	 * Sets each element's order to its rank in a copy of the vector, sorted first when b is true;
	 * the vector passed in keeps its own order. Three elements sorted to C, A, B get orders 0, 1
	 * and 2 in that sequence.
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

	/**
	 * Exactly one top-level element of the current page must be selected. If it is a group, it is
	 * dissolved and its children take its place in the fill order.
	 */
	public final void ungroupSelected() {
		int selectedCount = this.countSelectedOnPage();
		if (selectedCount != 1) {
			AppUtils
					.showError(
							this.host.getEditor(),
							(selectedCount == 0) ? "A bontand\u00f3 csoportot ki kell jel\u00f6lni!"
									: "Maximum egy csoportot lehet bontani egyszerre!");
			return;
		}
		Vector vector2 = new Vector();
		int order = -1;
		Iterator iterator = this.elements.iterator();
		while (iterator.hasNext()) {
			FormElement pdfnode = (FormElement) iterator.next();
			if (pdfnode.getIndex() == this.host.getEditor().getCurrentPage() && pdfnode.isSelected()
					&& pdfnode.getKind() == (byte) 50) {
				iterator.remove();
				vector2.addAll(pdfnode.getChildren());
				// Only groups whose column index is 1 offer to be kept. Answer 0 puts the group in
				// clipboardElements, where groupSelected can offer it again.
				if (pdfnode.getColumnIndex() == 1) {
					int i = AppUtils
							.askConfirmObject(
									this,
									"Meg\u0151rizzem a csoport komponenst?",
									"online fny \u00e9rdek\u00e9ben",
									0);
					if (i == 0) {
						this.clipboardElements.add(pdfnode);
					}
				}
				order = pdfnode.getOrder();
			}
		}
		// Children lose their parent and take the current page.
		for (int index = 0; index < vector2.size(); index++) {
			FormElement pdfnode = (FormElement) vector2.get(index);
			pdfnode.setParent((FormElement) null);
			pdfnode.setIndex((short) this.host.getEditor().getCurrentPage());
		}
		// Elements after the group move on by the number of children minus one, and the sorted
		// children are numbered from the group's own order. With group order 3 and three children,
		// order 4 becomes 6 and the children get 3, 4 and 5.
		for (int index = 0; index < this.elements.size(); index++) {
			FormElement pdfnode = (FormElement) this.elements.get(index);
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
		this.host.getGridPanel().repaint();
	}

	/**
	 * Walks up to the topmost ancestor, which node always ends as (the element itself when it has
	 * no parent), and selects it with all its descendants; b also repaints.
	 */
	void refreshAfterChange(FormElement e, boolean b) {
		FormElement node = e.getParent();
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
			this.host.getGridPanel().repaint();
		}
	}

	/**
	 * Selects the element and, for a group, every descendant.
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
		PageToolTip formToolTip2 = new PageToolTip();
		formToolTip2.setComponent(this);
		return formToolTip2;
	}

	/**
	 * Opens the page-number dialog on the live settings object and rebuilds the whole view when
	 * the dialog closes.
	 */
	public final void showProperties() {
		PageNumberDialog dlg = new PageNumberDialog(DataCatalog.getParentFrame(),
				this.host.getEditor());
		dlg.loadSettings(this.pageNumberSettings);
		dlg.setVisible(true);
		updateView();
	}

    /**
     * Clears a guide slot, the horizontal one when indexed is true; a slot holding 0 is free
     * again.
     */
    private void resetCounter(int currentCounter, boolean indexed) {
        if (indexed) {
            this.horizontalGuides[currentCounter] = 0;
        } else {
            verticalGuides[currentCounter] = 0;
        }
        this.host.getGridPanel().repaint();
    }

    /**
     * Renumbers the whole form and marks it modified.
     */
    public final void arrangeElements() {
        this.renumberElements(this.elements);
        this.host.getEditor().setModified(true);
    }

	/**
	 * Sorts the vector in place with NodeComparator and sets each order to the new position,
	 * recursing into children unless flag 64 is set.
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

    @Override
    public final int print(Graphics g2d,
                           PageFormat pf,
                           int page) {
        // The graphics are moved to the imageable area and scaled by a fixed 0.7. The page is
        // painted with autoRedraw true, so the page number comes along.
        if (this.lastPrintedPage == page) {
            ((Graphics2D) g2d).translate(pf.getImageableX(), pf.getImageableY());
            ((Graphics2D) g2d).scale(0.7D, 0.7D);
            this.paintElements((Graphics2D) g2d, (FormElement) null, false, page, true, true);
        }

        this.lastPrintedPage = page;
        if (this.statusLabel != null) {
            this.statusLabel.setText("" + (page + 1) + ". oldal nyomtatása.");
        }

        // PAGE_EXISTS is returned for every index.
        return PAGE_EXISTS;
    }

    private void toggleSidePanel() {
        host.getGridPanel().setVisible(!host.getGridPanel().isVisible());
    }

    /**
     * Moves each page's content vertically so that its topmost element ends at step tenths from
     * the top: a page whose highest top is 350 moves up by 250 with step 100. A page without
     * elements still marks the document modified.
     */
    public final void shiftPages(int step) {
        for (int pageIdx = 0; pageIdx < host.getEditor().getPageCount(); ++pageIdx) {
            int pageNum = pageIdx;
            FormCanvas outer = this;
            int topOffset = Integer.MAX_VALUE;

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
                host.getEditor().setModified(true);
            }
        }

        this.updateView();
    }

    /**
     * Moves the elements of page pageNum up by v2; group children move with their group.
     */
    private void moveElements(Vector v, int v2, int pageNum) {
        for (int z = 0; z < v.size(); ++z) {
            FormElement currz;
            if ((currz = (FormElement) v.get(z)).getIndex() == pageNum) {
                currz.setTop(currz.getTop() - v2);
                currz.setBottom(currz.getBottom() - v2);
                if (currz.getKind() == 50) {
                    this.moveElements(currz.getChildren(), v2, pageNum);
                }
            }
        }

    }

    /**
     * Smallest top on the page, or Integer.MAX_VALUE when the page is empty.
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

    /**
     * Appends copies of the pages listed by the table's indexes after the last page and links the
     * table to the first copy. With 3 pages and indexes {1}, the page count becomes 4 and page 1
     * is copied to page 3. With renumber, PageNotifyTask runs later on the event thread.
     */
    public final void attachPage(FormElement table,
                                 boolean renumber) {
        short[] srcIndexes = table.parseIndexes();
        short nextPage = (short) host.getEditor().getPageCount();
        host.getEditor().setPageCount(host.getEditor().getPageCount()
                + srcIndexes.length);
        host.getEditor().refresh();
        int row = (int) nextPage;
        table.setLevelBits((long) row);
        Object rowRef;
        FormElement parent = table.findMarkedAncestor();
        if (parent != null) {
            // Copies are tied to the nearest marked ancestor's reference name and number, or to no
            // reference when there is none.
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

        host.getEditor().getNavigator().duplicateElements(table.getIndex(), srcIndexes, targetIndexes, added);
        if (renumber) {
            SwingUtilities.invokeLater(new PageNotifyTask(this, srcIndexes, nextPage));
        }

    }

    // Copies the elements of a page by writing them out and reading them back onto the target page.
    // If either step fails, nothing is copied and an empty list comes back.
    private Vector duplicatePage(short srcIndex, short destIndex, FormObjectRef rowRef) {
        // Tag counts are rebuilt before copying.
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
            writeDocument(dos, false, temp, true);
            dos.close();
        } catch (IOException ignored) {
            return new Vector();
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(buf.toByteArray());

        try {
            // The round trip through the file format makes independent copies, which are read with
            // the flag and page value 3 and the row reference.
            temp = readElementsFrom(new DataInputStream(bais), true,
                    (byte) 3, rowRef, null);
        } catch (IOException ignored) {
            return new Vector();
        }

        // Copies move to the target page, and non-group elements are reset.
        this.assignPage(temp, destIndex);

        for (int j = 0; j < temp.size(); ++j) {
            FormElement tj = (FormElement) temp.get(j);
            elements.add(tj);
        }

        Vector processed = removeGroupElements(this.collectDrawable(temp));
        this.candidates.addAll(processed);
        return temp;
    }

    private void assignPage(Vector v, short page) {
        for (int i = 0; i < v.size(); ++i) {
            FormElement curri;
            (curri = (FormElement) v.get(i)).setIndex(page);
            if (curri.getKind() == 50) {
                this.assignPage(curri.getChildren(), page);
            } else {
                curri.reset();
            }
        }

    }

    // True if a continuation field on the given pages already has further pages attached.
    private boolean hasLinkedPages(Vector v, short start, short count) {
        // Group children are searched as well.
        for (Object item : v) {
            FormElement currelement = (FormElement) item;
            if (currelement.getKind() == 50
                    && this.hasLinkedPages(currelement.getChildren(), start, count)) {
                return true;
            }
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

    /**
     * Removes the pages attached to a continuation field after confirmation, and refuses while one
     * of them links further pages. A refusal or a "no" answer puts "X" back into the field's
     * display text.
     */
    public final void detachPage(FormElement table) {
        int page = table.getLevel();
        short[] pages = table.parseIndexes();
        if (hasLinkedPages(elements, (short) page, (short) pages.length)) {
            AppUtils.showWarningMessage(host.getEditor(), "A csatolt oldalhoz további oldalak kapcsolódnak, ezért nem törölhető.\n" + "Kérem előbb törölje a legutoljára csatolt oldalt!");
            table.setDisplayText("X");
            return;
        }

        int opt = AppUtils
                .askConfirm(
                        host.getEditor(),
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
        if (opt != 0) {
            table.setDisplayText("X");
            return;
        }

        // Tab-order entries on the removed pages are dropped first.
        Iterator col = candidates.iterator();

        FormElement currcol;
        while (col.hasNext()) {
            if ((currcol = (FormElement) col.next()).getIndex() >= page
                    && currcol.getIndex() < page + pages.length) {
                col.remove();
            }
        }

        // Each shiftPositions call removes the page at the same index and moves the next page into
        // it. With page 3 and two pages, the first call removes 3 and renumbers 4 to 3, and the
        // second call removes that page.
        for (int n = 0; n < pages.length; ++n) {
            shiftPositions(elements, page);
            host.getEditor().getNavigator().removePage((short) page);
        }

        this.host.getEditor().setPageCount(this.host.getEditor().getPageCount() - pages.length);
        this.host.getEditor().refresh();
        table.setLevelBits(0L);
    }

    /**
     * Shows "#"-separated entries, sorted, under the element, as wide as the element and 17 pixels
     * per entry up to 100. Empty text closes the list.
     */
    public final void showSuggestions(FormElement target, String text) {
        if (text.length() == 0) {
            this.lastSelected = null;
            this.listModel.clear();
            hidePane(this.listScroll);
        } else {
            this.lastSelected = target;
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
            // The zoom is applied before converting to pixels, then the offset and the 5-pixel
            // margin are added.
            this.listScroll
                    .setBounds(5 + (int) PaperSize.tenthMmToPx((int) (target.getLeft() * this.zoom)) + this.offsetX,
                            5 + (int) PaperSize.tenthMmToPx((int) (target.getBottom() * this.zoom))
                                    + this.offsetY, (int) target.getWidth2(),
                            Math.min(100, v.size() * 17));
            listScroll.setVisible(true);
        }
    }

    /**
     * Names the elements with ComponentNamer and then checks the names for uniqueness.
     */
    public final void arrangeElements(boolean fillUpEmptyRows) {
        ComponentNamer cn = new ComponentNamer(elements, null);
        cn.assignNames();
        cn.checkUniqueNames(elements, fillUpEmptyRows);
    }

    /**
     * Names the elements only, without the uniqueness check.
     */
    public final void reflow() {
        ComponentNamer cn = new ComponentNamer(elements, null);
        cn.assignNames();
    }

    /**
     * Writes the chosen entry, or an empty string, into the element the list was opened for: as
     * field text for kind 6 and as display text otherwise. It then clears lastSelected and the
     * list.
     */
    void applySuggestion() {
        String text;
        if ((text = (String) this.listView.getSelectedValue()) == null) {
            text = "";
        }

        // The literal markers "(2003)" and "(2008)" are removed from the entry.
        text = text.replaceAll("\\(2003\\)", "");
        text = text.replaceAll("\\(2008\\)", "");
        if (this.lastSelected.getKind() == 6) {
            lastSelected.setTextAndFlush(text);
        } else {
            lastSelected.setDisplayText(text);
        }

        int size;
        // The sibling rule applies only in a group with exactly two children and the label
        // prefixes tested here.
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
        // Counterpart of the increment in the constructor.
        --idCounter;
    }

    @Override
    public final void lostOwnership(Clipboard clp, Transferable t) {
    }

    @Override
    public final void updateUI() {
        // Re-reads the document background colour and repaints the buffer after a look-and-feel
        // change.
        super.updateUI();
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
     * Returns the live array, so changes made by the caller change the guides directly.
     */
    public final int[] getHorizontalGuides() {
        return horizontalGuides;
    }

    private void setHorizontalGuides(int[] horizontalGuides) {
        this.horizontalGuides = horizontalGuides;
    }

    public final int[] getVerticalGuides() {
        return verticalGuides;
    }

    private void setVerticalGuides(int[] verticalGuides) {
        this.verticalGuides = verticalGuides;
    }

    public final Selection getSelection() {
        return selection;
    }

    // Always clears the selection; the argument is not used.
    public final void setSelection(Selection selection) {
        this.selection = null;
    }

    private XmlDocument getDocumentWindow() {
        return host;
    }

    // Always clears the document; the argument is not used.
    public final void setDocumentWindow(XmlDocument documentWindow) {
        this.host = null;
    }

    public final Vector getElements() {
        return elements;
    }

    /**
     * Parent given to the elements read or pasted onto the top level (FormReader, paste): none,
     * as top-level elements have no parent.
     */
    public final FormElement getRootElement() {
        return null;
    }

    private void setElements(Vector elements) {
        this.elements = elements;
    }

    public final Vector getCandidates() {
        return candidates;
    }

    private void setCandidates(Vector candidates) {
        this.candidates = candidates;
    }

    public final boolean isShowCrosshair() {
        return showCrosshair;
    }

    /**
     * Writes showCrosshair.
     */
    private void setChanged(boolean modified) {
        this.showCrosshair = modified;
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

    private boolean isSnapToGrid() {
        return snapToGrid;
    }

    public final void setSnapToGrid(boolean snapToGrid) {
        this.snapToGrid = snapToGrid;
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

    /**
     * Offsets are in screen pixels and take effect at the next redraw.
     */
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

    private boolean isShowGuides() {
        return showGuides;
    }

    public final void setShowGuides(boolean showGuides) {
        this.showGuides = showGuides;
    }

    public final int getGridSize() {
        return gridSize;
    }

    /**
     * The step is in tenths of a millimetre.
     */
    public final void setGridSize(int gridSize) {
        this.gridSize = gridSize;
    }

    private int getAnchorX() {
        return anchorX;
    }

    private void setAnchorX(int anchorX) {
        this.anchorX = anchorX;
    }

    private int getAnchorY() {
        return anchorY;
    }

    private void setAnchorY(int anchorY) {
        this.anchorY = anchorY;
    }

    private int getBoundsLeft() {
        return boundsLeft;
    }

    private void setBoundsLeft(int left) {
        this.boundsLeft = left;
    }

    private int getBoundsTop() {
        return boundsTop;
    }

    private void setBoundsTop(int top) {
        this.boundsTop = top;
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

    public final DocumentSettings getPageNumberSettings() {
        return pageNumberSettings;
    }

    private void setPageNumberSettings(DocumentSettings pageNumberSettings) {
        this.pageNumberSettings = pageNumberSettings;
    }

    public final float getZoom() {
        return zoom;
    }

    private int getLastPrintedPage() {
        return lastPrintedPage;
    }

    private void setLastPrintedPage(int page) {
        this.lastPrintedPage = page;
    }
}
