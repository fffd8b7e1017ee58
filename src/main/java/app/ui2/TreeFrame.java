/*
 * Internal frame that shows a FavoritesTree in a scroll pane and handles node selection. Selecting
 * a leaf that holds a Document2 sends the node to the loader of a frame that already shows that
 * document number, or to a new DocumentLoadThread. Selecting the already selected inner node
 * toggles its expansion. initLayout wires the popup menu, the button panel and the listener
 * classes. The static helpers open a document from a node or a row number typed by the user.
 */
package app.ui2;

import app.config.FavoritesTree;
import app.config.TreeItemData;
import app.loader.DocumentLoadThread;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.NodeSelectionListener;
import app.log.SingleClickDispatcher;
import app.resources.AppState;
import app.ui.DocumentFrame;
import base.Document2;
import base.JogAdatIdClassifier;
import enter.AppStart;
import jComponents.FrameDesktop;
import jComponents.LinkPopupMenu;
import jComponents.MenuItem;
import search.ServerException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class TreeFrame
  extends JInternalFrame
  implements NodeSelectionListener {
   static final JLabel placeholderLabel = new JLabel();
   /**
    * Initial width in pixels, applied in the constructor.
    */
   private static int defaultWidth = 300;
   /**
    * Dispatcher bound to this frame; the constructor starts it once.
    */
   SingleClickDispatcher loader = new SingleClickDispatcher(this);
   FavoritesTree tree;
   private JScrollPane scrollPane;
   private DefaultMutableTreeNode rootNode;
   LinkPopupMenu popupMenu;
   DefaultMutableTreeNode selectedNode;
   DefaultMutableTreeNode pendingNode;
   /**
    * Filled by refreshData with the desktop's tileable frames.
    */
   List resultList;

   public TreeFrame(FavoritesTree resultTree) {
      this.scrollPane = new JScrollPane();
      this.popupMenu = null;
      this.selectedNode = null;
      this.pendingNode = null;
      this.loader.start();
      // Only the width changes here; x, y and height are read back from the frame's current
      // bounds.
      this.setBounds(this.getX(), this.getY(), defaultWidth, this.getHeight());
      this.tree = resultTree;
      // The root comes from FavoritesTree's static accessor, not from the tree passed in;
      // collapseSpecialNodes walks the children of this root.
      this.rootNode = FavoritesTree.getRootNode();
      this.initLayout();
   }

   public final void createContentTree() {
      // The work runs later on the Swing event thread, through a CloseWorker given the command
      // name create_content_tree.
      SwingUtilities.invokeLater(new CloseWorker(this, "create_content_tree"));
   }

   private void initLayout() {
      this.setName("JTreeFrame");
      this.getContentPane().setLayout(new BorderLayout());
      // Closing hides the frame and does not dispose it.
      this.setDefaultCloseOperation(HIDE_ON_CLOSE);
      this.setClosable(true);
      this.setMaximizable(true);
      this.setResizable(true);
      this.setFrameIcon(null);
      this.setTitle("Tartalmi fa");
      this.addComponentListener(new WindowResizeAdapter(this));
      this.tree.setMaximumSize(new Dimension(200, 64));
      this.scrollPane.getViewport().add(this.tree, null);
      this.scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(17, 100));
      this.scrollPane.getHorizontalScrollBar().setPreferredSize(new Dimension(100, 17));
      this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
      // No horizontal scrollbar ever, and the vertical scrollbar always visible.
      this.scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      this.scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      this.getContentPane().add(this.scrollPane, "Center");
      JPanel buttonPanel = new SeparatorPanel(this);
      this.getContentPane().add(buttonPanel, "South");
      buttonPanel.setSize(200, 23);
      buttonPanel.setPreferredSize(new Dimension(200, 20));
      // At most one node can be selected.
      this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      this.tree.putClientProperty("JTree.lineStyle", "Angled");
      this.tree.setShowsRootHandles(true);
      this.tree.setEditable(false);
      // Tooltips are turned off for the tree: its text is cleared and it is removed from the
      // shared ToolTipManager.
      this.tree.setToolTipText(null);
      ToolTipManager.sharedInstance().unregisterComponent(this.tree);
      this.tree.addKeyListener(new KeyShortcutListener(this));
      this.tree.addMouseListener(new TreeMouseListener(this));
      this.tree.addMouseMotionListener(new TreeMouseMotionListener(this));
      // The base menu has ten entries, three of them SEPARATOR items.
      this.popupMenu = new LinkPopupMenu(new MenuItem[]{new MenuItem("Dokumentum megnyitása új ablakban"),
            new MenuItem("SEPARATOR"), new MenuItem("Címmutató megjelenítése"), new MenuItem("SEPARATOR"),
            new MenuItem("Hozzáadás a kedvencekhez"), new MenuItem("Könyvtár létrehozása a kedvencek közé"),
            new MenuItem("Könyvtár/fájl törlése a kedvencek közül"), new MenuItem("Könyvtár átnevezése a kedvencekben"),
            new MenuItem("SEPARATOR"), new MenuItem("Mentett keresés törlése")});
      // In trial mode a separator and three more entries are appended to the same menu.
      if (AppState.isTrial()) {
         this.popupMenu.addItems(new MenuItem[]{new MenuItem("SEPARATOR"), new MenuItem("ID betöltése"),
               new MenuItem("Memóriában lévő jogszabályok"), new MenuItem("Az ID aktiválása a belső és külső servereken")});
      }

      // The tree is set as the menu's invoker, and MenuActionListener receives the selected items.
      this.popupMenu.setInvoker(this.tree);
      this.popupMenu.addItemListener(new MenuActionListener(this));
   }

   @Override
   public final void updateUI() {
      super.updateUI();
      // JInternalFrame's constructor calls updateUI before the field initializers of this class
      // run, so popupMenu can be null here. The menu is not in the frame's component tree, so it
      // gets its look-and-feel update separately.
      if (this.popupMenu != null) {
         SwingUtilities.updateComponentTreeUI(this.popupMenu);
      }

   }

   /**
    * When the user-check setting is off, this collapses each expanded direct child of the root
    * whose item type is 118; deeper levels are not visited. The repaint runs in every case, even
    * when the setting is on or the root or tree is null.
    */
   public final void collapseSpecialNodes() {
      if (!AppSettings.isUserCheckEnabled() && this.rootNode != null && this.tree != null) {
         for (int i = 0; i < this.rootNode.getChildCount(); ++i) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) this.rootNode.getChildAt(i);
            // Each direct child's user object is cast to TreeItemData, so a child holding another
            // type throws ClassCastException.
            TreeItemData item = (TreeItemData) child.getUserObject();
            if (item.getType() == 118) {
               TreePath path = new TreePath(child.getPath());
               if (this.tree.isExpanded(path)) {
                  this.tree.collapsePath(path);
               }
            }
         }
      }

      this.repaint();
   }

   /**
    * Refreshes the main frame and stores the desktop's current tileable frames in resultList.
    */
   public final void refreshData() {
      AppStart.getMode().getLibraryTree();
      MainFrame.refresh();
      resultList = FrameDesktop.getTileableFrames();
   }

   /**
    * The scrollbar's bounded range model clamps the value, so a position past the end scrolls to
    * the bottom.
    */
   public final void setVerticalScroll(int topPosition) {
      this.scrollPane.getVerticalScrollBar().setValue(topPosition);
   }

   /**
    * Opens the Document2 held by the node only if the database reports its number as available; a
    * null node or another user object does nothing. A new window is used when asked for or when
    * the view settings say to open in new windows.
    */
   static void openDocument(DefaultMutableTreeNode node, boolean newWindow) {
      if (node != null) {
         if (node.getUserObject() instanceof Document2) {
            Document2 docData = (Document2) node.getUserObject();
            if (AppStart.getMode().getDatabase().isAvailable(Integer.valueOf(docData.getNumber()))) {
               AppStart.getMode().openDocumentRecord(docData, null, 0,
                     newWindow || AppStart.getMode().getSettings().getViewSettings().isOpenInNewWindow(), false);
            }
         }

      }
   }

   /**
    * Continues only when askConfirm returns 0. The node is removed under type 117 for favourites
    * or type 119 for search results. A result of -2 shows a not-in-folder error and -1 a removal
    * error. Any other result counts as success, and then only a favourite deletion reloads the
    * library tree.
    */
   public final void deleteNode(DefaultMutableTreeNode node, boolean isFavorite) {
      if (AppUtils.askConfirm(null,
            "Valóban törölni szeretné a kiválasztott elemet?", 0) == 0) {
         switch (tree.removeNodeOfType(isFavorite ? (byte) 117 : (byte) 119, node)) {
         case -2:
            AppUtils.showError((Component) null,
                  "A kiválasztott elem nem része a " + (isFavorite ? "kedvencek" : "keresési találatok")
                        + " könyvtárnak!");
            return;
         case -1:
            AppUtils.showError((Component) null, "Hiba történt az elem törlése közben.");
            return;
         default:
            if (isFavorite) {
               AppStart.getMode().getLibraryTree().reloadTree();
            }
         }

      }
   }

   @Override
   public final void onNodeSelected(DefaultMutableTreeNode node) {
      // The wait cursor is reset both on the early return for forms and templates and at the end
      // of the method.
      AppUtils.setWaitCursor(this.tree);
      if (node.getUserObject() instanceof Document2 && node.getChildCount() == 0) {
         Document2 selectedDocument = (Document2) node.getUserObject();
         int documentNumber = selectedDocument.getNumber();
         // Document numbers classified as forms or templates are not opened from the tree.
         if (JogAdatIdClassifier.isFormOrTemplate(documentNumber)) {
            AppUtils.setDefaultCursor(this.tree);
            return;
         }

         try {
            DocumentFrame existingFrame = AppStart.getMode().getActiveOrFirstDocument();
            DocumentLoadThread existingWorker = null;
            // The active or first frame is checked first; if it shows the same document number,
            // its controller is reused without scanning the open documents.
            if (existingFrame != null && existingFrame.getDocumentId() == documentNumber) {
               existingWorker = existingFrame.getInternalController();
            } else {
               // Otherwise the first DocumentFrame among the open documents with a matching id
               // supplies the controller; each entry is cast to BaseFrame.
               Iterator frameIterator = AppStart.getMode().getOpenDocuments().iterator();

               while (frameIterator.hasNext()) {
                  BaseFrame currentFrame = (BaseFrame) frameIterator.next();
                  if (currentFrame instanceof DocumentFrame
                        && ((DocumentFrame) currentFrame).getDocumentId() == documentNumber) {
                     existingWorker = ((DocumentFrame) currentFrame).getInternalController();
                     break;
                  }
               }
            }

            // A reused controller shows the node with showNode; a fresh loader uses
            // showNodeAndRelease instead.
            if (existingWorker != null) {
               existingWorker.showNode(node);
            } else {
               DocumentLoadThread newWorker = new DocumentLoadThread(selectedDocument);
               newWorker.showNodeAndRelease(node);
            }
         } catch (Exception ex) {
            AppUtils.logError(ex);
         }
      } else if (node.getChildCount() != 0) {
         if (this.tree.getSelectedNode() == node) {
            TreePath nodePath = new TreePath(node.getPath());
            if (this.tree.isExpanded(nodePath)) {
               this.tree.collapsePath(nodePath);
            } else {
               this.tree.expandPath(nodePath);
            }
         }
      }

      AppUtils.setDefaultCursor(this.tree);
   }

   /**
    * Asks for a row number and opens it in the active or first document frame. Input that fails
    * isNotEmptyString does nothing. Text that is not an int, such as "12a", or any exception while
    * opening, shows the invalid-value message. A false result from openRecordById shows the
    * no-such-row message.
    */
   private static void openRowByNumber() {
      String query = JOptionPane.showInputDialog(null, "Kérem adja meg a sorelem számát");
      if (AppUtils.isNotEmptyString(query)) {
         try {
            int lineNumber = Integer.parseInt(query);
            boolean opened = AppStart.getMode().getActiveOrFirstDocument().openRecordById(lineNumber);
            if (!opened) {
               JOptionPane.showMessageDialog(null, "Nincs ilyen sorelem: " + lineNumber);
            }
         } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Hibás érték:" + query);
         }

      }
   }

   // Entry points used by the tree's listener classes.
   static void openDocumentFromNode(TreeFrame frame, DefaultMutableTreeNode node, boolean newWindow) {
      // Forwards to openDocument with the same node and window choice.
      openDocument(node, newWindow);
   }

   static void promptRowNumber(TreeFrame frame) {
      // The row is opened in the active document frame, not in this tree frame.
      openRowByNumber();
   }
}
