/*
 * Modal dialog that edits the page-numbering part of a DocumentSettings object: whether numbering
 * is on, its format, alignment, margins and font. The constructor only builds the controls.
 * loadSettings() must then receive the settings object, because confirm() writes every control
 * straight back into that same object before disposing. Combo boxes map to settings by index,
 * margins sit in the spinners in tenths, and cancel() or Escape disposes without writing. Range
 * corrections made by loadSettings() go into the settings at load time, so they remain even after
 * a cancel.
 */
package app.form2;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import app.form.DocumentSettings;
import app.log.AppUtils;
import app.lookup.DataCatalog;
import search.GridLayoutUtils;

public final class PageNumberDialog extends JDialog {

  /**
   * Positions in these arrays are the integer codes stored in the settings, since loadSettings()
   * and confirm() work with selected indexes; for example "jobbra" is code 1.
   */
  private static final String[] alignmentOptions = { "balra", "jobbra", "középre" };
  private static final String[] positionOptions = { "oldal tetejére", "oldal aljára" };
  private static final String[] fontStyleOptions = { "normál", "félkövér", "dőlt", "félkövér és dőlt" };
  private static final String[] numberingFormatOptions = { "oldalszám", "össz/aktuális", "aktuális/össz" };

  private JLabel pageNumberingLabel = new JLabel("Oldalszámozás van");
  private JLabel appearanceLabel = new JLabel("Megjelenése");
  private JLabel horizontalAlignLabel = new JLabel("Horizontális igazítás");
  private JLabel verticalAlignLabel = new JLabel("Vertikális igazítás");
  private JLabel horizontalMarginLabel = new JLabel("Horiozontális margó");
  private JLabel verticalMarginLabel = new JLabel("Vertikális margó");
  private JLabel fontLabel = new JLabel("Betű típusa");
  private JLabel fontStyleLabel = new JLabel("Betű stílusa");
  private JLabel fontSizeLabel = new JLabel("Betű mérete");

  JCheckBox pageNumberingCheckBox = new JCheckBox();
  JComboBox horizontalAlignBox = new JComboBox(alignmentOptions);
  JComboBox verticalAlignBox = new JComboBox(positionOptions);
  JSpinner horizontalMarginSpinner = new JSpinner();
  JSpinner verticalMarginSpinner = new JSpinner();
  /**
   * Filled from DataCatalog.getFontFamilies(). loadSettings() selects the font by name, and a name
   * missing from this list leaves the current selection unchanged.
   */
  JComboBox fontBox = new JComboBox(DataCatalog.getFontFamilies());
  JSpinner fontSizeSpinner = new JSpinner();
  JComboBox fontStyleBox = new JComboBox(fontStyleOptions);
  JComboBox numberingFormatBox = new JComboBox(numberingFormatOptions);

  private JButton okButton = new JButton("Rendben");
  private JButton cancelButton = new JButton("Mégsem");

  /**
   * Set by loadSettings() and edited in place by confirm(); the dialog keeps no copy of the
   * original values.
   */
  DocumentSettings settings;

  private JComponent owner;

