package app.form.editor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.print.Printable;
import java.io.File;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import app.form.DocumentSettings;
import app.form.FormElement;
import app.form.PaperSize;
import app.form.XmlDocument;
import app.form2.ImagePropertiesDialog;
import app.log.AppUtils;
import app.lookup.DataCatalog;
import app.resources.AppState;
import app.resources.UiResources;

// Editing surface for form pages.
public final class FormCanvas extends JComponent implements ClipboardOwner, Printable {

   static boolean enabled = true;
   private static boolean busy = false;
   private static AffineTransform identityTransform = new AffineTransform();
   private static BufferedImageOp scaleOp = new AffineTransformOp(FormCanvas.identityTransform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);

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

   private final static String NEWLINE = "\n";
   private static byte HANDLE_ANCHOR = 5;
   private static byte HANDLE_SIZE = 5;
   private static int idCounter = 0;

   private boolean modified;
   private boolean printAllPages;
   private int clickCount = 0;
   private JLabel statusLabel;
   private int[] gridOffsetsX = new int[5];
   private int[] gridOffsetsY = new int[5];
   int selectedIndex = -1;
   int m_rowIndex = -1;
   FormElement currentElement = null;
   ParagraphEditor selection;
   XmlDocument host;
   Vector elements = new Vector();
   private Vector candidates = null;
   private Vector clipboardElements = new Vector();
   private boolean dirty = false;
   int defaultCursor;
   boolean dragging = false;
   int fixedY;
   int fixedX;
   float mouseX;
   float mouseY;
   boolean snapToGrid = false;
   private BufferedImage backBuffer;
   float zoom = 1.0f;
   int offsetX = 0;
   int offsetY = 0;
   private Color backgroundColor = UiResources.getColor("documentBackground");
   private boolean antialias = true;
   byte mode = 0;
   int gridSize = 50;
   int anchorX;
   int anchorY;
   int rightX;
   int bottomY;
   int deltaX;
   int deltaY;
   int lastX;
   int lastY;
   private DocumentSettings history = new DocumentSettings();
   FormElement activeElement = null;
   FormElement lastSelected = null;
   JScrollPane dropdownScroll = new JScrollPane();
   DefaultListModel dropdownModel = new DefaultListModel();
   JList dropdownList = new JList(dropdownModel);
   private JScrollPane listScroll = new JScrollPane();
   DefaultListModel listModel = new DefaultListModel();
   JList listView = new JList(listModel);

   public FormCanvas(XmlDocument document) {
      idCounter++;
      this.setFocusable(true);

      this.listView.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      this.listView.setCellRenderer(new ColorListCellRenderer());
      this.dropdownScroll.getViewport().add(this.dropdownList);
      this.dropdownScroll.setCursor(Cursor.getPredefinedCursor(0));
      this.listScroll.getViewport().add(this.listView);
      document.getStyle().add(this.listScroll);
      document.getStyle().add(this.dropdownScroll);
      this.dropdownList.addFocusListener(new EditorFocusLostListener(this));
      this.host = document;
      this.selection = new ParagraphEditor(document);
      this.attachListeners();
   }

   public final void setZoom(float zoomX100) {
      this.zoom = zoomX100;
      this.selection.caretIndexAt(zoomX100);
   }

   private void applyDropdownSelection() {
      // The value may be the leading newline entry added when the list was filled.
      String value = (String)this.dropdownList.getSelectedValue();
      this.selection.setContent(value);
      this.host.getResources().setDirty(true);
      // Outside design mode, focus returns to the document's focus component after a choice.
      if (!this.host.getResources().isDesignMode()) {
         this.host.getResources().getFocusComponent().grabFocus();
      }
   }

   public final void selectAdjacent(boolean isNext) {
      // If currentElement is not in candidates, indexOf gives -1, so "next" selects the first
      // candidate and "previous" does nothing. candidates must be non-null here.
      int i = this.candidates.indexOf(this.currentElement);
      if (isNext) {
         ++i;
      } else {
         --i;
      }

      // Navigation stops at either end of the list and never wraps around.
      if (i >= this.candidates.size()) {
         return;
      }

      if (i < 0) {
         return;
      }

      FormElement object = (FormElement)this.candidates.get(i);
      this.selectObject(object);
      this.host.getResources().getNavigator().select(false, object);
   }

