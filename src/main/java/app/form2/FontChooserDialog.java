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
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import app.lookup.DataCatalog;
import app.log.AppUtils;
import search.GridLayoutUtils;

/**
 * Betűtípus választó dialógus.
 */
public final class FontChooserDialog extends JDialog {
	/**
	 * A dialógus állapota megerősített-e (OK gombra kattintottak).
	 */
	static boolean confirmed = false;
	/**
	 * A betűtípus, amit a felhasználó választott.
	 */
	static String selectedFont = "";
	/**
	 * A betűméret, amit a felhasználó választott.
	 */
	static byte fontSize = 12;
	/**
	 * A betűstílus, amit a felhasználó választott,
	 * indexe az alapértelmezett stílusnevek tömbjében.
	 */
	static byte fontStyle = 0;
	/**
	 * A betűstílus neve, amit a felhasználó választott.
	 */
	static String fontStyleName = "";
	/**
	 * A választható stílusok megjelenített neve.
	 */
	public static final String STYLE_NAMES[] = { "Normál", "Félkövér", "Dőlt", "Félkövér és dőlt" };
	/**
	 * A betűtípus választó címkéje.
	 */
	private JLabel nameLabel = new JLabel("A betűtípus neve:");
	/**
	 * A betűméret mező címkéje.
	 */
	private JLabel sizeLabel = new JLabel("A betűtípus mérete:");
	/**
	 * A betűstílus választó címkéje.
	 */
	private JLabel styleLabel = new JLabel("A betűtípus stílusa:");
	/**
	 * A listaválasztó a betűtípusok számára.
	 */
	JComboBox fontCombo = new JComboBox(DataCatalog.getFontFamilies());
	/**
	 * A szövegmező a betűméret számára.
	 */
	JTextField sizeField = new JTextField("12");
	/**
	 * A listaválasztó a betűstílusok számára.
	 */
	JComboBox styleCombo = new JComboBox(FontChooserDialog.STYLE_NAMES);
	/**
	 * Az a komponens, amelyhez az ablak igazodik, és amely a hibaüzenetek szülője.
	 */
	JComponent parentComponent;
	/**
	 * Az OK gomb.
	 */
	private JButton okButton = new JButton("Rendben");
	/**
	 * Az Mégsem gomb.
	 */
	private JButton cancelButton = new JButton("Mégsem");
	
	/**
	 * Inicializálja a betűtípusválasztó ablakot.
	 * 
	 * @param owner A szülőablak.
	 * @param parent Az a komponens, amelyhez az ablak igazodik.
	 * @param fontName A kezdetben kiválasztott betűtípus.
	 * @param fontSize A kezdeti betűméret; -1 esetén a méret nem szerkeszthető.
	 * @param fontStyle A kezdetben kiválasztott betűstílus.
	 */
	public FontChooserDialog(JFrame owner, JComponent parent, String fontName, byte fontSize, byte fontStyle) {
		super(owner, "Betűtípus választás", true);
		// Only the confirmation flag is reset. The other static results keep earlier values until
		// they are overwritten.
		FontChooserDialog.confirmed = false;
		this.parentComponent = parent;
		// parentComponent must be assigned first, because initLayout centres the dialog on its
		// bounds.
		this.initLayout();
		if (fontName != null) {
			// For an uneditable JComboBox, a name that is not in the list leaves the current
			// selection unchanged.
			this.fontCombo.setSelectedItem(fontName);
		}
		else {
			this.fontCombo.setSelectedItem("Times New Roman");
		}
		// Sizes of zero or below, including -1, show 12.
		if (fontSize > 0) {
			this.sizeField.setText(String.valueOf(fontSize));
		}
		else {
			this.sizeField.setText("12");
		}
		if (fontStyle >= 0) {
			// Valid indices are 0–3, matching STYLE_NAMES. A larger index makes JComboBox throw
			// IllegalArgumentException.
			this.styleCombo.setSelectedIndex(fontStyle);
		}
		else {
			this.styleCombo.setSelectedIndex(0);
		}
		// Only -1 disables the field. Other negative sizes show 12 and stay editable.
		if (fontSize == -1) {
			this.sizeField.setEnabled(false);
		}
	}

	/**
	 * A dialógus állapota megerősített-e (OK gombra kattintottak).
	 * 
	 * @return Igaz értéket ad, ha az ablak megerősítése bekövetkezett; a hamis
	 *         érték pedig az ablak bezáratását jelzi.
	 */
	public static boolean isConfirmed() {
		return FontChooserDialog.confirmed;
	}

	/**
	 * A dialógus állapota megerősített-e (OK gombra kattintottak).
	 * 
	 * @param confirmed Igaz értéket ad, ha az ablak megerősítése bekövetkezett; a
	 *            hamis érték pedig az ablak bezáratását jelzi.
	 */
	private static void setConfirmed(boolean confirmed) {
		FontChooserDialog.confirmed = confirmed;
	}

	/**
	 * A betűtípus, amit a felhasználó választott.
	 * 
	 * @return A felhasználó által választott betűtípus.
	 */
	public static String getSelectedFont() {
		return FontChooserDialog.selectedFont;
	}

	/**
	 * A betűtípus, amit a felhasználó választott.
	 * 
	 * @param selectedFont A felhasználó által választott betűtípus.
	 */
	private static void setSelectedFont(String selectedFont) {
		FontChooserDialog.selectedFont = selectedFont;
	}

