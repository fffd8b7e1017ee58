package app.form2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import app.form.FormElement;
import app.log.AppUtils;
import app.lookup.DataCatalog;
import search.GridLayoutUtils;

/**
 * Modal dialog for a cell-based input field. Its results live in static fields, so every instance
 * shares them and they remain after dispose. Callers read them through the static getters once the
 * dialog has closed.
 */
public final class CellPropertiesDialog extends JDialog {

   /**
    *  A számmezők nevei a hibaüzenetekhez, a feldolgozás sorrendjében
    */
   private static final String[] attributeNames =
   {
      "cellák száma",
      "cellakeret vastagsága",
      "cellák szélessége",
      "cellák magassága",
      "cellák távolsága"
   };

   /**
    *  A mezőcsoport gombja OK-t nyomott?
    */
   static boolean confirmed = false;

   /**
    *  Egyedi karakterek
    */
   private static char hashChar     = '#';
   private static char equalsChar   = '=';
   private static char colonChar    = ':';
   private static char charC        = 'C';
   private static char charD        = 'D';

   /**
    *  Cellák száma
    */
   private static short cellCount = 10;

   /**
    *  Cellák szélessége
    */
   private static int cellWidth = 50;

   /**
    *  Cellakeret vastagsága
    */
   private static int borderWidth = 2;

   /**
    *  Cellák magassága
    */
   private static int cellHeight = 100;

   /**
    *  Cellák távolsága
    */
   private static int cellSpacing = 20;

   /**
    *  Cellákra vonatkozó információk
    */
   private static String cellPattern = "#:#:#=###=";

   /**
    *  A mezőcsoport folytatása
    */
   private static String continuation = "";

   /**
    *  Cellák tartalma
    */
   private static String alignmentPattern = " + - R   4";

   /**
    *  A mező neve és megjegyzése, '#' jellel elválasztva
    */
   private static String description = "";

   /**
    *  A mezőcsoporthoz kötődő megjegyzések
    */
   private static String notes = "";

   /**
    *  A bevitelimező fontneve
    */
   static String currentFontName = "Times New Roman";

   /**
    *  A bevitelimező-ben használt fontstílus
    */
   static byte fontStyle = 0;

   /**
    *  A választott fontnév
    */
   static String selectedFontName = "Times New Roman";

   /**
    *  A választott fontstílus
    */
   static byte selectedStyle = 0;

   /**
    *  Labelek
    */
   private JLabel fieldNameLabel       = new JLabel("Mező neve:");
   private JLabel cellCountLabel       = new JLabel("Cellák száma:");
   private JLabel cellWidthLabel       = new JLabel("Cellák szélessége:");
   private JLabel cellHeightLabel      = new JLabel("Cellák magassága:");
   private JLabel cellSpacingLabel     = new JLabel("Cellák távolsága:");
   private JLabel cellPropertiesLabel  = new JLabel("Cellák jellemzői:");
   private JLabel cellContentLabel     = new JLabel("Cellák tartalma:");
   private JLabel borderWidthLabel     = new JLabel("Cellakeret vastagsága:");
   private JLabel inputFontLabel       = new JLabel("Bevitel betűtípusa:");
   private JLabel templatesLabel       = new JLabel("Sablonok:");
   private JLabel helperInfoLabel      = new JLabel("Kitöltés segítő info:");
   private JLabel sheetsLabel          = new JLabel("Pótlapok:");

   /**
    *  Többsoros megjegyzésdoboz
    */
   private JTextArea notesArea = new JTextArea();

   /**
    *  Gombok
    */
   private JButton okButton      = new JButton("Rendben");
   private JButton cancelButton  = new JButton("Elvet");

   /**
    *  Szülőkomponens
    */
   JComponent ownerComponent;

   /**
    *  Szerkeszthető szövegdoboz a mezőcsoport nevének
    */
   private JTextField fieldNameField = new JTextField();

   /**
    *  Szerkeszthető szövegdoboz a mezőcsoport folytatásának
    */
   private JTextField continuationField = new JTextField();

   /**
    *  Szerkeszthető szövegdoboz a cellák számának
    */
   JTextField cellCountField = new JTextField();

