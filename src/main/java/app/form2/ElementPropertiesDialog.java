/*
 * Modal Swing dialog that edits the properties of one form element and hands the edited values
 * back through static fields. The constructor picks a title, size and grid of controls from
 * dialogType: 1, 2 and 3 share a small layout, and 4 and 6 each get a larger one. populateFrom
 * copies an element's values into the controls, and confirm parses the controls into the static
 * fields before disposing the window. A caller constructs the dialog, calls populateFrom, shows
 * it, and once it closes checks getAccepted before reading the public static getters. Because the
 * results are static, all instances share them, and any value the current type does not write
 * keeps whatever an earlier dialog stored.
 */
package app.form2;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import app.form.FormElement;
import app.form.MillimetreSpinnerModel;
import app.form.NamedColor;
import app.form.PaperSize;
import app.form.editor.PageCellRenderer;
import app.log.AppUtils;
import app.lookup.DataCatalog;
import search.GridLayoutUtils;

/**
 * encapsulates Form Object Properties Dialogue UI elements
 */

public final class ElementPropertiesDialog extends JDialog {

	/**
	 * Set false by the constructor and by cancel, and true only at the end of a confirm whose
	 * parsing succeeded; callers use it to tell whether the other static values were just written.
	 */
	static boolean accepted = false;
	/**
	 * Stored as the thickness field's number times ten: confirm turns the text "0.2" into
	 * Math.round(0.2 * 10) = 2, which is this default. Only dialog types 1, 2 and 3 write it.
	 */
	static int lineThickness = 2;
	/**
	 * Same scaling as lineThickness, but written by types 4 and 6 from the same thickness field.
	 */
	static int boxThickness = 2;
	/**
	 * The four margins come from the margin spinners through ParagraphDialog.parseIntValue, and
	 * only types 4 and 6 write them; the 20 defaults hold until such a dialog is confirmed.
	 */
	static int marginLeft = 20;
	static int marginRight = 20;
	static int marginBottom = 20;
	static int marginTop = 20;
	/**
	 * border, fitWidth and fitHeight copy the matching check boxes on confirm; fitHeight is
	 * written only by type 4, the other two by types 4 and 6.
	 */
	static boolean border = false;
	static boolean fitWidth = false;
	static boolean fitHeight = false;
	/**
	 * Copied from manualEntryBox, by type 6 only.
	 */
	static boolean manualEntry = false;
	/**
	 * lineColor is written by types 1 to 3 and textColor by types 4 and 6, both from the palette
	 * entry selected in colorCombo.
	 */
	static Color lineColor = Color.BLACK;
	static Color textColor = Color.BLACK;
	/**
	 * Index of the selected lineStyleCombo entry, 0 being the first of lineStyleNames; boxStyle
	 * holds the same index for types 4 and 6.
	 */
	static byte lineStyle = 0;
	static byte boxStyle = 0;
	/**
	 * Starting stroke built from the default thickness 2 with round caps, miter joins and no dash
	 * array; confirm for types 1 to 3 replaces it with one whose dash array comes from
	 * FormElement.dashPattern for the chosen style and thickness.
	 */
	static BasicStroke lineStroke = new BasicStroke( //
			PaperSize.tenthMmToPx(lineThickness), //
			BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, //
			null, 0f);
	/**
	 * Starting box stroke, sized from lineThickness; types 4 and 6 rebuild it in confirm from
	 * boxThickness and boxStyle.
	 */
	static BasicStroke boxStroke = new BasicStroke( //
			PaperSize.tenthMmToPx(lineThickness), //
			BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, //
			null, 0f);
	/**
	 * Mirrors bit 0x20 of the element's flags: populateFrom assigns it while it fills
	 * fromContentBox, and type 6 overwrites it from that box on confirm.
	 */
	static boolean fromContent = false;
	/**
	 * Copied from rowCountSpinner by type 6 and narrowed to short.
	 */
	static short rowCount = 0;
	/**
	 * Text of infoTextField, stored by type 6 on confirm.
	 */
	static String infoText = null;
	/**
	 * The saved font fields are written only by a confirmed type 6 dialog, which copies the
	 * working font fields below into them. The working fields change as soon as populateFrom or
	 * editFont runs, so only the saved copies reflect an accepted edit.
	 */
	static String savedInfoFontName = null;
	static byte savedInfoFontSize = 12;
	static byte savedInfoFontStyle = 0;
	/**
	 * Selected underlineCombo index minus one: the first entry stores -1, and populateFrom adds
	 * one back when it shows the value.
	 */
	static byte underlineStyle = 0;
	static String savedInputFontName = null;
	static byte savedInputFontSize = 12;
	static byte savedInputFontStyle = 0;
	/**
	 * Working info font values: populateFrom loads them for type 6, they seed the font chooser,
	 * and editFont replaces them when the chooser is confirmed with control 1.
	 */
	static String infoFontName = null;
	static byte infoFontSize = 12;
	static byte infoFontStyle = 0;
	/**
	 * Working input font values, loaded by populateFrom for type 6 and replaced by editFont when
	 * the chooser is confirmed with any control other than 1.
	 */
	static String inputFontName = null;
	static byte inputFontSize = 12;
	static byte inputFontStyle = 0;
	/**
	 * Copied from clickUnderlineBox, by type 4 only.
	 */
	static boolean clickUnderline = false;
	static boolean manualAlign = false;
	/**
	 * Type 6 stores the inputStartSpinner value times ten here, so a spinner value of 12 gives
	 * 120; manualAlign above comes from manualAlignBox.
	 */
	static int inputStart = 40;
	/**
	 * Element name and help text joined by '#', rebuilt by each confirm whatever the dialog type;
	 * for example, name "Total" and help "sum" give "Total#sum".
	 */
	static String elementText = "";
	/**
	 * Raw text of choicesArea, stored by type 6.
	 */
	static String choices = "";

	/**
	 * The public getters are how callers read the results after the dialog closes; the setters are
	 * private, so only this class writes the state.
	 */
	public static boolean getAccepted() {
		return accepted;
	}

	private static void setAccepted(boolean p) {
		accepted = p;
	}

	public static int getLineThickness() {
		return lineThickness;
	}

	public static int getBoxThickness() {
		return boxThickness;
	}

