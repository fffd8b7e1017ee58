package app.form2;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpringLayout;

import app.form.MillimetreSpinnerModel;
import app.form.editor.Paragraph2;
import app.lookup.DataCatalog;
import app.log.AppUtils;
import search.GridLayoutUtils;

/**
 * Ez az elem felel a bekezdés paraméterek lekérdezéséért.
 */
public final class ParagraphDialog extends JDialog {

  /**
   * Jelzi, hogy a felhasználó elfogadta-e a beállításait.
   */
  static boolean                             accepted          = false;
  /**
   * A mostani igazítás.
   */
  static byte                                alignment         = 0;
  /**
   * Az első sor mostani behúzása.
   */
  static int                                 firstLineIndent   = 0;
  /**
   * A mostani bal behúzás.
   */
  static int                                 leftIndent        = 0;
  /**
   * A mostani jobb behúzás.
   */
  static int                                 rightIndent       = 0;
  /**
   * A megelozõ terkoz.
   */
  static int                                 spaceBefore       = 0;
  /**
   * A sorok közötti térköz.
   */
  static int                                 spaceAfter        = 5;

  /**
   * Az igazítások nevei.
   */
  private static final String                alignmentNames[]  = {"balra", "jobbra",
      "középre", "sorkizárt"};
  /**
   * Legyenek komponensek.
   */
  private JLabel                             alignLabel        = new JLabel("Igazítás:");
  private JLabel                             leftIndentLabel   = new JLabel("Behúzás balról:");
  private JLabel                             rightIndentLabel  = new JLabel("Behúzás jobbról:");
  private JLabel                             firstLineLabel    = new JLabel("Első sor:");
  private JLabel                             spaceBeforeLabel  = new JLabel("Térköz előtte:");
  private JLabel                             lineSpacingLabel  = new JLabel("Térköz sorai között:");
  /**
   * Created in initComponents, so it is null until that has run.
   */
  JComboBox                             alignmentCombo;
  private JButton                            okButton          = new JButton("Rendben");
  private JButton                            cancelButton      = new JButton("Mégsem");
  private JComponent                         parentComponent;

  /**
   * These hold text values such as "12 mm". parseIntValue turns them back into integers.
   */
  JSpinner rightIndentSpinner   = new JSpinner();
  JSpinner leftIndentSpinner    = new JSpinner();
  JSpinner firstLineSpinner     = new JSpinner();
  JSpinner spaceBeforeSpinner   = new JSpinner();
  JSpinner spaceAfterSpinner    = new JSpinner();

  /**
   * When null, only the static fields are read and written. They are shared by every instance, so
   * the next such dialog starts from the last confirmed values.
   */
  Paragraph2              paragraph;

  /**
   * Legyen egy konstruktor, amely a inicializálja a dialogust.
   */
  public ParagraphDialog(JFrame parent, JComponent parentComponent, Paragraph2 paragraph) {
    // The dialog is modal, so the static results can be read once it has closed. parentComponent
    // must be stored before initComponents, which centres the dialog on its bounds. initComponents
    // must run before refreshSpinners, which uses alignmentCombo.
    super(parent, "Bekezdés tulajdonságai", true);
    
    this.paragraph = paragraph;
    
    // Jelezzük, hogy nem fogadta el.
    accepted = false;
    // Tároljuk a szülõ komponenst.
    this.parentComponent = parentComponent;
    // Fussunk le a komponensek létrehozását.
    initComponents();
    // Töltsük fel a spinnereket.
    refreshSpinners();
  }

  /** 
   * Adjuk vissza, hogy elfogadta-e a felhasználó a beállításokat.
   */
  public static boolean isAccepted() {
    return accepted;
  }

  /**
   * Álítsuk be, hogy el lett-e fogadva?
   */
  private static void setAccepted(boolean value) {
    accepted = value;
  }

  /**
   * Adja vissza az aktuális igazítást.
   */
  public static byte getAlignment() {
    return alignment;
  }

  /**
   * Álítsa be az aktuális igazítást.
   */
  private static void setAlignment(byte value) {
    alignment = value;
  }

  /**
   * Adja vissza az első sor behúzását.
   */
  public static int getFirstLineIndent() {
    return firstLineIndent;
  }

  /**
   * Állítsa be az első sor behúzását.
   */
  private static void setFirstLineIndent(int value) {
    firstLineIndent = value;
  }

  /**
   * Adja vissza a bal behúzást.
   */
  public static int getLeftIndent() {
    return leftIndent;
  }

  /**
   * Állítsa be a bal behúzást.
   */
  private static void setLeftIndent(int value) {
    leftIndent = value;
  }