   /**
    *  Szerkeszthető szövegdoboz a cellák szélességének
    */
   private JTextField cellWidthField = new JTextField();

   /**
    *  Szerkeszthető szövegdoboz a cellák magasságának
    */
   private JTextField cellHeightField = new JTextField();

   /**
    *  Szerkeszthető szövegdoboz a cellák távolságának
    */
   private JTextField cellSpacingField = new JTextField();

   /**
    *  Szerkeszthető szövegdoboz a cellák minta-karaktereinek
    */
   JTextField cellPatternField = new JTextField();

   /**
    *  Szerkeszthető szövegdoboz a cellák tartalmának
    */
   JTextField alignmentField = new JTextField();

   /**
    *  Szerkeszthető szövegdoboz a cellakeret vastagságának
    */
   private JTextField borderWidthField = new JTextField();

   /**
    *  Font beállítása gomb
    */
   JButton fontButton = new JButton("Kattints ide");

   /**
    *  Sablonok
    */
   private String[] cellTypeNames =
   {
      "Saját",
      "Checkbox",
      "Checkbox",
      "Irányítószám",
      "Személyi adószám",
      "Céges adószám",
      "Számlaszám",
      "TAJ szám",
      "Dátum"
   };
   /**
    * These three arrays and cellTypeNames each hold nine entries in the same order, so one combo
    * index matches one entry in each. Adding a template means adding to all four.
    */
   String[] cellTypePatterns =
   {
      "",
      "C",
      "D",
      "####",
      "##########",
      "########:#:##",
      "########:########:########",
      "###2###2###",
      "####2##2##"
   };
   String[] cellTypeSamples =
   {
      "",
      "X",
      "X",
      "    ",
      "          ",
      "        - -  ",
      "        -        -        ",
      "           ",
      "          "
   };
   String[] cellTypeLengths =
   {
      "",
      "1",
      "1",
      "4",
      "10",
      "13",
      "25",
      "11",
      "10"
   };

   /**
    *  Sablonok
    */
   JComboBox cellTypeCombo = new JComboBox<String>(cellTypeNames);