  public PageNumberDialog(JFrame owner, JComponent parent) {
    super(owner, "Oldalszámozás tulajdonságai", true);
    this.owner = parent;
    // initialize input models
    horizontalMarginSpinner.setModel(new SpinnerNumberModel(5, 5, 100, 1));
    verticalMarginSpinner.setModel(new SpinnerNumberModel(5, 5, 100, 1));
    // Its range of 5 to 30 matches the font-size check in loadSettings().
    fontSizeSpinner.setModel(new SpinnerNumberModel(5, 5, 30, 1));
    // put title and data fields onto the first panel
    PageNumberEscapeAction escapeAction;
    // Escape reaches cancel() through PageNumberEscapeAction, so it closes the dialog without
    // saving.
    DataCatalog.bindKey(escapeAction = new PageNumberEscapeAction(this), "ESCAPE", KeyEvent.VK_ESCAPE, this);
    // Sized 340 by 380 and placed by AppUtils.centerRect from the parent component's bounds.
    setBounds(AppUtils.centerRect(this.owner.getBounds(), 340, 380));
    setResizable(false);
    JPanel dataPanel = new JPanel();
    dataPanel.setLayout(new SpringLayout());
    dataPanel.add(pageNumberingLabel);
    dataPanel.add(pageNumberingCheckBox);
    dataPanel.add(appearanceLabel);
    dataPanel.add(numberingFormatBox);
    dataPanel.add(horizontalAlignLabel);
    dataPanel.add(horizontalAlignBox);
    dataPanel.add(verticalAlignLabel);
    dataPanel.add(verticalAlignBox);
    dataPanel.add(horizontalMarginLabel);
    dataPanel.add(horizontalMarginSpinner);
    dataPanel.add(verticalMarginLabel);
    dataPanel.add(verticalMarginSpinner);
    dataPanel.add(fontLabel);
    dataPanel.add(fontBox);
    dataPanel.add(fontStyleLabel);
    dataPanel.add(fontStyleBox);
    dataPanel.add(fontSizeLabel);
    dataPanel.add(fontSizeSpinner);
    // Nine rows by two columns, one row for each of the nine label and control pairs added above,
    // in that order.
    GridLayoutUtils.makeCompactGrid(dataPanel, 9, 2, 10, 10, 10, 10);
    // put buttons onto the second panel
    JPanel buttonPanel = new JPanel();
    // The panel's default FlowLayout ignores these string constraints.
    buttonPanel.add(okButton, "adatok");
    buttonPanel.add(cancelButton, "gombok");
    // put panels into the dialog
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(dataPanel, BorderLayout.PAGE_START);
    getContentPane().add(buttonPanel, BorderLayout.CENTER);
    // add action listeners
    okButton.addActionListener(new PageNumberOkListener(this));
    cancelButton.addActionListener(new PageNumberCancelListener(this));
  }