	private static void setBoxThickness(int p) {
		boxThickness = p;
	}

	public static int getMarginLeft() {
		return marginLeft;
	}

	private static void setMarginLeft(int p) {
		marginLeft = p;
	}

	public static int getMarginRight() {
		return marginRight;
	}

	private static void setMarginRight(int p) {
		marginRight = p;
	}

	public static int getMarginBottom() {
		return marginBottom;
	}

	private static void setMarginBottom(int p) {
		marginBottom = p;
	}

	public static int getMarginTop() {
		return marginTop;
	}

	private static void setMarginTop(int p) {
		marginTop = p;
	}

	public static boolean getBorder() {
		return border;
	}

	private static void setBorder(boolean p) {
		border = p;
	}

	public static boolean getFitWidth() {
		return fitWidth;
	}

	private static void setFitWidth(boolean p) {
		fitWidth = p;
	}

	public static boolean getFitHeight() {
		return fitHeight;
	}

	private static void setFitHeight(boolean p) {
		fitHeight = p;
	}

	public static boolean getManualEntry() {
		return manualEntry;
	}

	private static void setManualEntry(boolean p) {
		manualEntry = p;
	}

	public static Color getLineColor() {
		return lineColor;
	}

	private static void setLineColor(Color p) {
		lineColor = p;
	}

	public static Color getTextColor() {
		return textColor;
	}

	private static void setTextColor(Color p) {
		textColor = p;
	}

	public static byte getLineStyle() {
		return lineStyle;
	}

	private static void setLineStyle(byte p) {
		lineStyle = p;
	}

	public static byte getBoxStyle() {
		return boxStyle;
	}

	private static void setBoxStyle(byte p) {
		boxStyle = p;
	}

	private static BasicStroke getLineStroke() {
		return lineStroke;
	}

	private static void setLineStroke(BasicStroke p) {
		lineStroke = p;
	}

	private static BasicStroke getBoxStroke() {
		return boxStroke;
	}

	private static void setBoxStroke(BasicStroke p) {
		boxStroke = p;
	}

	public static boolean getFromContent() {
		return fromContent;
	}

	private static void setFromContent(boolean p) {
		fromContent = p;
	}

	public static short getRowCount() {
		return rowCount;
	}

	private static void setRowCount(short p) {
		rowCount = p;
	}

	public static String getInfoText() {
		return infoText;
	}

	private static void setInfoText(String p) {
		infoText = p;
	}

	public static String getSavedInfoFontName() {
		return savedInfoFontName;
	}

	private static void setSavedInfoFontName(String p) {
		savedInfoFontName = p;
	}

	public static byte getSavedInfoFontSize() {
		return savedInfoFontSize;
	}

	private static void setSavedInfoFontSize(byte p) {
		savedInfoFontSize = p;
	}

	public static byte getSavedInfoFontStyle() {
		return savedInfoFontStyle;
	}

	private static void setSavedInfoFontStyle(byte p) {
		savedInfoFontStyle = p;
	}

	public static byte getUnderlineStyle() {
		return underlineStyle;
	}

	private static void setUnderlineStyle(byte p) {
		underlineStyle = p;
	}

	public static String getSavedInputFontName() {
		return savedInputFontName;
	}

	private static void setSavedInputFontName(String p) {
		savedInputFontName = p;
	}

	public static byte getSavedInputFontSize() {
		return savedInputFontSize;
	}

	private static void setSavedInputFontSize(byte p) {
		savedInputFontSize = p;
	}

	public static byte getSavedInputFontStyle() {
		return savedInputFontStyle;
	}

	private static void setSavedInputFontStyle(byte p) {
		savedInputFontStyle = p;
	}

	private static String getInfoFontName() {
		return infoFontName;
	}

	private static void setInfoFontName(String p) {
		infoFontName = p;
	}

	private static byte getInfoFontSize() {
		return infoFontSize;
	}

	private static void setInfoFontSize(byte p) {
		infoFontSize = p;
	}

	private static byte getInfoFontStyle() {
		return infoFontStyle;
	}

	private static void setInfoFontStyle(byte p) {
		infoFontStyle = p;
	}

	private static String getInputFontName() {
		return inputFontName;
	}

	private static void setInputFontName(String p) {
		inputFontName = p;
	}

	private static byte getInputFontSize() {
		return inputFontSize;
	}

	private static void setInputFontSize(byte p) {
		inputFontSize = p;
	}

	private static byte getInputFontStyle() {
		return inputFontStyle;
	}

	private static void setInputFontStyle(byte p) {
		inputFontStyle = p;
	}

	public static boolean getClickUnderline() {
		return clickUnderline;
	}

	private static void setClickUnderline(boolean p) {
		clickUnderline = p;
	}

	public static boolean getManualAlign() {
		return manualAlign;
	}

	private static void setManualAlign(boolean p) {
		manualAlign = p;
	}

	public static int getInputStart() {
		return inputStart;
	}

	private static void setInputStart(int p) {
		inputStart = p;
	}

	public static String getElementText() {
		return elementText;
	}

	private static void setElementText(String p) {
		elementText = p;
	}

	public static String getChoices() {
		return choices;
	}

	private static void setChoices(String p) {
		choices = p;
	}