   /**
    *  Konstruktor
    */
   public CellPropertiesDialog(JFrame owner, JComponent ownerComp) {

      // Because the dialog is modal, the caller's setVisible(true) blocks until one of the close
      // paths calls dispose.
      super(owner, "Cellás bevitelimező tulajdonságai", true);
      // confirmed is static, so it is reset here. Otherwise an OK from an earlier dialog would
      // still read as true.
      confirmed = false;
      // ownerComponent must not be null: its bounds position this dialog, and it is passed on to
      // the font chooser.
      ownerComponent = ownerComp;

      // Esc gomb
      DataCatalog.bindKey(new EscapeAction2(this), "ESCAPE", KeyEvent.VK_ESCAPE,
         this);

      // CTRL+Q billentyűparancs
      DataCatalog.bindKeyWithModifiers(new FillPatternAction(this), "CTRL+Q",
         KeyEvent.VK_Q,
         this, KeyEvent.CTRL_MASK);

      // Az ablak poziciója
      setBounds(AppUtils.centerRect(ownerComponent.getBounds(), 330, 500));

      // Nem átméretezhető
      setResizable(false);

      // Panel
      JPanel mainPanel = new JPanel(new SpringLayout());

      // Komponensek elhelyezése
      mainPanel.add(fieldNameLabel);
      // Components go in as label/field pairs, and the add order decides where each one lands.
      // These 23 components plus the scroll pane give 24 cells, matching the 12 rows and 2 columns
      // below. Adding or removing a row means changing both.
      mainPanel.add(fieldNameField);
      mainPanel.add(cellCountLabel);
      mainPanel.add(cellCountField);
      mainPanel.add(cellWidthLabel);
      mainPanel.add(cellWidthField);
      mainPanel.add(cellHeightLabel);
      mainPanel.add(cellHeightField);
      mainPanel.add(borderWidthLabel);
      mainPanel.add(borderWidthField);
      mainPanel.add(cellSpacingLabel);
      mainPanel.add(cellSpacingField);
      mainPanel.add(cellPropertiesLabel);
      mainPanel.add(cellPatternField);
      mainPanel.add(cellContentLabel);
      mainPanel.add(alignmentField);
      mainPanel.add(inputFontLabel);
      mainPanel.add(fontButton);
      mainPanel.add(templatesLabel);
      mainPanel.add(cellTypeCombo);
      mainPanel.add(sheetsLabel);
      mainPanel.add(continuationField);
      mainPanel.add(helperInfoLabel);

      // Segítő információk a kitöltéshez
      JScrollPane scrollPane = new JScrollPane();
      scrollPane.setPreferredSize(new Dimension(200, 100));
      mainPanel.add(scrollPane);
      scrollPane.setWheelScrollingEnabled(true);
      // notesArea sits in the viewport, not in mainPanel, so it does not count toward the 24 grid
      // cells.
      scrollPane.getViewport().add(notesArea);

      // Rácsos elrendezés: 12 sor, 2 oszlop
      GridLayoutUtils.makeCompactGrid(mainPanel, 12, 2, 10, 10, 10, 10);

      // A gombok panelba helyezése
      JPanel buttonPanel = new JPanel();
      // JPanel defaults to FlowLayout, which ignores these constraint strings; the buttons appear
      // in the order they are added.
      buttonPanel.add(okButton, "adatok");
      buttonPanel.add(cancelButton, "gombok");
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(mainPanel, BorderLayout.PAGE_START);
      getContentPane().add(buttonPanel, BorderLayout.CENTER);

      // Eseményfigyelők

      // A mezőcsoport folytatásának
      fieldNameField.addKeyListener(new ContinuationKeyAdapter(this));

      // OK gombra kattintás
      okButton.addActionListener(new OkListener(this));

      // Mégsem gombra kattintás
      cancelButton.addActionListener(new CancelListener7(this));

      // A font beállítása gombra kattintás
      fontButton.addActionListener(new FontButtonListener(this));

      // Sablonok ComboBox változása
      cellTypeCombo.addActionListener(new PresetSelectionListener(this));

      // Font-kiválasztása gomb beállítása
      fontButton.setMaximumSize(new Dimension(100, 20));
      fontButton.setPreferredSize(new Dimension(100, 20));
      fontButton.setSize(new Dimension(100, 22));

      // Komponensek alapértelmezett értékei
      clearFields();
   }

   /**
    *  Visszaadja, hogy a dialógus hogyan lett lezárva.
    *  True jelenti, hogy az OK gomb került lenyomásra,
    *  false jelentése, hogy a Mégsem vagy más gomb,
    *  vagy bezárás ikonra kattintva került lezárásra.
    *
    *  @return  A dialógus hogyan lett lezárva
    */
   public static boolean isConfirmed() {

      // Static, so it reflects the dialog most recently created or closed. It is only meaningful
      // once the modal dialog has closed.
      return confirmed;
   }

   /**
    *  Beállítja, hogy a dialógus mivel lett lezárva.
    *  True jelenti, hogy az OK gomb került lenyomásra,
    *  false jelentése, hogy a Mégsem vagy más gomb,
    *  vagy bezárás ikonra kattintva került lezárásra.
    *
    *  @param conf             A dialógus hogyan lett lezárva
    */
   private static void setConfirmed(boolean conf) {

      confirmed = conf;
   }

   /**
    *  Visszaadja a cellák számát
    *
    *  @return                 A cellák száma
    */
   public static short getCellCount() {

      return cellCount;
   }

   /**
    *  Beállítja a cellák számát
    *
    *  @param cellCount        A cellák száma
    */
   private static void setCellCount(short cellCount) {

      CellPropertiesDialog.cellCount = cellCount;
   }

   /**
    *  Visszaadja a cellák szélességét
    *
    *  @return                 A cellák szélessége
    */
   public static int getCellWidth() {

      // Width, height, border and spacing are returned in tenths of the typed value, e.g. 2.5
      // typed becomes 25.
      return cellWidth;
   }

   /**
    *  Beállítja a cellák szélességét
    *
    *  @param cellWidth        A cellák szélessége
    */
   private static void setCellWidth(int cellWidth) {

      CellPropertiesDialog.cellWidth = cellWidth;
   }