  private void buildLayout() {
    // initialize input models
    horizontalMarginSpinner.setModel(new SpinnerNumberModel(5, 5, 100, 1));
    verticalMarginSpinner.setModel(new SpinnerNumberModel(5, 5, 100, 1));
    fontSizeSpinner.setModel(new SpinnerNumberModel(5, 5, 30, 1));
    // put title and data fields onto the first panel
    PageNumberEscapeAction escapeAction;
    DataCatalog.bindKey(escapeAction = new PageNumberEscapeAction(this), "ESCAPE", KeyEvent.VK_ESCAPE, this);
    setBounds(AppUtils.centerRect(owner.getBounds(), 340, 380));
    setResizable(false);
    JPanel dataPanel = new JPanel();
    dataPanel.setLayout(new SpringLayout());
    dataPanel.add(pageNumberingLabel);
    dataPanel.add(pageNumberingCheckBox);
    dataPanel.add(appearanceLabel);
    dataPanel.add(numberingFormatBox);
    dataPanel.add(horizontalAlignLabel);
    dataPanel.add(horizontalAlignBox);
    dataPanel.add(verticalAlignLabel);
    dataPanel.add(verticalAlignBox);
    dataPanel.add(horizontalMarginLabel);
    dataPanel.add(horizontalMarginSpinner);
    dataPanel.add(verticalMarginLabel);
    dataPanel.add(verticalMarginSpinner);
    dataPanel.add(fontLabel);
    dataPanel.add(fontBox);
    dataPanel.add(fontStyleLabel);
    dataPanel.add(fontStyleBox);
    dataPanel.add(fontSizeLabel);
    dataPanel.add(fontSizeSpinner);
    GridLayoutUtils.makeCompactGrid(dataPanel, 9, 2, 10, 10, 10, 10);
    // put buttons onto the second panel
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okButton, "adatok");
    buttonPanel.add(cancelButton, "gombok");
    // put panels into the dialog
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(dataPanel, BorderLayout.PAGE_START);
    getContentPane().add(buttonPanel, BorderLayout.CENTER);
    // add action listeners
    okButton.addActionListener(new PageNumberOkListener(this));
    cancelButton.addActionListener(new PageNumberCancelListener(this));
  }

  /**
   * setSelectedIndex throws IllegalArgumentException for an index below -1 or past the last
   * option, so the stored codes have to fit the option arrays above.
   */
  public final void loadSettings(DocumentSettings newSettings) {
    this.settings = newSettings;
    pageNumberingCheckBox.setSelected(settings.getEnabled());
    // Index 0 to 2 for horizontal alignment and 0 or 1 for vertical position, as laid out in the
    // arrays above.
    horizontalAlignBox.setSelectedIndex(settings.getHorizontalAlign());
    verticalAlignBox.setSelectedIndex(settings.getVerticalAlign());
    numberingFormatBox.setSelectedIndex(settings.getNumberingFormat());
    // Anything outside 50-1000 is replaced by 150, which the spinner then shows as 15.
    if (settings.getHorizontalMargin() < 50 || settings.getHorizontalMargin() > 1000) {
      settings.setHorizontalMargin(150);
    }
    if (settings.getVerticalMargin() < 50 || settings.getVerticalMargin() > 1000) {
      settings.setVerticalMargin(150);
    }
    // Integer division drops the last digit: a stored 155 shows as 15 and becomes 150 if the
    // dialog is confirmed.
    horizontalMarginSpinner.setValue(new Integer(settings.getHorizontalMargin() / 10));
    verticalMarginSpinner.setValue(new Integer(settings.getVerticalMargin() / 10));
    fontBox.setSelectedItem(settings.getFontName());
    fontStyleBox.setSelectedIndex(settings.getFontStyle());
    // An out-of-range size becomes 5, the spinner minimum, and like the margins it is written into
    // the settings here.
    if (settings.getFontSize() < 5 || settings.getFontSize() > 30) {
      settings.setFontSize(5);
    }
    fontSizeSpinner.setValue(new Integer(settings.getFontSize()));
  }

  /**
   * Leaves the settings untouched, apart from any corrections loadSettings() already made.
   */
  void cancel() {
    dispose();
  }

  private boolean saveSettings() {
    settings.setEnabled(pageNumberingCheckBox.isSelected());
    settings.setFontName((String) fontBox.getSelectedItem());
    settings.setFontSize(((Integer) fontSizeSpinner.getValue()).intValue());
    settings.setFontStyle(fontStyleBox.getSelectedIndex());
    settings.setHorizontalAlign(horizontalAlignBox.getSelectedIndex());
    settings.setVerticalAlign(verticalAlignBox.getSelectedIndex());
    settings.setHorizontalMargin(((Integer) horizontalMarginSpinner.getValue()).intValue() * 10);
    settings.setVerticalMargin(((Integer) verticalMarginSpinner.getValue()).intValue() * 10);
    settings.setNumberingFormat(numberingFormatBox.getSelectedIndex());
    return true;
  }

  /**
   * The spinner values can be cast to Integer because their SpinnerNumberModels were built from
   * int arguments. Margins are multiplied by 10, so a shown 15 is stored as 150.
   */
  void confirm() {
    settings.setEnabled(pageNumberingCheckBox.isSelected());
    settings.setFontName((String) fontBox.getSelectedItem());
    settings.setFontSize(((Integer) fontSizeSpinner.getValue()).intValue());
    settings.setFontStyle(fontStyleBox.getSelectedIndex());
    settings.setHorizontalAlign(horizontalAlignBox.getSelectedIndex());
    settings.setVerticalAlign(verticalAlignBox.getSelectedIndex());
    settings.setHorizontalMargin(((Integer) horizontalMarginSpinner.getValue()).intValue() * 10);
    settings.setVerticalMargin(((Integer) verticalMarginSpinner.getValue()).intValue() * 10);
    settings.setNumberingFormat(numberingFormatBox.getSelectedIndex());
    // The dialog is disposed only after every setter has run, so the caller sees a fully updated
    // settings object.
    dispose();
  }

}