	/**
	 * A betűméret, amit a felhasználó választott.
	 * 
	 * @return A felhasználó által választott betűméret.
	 */
	public static byte getFontSize() {
		return FontChooserDialog.fontSize;
	}

	/**
	 * A betűméret, amit a felhasználó választott.
	 * 
	 * @param selectedSize A felhasználó által választott betűméret.
	 */
	private static void setFontSize(byte selectedSize) {
		FontChooserDialog.fontSize = selectedSize;
	}

	/**
	 * A betűstílus, amit a felhasználó választott,
	 * indexe az alapértelmezett stílusnevek tömbjében.
	 * 
	 * @return A felhasználó által választott betűstílus.
	 */
	public static byte getFontStyle() {
		return FontChooserDialog.fontStyle;
	}

	/**
	 * A betűstílus, amit a felhasználó választott,
	 * indexe az alapértelmezett stílusnevek tömbjében.
	 * 
	 * @param selectedStyle A felhasználó által választott betűstílus.
	 */
	private static void setFontStyle(byte selectedStyle) {
		FontChooserDialog.fontStyle = selectedStyle;
	}

	/**
	 * A betűstílus neve, amit a felhasználó választott.
	 * 
	 * @return A felhasználó által választott betűstílus neve.
	 */
	public static String getFontStyleName() {
		return FontChooserDialog.fontStyleName;
	}

	/**
	 * A betűstílus neve, amit a felhasználó választott.
	 * 
	 * @param selectedStyle A felhasználó által választott betűstílus neve.
	 */
	private static void setFontStyleName(String selectedStyle) {
		FontChooserDialog.fontStyleName = selectedStyle;
	}

	/**
	 * Felrakja a felületi elemeket az ablakra.
	 */
	private void initLayout() {
		// ESC runs the same path as the Cancel button.
		DataCatalog.bindKey(new EscapeCloseAction(this), "ESCAPE", KeyEvent.VK_ESCAPE, this);
		
		// The dialog is 380×180, centred on the parent component.
		this.setBounds(AppUtils.centerRect(this.parentComponent.getBounds(), 380, 180));
		this.setResizable(false);
		
		// alrészek előkészítése
		JPanel dataPanel = new JPanel();
		dataPanel.setLayout(new SpringLayout());
		dataPanel.add(this.nameLabel);
		dataPanel.add(this.fontCombo);
		dataPanel.add(this.sizeLabel);
		dataPanel.add(this.sizeField);
		dataPanel.add(this.styleLabel);
		dataPanel.add(this.styleCombo);
		// This is a 3×2 grid for the six components added as label/field pairs. Adding a row means
		// changing the row count here.
		GridLayoutUtils.makeCompactGrid(dataPanel, 3, 2, 10, 10, 10, 10);
		
		// az OK és a Mégsem gombot tároló panel
		JPanel lowerPanel = new JPanel();
		// A JPanel's default FlowLayout ignores these constraint strings.
		lowerPanel.add(this.okButton, "adatok");
		lowerPanel.add(this.cancelButton, "gombok");

		// az ablak feltöltése
		this.setLayout(new BorderLayout());
		this.getContentPane().add(dataPanel, BorderLayout.PAGE_START);
		this.getContentPane().add(lowerPanel, BorderLayout.CENTER);
		
		// az OK és a Mégsem gombok eseményfigyelőinek beállítása
		this.okButton.addActionListener(new FontOkListener(this));
		this.cancelButton.addActionListener(new FontCancelListener(this));
	}
	
	/**
	 * Mégsem gomb eseménye: megerősítés nélkül bezárja az ablakot.
	 */
	void cancel() {
		// The other static results are left as they are.
		FontChooserDialog.confirmed = false;
		this.dispose();		
	}
	
	/**
	 * OK gomb eseménye: ellenőrzi és eltárolja a választást.
	 */
	void confirm() {
		// The font is stored before the size check, so it changes even when the size is rejected
		// and the dialog stays open.
		FontChooserDialog.selectedFont = (String)this.fontCombo.getSelectedItem();
		try {
			// The parsed value is stored before the 5–99 range check, so a rejected value such as
			// 3 or 120 remains in fontSize. Text outside the byte range, such as 200, throws and
			// is handled below.
			if ((FontChooserDialog.fontSize = Byte.parseByte(this.sizeField.getText())) < 5 || FontChooserDialog.fontSize > 99) {
				AppUtils.showError(this.parentComponent, "A betűméret minimum 5, maximum 99 lehet.");
				this.sizeField.grabFocus();
				return;
			}
		}
		catch (Exception e) {
			// This also catches empty text. fontSize then keeps its previous value.
			AppUtils.showError(this.parentComponent, "A betűmret nem értelmezhető számot tartalmaz.");
			this.sizeField.grabFocus();
			return;
		}
		// The index always fits in a byte, since there are only four styles (0–3).
		FontChooserDialog.fontStyle = (byte)this.styleCombo.getSelectedIndex();
		FontChooserDialog.fontStyleName = (String)this.styleCombo.getSelectedItem();
		// The flag is set last, only after every result has been stored.
		FontChooserDialog.confirmed = true;
		this.dispose();
	}
}
