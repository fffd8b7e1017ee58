/*
 * Modal dialog that lets the user set the order of a set of form elements and writes that order
 * back. The constructor keeps the text-like elements and the kind-50 elements that contain a field
 * node, sorts them by their natural order, and shows them in a ReorderableList. moveSelected
 * shifts entries inside items. applyChanges stores each entry's position as its order. When the
 * dialog is not locked, a checkbox mirrors flag 64 of the first item's parent. Double-clicking a
 * kind-50 entry opens a nested dialog for its children. When a document is given, the page buttons
 * drive that document's editor.
 */
package app.form2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

import app.form.FormElement;
import app.form.PaperSize;
import app.form.XmlDocument;
import app.log.AppUtils;
import app.lookup.DataCatalog;
import search.GridLayoutUtils;

public final class SortOrderDialog extends JDialog {
  ReorderableList list;
  private JButton prevPageButton = new JButton("Előző lap");
  private JButton nextPageButton = new JButton("Következő lap");
  private JButton okButton = new JButton("OK");
  private JButton cancelButton = new JButton("Mégsem");
  private JButton upButton = new JButton("Feljebb");
  private JButton downButton = new JButton("Lejjebb");
  private JButton jumpButton = new JButton("Ugrás");
  
  JCheckBox autoSortCheckBox = new JCheckBox("Automata rendezés tiltása.");

  /**
   * Elements in their current display order; applyChanges turns each position into the element's
   * order value.
   */
  Vector items = new Vector();

  
  /**
   * May be null; then the jump and page buttons are disabled and applyChanges does not mark the
   * editor modified.
   */
  XmlDocument book;
  
  /**
   * When true, the auto-sort checkbox is hidden and flag 64 is neither read nor written.
   */
  boolean locked = true;


  /**
   * The elements vector must hold only FormElement instances, because every entry is cast without
   * a check.
   */
  public SortOrderDialog(XmlDocument document, Vector elements, String title, boolean lockedOrder) {
    super(DataCatalog.getParentFrame(), title, true);
     book = document;
     locked = lockedOrder;
     if (locked)
        autoSortCheckBox.setVisible(false);

    for(int i = 0; i < elements.size(); ++i) {
      FormElement element = (FormElement)elements.get(i);
      if (element.isTextLike()) {
         items.add(element);
      }

      if (element.getKind() == 50) {
        if (element.containsFieldNode()) {
           items.add(element);
        }
      }
    }

    // Sorting before the list is built means the dialog first shows the elements' natural order,
    // not the order of the input vector.
    Collections.sort(items);
    list = new ReorderableList(this, items);
    if (!locked && !items.isEmpty()) {
       // flag 64 of the parent disables automatic sorting
       autoSortCheckBox.setSelected(((FormElement) items.get(0)).getParent().hasFlag(64));
    }

    present();
  }

  void close() {
     dispose();
  }