   public final void selectObject(FormElement object) {
      this.deselectAll();
      this.grabFocus();
      this.currentElement = object;
      // The page is switched before the editor is bound, so the element is edited on the page it
      // belongs to.
      if (this.host.getResources().getActivePage() != this.currentElement.getIndex()) {
         this.host.getResources().setActivePage(this.currentElement.getIndex());
         this.host.getResources().refresh();
      }

      this.selection.setActive(false);
      this.selection.setDocument(this.currentElement);
      if ((this.currentElement.getFlags() & 32) != 0L) {
         // Flag bit 32 marks elements that take a file attachment. attachFile and saveAttachment
         // refuse elements without it. Such elements get the attachment menu instead of the text
         // editor, placed at the element's on-screen position plus the same 5 px margin.
         this.showContextMenu(this.currentElement, (int)(PaperSize.tenthMmToPx(this.currentElement.getLeft()) * this.zoom + (float)this.offsetX + 5.0F), (int)(PaperSize.tenthMmToPx(this.currentElement.getTop()) * this.zoom + (float)this.offsetY + 5.0F));
      } else {
         this.selection.setActive(true);
      }

      this.showHost(true);
      int top = (int)PaperSize.tenthMmToPx((int)((float)this.currentElement.getTop() * this.zoom));
      int bottom = (int)PaperSize.tenthMmToPx((int)((float)this.currentElement.getBottom() * this.zoom));
      this.host.getResources().selectPage(this.currentElement.getIndex());
      int scrollValue = this.host.getResources().getScrollBar().getValue();
      int scrollHeight = this.host.getResources().getScrollBar().getHeight();
      // The view only scrolls, to the element's top, when the top or bottom edge lies outside the
      // visible range.
      if (top >= scrollValue && top <= scrollValue + scrollHeight) {
         if (bottom >= scrollValue && bottom <= scrollValue + scrollHeight) {
            this.updateView();
         } else {
            this.host.getResources().getScrollBar().setValue(top);
         }
      } else {
         this.host.getResources().getScrollBar().setValue(top);
      }

      this.refreshAfterChange(this.currentElement, true);
      // Re-selecting the element that was selected last focuses its list on the first entry.
      // Selecting any other element hides the list.
      if (this.lastSelected != this.currentElement) {
         hidePane(this.listScroll);
      } else {
         this.listView.grabFocus();
         this.listView.setSelectedIndex(0);
      }

      this.setToolTipText((String)null);
      this.redraw(false);
      this.repaint();
      this.host.getStyle().repaint();
   }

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

   private void handleKey(KeyEvent keyEvent) {
      // The step is 5 units by default and 1 with Ctrl. With snap to grid it is one grid size (50
      // by default) regardless of Ctrl.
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
         // Key codes 37, 39, 40 and 38 are the left, right, down and up arrows.
         if (keyEvent.getKeyCode() == 37) {
            changed = this.moveObjects(-1 * scale * nudge, 0, this.elements);
         }

         if (keyEvent.getKeyCode() == 39) {
            changed = this.moveObjects(1 * scale * nudge, 0, this.elements);
         }

         if (keyEvent.getKeyCode() == 40) {
            changed = this.moveObjects(0, 1 * scale * nudge, this.elements);
         }

         if (keyEvent.getKeyCode() == 38) {
            changed = this.moveObjects(0, -1 * scale * nudge, this.elements);
         }
      } else {
         if (keyEvent.getKeyCode() == 37) {
            changed = this.nudgeFreeObjects(-1 * scale * nudge, 0);
         }

         if (keyEvent.getKeyCode() == 39) {
            changed = this.nudgeFreeObjects(1 * scale * nudge, 0);
         }

         if (keyEvent.getKeyCode() == 40) {
            changed = this.nudgeFreeObjects(0, 1 * scale * nudge);
         }

         if (keyEvent.getKeyCode() == 38) {
            changed = this.nudgeFreeObjects(0, -1 * scale * nudge);
         }
      }