	// remember that constructors call their superconstructors first, so we get
	// JDialog()
	public ElementPropertiesDialog(JFrame app, JComponent p,
			byte dialogType) {
		// Enh: maybe we should pass in the (name/title for the) window, rather
		// than
		// embedding a specific title like that?
		super(app, "Vonal tulajdonságai", true);
		// dialogType has to be stored before the checks below, because it selects the title, the
		// bounds and which controls go into the grid. Every type except 4 and 6 keeps the title
		// passed to super.
		this.dialogType = dialogType;
		if (this.dialogType == 4)
			setTitle("Szövegdoboz tulajdonságai");
		if (this.dialogType == 6)
			setTitle("Beviteli mező tulajdonságai");
		// Clears the shared flag so that a result left by an earlier dialog is not read as
		// acceptance of this one.
		ElementPropertiesDialog.setAccepted(false);
		// owner's bounds are used to centre the window, so owner must be non-null for types 1, 2,
		// 3, 4 and 6, where getBounds is called on it.
		owner = p;
		ElementPropertiesDialog dialog = this;
		// The margin spinners get millimetre models. inputStartSpinner is limited to 0..400 in
		// steps of 1 and starts at 40, so confirm can store at most 4000.
		marginLeftSpinner.setModel(new MillimetreSpinnerModel());
		dialog.marginRightSpinner.setModel(new MillimetreSpinnerModel());
		dialog.marginBottomSpinner.setModel(new MillimetreSpinnerModel());
		dialog.marginTopSpinner.setModel(new MillimetreSpinnerModel());
		dialog.inputStartSpinner.setModel(new SpinnerNumberModel(40, 0, 400, 1));
		// Each of the three check boxes gets a change listener that is given this dialog; the
		// enabling rules those boxes govern live in the update methods below.
		dialog.borderBox.addChangeListener(new FirstChangeListener(dialog));
		dialog.manualEntryBox.addChangeListener(new SecondChangeListener(dialog));
		dialog.manualAlignBox.addChangeListener(new ThirdChangeListener(dialog));
		ResetAction cancelAction;
		DataCatalog.bindKey(cancelAction = new ResetAction(dialog), "ESCAPE",
				KeyEvent.VK_ESCAPE, dialog);
		// Bounds are centred on the owner: 220 by 215 for types 1 to 3, 530 by 490 for type 6 and
		// 550 by 355 for type 4. Any other type gets no bounds and no value controls here.
		if (dialog.dialogType == 2
				|| dialog.dialogType == 3
				|| dialog.dialogType == 1) {
			dialog.setBounds(AppUtils.centerRect(
					dialog.owner.getBounds(), 220, 215));
		}
		if (dialog.dialogType == 6) {
			dialog.setBounds(AppUtils.centerRect(
					dialog.owner.getBounds(), 530, 490));
		}
		if (dialog.dialogType == 4) {
			dialog.setBounds(AppUtils.centerRect(
					dialog.owner.getBounds(), 550, 355));
		}
		dialog.setResizable(false);
		// colorCombo is created here rather than where it is declared, so it stays null until this
		// line. Its renderer and item listener can only be attached after creation.
		// onColorSelected treats the last palette entry as the custom colour.
		dialog.colorCombo = new JComboBox<NamedColor>(NamedColor
				.createPalette(null));
		dialog.colorCombo.setRenderer(new PageCellRenderer());
		dialog.colorCombo.addItemListener(new AlignmentItemListener(dialog));
		dialog.lineStyleCombo.addItemListener(new IndentItemListener(dialog));
		dialog.colorCombo.setEditable(false);
		// SpringLayout is placed by makeCompactGrid after all components are added, and in each
		// branch the number of components added equals rows times columns.
		JPanel valuesPanel = new JPanel();
		valuesPanel.setLayout(new SpringLayout());
		// Eight components, four label and control pairs, matching the 4 by 2 grid.
		if (dialog.dialogType == 2
				|| dialog.dialogType == 3
				|| dialog.dialogType == 1) {
			valuesPanel.add(dialog.elementNameLabel); // label elem neve
			valuesPanel.add(dialog.elementNameField); // field elem neve
			valuesPanel.add(dialog.thicknessLabel); // label vastagsag
			valuesPanel.add(dialog.thicknessField); // field vastagsag
			valuesPanel.add(dialog.colorLabel); // label szin
			valuesPanel.add(dialog.colorCombo); // combo szin
			valuesPanel.add(dialog.styleLabel); // label vonalstilus
			valuesPanel.add(dialog.lineStyleCombo); // field vonalstilus
			GridLayoutUtils.makeCompactGrid(valuesPanel, 4, 2, // rows/cols
					10, 10, // initX, initY
					10, 10); // xPad, yPad
		}
		// Forty components, matching 10 rows by 4 columns, which gives two label and control pairs
		// per row; fromContentBox and spacerLabel together fill one pair. Adding or removing a
		// control means changing the row count.
		if (dialog.dialogType == 6) {
			valuesPanel.add(dialog.elementNameLabel);
			valuesPanel.add(dialog.elementNameField);
			valuesPanel.add(dialog.fromContentBox);
			valuesPanel.add(dialog.spacerLabel);
			valuesPanel.add(dialog.borderLabel);
			valuesPanel.add(dialog.borderBox);
			valuesPanel.add(dialog.marginTopLabel);
			valuesPanel.add(dialog.marginTopSpinner);
			valuesPanel.add(dialog.thicknessLabel);
			valuesPanel.add(dialog.thicknessField);
			valuesPanel.add(dialog.marginBottomLabel);
			valuesPanel.add(dialog.marginBottomSpinner);
			valuesPanel.add(dialog.colorLabel);
			valuesPanel.add(dialog.colorCombo);
			valuesPanel.add(dialog.marginLeftLabel);
			valuesPanel.add(dialog.marginLeftSpinner);
			valuesPanel.add(dialog.styleLabel);
			valuesPanel.add(dialog.lineStyleCombo);
			valuesPanel.add(dialog.marginRightLabel);
			valuesPanel.add(dialog.marginRightSpinner);
			valuesPanel.add(dialog.rowCountLabel);
			valuesPanel.add(dialog.rowCountSpinner);
			valuesPanel.add(dialog.inputFontLabel);
			valuesPanel.add(dialog.inputFontButton);
			valuesPanel.add(dialog.lineDisplayLabel);
			valuesPanel.add(dialog.underlineCombo);
			valuesPanel.add(dialog.infoFontLabel);
			valuesPanel.add(dialog.infoFontButton);
			valuesPanel.add(dialog.infoTextLabel);
			valuesPanel.add(dialog.infoTextField);
			valuesPanel.add(dialog.infoInBoxLabel);
			valuesPanel.add(dialog.manualEntryBox);
			valuesPanel.add(dialog.manualAlignLabel);
			valuesPanel.add(dialog.manualAlignBox);
			valuesPanel.add(dialog.inputStartLabel);
			valuesPanel.add(dialog.inputStartSpinner);
			valuesPanel.add(dialog.helpInfoLabel);
			// The help text and the choices each sit in a 200 by 100 scroll pane, with the text
			// area as the viewport's view.
			JScrollPane pane = new JScrollPane();
			pane.setPreferredSize(new Dimension(200, 100));
			valuesPanel.add(pane);
			pane.setWheelScrollingEnabled(true);
			pane.getViewport().add(dialog.infoArea, null);
			valuesPanel.add(dialog.choicesLabel);
			JScrollPane pane2 = new JScrollPane();
			pane2.setPreferredSize(new Dimension(200, 100));
			valuesPanel.add(pane2);
			pane2.setWheelScrollingEnabled(true);
			pane2.getViewport().add(dialog.choicesArea, null);
			// The width-fit label and box are never added in this branch; hiding them keeps them
			// out of view anyway.
			dialog.widthFitLabel.setVisible(false);
			dialog.fitWidthBox.setVisible(false);
			GridLayoutUtils.makeCompactGrid(valuesPanel, 10, 4, // rows/cols
					10, 10, // initX, initY
					10, 10); // xPad, yPad
		}
		// Twenty-four components, matching 6 rows by 4 columns; fitHeightBox and clickUnderlineBox
		// appear only for this type.
		if (dialog.dialogType == 4) {
			valuesPanel.add(dialog.elementNameLabel);
			valuesPanel.add(dialog.elementNameField);
			valuesPanel.add(dialog.heightFitLabel);
			valuesPanel.add(dialog.fitHeightBox);
			valuesPanel.add(dialog.borderLabel);
			valuesPanel.add(dialog.borderBox);
			valuesPanel.add(dialog.marginTopLabel);
			valuesPanel.add(dialog.marginTopSpinner);
			valuesPanel.add(dialog.thicknessLabel);
			valuesPanel.add(dialog.thicknessField);
			valuesPanel.add(dialog.marginBottomLabel);
			valuesPanel.add(dialog.marginBottomSpinner);
			valuesPanel.add(dialog.colorLabel);
			valuesPanel.add(dialog.colorCombo);
			valuesPanel.add(dialog.marginLeftLabel);
			valuesPanel.add(dialog.marginLeftSpinner);
			valuesPanel.add(dialog.styleLabel);
			valuesPanel.add(dialog.lineStyleCombo);
			valuesPanel.add(dialog.marginRightLabel);
			valuesPanel.add(dialog.marginRightSpinner);
			valuesPanel.add(dialog.helpInfoLabel);
			JScrollPane pane = new JScrollPane();
			// This help pane is narrower, 140 wide, than the 200 used for type 6.
			pane.setPreferredSize(new Dimension(140, 100));
			valuesPanel.add(pane);
			pane.setWheelScrollingEnabled(true);
			pane.getViewport().add(dialog.infoArea, null);
			valuesPanel.add(dialog.underlineLabel);
			valuesPanel.add(dialog.clickUnderlineBox);
			dialog.widthFitLabel.setVisible(false);
			dialog.fitWidthBox.setVisible(false);
			GridLayoutUtils.makeCompactGrid(valuesPanel, 6, 4, // rows/cols
					10, 10, // initX, initY
					10, 10); // xPad, yPad
		}
		// JPanel's default FlowLayout ignores the string constraints passed with the two buttons.
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(dialog.okButton, "adatok"); // button
		buttonPanel.add(dialog.cancelButton, "gombok"); // button
		// The value grid sits at the top of the content pane, and the button row takes the
		// remaining centre area.
		dialog.setLayout(new BorderLayout());
		dialog.getContentPane().add(valuesPanel, BorderLayout.PAGE_START);
		dialog.getContentPane().add(buttonPanel, BorderLayout.CENTER);
		// Each button's listener is given this dialog; the two font buttons get separate listeners
		// for the input and info fonts.
		dialog.okButton.addActionListener(new ClearListener(dialog));
		dialog.cancelButton.addActionListener(new ResetListener(dialog));
		dialog.inputFontButton.addActionListener(new AdjustDownListener(dialog));
		dialog.infoFontButton.addActionListener(new AdjustUpListener(dialog));
		// Default thickness text, which confirm parses to 2; populateFrom overwrites it when an
		// element is loaded.
		dialog.thicknessField.setText("0.2");

	} // end constructor