   /**
    *  Visszaadja a cellakeret vastagságát
    *
    *  @return                 A cellakeret vastagsága
    */
   public static int getBorderWidth() {

      return borderWidth;
   }

   /**
    *  Beállítja a cellakeret vastagságát
    *
    *  @param borderWidth      A cellakeret vastagsága
    */
   private static void setBorderWidth(int borderWidth) {

      CellPropertiesDialog.borderWidth = borderWidth;
   }

   /**
    *  Visszaadja a cellák magasságát
    *
    *  @return                 A cellák magassága
    */
   public static int getCellHeight() {

      return cellHeight;
   }

   /**
    *  Beállítja a cellák magasságát
    *
    *  @param cellHeight       A cellák magassága
    */
   private static void setCellHeight(int cellHeight) {

      CellPropertiesDialog.cellHeight = cellHeight;
   }

   /**
    *  Visszaadja a cellák távolságát
    *
    *  @return                 A cellák távolsága
    */
   public static int getCellSpacing() {

      return cellSpacing;
   }

   /**
    *  Beállítja a cellák távolságát
    *
    *  @param cellSpacing      A cellák távolsága
    */
   private static void setCellSpacing(int cellSpacing) {

      CellPropertiesDialog.cellSpacing = cellSpacing;
   }

   /**
    *  Visszaadja a cellák jellemzőinek mintáját
    *
    *  @return                 A cellák jellemzőinek mintája
    */
   public static String getCellPattern() {

      return cellPattern;
   }

   /**
    *  Beállítja a cellák jellemzőinek mintáját
    *
    *  @param cellPattern      A cellák jellemzőinek mintája
    */
   private static void setCellPattern(String cellPattern) {

      CellPropertiesDialog.cellPattern = cellPattern;
   }

   /**
    *  A mezőcsoport folytatása
    *
    *  @return                 A mezőcsoport folytatása
    */
   public static String getContinuation() {

      return continuation;
   }

   /**
    *  Beállítja a mezőcsoport folytatását
    *
    *  @param continuation     A mezőcsoport folytatása
    */
   private static void setContinuation(String continuation) {

      CellPropertiesDialog.continuation = continuation;
   }

   /**
    *  Visszaadja a cellák tartalmát
    *
    *  @return                 A cellák tartalma
    */
   public static String getAlignmentPattern() {

      return alignmentPattern;
   }

   /**
    *  Beállítja a cellák tartalmát
    *
    *  @param alignmentPattern A cellák tartalma
    */
   private static void setAlignmentPattern(String alignmentPattern) {

      CellPropertiesDialog.alignmentPattern = alignmentPattern;
   }

   /**
    *  A mező neve és megjegyzése
    *
    *  @return                 A mező neve és megjegyzése
    */
   public static String getDescription() {

      return description;
   }

   /**
    *  Beállítja a mező nevét és megjegyzését
    *
    *  @param description      A mező neve és megjegyzése
    */
   private static void setDescription(String description) {

      CellPropertiesDialog.description = description;
   }

   /**
    *  Visszaadja a mezőcsoport megjegyzését
    *
    *  @return                 A mezőcsoport megjegyzése
    */
   private static String getNotes() {

      return notes;
   }

   /**
    *  Beállítja a mezőcsoport megjegyzését
    *
    *  @param notes            A mezőcsoport megjegyzése
    */
   private static void setNotes(String notes) {

      CellPropertiesDialog.notes = notes;
   }

   /**
    *  Visszaadja a mezőcsoporthoz tartozó fontot
    *
    *  @return                 A mezőcsoporthoz tartozó font
    */
   public static String getFontName() {

      return currentFontName;
   }

   /**
    *  Beállítja a mezőcsoporthoz tartozó fontnevet
    *
    *  @param fontName      A mezőcsoporhoz tartozó fontnév
    *
    */
   private static void setFontName(String fontName) {

      currentFontName = fontName;
   }

   /**
    *  Visszaadja a mezőcsoporthoz tartozó fontstílust
    *
    *  @return                 A mezőcsoporthoz tartozó fontstílus
    */
   public static byte getFontStyle() {

      return fontStyle;
   }