      // The document is marked dirty only when at least one element actually moved or resized.
      if (changed) {
         this.host.getResources().setDirty(true);
      }
   }

   private boolean moveObjects(int dx, int dy, Vector items) {
      // Coordinates are in tenths of a millimetre, with a 1 mm margin on each side. The cast
      // happens before the multiply, so a 210.5 mm width gives (int)209.5 * 10 = 2090.
      int maxWidth = (int)(this.host.getPaperSize().getWidthMm() - 1.0F) * 10;
      int maxHeight = (int)(this.host.getPaperSize().getHeightMm() - 1.0F) * 10;
      boolean changed = false;
      Iterator iter = items.iterator();
      while(iter.hasNext()) {
         FormElement item = (FormElement)iter.next();
         // A move is all-or-nothing per element. If either edge would leave the band from 10 (1
         // mm) to maxWidth/maxHeight, the element stays where it is rather than being clamped,
         // while the other selected elements still move.
         if (item.getIndex() == this.host.getResources().getActivePage() && item.isSelected() && ((dx >= 0 || item.getLeft() + dx >= 10 && item.getRight() + dx >= 10) && (dy >= 0 || item.getTop() + dy >= 10 && item.getBottom() + dy >= 10) && (dx <= 0 || item.getLeft() + dx <= maxWidth && item.getRight() + dx <= maxWidth) && (dy <= 0 || item.getTop() + dy <= maxHeight && item.getBottom() + dy <= maxHeight))) {
            item.setLeft(item.getLeft() + dx);
            item.setRight(item.getRight() + dx);
            item.setTop(item.getTop() + dy);
            item.setBottom(item.getBottom() + dy);
            changed = true;
            // Kind 50 elements carry children, which are moved by the same offset with the same
            // bounds checks. A child that would cross the margin stays behind while its parent
            // moves.
            if (item.getKind() == 50) {
               this.moveObjects(dx, dy, item.getChildren());
            }
         }
      }

      this.redraw(false);
      this.repaint();
      this.host.getStyle().repaint();
      return changed;
   }

   private boolean nudgeFreeObjects(int dx, int dy) {
      int maxWidth = (int)(this.host.getPaperSize().getWidthMm() - 1.0F) * 10;
      int maxHeight = (int)(this.host.getPaperSize().getHeightMm() - 1.0F) * 10;
      boolean changed = false;

      for(int i = 0; i < this.elements.size(); ++i) {
         FormElement object;
         // Shift+arrow resizes by moving only the right or bottom edge. The size must stay at
         // least 5 units in absolute value, and the moved edge must stay within
         // 10..maxWidth/maxHeight.
         if ((object = (FormElement)this.elements.get(i)).getIndex() == this.host.getResources().getActivePage() && object.isSelected() && Math.abs(object.getRight() + dx - object.getLeft()) >= 5 && Math.abs(object.getBottom() + dy - object.getTop()) >= 5 && object.getBottom() + dy <= maxHeight && object.getRight() + dx <= maxWidth && object.getBottom() + dy >= 10 && object.getRight() + dx >= 10) {
            object.setRight(object.getRight() + dx);
            object.setBottom(object.getBottom() + dy);
            changed = true;
         }
      }

      this.redraw(false);
      this.repaint();
      this.host.getStyle().repaint();
      return changed;
   }

   /**
    * Maps an element kind to a CATEGORY_ value. Kinds 1, 2 and 3 are static, 4, 6 and 7 are
    * editable, and 8 is a checkbox. Null and any other kind give -1.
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
    * Zero bounds together with invisibility keep the pane from taking clicks or covering the page.
    */
   private static void hidePane(JScrollPane scroll) {
      scroll.setBounds(0, 0, 0, 0);
      scroll.setVisible(false);
   }

   private void handleMousePress(MouseEvent mouseEvent) {
      // An open dropdown is closed on every press, before the click is interpreted.
      if (this.dropdownScroll.isVisible()) {
         hidePane(this.dropdownScroll);
      }

      this.grabFocus();
      this.anchorX = this.clampSnapCoordinate((float)mouseEvent.getX(), enabled, true);
      this.anchorY = this.clampSnapCoordinate((float)mouseEvent.getY(), false, true);
      // This is the inverse of the mapping in selectObject: subtract the scroll offset and the 5
      // px margin, then divide by zoom. For example, offsetX 20, zoom 2 and a click at x 125 give
      // (125 - 20 - 5) / 2 = 50.
      float scaledX = (float)(mouseEvent.getX() - this.offsetX - 5) / this.zoom;
      float scaledY = (float)(mouseEvent.getY() - this.offsetY - 5) / this.zoom;
      FormElement target = this.findElementAt(scaledX, scaledY, false);
      if (mouseEvent.getClickCount() == 1 && mouseEvent.getButton() == 3 && this.host.getResources().isDesignMode()) {
         this.selection.showPopup(mouseEvent.getX(), mouseEvent.getY());
      }

      if (mouseEvent.getClickCount() == 1 && mouseEvent.getButton() == 1 && target != null && target.getKind() == 6 && !this.host.getResources().isDesignMode()) {
         if (this.host.getResources().isDesignMode()) {
            this.selection.showPopup(mouseEvent.getX(), mouseEvent.getY());
         }

         // The dropdown opens only when the editor is already marked on this same target, so the
         // first click selects the element and a later click opens the list. The list is the
         // target's width and a fixed 100 px high.
         if (target != null && target.getKind() == 6 && !this.host.getResources().isDesignMode() && target.getDisplayText() != null && target.getDisplayText().length() > 0 && this.selection.isMarked() && target == this.selection.getDocument()) {
            this.dropdownScroll.setBounds(mouseEvent.getX(), mouseEvent.getY(), (int)target.getWidth2(), 100);
            this.dropdownScroll.setVisible(true);
            this.dropdownModel.clear();
            // When the element already has text, the list starts with a single newline entry ahead
            // of the choices.
            if (target.getText() != null && !"".equals(target.getText())) {
               this.dropdownModel.addElement(NEWLINE);
            }

            // StringTokenizer skips empty tokens, so blank lines in the display text produce no
            // list entries.
            StringTokenizer t = new StringTokenizer(target.getDisplayText(), NEWLINE);

            while(t.hasMoreElements()) {
               this.dropdownModel.addElement(t.nextToken());
            }

            this.dropdownList.grabFocus();
            this.dropdownList.setCursor(Cursor.getPredefinedCursor(0));
         }
      }

      // A double click on an element of CATEGORY_EDITABLE goes to the editor in page coordinates,
      // but only if the editor is already marked.
      if (mouseEvent.getClickCount() == 2 && classifyObject(target) == 1 && this.selection.isMarked()) {
         this.selection.onMousePressed(scaledX, scaledY);
      } else if (AppState.isUpgraded() && !this.host.getResources().isDesignMode() && mouseEvent.getButton() != 1) {
         try {
            AppUtils.logInfo("Clicked FormObject path:" + describePath(target));
            Clipboard clipboard;
            if ((clipboard = Toolkit.getDefaultToolkit().getSystemClipboard()) != null) {
               clipboard.setContents(new StringSelection(describePath(target)), new StringSelection(describePath(target)));
            }
         } catch (Exception exception2) {
            AppUtils.logError(exception2);
         }
      }

   }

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
      // Indices follow the add order: 0 browse, 1 separator, 2 clear, 3 save. Reordering the items
      // above shifts which entries this enables. Clear and save are enabled only when a file is
      // attached.
      popupMenu.getComponent(2).setEnabled(element.getRawText() != null);
      popupMenu.getComponent(3).setEnabled(element.getRawText() != null);
      if (this.host.getResources().isDesignMode()) {
         popupMenu.addSeparator();
         JMenuItem propsItem;
         (propsItem = new JMenuItem("Elem jellemz\u0151i...")).addActionListener(new PointClickListener(this, element, scaledX, scaledY));
         popupMenu.add(propsItem);
      }

      popupMenu.show(this, mouseX, mouseY);
   }

   protected final void attachFile(FormElement object) {
      if ((object.getFlags() & 32) == 0L) {
         AppUtils.showError(this.host.getResources(), "Ehhez az objektumhoz nem rendelhet\u0151 \u00e1llom\u00e1ny!");
      } else {
         if (object.getRawText() != null) {
            int tmpConfirm = 0;
            // With a file already attached, any answer other than 0 aborts and keeps the current
            // attachment.
            if ((tmpConfirm = AppUtils.askConfirm(this.host.getResources(), "Az objektumhoz jelenleg van hozz\u00e1rendelve egy \u00e1llom\u00e1ny!\nAz \u00e1llom\u00e1ny tartalma az \u00faj hozz\u00e1rendel\u00e9ssel elv\u00e9sz. Biztosan fel\u00fcl szeretn\u00e9d \u00edrni?", 0)) != 0) {
               return;
            }
         }

         JFileChooser fChooser;
         (fChooser = new JFileChooser()).setApproveButtonText("V\u00e1laszt");
         fChooser.setDialogTitle("Dokumentumba bet\u00f6ltend\u0151 \u00e1llom\u00e1ny kiv\u00e1laszt\u00e1sa");
         String prevPath;
         fChooser.setCurrentDirectory((prevPath = AppUtils.readTextFromAppDir("attach_load_path.dat")) != null && prevPath.length() != 0 ? new File(prevPath) : new File("c:" + File.separatorChar));
         // 0 is JFileChooser.APPROVE_OPTION. The directory is remembered below whenever a file is
         // selected, even if the dialog was cancelled.
         boolean isFileSelected = fChooser.showOpenDialog(UiResources.getMainWindow()) == 0;
         if (fChooser.getSelectedFile() != null) {
            String savePath;
            // getParent has no trailing separator, so one is appended before the path is stored
            // for the next dialog.
            if ((savePath = fChooser.getSelectedFile().getParent()).charAt(savePath.length() - 1) != File.separatorChar) {
               savePath = savePath + File.separator;
            }

            AppUtils.writeTextToAppDir(savePath, "attach_load_path.dat");
         }

         if (!isFileSelected) {
            return;
         }

         long fileSize;
         // -1 means the file size could not be read. Files larger than 131072 bytes (128 KiB) are
         // rejected before any content is read.
         if ((fileSize = AppUtils.fileSize(fChooser.getSelectedFile().getPath())) == -1L) {
            AppUtils.showError(this.host.getResources(), "A kiv\u00e1lasztott \u00e1llom\u00e1nyt nem lehet megnyitni!\nAz \u00e1llom\u00e1ny neve: " + fChooser.getSelectedFile().getPath());
         } else if (fileSize > 131072L) {
            AppUtils.showError(this.host.getResources(), "A kiv\u00e1lasztott \u00e1llom\u00e1ny t\u00fal hossz\u00fa (" + fileSize + " byte)!\n" + "A maxim\u00e1lisan megengedett m\u00e9ret: " + 131072 + " byte.");
         } else {
            String fileContent;
            if ((fileContent = AppUtils.readTextFile("", fChooser.getSelectedFile().getPath())) == null) {
               AppUtils.showError(this.host.getResources(), "Az \u00e1llom\u00e1ny bet\u00f6lt\u00e9se k\u00f6zben I/O-hiba l\u00e9pett fel!\nK\u00e9rem ellen\u0151rizze az \u00e1llom\u00e1nyt.");
            } else {
               // The content is stored only after a successful read. The visible text then shows
               // the file name and size instead of the content.
               object.setRawText(fileContent);
               object.setText(String.format("(csatolva: %s, m\u00e9ret: %s)", fChooser.getSelectedFile().getName(), fileSize));
            }
         }
      }
   }

   protected final void detachFile(FormElement object) {
      // A confirmation is asked only when something is attached. Otherwise the placeholder text is
      // set without asking.
      if (object.getRawText() != null) {
         int tmpConfirm = 0;
         if ((tmpConfirm = AppUtils.askConfirm(this.host.getResources(), "Biztosan el szeretn\u00e9 t\u00e1vol\u00edtani a csatolt \u00e1llom\u00e1nyt??", 0)) != 0) {
            return;
         }
      }

      object.setRawText((String)null);
      object.setText("(nincs csatolt \u00e1llom\u00e1ny)");
   }

   protected final void saveAttachment(FormElement object) {
      if ((object.getFlags() & 32) == 0L) {
         AppUtils.showError(this.host.getResources(), "Ehhez az objektumhoz nem rendelhet\u0151 \u00e1llom\u00e1ny!");
      } else if (object.getRawText() == null) {
         AppUtils.showError(this.host.getResources(), "Ehhez az objektumhoz nincs \u00e1llom\u00e1ny rendelve!");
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
            if (fChooser.showSaveDialog(this) != 0) {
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

         // An answer of 2 cancels the save. Answer 1 re-shows the dialog through the loop above,
         // and any other answer overwrites the existing file.
         if (tmpConfirm == 2) {
            return;
         }

         if (!AppUtils.writeTextFile(object.getRawText(), "", fileName)) {
            AppUtils.showError(this.host.getResources(), "Az \u00e1llom\u00e1ny ment\u00e9se k\u00f6zben hiba l\u00e9pett fel!\nA mentett \u00e1llom\u00e1ny neve: " + fileName);
         } else {
            AppUtils.showWarningMessage(this.host.getResources(), "Az \u00e1llom\u00e1ny ment\u00e9se sikeresen megt\u00f6rt\u00f6nt.\nA mentett \u00e1llom\u00e1ny neve: " + fileName);
         }
      }
   }

   private void editProperties(FormElement object) {
      ImagePropertiesDialog pDialog;
      (pDialog = new ImagePropertiesDialog(DataCatalog.getParentFrame(), this.host.getResources())).loadFrom(object);
      pDialog.setVisible(true);
      if (ImagePropertiesDialog.isConfirmed()) {
         object.setLabel(ImagePropertiesDialog.getObjectName());
         // New image data replaces every existing line, and the list is created if missing.
         // Without new data the old lines are kept.
         if (ImagePropertiesDialog.getImageData() != null) {
            if (object.getLines() == null) {
               object.setLines(new Vector());
            }

            object.getLines().clear();
            object.getLines().add(ImagePropertiesDialog.getImageData());
         }

         // The ordinal is a bit set: 1 for original size and 2 for keep aspect ratio, so both
         // together give 3.
         short ordinal = 0;
         if (ImagePropertiesDialog.isOriginalSize()) {
            ++ordinal;
         }

         if (ImagePropertiesDialog.isKeepAspectRatio()) {
            ordinal = (short)(ordinal + 2);
         }

         object.setOrdinal(ordinal);
         this.redraw(false);
         this.host.getResources().setDirty(true);
         this.host.getStyle().repaint();
      }
   }

   public final byte getSelectedType() {
      // Returns -2 when nothing is selected on the active page, -1 when the selected elements
      // differ in kind, and otherwise their common kind.
      byte result = -2;

      for(int i = 0; i < this.elements.size(); ++i) {
         FormElement object;
         if ((object = (FormElement)this.elements.get(i)).getIndex() == this.host.getResources().getActivePage() && object.isSelected()) {
            if (result != -2 && result != object.getKind()) {
               return -1;
            }

            result = object.getKind();
         }
      }

      return result;
   }

   /**
    * Returns the first selected element on the active page in list order, or null if none is
    * selected.
    */
   private FormElement firstSelected() {
      for(int i = 0; i < this.elements.size(); ++i) {
         FormElement object;
         if ((object = (FormElement)this.elements.get(i)).getIndex() == this.host.getResources().getActivePage() && object.isSelected()) {
            return object;
         }
      }

      return null;
   }

}