  /**
   * Adja vissza a jobb behúzást.
   */
  public static int getRightIndent() {
    return rightIndent;
  }

  /**
   * Állítsa be a jobb behúzást.
   */
  private static void setRightIndent(int value) {
    rightIndent = value;
  }

  /**
   * Adja vissza a térközt elõtte.
   */
  public static int getSpaceBefore() {
    return spaceBefore;
  }

  /**
   * Állítsa be a térközt az elõtte jövõre.
   */
  private static void setSpaceBefore(int value) {
    spaceBefore = value;
  }

  /**
   * Adja vissza a térközt utána.
   */
  public static int getSpaceAfter() {
    return spaceAfter;
  }

  /**
   * Állítsa be a térközt utána jövõre.
   */
  private static void setSpaceAfter(int value) {
    spaceAfter = value;
  }

  /**
   * Állítsa be a térközöket stb.
   */
  private void refreshSpinners() {
    // Each value is shown as formatted text with an " mm" suffix. The pairing here (left indent to
    // hanging indent, first line to left margin, line spacing to getLineSpacing) must match the
    // one confirm writes back.
    rightIndentSpinner.setValue(this.paragraph == null ? MillimetreSpinnerModel.formatMillimetres(ParagraphDialog.rightIndent) + " mm" : MillimetreSpinnerModel.formatMillimetres(this.paragraph.getRightMargin()) + " mm");
    leftIndentSpinner.setValue(this.paragraph  == null ? MillimetreSpinnerModel.formatMillimetres(ParagraphDialog.leftIndent) + " mm"  : MillimetreSpinnerModel.formatMillimetres(this.paragraph.getHangingIndent()) + " mm");
    firstLineSpinner.setValue(this.paragraph   == null ? MillimetreSpinnerModel.formatMillimetres(ParagraphDialog.firstLineIndent) + " mm" : MillimetreSpinnerModel.formatMillimetres(this.paragraph.getLeftMargin()) + " mm");
    spaceBeforeSpinner.setValue(this.paragraph == null ? MillimetreSpinnerModel.formatMillimetres(ParagraphDialog.spaceBefore) + " mm" : MillimetreSpinnerModel.formatMillimetres(this.paragraph.getTopPadding()) + " mm");
    spaceAfterSpinner.setValue(this.paragraph  == null ? MillimetreSpinnerModel.formatMillimetres(ParagraphDialog.spaceAfter) + " mm" : MillimetreSpinnerModel.formatMillimetres(this.paragraph.getLineSpacing()) + " mm");
    // Used directly as the combo index, so it must be 0 to 3 in alignmentNames order. -1 clears
    // the selection; any other value outside that range makes setSelectedIndex throw.
    byte settable2 = this.paragraph == null ? ParagraphDialog.alignment : this.paragraph.getAlignment();
    alignmentCombo.setSelectedIndex(settable2);
  }

  /***
   * Elemezze ki a spinnerekbõl az értékeket.
   */
  public static int parseIntValue(final Object value) {
    // Integers pass through unchanged. Any other value must be a String: other types throw
    // ClassCastException and null throws NullPointerException.
    if (value instanceof Integer)
      return ((Integer) value).intValue();
    String string = (String) value;
    String acceptable = "";

    // Every non-digit except a minus sign before the first digit is dropped, so "12 mm" gives 12,
    // "-3 mm" gives -3 and "1.5 mm" gives 15. The
    // leading 0 makes text with no digits parse as 0 instead of failing.
    acceptable += "0";
    boolean negative = false;
    int position = 0;
    for(int i = 0; i < string.length(); i++) {
      position = "0123456789".indexOf(string.charAt(i));
      if (position >= 0) {
        acceptable += string.charAt(i);
      } else if (string.charAt(i) == '-' && acceptable.length() == 1) {
        negative = true;
      }
    }
    // More digits than an int can hold make parseInt throw NumberFormatException.
    return negative ? -Integer.parseInt(acceptable) : Integer.parseInt(acceptable);
  }

  /**
   * Átviszi a spinnerek értékeit a változókba.
   */
  private void applyValues() {
    ParagraphDialog.rightIndent = parseIntValue(rightIndentSpinner.getValue());
    ParagraphDialog.leftIndent = parseIntValue(leftIndentSpinner.getValue());
    ParagraphDialog.firstLineIndent = parseIntValue(firstLineSpinner.getValue());
    ParagraphDialog.spaceBefore = parseIntValue(spaceBeforeSpinner.getValue());
    ParagraphDialog.spaceAfter = parseIntValue(spaceAfterSpinner.getValue());
    ParagraphDialog.alignment = (byte) alignmentCombo.getSelectedIndex();

    if (this.paragraph != null) {
      this.paragraph.setRightMargin(ParagraphDialog.rightIndent);
      this.paragraph.setHangingIndent(ParagraphDialog.leftIndent);
      this.paragraph.setLeftMargin(ParagraphDialog.firstLineIndent); 
      this.paragraph.setTopPadding(ParagraphDialog.spaceBefore);
      this.paragraph.setLineSpacing(ParagraphDialog.spaceAfter);
      this.paragraph.setAlignment(ParagraphDialog.alignment);
    }
  }