   /**
    *  Beállítja a mezőcsoporthoz tartozó fontstílust
    *
    *  @param fontStyle        A mezőcsoporthoz tartozó fontstílus
    */
   private static void setFontStyle(byte fontStyle) {

      CellPropertiesDialog.fontStyle = fontStyle;

   }

   /**
    *  Visszaadja a kiválasztott fontot
    *
    *  @return                 A kiválasztott font
    */
   public static String getSelectedFontName() {

      return selectedFontName;
   }

   /**
    *  Beállítja a kiválasztott fontnevet
    *
    *  @param font             A kiválasztott font neve
    */
   private static void setSelectedFontName(String font) {

      CellPropertiesDialog.selectedFontName = font;
   }

   /**
    *  Visszaadja a kiválasztott fontstílust
    *
    *  @return                 A kiválasztott fontstílus
    */
   public static byte getSelectedStyle() {

      return selectedStyle;
   }

   /**
    *  Beállítja a kiválasztott fontstílust
    *
    *  @param style            A kiválasztott fontstílus
    */
   private static void setSelectedStyle(byte style) {

      CellPropertiesDialog.selectedStyle = style;
   }

   /**
    *  Alaphelyzetbe állítja a mezőket
    */
   private void clearFields() {

      // Komponensek alapértelmezett értékei
      fieldNameField.setText("");
      // Only these inputs are emptied. The border width, continuation field, font button and
      // template selection keep their state.
      cellCountField.setText("");
      cellWidthField.setText("");
      cellHeightField.setText("");
      cellSpacingField.setText("");
      cellPatternField.setText("");
      alignmentField.setText("");
      notesArea.setText("");
   }

   /**
    *  Visszaadja az átadott szövegben található számjegyekből
    *  összeállított számot.
    *
    *  @param value            Szöveg vagy egész szám
    *  @return                 A számjegyekből képzett szám
    */
   private static int parseDigits(Object value) {

      // An Integer is returned as is. Any other value must be a String, or the cast throws
      // ClassCastException.
      if (value instanceof Integer) {
         return ((Integer) value).intValue();
      }
      else {
         String tempstr = (String) value;
         // Starting from "0" makes a string with no digits parse as 0. For example, "a1b2" gives
         // "012", which is 12.
         String numstr = "0";
         for (int ind = 0; ind < tempstr.length(); ind++) {
            // Only ASCII digits are kept, so a sign or decimal point is dropped: "-2.5" gives 25.
            if ("0123456789".indexOf(tempstr.charAt(ind)) >= 0) {
               numstr += tempstr.charAt(ind);
            }
         }
         // More digits than an int can hold throw NumberFormatException, e.g. "3000000000".
         return Integer.parseInt(numstr);
      }
   }