	/**
	 * The thickness, colour and style controls are usable only while borderBox is checked;
	 * populateFrom calls this after it sets borderBox for types 4 and 6.
	 */
	final void updateBorderControls() {
		thicknessLabel.setEnabled(borderBox.isSelected());
		colorLabel.setEnabled(borderBox.isSelected());
		styleLabel.setEnabled(borderBox.isSelected());
		colorLabel.setEnabled(borderBox.isSelected());
		thicknessField.setEnabled(borderBox.isSelected());
		lineStyleCombo.setEnabled(borderBox.isSelected());
		colorCombo.setEnabled(borderBox.isSelected());
	}

	/**
	 * The align box and its label follow manualEntryBox, while the input start spinner and its
	 * label need both manualEntryBox and manualAlignBox checked.
	 */
	final void updateManualEntryControls() {
		manualAlignBox.setEnabled(manualEntryBox.isSelected());
		inputStartSpinner.setEnabled(manualEntryBox.isSelected() && manualAlignBox.isSelected());
		manualAlignLabel.setEnabled(manualEntryBox.isSelected());
		inputStartLabel.setEnabled(manualEntryBox.isSelected() && manualAlignBox.isSelected());
	}

	/**
	 * Enables the input start controls from manualAlignBox alone. populateFrom calls this after
	 * updateManualEntryControls, so this method decides the spinner's state once an element is
	 * loaded.
	 */
	final void updateManualAlignControls() {
		inputStartSpinner.setEnabled(manualAlignBox.isSelected());
		inputStartLabel.setEnabled(manualAlignBox.isSelected());
	}