  /**
   * Inicializálja a komponenseket stb.
   */
  private void initComponents() {
    // Tegyen némi billentyû kiszolgálást.
    // Amikor ESCAPE-t nyomnak akkor is zárja be.
    DataCatalog.bindKey(new EscapeAction(this), "ESCAPE",
        KeyEvent.VK_ESCAPE, this);
    // Állítsuk be a méretét valahogy.
    setBounds(AppUtils.centerRect(parentComponent.getBounds(), 230, 270));
    // Nem tudadik a felhasználó a méretét állítgatni.
    setResizable(false);
    // Legyen egy kombináció.
    alignmentCombo = new JComboBox(alignmentNames);
    // Legyen egy panel.
    JPanel panel = new JPanel();
    // Twelve components are added in label/control pairs. makeCompactGrid below expects exactly 6
    // rows of 2, so add rows in pairs and update that count.
    panel.setLayout(new SpringLayout());
    panel.add(alignLabel);
    panel.add(alignmentCombo);
    panel.add(leftIndentLabel);
    panel.add(leftIndentSpinner);
    panel.add(rightIndentLabel);
    panel.add(rightIndentSpinner);
    panel.add(firstLineLabel);
    panel.add(firstLineSpinner);
    panel.add(spaceBeforeLabel);
    panel.add(spaceBeforeSpinner);
    panel.add(lineSpacingLabel);
    panel.add(spaceAfterSpinner);
    
    // The models are replaced after the spinners are added. refreshSpinners fills them later.
    leftIndentSpinner.setModel(new MillimetreSpinnerModel());
    rightIndentSpinner.setModel(new MillimetreSpinnerModel());
    firstLineSpinner.setModel(new MillimetreSpinnerModel());
    spaceAfterSpinner.setModel(new MillimetreSpinnerModel());
    spaceBeforeSpinner.setModel(new MillimetreSpinnerModel());
    // Rendezzük rácsba.
    GridLayoutUtils.makeCompactGrid(panel, 6, 2, 10, 10, 10, 10);
    // Panel a gomboknak.
    JPanel p = new JPanel();
    p.add(okButton, "adatok");
    p.add(cancelButton, "gombok");
    getContentPane().setLayout(new BorderLayout());
    // The field grid sits at the top, and the button row takes the remaining space below it.
    getContentPane().add(panel, BorderLayout.PAGE_START);
    getContentPane().add(p, BorderLayout.CENTER);
    // Állítsuk be a mûködést.
    okButton.addActionListener(new ApplyListener(this));
    cancelButton.addActionListener(new CancelListener(this));
  }

  /**
   * Ha a Mégsem gombra nyomtak, ez hívódjon meg.
   */
  void cancel() {
    // Cancel leaves every static value as it was. Only accepted becomes false.
    setAccepted(false);
    dispose();
  }

  /**
   * Ha rendben gombra nyomtak, ez hivodjon meg.
   */
  void confirm() {
    // The spinner text is parsed back to integers and stored statically, so the next dialog
    // without a paragraph starts from these values.
    rightIndent = parseIntValue(rightIndentSpinner.getValue());
    leftIndent = parseIntValue(leftIndentSpinner.getValue());
    firstLineIndent = parseIntValue(firstLineSpinner.getValue());
    spaceBefore = parseIntValue(spaceBeforeSpinner.getValue());
    spaceAfter = parseIntValue(spaceAfterSpinner.getValue());
    alignment = (byte) alignmentCombo.getSelectedIndex();

    // Written back with the same pairing refreshSpinners reads from: left indent to hanging
    // indent, first line to left margin.
    if (this.paragraph != null) {
      this.paragraph.setRightMargin(rightIndent);
      this.paragraph.setHangingIndent(leftIndent);
      this.paragraph.setLeftMargin(firstLineIndent); 
      this.paragraph.setTopPadding(spaceBefore);
      this.paragraph.setLineSpacing(spaceAfter);
      this.paragraph.setAlignment(alignment);
    }
    // Mindent megadtak, amit a felhasználó megadhat és 
    // ezt elfogadta.
    setAccepted(true);
    dispose();
  }
}