   /**
    *  Bevitt adatok ellenőrzése és tárolása
    */
   final boolean applyInput() {

      // format_error indexes attributeNames. It is raised before each parse, so when a parse
      // throws it names that field. The parse order below must stay the same as the order of
      // attributeNames.
      int format_error = 0;

      // A mező neve és a megjegyzés, '#' jellel elválasztva
      description = fieldNameField.getText();
      // Stored as name#notes, e.g. "Név" and "x" give "Név#x". populateFromCell splits at the
      // first '#', so a '#' typed into the name moves the rest of the name into the notes on
      // reload.
      description = description + "#";
      description = description + notesArea.getText();

      // A mezőcsoport folytatása
      if (continuationField.isVisible()) {
         // While the field is hidden, continuation keeps the value from the previous dialog.
         continuation = continuationField.getText();
      }

      // Adatok konvertálása és ellenőrzése

      // A cellák száma
      try {
         // Each static field is written as soon as its own parse succeeds, before the checks
         // further down. A false return can therefore leave these values changed. Short.parseShort
         // does not trim, and it rejects values outside -32768..32767; both are reported as a cell
         // count error.
         cellCount = Short.parseShort(cellCountField.getText());

         // A cellakeret vastagsága
         format_error++;
         // Stored in tenths and rounded, so "2.5" gives 25 and "0.04" gives 0. Float.parseFloat
         // does not depend on locale, so a decimal comma as in "2,5" throws.
         borderWidth = Math.round(Float.parseFloat(borderWidthField.getText())
            * 10f);

         // A cellák szélessége
         format_error++;
         cellWidth = Math.round(Float.parseFloat(cellWidthField.getText())
            * 10f);

         // A cellák magassága
         format_error++;
         cellHeight = Math.round(Float.parseFloat(cellHeightField.getText())
            * 10f);

         // A cellák távolsága
         format_error++;
         cellSpacing = Math.round(Float.parseFloat(cellSpacingField.getText())
            * 10f);
      }

      // Hibakezelés, egyes konverzió sikertelenség esetén
      catch (java.lang.NumberFormatException nfe) {

         // A hibás mező nevének kiírása
         showFormatError(attributeNames[format_error]);
         // Nothing after the failing parse is stored, but the fields parsed before it keep their
         // new values.
         return false;
      }

      // A cellákra vonatkozó információk egyeznek-e a cellák számával?
      if (cellPatternField.getText().length() != cellCount
         || alignmentField.getText().length() != cellCount) {
         // Both descriptor strings need exactly one character per cell. With a count of 0 both
         // must be empty, and a negative count always fails here.
         AppUtils.showError(this,
            "A cellaleíró mezők hossza a cellák számával kell, hogy megegyezzen.\n"
            + "Automatikus kitöltéshez nyomja meg a CTRL+Q gombokat!");
         return false;
      }

      // Ellenőrzés, hogy csak a megfelelő karakterek szerepelnek-e a cellák leírójában
      for (int ind = 0; ind < cellCount; ind++) {

         // This test does not depend on ind. C or D is allowed only as the whole pattern, and with
         // the length check above that means a cell count of 1. This is why the two checkbox
         // templates are the single characters "C" and "D".
         if ((cellPatternField.getText().indexOf("C") >= 0 || cellPatternField.getText().indexOf("D") >= 0)
            && cellPatternField.getText().length() != 1) {
            AppUtils.showError(this,
               "A cellaleíró mező 'C' vagy 'D' karaktert nem,\n"
               + "vagy csak azt tartalmazhat!");
            return false;
         }

         // Each position must be C, D, '#', a digit, ':' or '='. The characters of alignmentField
         // are not checked.
         if ("CD#0123456789:=".indexOf(cellPatternField.getText().charAt(ind)) < 0) {
            AppUtils.showError(this,
               "A cellaleíró mező csak az alábbi\n"
               + "karaktereket tartalmazhatja: [CD#0123456789:=]!");
            return false;
         }
      }

      // Ha idáig eljutunk, az adatok helyesek, eltárolhatók
      cellPattern = cellPatternField.getText();
      // Reached only when every parse and check above has passed.
      alignmentPattern = alignmentField.getText();

      // A mezőcsoporthoz állított betűtípus
      currentFontName = selectedFontName;
      // The font is committed from the selected fields only here. A font picked in the chooser
      // never reaches currentFontName or fontStyle if the dialog is cancelled.
      fontStyle = selectedStyle;
      // A mezőcsoporthoz kötődő megjegyzések
      notes = notesArea.getText();
      // Sikeres adatkonverzió esetén igazzal térünk vissza
      return true;
   }