	/**
	 * Builds the same spinner models, listeners, bounds, control grid and buttons as the
	 * constructor, from the current dialogType and owner, so both must be set before it is called.
	 */
	private void initLayout() {
		marginLeftSpinner.setModel(new MillimetreSpinnerModel());
		marginRightSpinner.setModel(new MillimetreSpinnerModel());
		marginBottomSpinner.setModel(new MillimetreSpinnerModel());
		marginTopSpinner.setModel(new MillimetreSpinnerModel());
		inputStartSpinner.setModel(new SpinnerNumberModel(40, 0, 400, 1));
		borderBox.addChangeListener(new FirstChangeListener(this));
		manualEntryBox.addChangeListener(new SecondChangeListener(this));
		manualAlignBox.addChangeListener(new ThirdChangeListener(this));
		ResetAction cancelAction;
		DataCatalog.bindKey(cancelAction = new ResetAction(this),
				"ESCAPE", KeyEvent.VK_ESCAPE, this);
		if (dialogType == 2
				|| dialogType == 3
				|| dialogType == 1) {
			this.setBounds(AppUtils.centerRect(
					owner.getBounds(), 220, 215));
		}
		if (dialogType == 6) {
			this.setBounds(AppUtils.centerRect(
					owner.getBounds(), 530, 490));
		}
		if (dialogType == 4) {
			this.setBounds(AppUtils.centerRect(
					owner.getBounds(), 550, 355));
		}
		this.setResizable(false);
		colorCombo = new JComboBox<NamedColor>(NamedColor
				.createPalette(null));
		colorCombo.setRenderer(new PageCellRenderer());
		colorCombo.addItemListener(new AlignmentItemListener(this));
		lineStyleCombo.addItemListener(new IndentItemListener(this));
		colorCombo.setEditable(false);
		JPanel valuesPanel = new JPanel();
		valuesPanel.setLayout(new SpringLayout());
		if (dialogType == 2
				|| dialogType == 3
				|| dialogType == 1) {
			valuesPanel.add(elementNameLabel); // label elem neve
			valuesPanel.add(elementNameField); // field elem neve
			valuesPanel.add(thicknessLabel); // label vastagsag
			valuesPanel.add(thicknessField); // field vastagsag
			valuesPanel.add(colorLabel); // label szin
			valuesPanel.add(colorCombo); // combo szin
			valuesPanel.add(styleLabel); // label vonalstilus
			valuesPanel.add(lineStyleCombo); // field vonalstilus
			GridLayoutUtils.makeCompactGrid(valuesPanel, 4, 2, // rows/cols
					10, 10, // initX, initY
					10, 10); // xPad, yPad
		}
		if (dialogType == 6) {
			valuesPanel.add(elementNameLabel);
			valuesPanel.add(elementNameField);
			valuesPanel.add(fromContentBox);
			valuesPanel.add(spacerLabel);
			valuesPanel.add(borderLabel);
			valuesPanel.add(borderBox);
			valuesPanel.add(marginTopLabel);
			valuesPanel.add(marginTopSpinner);
			valuesPanel.add(thicknessLabel);
			valuesPanel.add(thicknessField);
			valuesPanel.add(marginBottomLabel);
			valuesPanel.add(marginBottomSpinner);
			valuesPanel.add(colorLabel);
			valuesPanel.add(colorCombo);
			valuesPanel.add(marginLeftLabel);
			valuesPanel.add(marginLeftSpinner);
			valuesPanel.add(styleLabel);
			valuesPanel.add(lineStyleCombo);
			valuesPanel.add(marginRightLabel);
			valuesPanel.add(marginRightSpinner);
			valuesPanel.add(rowCountLabel);
			valuesPanel.add(rowCountSpinner);
			valuesPanel.add(inputFontLabel);
			valuesPanel.add(inputFontButton);
			valuesPanel.add(lineDisplayLabel);
			valuesPanel.add(underlineCombo);
			valuesPanel.add(infoFontLabel);
			valuesPanel.add(infoFontButton);
			valuesPanel.add(infoTextLabel);
			valuesPanel.add(infoTextField);
			valuesPanel.add(infoInBoxLabel);
			valuesPanel.add(manualEntryBox);
			valuesPanel.add(manualAlignLabel);
			valuesPanel.add(manualAlignBox);
			valuesPanel.add(inputStartLabel);
			valuesPanel.add(inputStartSpinner);
			valuesPanel.add(helpInfoLabel);
			JScrollPane pane = new JScrollPane();
			pane.setPreferredSize(new Dimension(200, 100));
			valuesPanel.add(pane);
			pane.setWheelScrollingEnabled(true);
			pane.getViewport().add(infoArea, null);
			valuesPanel.add(choicesLabel);
			JScrollPane pane2 = new JScrollPane();
			pane2.setPreferredSize(new Dimension(200, 100));
			valuesPanel.add(pane2);
			pane2.setWheelScrollingEnabled(true);
			pane2.getViewport().add(choicesArea, null);
			widthFitLabel.setVisible(false);
			fitWidthBox.setVisible(false);
			GridLayoutUtils.makeCompactGrid(valuesPanel, 10, 4, // rows/cols
					10, 10, // initX, initY
					10, 10); // xPad, yPad
		}
		if (dialogType == 4) {
			valuesPanel.add(elementNameLabel);
			valuesPanel.add(elementNameField);
			valuesPanel.add(heightFitLabel);
			valuesPanel.add(fitHeightBox);
			valuesPanel.add(borderLabel);
			valuesPanel.add(borderBox);
			valuesPanel.add(marginTopLabel);
			valuesPanel.add(marginTopSpinner);
			valuesPanel.add(thicknessLabel);
			valuesPanel.add(thicknessField);
			valuesPanel.add(marginBottomLabel);
			valuesPanel.add(marginBottomSpinner);
			valuesPanel.add(colorLabel);
			valuesPanel.add(colorCombo);
			valuesPanel.add(marginLeftLabel);
			valuesPanel.add(marginLeftSpinner);
			valuesPanel.add(styleLabel);
			valuesPanel.add(lineStyleCombo);
			valuesPanel.add(marginRightLabel);
			valuesPanel.add(marginRightSpinner);
			valuesPanel.add(helpInfoLabel);
			JScrollPane pane = new JScrollPane();
			pane.setPreferredSize(new Dimension(140, 100));
			valuesPanel.add(pane);
			pane.setWheelScrollingEnabled(true);
			pane.getViewport().add(infoArea, null);
			valuesPanel.add(underlineLabel);
			valuesPanel.add(clickUnderlineBox);
			widthFitLabel.setVisible(false);
			fitWidthBox.setVisible(false);
			GridLayoutUtils.makeCompactGrid(valuesPanel, 6, 4, // rows/cols
					10, 10, // initX, initY
					10, 10); // xPad, yPad
		}
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton, "adatok"); // button
		buttonPanel.add(cancelButton, "gombok"); // button
		setLayout(new BorderLayout());
		getContentPane().add(valuesPanel, BorderLayout.PAGE_START);
		getContentPane().add(buttonPanel, BorderLayout.CENTER);
		okButton.addActionListener(new ClearListener(this));
		cancelButton.addActionListener(new ResetListener(this));
		inputFontButton.addActionListener(new AdjustDownListener(this));
		infoFontButton.addActionListener(new AdjustUpListener(this));
		thicknessField.setText("0.2");
	}

	/**
	 * Opens the font chooser, seeded from the working input font fields when control is 0 and from
	 * the info font fields for any other value. Results are read from FontChooserDialog's static
	 * getters once setVisible returns.
	 */
	void editFont(int control) {
		FontChooserDialog frontend = new FontChooserDialog(
				DataCatalog.getParentFrame(), owner,
				(control == 0)?inputFontName:infoFontName, 
				(control == 0)?inputFontSize:infoFontSize, 
				(control == 0)?inputFontStyle:infoFontStyle);
		frontend.setVisible(true);
		// A cancelled chooser changes nothing. On confirm, control 1 updates the info fields and
		// any other value updates the input fields, and the matching button's tooltip is rebuilt
		// as three HTML lines: font name, size and style name.
		if (FontChooserDialog.isConfirmed()) {
			if (control == 1) {
				infoFontName = FontChooserDialog.getSelectedFont();
				infoFontSize = FontChooserDialog.getFontSize();
				infoFontStyle = FontChooserDialog.getFontStyle();
				String buttonLabel = "<html>" 
						+ infoFontName + "<br>" 
						+ "méret: " + String.valueOf(infoFontSize) 
						+ "<br>" + FontChooserDialog.getFontStyleName() + "</html>";  
				infoFontButton.setToolTipText(buttonLabel);		
			} else {	
				inputFontName = FontChooserDialog.getSelectedFont();
				inputFontSize = FontChooserDialog.getFontSize();
				inputFontStyle = FontChooserDialog.getFontStyle();
				String buttonLabel = "<html>" 
						+ inputFontName + "<br>" 
						+ "méret: " + String.valueOf(inputFontSize) 
						+ "<br>" + FontChooserDialog.getFontStyleName() + "</html>";  
				inputFontButton.setToolTipText(buttonLabel);
			}
		}
	}

	/**
	 * copy locals from model
	 */
	public final void populateFrom(FormElement p) {
		// A fresh palette, used only to find the index whose colour equals the element's colour;
		// the combo's own items are not read.
		NamedColor[] colors = NamedColor.createPalette(null);
		int ix;
		// The label is split at its first '#': "Name#help#x" puts "Name" in the name field and
		// "help#x" in infoArea. A label without '#' fills only the name field, and a null label
		// leaves both controls as they were.
		if (p.getLabel() != null) {
			if ((ix = p.getLabel().indexOf("#")) < 0) {
				elementNameField.setText(p.getLabel());
			} else {
				elementNameField.setText(p.getLabel()
						.substring(0, ix));
				infoArea.setText(p.getLabel().substring(ix + 1));
			}
		}
		// The assignment also updates the static fromContent right away, before the user confirms
		// or cancels.
		this.fromContentBox.setSelected(fromContent = 
			(p.getFlags() & 0x20L) != 0);
		// Selects the first palette entry whose colour is non-null and equal to the element's
		// colour; if none matches, the combo keeps its current selection.
		for (int i = 0; i < colors.length; i++) {
			final NamedColor colorItem = colors[i];
			if (colorItem.getColor() != null
					&& colorItem.getColor().equals(p.getColor())) {
				colorCombo.setSelectedIndex(i);
				break;
			}
		}
		// The element stores thickness in tenths of the field's unit, so a stored 5 shows as
		// "0.5", and confirm turns that back into 5.
		thicknessField.setText(String.valueOf(p.getSizeUnits() / 10f));
		// The alignment is used as an index into the three line style names, so it must be between
		// 0 and 2; JComboBox.setSelectedIndex throws IllegalArgumentException beyond that range.
		lineStyleCombo.setSelectedIndex(p.getAlignment());
		// Bit 1 of the flags drives the click-underline box, and only type 4 shows that box.
		if (dialogType == 4) {
			clickUnderlineBox.setSelected(p.hasFlag(1L));
		}
		// For types 4 and 6, the border, fit-width and fit-height boxes come from the element's
		// word-wrap, enabled and checked states, and each margin spinner gets a spacing value
		// converted by formatMillimetres.
		if (dialogType == 4 
				|| dialogType == 6) {
			borderBox.setSelected(p.isWordWrap());
			fitWidthBox.setSelected(p.isEnabled());
			fitHeightBox.setSelected(p.isChecked());
			marginLeftSpinner.setValue(MillimetreSpinnerModel.formatMillimetres( 
					p.getSpacingBottom()));
			marginRightSpinner.setValue(MillimetreSpinnerModel.formatMillimetres( 
					p.getSpacingTop()));
			marginBottomSpinner.setValue(MillimetreSpinnerModel.formatMillimetres( 
					p.getSpacingRight()));
			marginTopSpinner.setValue(MillimetreSpinnerModel.formatMillimetres( 
					p.getSpacingLeft()));
			updateBorderControls();
		}
		if (dialogType == 6) {
			// The spinner's default model accepts any integer, so the ordinal is shown without
			// clamping.
			rowCountSpinner.setValue((int) (p.getOrdinal()));
			infoTextField.setText(p.getTemplate());
			choicesArea.setText(p.getDisplayText());
			manualEntryBox.setSelected(p.hasFlag(4L));
			infoFontName = p.getFontName();
			infoFontSize = p.getFontSize();
			infoFontStyle = p.getFontStyle();
			// The info tooltip is built only for a non-empty font name. infoFontStyle indexes
			// STYLE_NAMES, so it must lie inside that array.
			if (infoFontName != null && infoFontName.length() > 0) {
				String buttonLabel = "<html>" 
						+ infoFontName + "<br>" 
						+ "méret: " + String.valueOf(infoFontSize) 
						+ "<br>" + FontChooserDialog.STYLE_NAMES[infoFontStyle] 
							+ "</html>";
				infoFontButton.setToolTipText(buttonLabel);	
			} 
			// Stored border styles start at -1 and combo indexes at 0: a border style of 2 selects
			// index 3, and confirm turns it back into 2.
			underlineCombo.setSelectedIndex(p.getBorderStyle() + 1);
			inputFontName = p.getFontFamily();
			inputFontSize = p.getTextSize();
			inputFontStyle = p.getTextStyle();
			// The input tooltip is built even when the name is null, in which case string
			// concatenation shows "null"; inputFontStyle must likewise index STYLE_NAMES.
			String buttonLabel = "<html>" 
					+ inputFontName + "<br>" 
					+ "méret: " + String.valueOf(inputFontSize) 
					+ "<br>" + FontChooserDialog.STYLE_NAMES[inputFontStyle] + "</html>";  
			inputFontButton.setToolTipText(buttonLabel);
			manualAlignBox.setSelected(p.hasFlag(16L));
			// Integer division drops the remainder: a minimum width of 47 shows as 4, and confirm
			// later stores 40.
			inputStartSpinner.setValue(new Integer(p.getMinimumWidth() / 10));
			updateBorderControls();
			updateManualEntryControls();
			updateManualAlignControls();
		}
	}

	/**
	 * Leaves every static result as it was and only clears the accepted flag, so callers that
	 * check getAccepted ignore this dialog's controls.
	 */
	void cancel() {
		ElementPropertiesDialog.setAccepted(false);
		dispose();
	}

	void confirm() {
		// Read once, then stored as lineStyle for types 1 to 3 or as boxStyle for types 4 and 6.
		byte curStyle = (byte) lineStyleCombo.getSelectedIndex();
		// element name and help info are stored together, separated by '#'
		elementText = elementNameField.getText();
		// The '#' is added even when infoArea is empty, so name "Box" becomes "Box#"; populateFrom
		// later splits at the first '#'.
		elementText = elementText + "#"; 
		elementText = elementText + infoArea.getText();
		// Types 1 to 3 write only the line thickness, style, colour and stroke.
		if (dialogType == 2
				|| dialogType == 3
				|| dialogType == 1) {
			// "0.25" parses to 2.5 and Math.round gives 3. Empty or non-numeric text throws, shows
			// the error, returns focus to the field and returns without disposing, so the dialog
			// stays open and accepted stays false.
			try {
				lineThickness = 
						Math.round(Float.parseFloat(thicknessField.getText()) * 10);
			} catch (Exception ex) {
				AppUtils.showError(DataCatalog.getParentFrame(),
						"Rossz számformátum a vastagság mezőben.");
				thicknessField.grabFocus();
				return;
			}
			lineStyle = curStyle;
			// The cast relies on the combo holding only NamedColor items, which the palette array
			// used to build it provides.
			lineColor = ((NamedColor) colorCombo.getSelectedItem())
					.getColor();
			lineStroke = new BasicStroke( //
					PaperSize.tenthMmToPx(lineThickness), //
					BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, //
					FormElement.dashPattern(lineStyle, lineThickness), 0f);
		} 
		// Type 4 writes the box style, thickness, colour and stroke, the border and both fit
		// flags, the margins and the click-underline flag.
		if (dialogType == 4) {
			clickUnderline = clickUnderlineBox.isSelected();
			boxStyle = curStyle;
			try {
				boxThickness = Math.round(Float.parseFloat(thicknessField.getText()) * 10);
			} catch (Exception ex) {
				AppUtils.showError(DataCatalog.getParentFrame(),
						"Rossz számformátum a vastagság mezőben.");
				thicknessField.grabFocus();
				return;
			}
			textColor = ((NamedColor) colorCombo.getSelectedItem()).getColor();
			boxStroke = new BasicStroke( //
					PaperSize.tenthMmToPx(boxThickness), //
					BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, //
					FormElement.dashPattern(boxStyle, boxThickness), 0f);
			border = borderBox.isSelected();
			fitWidth = fitWidthBox.isSelected();
			fitHeight = fitHeightBox.isSelected();
			marginLeft = ParagraphDialog.parseIntValue(marginLeftSpinner.getValue());
			marginRight = ParagraphDialog.parseIntValue(marginRightSpinner.getValue());
			marginBottom = ParagraphDialog.parseIntValue(marginBottomSpinner.getValue());
			marginTop = ParagraphDialog.parseIntValue(marginTopSpinner.getValue());
		}
		// Type 6 writes the same box values as type 4 except fitHeight, plus the choices, row
		// count, info text, underline style, fonts and manual entry settings.
		if (dialogType == 6) {
			fromContent = this.fromContentBox.isSelected();
			boxStyle = curStyle;
			try {
				boxThickness = Math.round(Float.parseFloat(thicknessField.getText()) * 10);
			} catch (Exception ex) {
				AppUtils.showError(DataCatalog.getParentFrame(),
						"Rossz számformátum a vastagság mezőben.");
				thicknessField.grabFocus();
				return;
			}
			textColor = ((NamedColor) colorCombo.getSelectedItem()).getColor();
			boxStroke = new BasicStroke( //
					PaperSize.tenthMmToPx(boxThickness), //
					BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, //
					FormElement.dashPattern(boxStyle, boxThickness), 0f);
			border = borderBox.isSelected();
			fitWidth = fitWidthBox.isSelected();
			choices = choicesArea.getText();
			manualEntry = manualEntryBox.isSelected();
			marginLeft = ParagraphDialog.parseIntValue(marginLeftSpinner.getValue());
			marginRight = ParagraphDialog.parseIntValue(marginRightSpinner.getValue());
			marginBottom = ParagraphDialog.parseIntValue(marginBottomSpinner.getValue());
			marginTop = ParagraphDialog.parseIntValue(marginTopSpinner.getValue());
			// The count is cast to short before being stored in the
			// short.
			rowCount = (short) ParagraphDialog.parseIntValue(rowCountSpinner.getValue());
			infoText = infoTextField.getText();
			// Index 0, the first underline style name, is stored as -1.
			underlineStyle = (byte) (underlineCombo.getSelectedIndex() - 1);
			// The working font fields are copied into the saved ones only here, which is why the
			// saved values change only on acceptance.
			savedInfoFontName = infoFontName;
			savedInfoFontSize = infoFontSize;
			savedInfoFontStyle = infoFontStyle;
			savedInputFontName = inputFontName;
			savedInputFontSize = inputFontSize;
			savedInputFontStyle = inputFontStyle;
			manualAlign = manualAlignBox.isSelected();
			// The spinner holds an Integer because its model was built from int arguments; a value
			// of 40 is stored as 400.
			inputStart = ((Integer) inputStartSpinner.getValue()).intValue() * 10;
		}
		// Reached only after every parse has succeeded, so acceptance always comes with a full set
		// of values for this type.
		ElementPropertiesDialog.setAccepted(true);
		dispose();
	}

	void onColorSelected(ItemEvent e) {
		// Item listeners fire both for the entry being deselected and for the one being selected;
		// returning on DESELECTED handles each change once.
		if (e.getStateChange() == ItemEvent.DESELECTED)
			return;
		int ix;
		// the last palette entry opens the custom colour chooser
		if ((ix = colorCombo.getSelectedIndex()) == colorCombo
				.getItemCount() - 1) {
			// The chooser opens on the entry's current colour. A non-null choice is written into
			// the palette entry itself, so the combo's last item keeps the custom colour for
			// confirm to read; cancelling returns null and leaves the entry unchanged.
			NamedColor data = (NamedColor) colorCombo.getSelectedItem();
			final Color ret = //
			JColorChooser.showDialog(this, "Szín kiválasztása", data
					.getColor());
			if (ret != null) {
				data.setColor(ret);
			}
		}
	}

	static void doNothing() {
	}

	/**
	 * Shows the same colour chooser for any given entry and writes the result into it only when
	 * the user picks a colour, since a cancelled chooser returns null.
	 */
	private void chooseColor(NamedColor data) {
		Color ret;
		if ((ret = JColorChooser.showDialog(this, "Szín kiválasztása", data
				.getColor())) != null)
			data.setColor(ret);
	}

	/**
	 * Chooses layout, bounds, title and which static fields confirm writes; types 1, 2 and 3
	 * behave alike, and 4 and 6 each have their own branch.
	 */
	byte dialogType;
	// Enh: on per case basis, maybe better to move it back into locals
	private JLabel elementNameLabel = new JLabel("Elem neve:");
	JTextField elementNameField = new JTextField();
	private JLabel spacerLabel = new JLabel("");
	JCheckBox fromContentBox = new JCheckBox("Tartalom állományból");
	private JLabel infoInBoxLabel = new JLabel("Info mező a boxban");
	JCheckBox manualEntryBox = new JCheckBox();
	private JLabel thicknessLabel = new JLabel("Vastagság:");
	private JLabel colorLabel = new JLabel("Szín:");
	private JLabel rowCountLabel = new JLabel("Bevihető sorok száma:");
	private JLabel borderLabel = new JLabel("Legyen keret:");
	private JLabel marginTopLabel = new JLabel("Margó fent:");
	private JLabel marginBottomLabel = new JLabel("Margó lent:");
	private JLabel marginRightLabel = new JLabel("Margó jobbra:");
	private JLabel marginLeftLabel = new JLabel("Margó balra:");
	private JLabel styleLabel = new JLabel("Fajta:");
	private JLabel widthFitLabel = new JLabel("Szélesség fittelés:");
	private JLabel heightFitLabel = new JLabel("Magasság fittelés:");
	private JLabel choicesLabel = new JLabel("Választható elemek:");
	private JLabel manualAlignLabel = new JLabel("Kézi bevitel igazítás:");
	private JLabel inputStartLabel = new JLabel("Bevitel kezdődjön:");
	private JLabel helpInfoLabel = new JLabel("Kitöltés segítő info:");
	/**
	 * The order of these names fixes the style index stored as lineStyle or boxStyle, with 0 being
	 * the first name.
	 */
	private String[] lineStyleNames = { "folyamatos", "pontozott",
			"szaggatott vonal" };
	private JLabel underlineLabel = new JLabel("Klikkeléssel aláhúzható:");
	private JLabel infoTextLabel = new JLabel("Infomező szövege:");
	private JLabel infoFontLabel = new JLabel("Infomező betűtípusa:");
	private JLabel lineDisplayLabel = new JLabel(
			"Sorok megjelenítése:");
	private JLabel inputFontLabel = new JLabel("Bevitel betűtípusa:");
	/**
	 * The first entry maps to a stored underline style of -1, and each later entry to its index
	 * minus one.
	 */
	private String[] underlineStyleNames = { "nincs", "folyamatos",
			"pontozott", "szaggatott vonal" };
	JTextField thicknessField = new JTextField();
	JComboBox lineStyleCombo = new JComboBox(lineStyleNames);
	/**
	 * Stays null until the constructor or initLayout creates it with the palette.
	 */
	JComboBox colorCombo;
	JCheckBox borderBox = new JCheckBox();
	JCheckBox fitWidthBox = new JCheckBox();
	JCheckBox fitHeightBox = new JCheckBox();
	JCheckBox clickUnderlineBox = new JCheckBox();
	JCheckBox manualAlignBox = new JCheckBox();
	/**
	 * Default JSpinner models, unbounded, for the row count; the other spinners get their models
	 * in the constructor.
	 */
	JSpinner rowCountSpinner = new JSpinner();
	JSpinner inputStartSpinner = new JSpinner();
	JSpinner marginBottomSpinner = new JSpinner();
	JSpinner marginTopSpinner = new JSpinner();
	JSpinner marginRightSpinner = new JSpinner();
	JSpinner marginLeftSpinner = new JSpinner();
	JTextField infoTextField = new JTextField();
	JTextArea choicesArea = new JTextArea();
	JTextArea infoArea = new JTextArea();
	JButton okButton = new JButton("Rendben");
	JComboBox underlineCombo = new JComboBox(
			underlineStyleNames);
	JButton infoFontButton = new JButton("Kattints ide");
	JButton inputFontButton = new JButton("Kattints ide");
	JButton cancelButton = new JButton("Elvet");
	/**
	 * Component whose bounds centre the dialog; it is also passed to the font chooser as its
	 * owner.
	 */
	JComponent owner;

}