  private void present() {
    AbstractAction escapeAction = new AbstractAction(){

      @Override
      public final void actionPerformed(ActionEvent event) {
        SortOrderDialog.this.close();
      }
    };
    // Key code 27 is Escape, which closes the dialog without applying anything.
    DataCatalog.bindKey(escapeAction, "ESCAPE", 27, this);

    // The jump and page buttons all call into book, so they are only usable when a document was
    // given.
    this.jumpButton.setEnabled(book != null ? true : false);
    this.prevPageButton.setEnabled(book != null ? true : false);
    this.nextPageButton.setEnabled(book != null ? true : false);

    this.jumpButton.addActionListener(new ActionListener(){
      public final void actionPerformed(ActionEvent event) {
        SortOrderDialog.this.jumpToSelectedPage();
      }
    });

    this.prevPageButton.addActionListener(new ActionListener(){
      public final void actionPerformed(ActionEvent event) {
        book.getEditor().previousPage();
      }
    });

    this.nextPageButton.addActionListener(new ActionListener(){
      public final void actionPerformed(ActionEvent event) {
        book.getEditor().nextPage();
      }
    });

    this.okButton.addActionListener(new ToolbarRefreshListener(this));
    this.cancelButton.addActionListener(new ToolbarDefaultListener(this));
    this.upButton.addActionListener(new PreviousItemListener(this));
    this.downButton.addActionListener(new NextItemListener(this));
    this.list.addMouseListener(new ListClickAdapter(this));
    JPanel mainPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JScrollPane scrollPane = new JScrollPane();
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(scrollPane, "Center");
    mainPanel.add(this.autoSortCheckBox, "South");
    scrollPane.getViewport().add(this.list);
    this.setLayout(new BorderLayout());
    this.add(mainPanel, "Center");
    this.add(buttonPanel, "South");
    buttonPanel.setLayout(new SpringLayout());
    buttonPanel.add(this.prevPageButton);
    buttonPanel.add(this.nextPageButton);
    buttonPanel.add(this.jumpButton);
    buttonPanel.add(this.upButton);
    buttonPanel.add(this.downButton);
    buttonPanel.add(this.okButton);
    buttonPanel.add(this.cancelButton);
    // Lays the buttons out in a single row with one column per button and 6-pixel padding and
    // gaps.
    GridLayoutUtils.makeCompactGrid(buttonPanel, 1, buttonPanel.getComponentCount(), 6, 6, 6, 6);
    this.pack();
    // Centers the packed dialog over the parent frame, keeping the size that pack computed.
    this.setBounds(AppUtils.centerRect(DataCatalog.getParentFrame().getBounds(), this.getWidth(), this.getHeight()));
  }

  /**
   * Numbers the items from zero in their current order; three items get orders 0, 1 and 2. Flag 64
   * is written only to the first item's parent, matching where the constructor read it.
   */
  void applyChanges() {
    for (int i = 0; i < items.size(); i++) {
      FormElement item = (FormElement) items.get(i);
      item.setOrder(i);
    }

    if (!locked && !items.isEmpty()) {
      FormElement item = (FormElement) items.get(0);
      FormElement grp = item.getParent();
      grp.setFlag(64, autoSortCheckBox.isSelected());
    }

    if (book != null) {
      book.getEditor().setModified(true);
    }
    this.dispose();
  }

  /**
   * Only a double-click on a kind-50 entry opens the nested dialog. It is unlocked, so its
   * checkbox is shown, and being modal it blocks until closed.
   */
  void handleListClick(MouseEvent evt) {
    if (evt.getClickCount() == 2) {
      FormElement selected = (FormElement)this.list.getSelectedValue();
      if (selected != null && selected.getKind() == 50) {
        SortOrderDialog childDialog = new SortOrderDialog(book, selected.getChildren(), selected.getTitle() + " sorrendje", false);
        childDialog.setVisible(true);
      }
    }

  }

  /**
   * Assumes an entry is selected. Converts the item's top from tenths of a millimetre to pixels,
   * shows the item's page, then scrolls to that offset.
   */
  private void jumpToSelectedPage() {
      book.getCanvas().deselectAll();
      FormElement item = (FormElement)list.getSelectedValue();
      item.setSelected(true);
      int offset = (int) PaperSize.tenthMmToPx(item.getTop());
      book.getEditor().showPage(item.getIndex());
      book.getEditor().getScrollBar().setValue(offset);
  }

  /**
   * direction is -1 or 1; nothing happens with no selection or at either end. Example: selected
   * index 2, direction -1 removes index 2, reinserts at 1 and selects 1.
   */
  void moveSelected(int direction) {
     int selectedIndex = this.list.getSelectedIndex();
     if (selectedIndex < 0) {
        return;
     } else if (direction == -1 && selectedIndex == 0) {
        return;
     } else if (direction == 1 && selectedIndex + 1 == this.list.getModel().getSize()) {
        return;
     } else {
        FormElement moved = (FormElement)this.items.remove(selectedIndex);
        this.items.add(selectedIndex + direction, moved);
        this.list.setSelectedIndex(selectedIndex + direction);
        this.list.ensureIndexIsVisible(selectedIndex + direction);
     }
  }
  
  
}