   /**
    *  Kitölti a mezőket az átvett cella adataival
    */
   public final void populateFromCell(FormElement cell) {

      // When the label is not null it must contain '#'. Without one, indexOf returns -1 and
      // substring(0, -1) throws StringIndexOutOfBoundsException.
      if (cell.getLabel() != null) {
         int pos = cell.getLabel().indexOf("#");

         // A mező neve
         fieldNameField.setText(cell.getLabel().substring(0, pos));
         // A mezőcsoport megjegyzése
         notesArea.setText(cell.getLabel().substring(pos + 1));
      }

      // A folytatás mező engedélyezése
      updateContinuationState();
      // A mezőcsoport folytatása
      if (continuationField.isVisible()) {
         // updateContinuationState is called directly above because setText fires no key events,
         // so ContinuationKeyAdapter would not run.
         continuationField.setText(cell.getFontName());
      }

      cellCountField.setText(String.valueOf(cell.getOrdinal()));
      // Stored values are tenths, and dividing by 10f shows 25 as "2.5" and 20 as "2.0".
      // applyInput multiplies these back to the same integers.
      cellWidthField.setText(String.valueOf(cell.getOffsetY() / 10f));
      cellHeightField.setText(String.valueOf(cell.getOffsetX() / 10f));
      cellSpacingField.setText(String.valueOf(cell.getMinimumWidth() / 10f));
      borderWidthField.setText(String.valueOf(cell.getSizeUnits() / 10f));
      cellPatternField.setText(cell.getTemplate());
      alignmentField.setText(cell.getDisplayText());
      // A font, amit ehhez a mezőcsoporthoz választottak
      selectedFontName = cell.getFontFamily();
      selectedStyle = cell.getTextStyle();
      // A font beállítása gomb tulajdonságainak beállítása
      String info = "<html>" + selectedFontName + "<br>" + FontChooserDialog.STYLE_NAMES[selectedStyle]
         + "</html>";
      // selectedStyle is used as an index into STYLE_NAMES, so it must be a valid index. A
      // negative or too large byte throws ArrayIndexOutOfBoundsException.
      fontButton.setToolTipText(info);
      info = selectedFontName + " - " + FontChooserDialog.STYLE_NAMES[selectedStyle];
      fontButton.setText(info);
   }

   /**
    *  Tájékoztatja a felhasználót egy adott számformátum hibáról
    *
    *  @param fieldName        A mező neve
    */
   final void showFormatError(String fieldName) {

      // fieldName is inserted into the message unchanged. Callers pass an attributeNames entry or
      // the same wording.
      AppUtils.showError(this, "Rossz számformátum a " + fieldName
         + " mezőben");
   }

   /**
    *  A cellák száma alapján alapértelmezett mintával tölti ki
    *  a cellák jellemzőit és tartalmát
    */
   private void generateCellPattern() {

      // A cellák számának stringből történő konvertálása integer-ré
      int cellCount;
      try {
         // This is an int parse, so unlike applyInput there is no 32767 limit here. Larger counts
         // fail the short parse on OK.
         cellCount = Integer.parseInt(cellCountField.getText());
      }
      catch (NumberFormatException ex) {
         showFormatError("cellák száma");
         return;
      }

      // A cellák jellemzőinek létrehozása
      String cellPattern = "", alignmentPattern = "";
      // Produces one '#' and one space per cell, e.g. 3 gives "###" and three spaces. These pass
      // every check in applyInput while the count is unchanged. A zero or negative count gives two
      // empty strings.
      for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
         cellPattern += "#";
         alignmentPattern += " ";
      }

