/*
 * Modal dialog that asks for an insert position, chosen with one of four radio buttons, and a page
 * count, then closes. Results are kept in static fields, so callers read isConfirmed(),
 * getInsertMode() and getPageCount() after the modal dialog has closed. The constructor clears
 * confirmed. confirm() sets it only after the count parses and the mode is chosen, and cancel()
 * clears it again. insertMode and pageCount outlive each dialog, so after a cancel they still hold
 * the last confirmed values.
 */
package app.form2;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import app.log.AppUtils;
import app.lookup.DataCatalog;
import search.GridLayoutUtils;

public final class PageInsertDialog extends JDialog {
  // set on close
  static boolean confirmed = false;

  /**
   * Mode codes 0 to 3 follow the order of the four radio buttons; the default 3 matches the
   * preselected last button.
   */
  static byte insertMode = 3;
  static int pageCount = 1;

  // insert mode
  private static byte modeFirstPage = 0;
  private static byte modeBeforeCurrent = 1;
  private static byte modeAfterCurrent = 2;
  private static byte modeLastPage = 3;

  // gui components
  private JLabel titleLabel = new JLabel("új lap beszúrása");
  private JLabel pageCountLabel = new JLabel("oldalak száma:");

  // insert position choices
  JRadioButton firstPageButton = new JRadioButton("az elejére");
  JRadioButton beforeCurrentButton = new JRadioButton("az aktuális lap elé");
  JRadioButton afterCurrentButton = new JRadioButton("az aktuális lap mögé");
  private JRadioButton lastPageButton = new JRadioButton("a végére");

  /**
   * Starts at 1. confirm() parses it with Integer.parseInt, so empty text is a format error, while
   * values such as 0 or -2 are stored as given.
   */
  JTextField pageCountField = new JTextField("1");

  private JComponent owner;

  // other form buttons
  private JButton okButton = new JButton("Rendben");
  private JButton cancelButton = new JButton("Mégsem");

  public PageInsertDialog(JFrame owner, JComponent parent) {
    super(owner, "Oldal beszúrás", true);
    // The flag is static and shared, so a result left by an earlier dialog is cleared before this
    // one opens.
    confirmed = false;
    this.owner = parent;
    buildLayout();
    lastPageButton.setSelected(true);
    lastPageButton.grabFocus();
  }

  public static boolean isConfirmed() {
    return confirmed;
  }

  private static void setConfirmed(boolean confirmed) {
    PageInsertDialog.confirmed = confirmed;
  }

  public static byte getInsertMode() {
    return insertMode;
  }

  private static void setInsertMode(byte insertMode) {
    PageInsertDialog.insertMode = insertMode;
  }

  public static int getPageCount() {
    return pageCount;
  }

  private static void setPageCount(int pageCount) {
    PageInsertDialog.pageCount = pageCount;
  }

  private void buildLayout() {
    // put title and data fields onto the first panel
    // Escape goes to cancel() through EscapeKeyAction.
    DataCatalog.bindKey(new EscapeKeyAction(this), "ESCAPE", KeyEvent.VK_ESCAPE, this);
    setBounds(AppUtils.centerRect(owner.getBounds(), 190, 300));
    setResizable(false);
    // The group keeps at most one button selected, which the selection chain in confirm() relies
    // on.
    ButtonGroup bg = new ButtonGroup();
    bg.add(firstPageButton);
    bg.add(beforeCurrentButton);
    bg.add(afterCurrentButton);
    bg.add(lastPageButton);
    JPanel dataPanel = new JPanel();
    dataPanel.setLayout(new SpringLayout());
    dataPanel.add(titleLabel);
    dataPanel.add(firstPageButton);
    dataPanel.add(beforeCurrentButton);
    dataPanel.add(afterCurrentButton);
    dataPanel.add(lastPageButton);
    dataPanel.add(pageCountLabel);
    dataPanel.add(pageCountField);
    // Seven rows by one column, one cell per component added above; the row count has to change
    // with them.
    GridLayoutUtils.makeCompactGrid(dataPanel, 7, 1, 10, 10, 10, 10);
    // put buttons onto the second panel
    JPanel buttonPanel = new JPanel();
    // The panel's default FlowLayout ignores these string constraints, so the buttons appear in
    // the order they are added.
    buttonPanel.add(okButton, "adatok");
    buttonPanel.add(cancelButton, "gombok");
    // put panels into the dialog
    setLayout(new BorderLayout());
    getContentPane().add(dataPanel, BorderLayout.PAGE_START);
    getContentPane().add(buttonPanel, BorderLayout.CENTER);
    // add action listeners
    okButton.addActionListener(new OkButtonListener(this));
    cancelButton.addActionListener(new CancelButtonListener(this));
  }

  // action for dialog close
  void cancel() {
    // Only the flag is reset; insertMode and pageCount keep their previous values.
    confirmed = false;
    dispose();
  }

  void confirm() {
    try {
      pageCount = Integer.parseInt(pageCountField.getText());
    } catch (NumberFormatException nfe) {
      // On a bad number the dialog stays open with focus back on the field, the mode is not read
      // and confirmed is left unchanged.
      AppUtils.showError(this, "Rossz számformátum a beszúrandó\noldalszám mezőben.");
      pageCountField.grabFocus();
      return;
    }
    // The first selected button wins, and the last-page code is the fallback. For example, with
    // only afterCurrentButton selected the result is 2.
    insertMode = firstPageButton.isSelected() ? modeFirstPage : beforeCurrentButton.isSelected() ? modeBeforeCurrent : afterCurrentButton.isSelected() ? modeAfterCurrent : modeLastPage;
    confirmed = true;
    dispose();
  }

}