      // A szövegdobozok kitöltése
      cellPatternField.setText(cellPattern);
      alignmentField.setText(alignmentPattern);
   }

   /**
    *  Kezelői felület
    */
   private void buildUI() {

      // Esc gomb
      DataCatalog.bindKey(new EscapeAction2(this), "ESCAPE", KeyEvent.VK_ESCAPE,
         this);

      // CTRL+Q billentyűparancs
      DataCatalog.bindKeyWithModifiers(new FillPatternAction(this), "CTRL+Q",
         KeyEvent.VK_Q,
         this, KeyEvent.CTRL_MASK);

      // Az ablak poziciója
      setBounds(AppUtils.centerRect(ownerComponent.getBounds(), 330, 500));

      // Nem átméretezhető
      setResizable(false);

      // Panel
      JPanel mainPanel = new JPanel(new SpringLayout());

      // Komponensek elhelyezése
      mainPanel.add(fieldNameLabel);
      // The pair order is the same as in the constructor, and the 24 components fill the 12 by 2
      // grid.
      mainPanel.add(fieldNameField);
      mainPanel.add(cellCountLabel);
      mainPanel.add(cellCountField);
      mainPanel.add(cellWidthLabel);
      mainPanel.add(cellWidthField);
      mainPanel.add(cellHeightLabel);
      mainPanel.add(cellHeightField);
      mainPanel.add(borderWidthLabel);
      mainPanel.add(borderWidthField);
      mainPanel.add(cellSpacingLabel);
      mainPanel.add(cellSpacingField);
      mainPanel.add(cellPropertiesLabel);
      mainPanel.add(cellPatternField);
      mainPanel.add(cellContentLabel);
      mainPanel.add(alignmentField);
      mainPanel.add(inputFontLabel);
      mainPanel.add(fontButton);
      mainPanel.add(templatesLabel);
      mainPanel.add(cellTypeCombo);
      mainPanel.add(sheetsLabel);
      mainPanel.add(continuationField);
      mainPanel.add(helperInfoLabel);

      // Segítő információk a kitöltéshez
      JScrollPane scrollPane = new JScrollPane();
      scrollPane.setPreferredSize(new Dimension(200, 100));
      mainPanel.add(scrollPane);
      scrollPane.setWheelScrollingEnabled(true);
      scrollPane.getViewport().add(notesArea);

      // Rácsos elrendezés: 12 sor, 2 oszlop
      GridLayoutUtils.makeCompactGrid(mainPanel, 12, 2, 10, 10, 10, 10);

      // A gombok panelba helyezése
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(okButton, "adatok");
      buttonPanel.add(cancelButton, "gombok");
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(mainPanel, BorderLayout.PAGE_START);
      getContentPane().add(buttonPanel, BorderLayout.CENTER);

      // Eseményfigyelők

      // A mezőcsoport folytatásának
      fieldNameField.addKeyListener(new ContinuationKeyAdapter(this));

      // OK gombra kattintás
      okButton.addActionListener(new OkListener(this));

      // Mégsem gombra kattintás
      cancelButton.addActionListener(new CancelListener7(this));

      // A font beállítása gombra kattintás
      fontButton.addActionListener(new FontButtonListener(this));

      // Sablonok ComboBox változása
      cellTypeCombo.addActionListener(new PresetSelectionListener(this));

      // Font-kiválasztása gomb beállítása
      fontButton.setMaximumSize(new Dimension(100, 20));
      fontButton.setPreferredSize(new Dimension(100, 20));
      fontButton.setSize(new Dimension(100, 22));
   }

   /**
    *  Engedélyezi vagy letiltja a folytatás mezőt és a pótlapok címkéjét
    */
   final void updateContinuationState() {

      // A case-sensitive prefix test on the trimmed name, e.g. "  Folytatás 2" enables the field.
      // Only the enabled state changes, not the visibility.
      continuationField.setEnabled(fieldNameField.getText().trim().startsWith("Folytatás"));
      sheetsLabel.setEnabled(fieldNameField.getText().trim().startsWith("Folytatás"));
   }

   /**
    *  Meghívja a fontválasztó dialógust
    *  a font beállítása gombra kattintás eseménykezelője
    */
   private void openFontChooser() {

      // A font kiválasztás dialógus meghívása

      FontChooserDialog fontChooser = new FontChooserDialog(DataCatalog.
         getParentFrame(),
         ownerComponent, selectedFontName, (byte) -1,
         selectedStyle);

      // The chooser opens with the current selection. Its static result is
      // read after setVisible returns, which relies on the chooser being modal.
      fontChooser.setVisible(true);

      // When the chooser is cancelled, the previous selection and button text stay.
      if (FontChooserDialog.isConfirmed()) {
         // A választott betűtípus tárolása
         selectedFontName = FontChooserDialog.getSelectedFont();
         // A választott stílus tárolása
         selectedStyle = FontChooserDialog.getFontStyle();
         // A font beállítása gomb tulajdonságainak beállítása
         String info = "<html>" + selectedFontName + "<br>" + FontChooserDialog.STYLE_NAMES[selectedStyle]
            + "</html>";
         fontButton.setToolTipText(info);
         info = selectedFontName + " - " + FontChooserDialog.STYLE_NAMES[selectedStyle];
         fontButton.setText(info);
      }
   }

   /**
    *  A Mégsem gomb megnyomásának eseménykezelője
    */
   private void cancel() {

      // Cleared before dispose so the caller reads false after Cancel.
      confirmed = false;
      dispose();
   }

   /**
    *  Az OK gomb megnyomásának eseménykezelője
    */
   private void confirm() {

      // Az adatok konvertálása és tárolása
      if (!applyInput()) {
         // A failed check keeps the dialog open; applyInput has already shown the error.
         return;
      }

      confirmed = true;
      dispose();
   }
}
