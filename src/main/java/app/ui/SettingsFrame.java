/*
 * Shows an internal settings window in which the user edits the stored view settings, then writes
 * them back and applies them to the open windows. The constructor builds the controls once, using
 * the static initialized flag, and fills them from the current settings through loadSettings.
 * Controls set the dirty flag through listeners. OK and Apply go through saveSettings, which calls
 * readSettings to collect and save a new ViewSettings. applySettings then compares old and new
 * settings to decide which frames to reload and whether to refresh the look and feel. A font or
 * zoom change routes applySettings through a background runner that calls back into onResult.
 * Several display flags live in static fields, so every instance and every static caller shares
 * them.
 */
package app.ui;

import enter.AppStart;

import hu.beltelix.hvgorac.kodex.KodexLookAndFeel;

import app.TextRow;
import base.LinkType;
import app.data.DisplayMode;
import app.data.LinkTypeInfo;
import app.data.ViewSettings;
import jComponents.ProgressNotifier;
import jComponents.ScaledImageLabel;
import jComponents.TriStateCheckBox;
import app.log.AppUtils;
import app.log.ResultCallback;
import app.resources.AppState;
import app.resources.UiResources;
import app.ui2.BaseFrame;
import app.ui2.MainFrame;
import app.ui2.PagedSearchFrame;
import app.ui2.SearchFrame2;
import app.ui2.WelcomeFrame;
import app.widget.ComboBoxTools;
import app.widget.FontLoadGate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public final class SettingsFrame extends BaseFrame implements ResultCallback {

	/**
	 * Static display flags shared by every instance and read through the static accessors below;
	 * nothing in this class's settings load or save paths touches them.
	 */
	private static boolean overviewShown;
	private static boolean tablesShown;
	private static boolean imagesShown;
	private static boolean compareEnabled;
	private static boolean narrowLayout;

	public static final String[] fontFamilies = new String[] { "Arial", "Calibri", "Georgia", "Tahoma", "Times New Roman", "Verdana" };
	/**
	 * Font families offered in the font combo; buildLayout reads it once, so it must be set before
	 * the first frame is built.
	 */
	private static String[] fontFamilyChoices;
	/**
	 * One label per slider position 0 to 4; the empty strings leave positions 1 and 3 as unlabeled
	 * ticks.
	 */
	private static final String[] fontSizeNames = new String[] { "Kicsi", "", "K\u00f6zepes", "", "Nagy" };
	/**
	 * True once any control changed since the last load or apply; confirmClose asks before closing
	 * only while it is true.
	 */
	boolean settingsDirty;
	/**
	 * Guards the one-time build in the constructor; closeFrame clears it, so the next constructor
	 * call builds and registers a fresh window.
	 */
	private static boolean initialized = false;
	private static short narrowSize;
	/**
	 * Zoom index and font name last applied; saveSettings compares the newly read settings against
	 * them to decide whether fonts must be rescaled.
	 */
	static short fontSizeIndex = -1;
	static String fontName = "";
	/**
	 * Copied into the settings' compact flag on save and refreshed from it on load; no control
	 * edits it.
	 */
	static boolean searchTitleOnly;
	private JLabel contentTitleLabel = new ScaledImageLabel(
		"Joganyagok tartalmi beállításai");
	private JLabel otherTitleLabel = new ScaledImageLabel("Egy\u00e9b be\u00e1ll\u00edt\u00e1sok");
	private JLabel displayTitleLabel = new ScaledImageLabel("Megjelen\u00E9s");
	private JLabel offlineTitleLabel = new ScaledImageLabel(
		"Offline m\u0171k\u00F6d\u00E9s be\u00E1ll\u00EDt\u00E1sai");
	/**
	 * Label of the link-type check boxes; its tooltip, built in updateUI, embeds the look and
	 * feel's check box icons.
	 */
	private JLabel embedHintLabel = new ScaledImageLabel(
		"Jelenjenek meg be\u00E1gyazva a kapcsol\u00F3d\u00F3:",
		SwingConstants.LEFT, new ComboBoxTools("question.png"));
	private JLabel fontSizeLabel = new JLabel("Bet\u0171m\u00E9ret");
	private JLabel fontFamilyLabel = new JLabel("K\u00E9perny\u0151 bet\u0171t\u00EDpusa");
	private JLabel lookAndFeelLabel = new JLabel("Kin\u00E9zet");
	private JLabel showInLabel = new JLabel("Jelenjenek meg:");
	private JLabel textBackgroundLabel = new JLabel("Bet\u0171- \u00E9s h\u00E1tt\u00E9rsz\u00EDnek");
	private JLabel startPageLabel = new JLabel("Kezd\u0151lapon indul\u00E1skor megjelen\u00EDtett tartalom");
	private JLabel offlineLinkLabel = new JLabel();
	/**
	 * Number of grid columns used for the link-type check boxes in createDisplayPanel.
	 */
	private static final int GRID_COLUMNS = 3;
	private JButton okButton = new JButton();
	JButton applyButton = new JButton();
	private JButton cancelButton = new JButton();
	JPanel mainPanel = new JPanel(new GridBagLayout());
	JSlider fontSizeSlider = new JSlider(JSlider.HORIZONTAL, 0, 4, 0);
	private Box fontSizeBox = null;
	JComboBox fontFamilyCombo = new JComboBox();
	JComboBox colorSchemeCombo = new JComboBox();
	JComboBox lookAndFeelCombo = new JComboBox();
	JComboBox startPageCombo = new JComboBox(WelcomeFrame.TAB_TITLES);

	JCheckBox showImagesCheck = new JCheckBox();
	JCheckBox showTablesCheck = new JCheckBox();
	JCheckBox searchPaidOnlyCheck = new JCheckBox();
	JCheckBox searchTitleCheck = new JCheckBox();
	JCheckBox showCommentsCheck = new JCheckBox();
	JCheckBox documentNewWindowCheck = new JCheckBox();
	JCheckBox openTabsCheck = new JCheckBox();
	JCheckBox linkedNewWindowCheck = new JCheckBox();
	JCheckBox narrowLayoutCheck = new JCheckBox();
	JCheckBox clickSelectCheck = new JCheckBox();

	/**
	 * Maps each key of ViewSettings.DEFAULT_DISPLAY_MODES, a LinkType, to its tri-state check box;
	 * insertion order sets the order of the boxes on screen.
	 */
	LinkedHashMap documentBoxes = new LinkedHashMap();
	private static final String SETTINGS_TITLE = "Be\u00e1ll\u00edt\u00e1sok";
	private static final String FORM_NAME = "NezetForm";
	/**
	 * The %s is filled in updateUI with the theme's link colour as a #rrggbb string.
	 */
	private static final String LINK_HTML = "<html><b><p style=\"color:%s;white-space: nowrap;text-decoration: underline;\">Tov\u00E1bb az offline beállításokhoz</p></b></html>";

	/**
	 * Builds the window only when no instance is already initialized; otherwise it returns a bare
	 * frame that is neither filled nor registered. If loadSettings throws, default ViewSettings
	 * are saved in place of the stored ones and the controls stay as built.
	 */
	public SettingsFrame() {
		super();
		try {
			setName(FORM_NAME);
			if(!initialized) {

				// Fonts must be loaded before the layout measures labels and fills the font combo.
				FontLoadGate.awaitFonts();
				ViewSettings current = AppStart.getMode().getSettings().getViewSettings();
				fontSizeIndex = current.getZoomIndex();

				fontName = current.getFontName();
				buildLayout();
				initialized = true;
				try {
					loadSettings();
					this.settingsDirty = false;
					applyButton.setEnabled(false);
				} catch(Exception ex) {
					AppStart.getMode().getSettings().saveViewSettings(new ViewSettings(), false);
					ex.printStackTrace();
				}
				// Registered after loading, so the window manager sees the final title set in
				// buildLayout.
				AppStart.getMode().getMainWindow().getWindowManager().addWindow(
					getTitle(), this);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Swing calls this from the superclass constructor before this class's field initializers have
	 * run, so every field may still be null here and each block checks for that. It is also called
	 * on every look-and-feel change and at the end of buildLayout.
	 */
	@Override
	public final void updateUI() {
		if(okButton != null) {
			// Clears the custom background so the new look and feel installs its own default
			// before the theme colour is applied below.
			okButton.setBackground(null);
		}
		super.updateUI();

		// Wraps whatever renderer the current look and feel installed, but only once: an already
		// wrapped renderer is left alone so repeated calls do not nest wrappers.
		if(fontFamilyCombo != null) {
			if(fontFamilyCombo.getRenderer()==null) {
				fontFamilyCombo.setRenderer(new FontCellRenderer(this, new DefaultListCellRenderer()));
			} else if(!(fontFamilyCombo.getRenderer() instanceof FontCellRenderer)) {
				fontFamilyCombo.setRenderer(new FontCellRenderer(this, fontFamilyCombo.getRenderer()));
			}
		}
		if(colorSchemeCombo != null) {
			if(colorSchemeCombo.getRenderer()==null) {
				colorSchemeCombo.setRenderer(new ColorCellRenderer(this, new DefaultListCellRenderer()));
			} else if(!(colorSchemeCombo.getRenderer() instanceof ColorCellRenderer)) {
				colorSchemeCombo.setRenderer(new ColorCellRenderer(this, colorSchemeCombo.getRenderer()));
			}
		}
		if(embedHintLabel != null) {
			// The icon resources are looked up in the package folder of the active look-and-feel
			// class, so each look and feel supplies its own images.
			String lafName = UIManager.getLookAndFeel().getClass().getPackage().getName();
			String lafPath = lafName.replace('.', '/');
			ClassLoader cl = getClass().getClassLoader();
			URL transitionIcon = cl.getResource(lafPath+"/checkboxTransition.png");
			URL selectedIcon = cl.getResource(lafPath+"/checkboxSelected.png");
			embedHintLabel.setToolTipText("<html>A jelölőnégyzet <img src=\""+
				transitionIcon + "\"> állapotában csak a címek kerülnek beágyazásra, <img src=\""+
			selectedIcon+"\"> állapotában pedig a címek és a szövegsorok is. ");
		}
		Color themeColor;
		if(okButton != null) {
			if((themeColor = UiResources.getColor("mainButtonBackground")) != null) {
				okButton.setBackground(themeColor);
			}
		}
		if(offlineLinkLabel != null) {
			if((themeColor = UiResources.getColor("settingsHtmlLinkForeground")) != null) {
				// getRGB returns ARGB; for an opaque colour such as 0xFFFF0000, toHexString gives
				// "ffff0000" and substring(2) drops the alpha byte, giving "#ff0000".
				String color = "#"+ Integer.toHexString(themeColor.getRGB()).substring(2);
				offlineLinkLabel.setText(String.format(LINK_HTML, color));
			}
		}
		if(contentTitleLabel != null) {
			if((themeColor = UiResources.getColor("settingsTitleLabelForeground")) != null) {
				contentTitleLabel.setForeground(themeColor);
				otherTitleLabel.setForeground(themeColor);
				displayTitleLabel.setForeground(themeColor);
				offlineTitleLabel.setForeground(themeColor);
			}
		}
		// The frame is not resizable, so it is resized here to fit the fonts and borders of the
		// new look and feel.
		setSize(getPreferredSize());
		validate();
	}

	private void updateTooltip() {
		String lafName = UIManager.getLookAndFeel().getClass().getPackage().getName();
		String lafPath = lafName.replace('.', '/');
		ClassLoader cl = getClass().getClassLoader();
		URL transitionIcon = cl.getResource(lafPath+"/checkboxTransition.png");
		URL selectedIcon = cl.getResource(lafPath+"/checkboxSelected.png");
		embedHintLabel.setToolTipText("<html>A jelölőnégyzet <img src=\""+
			transitionIcon + "\"> állapotában csak a címek kerülnek beágyazásra, <img src=\""+
		selectedIcon+"\"> állapotában pedig a címek és a szövegsorok is. ");
	}
	private void installFontRenderer() {
		if(fontFamilyCombo.getRenderer()==null) {
			fontFamilyCombo.setRenderer(new FontCellRenderer(this, new DefaultListCellRenderer()));
		} else if(!(fontFamilyCombo.getRenderer() instanceof FontCellRenderer)) {
			fontFamilyCombo.setRenderer(new FontCellRenderer(this, fontFamilyCombo.getRenderer()));
		}
	}

	/**
	 * Returns the same flag as isCompareEnabled.
	 */
	public static boolean getIconState() {
		return compareEnabled;
	}

	public static boolean isOverviewShown() {
		return overviewShown;
	}

	public static void setOverviewShown(boolean overviewShown) {
		SettingsFrame.overviewShown = overviewShown;
	}

	public static boolean isTablesShown() {
		return tablesShown;
	}

	public static void setTablesShown(boolean tablesShown) {
		SettingsFrame.tablesShown = tablesShown;
	}

	public static short getNarrowSize() {
		return narrowSize;
	}

	private static void setNarrowSize(short narrowSize) {
		SettingsFrame.narrowSize = narrowSize;
	}

	public static boolean isImagesShown() {
		return imagesShown;
	}

	public static void setImagesShown(boolean imagesShown) {
		SettingsFrame.imagesShown = imagesShown;

	}

	public static boolean isCompareEnabled() {
		return compareEnabled;
	}

	public static void setCompareEnabled(boolean compareEnabled) {
		SettingsFrame.compareEnabled = compareEnabled;

	}

	/**
	 * @return Returns the narrowLayout.
	 */
	public static boolean isNarrowLayout() {
		return narrowLayout;
	}

	/**
	 * @param narrowLayout The narrowLayout to set.
	 */
	public static void setNarrowLayout(boolean narrowLayout) {
		SettingsFrame.narrowLayout = narrowLayout;
	}

	private static short getFontSizeIndex() {
		return fontSizeIndex;
	}

	private static void setFontSizeIndex(short fontSizeState) {
		SettingsFrame.fontSizeIndex = fontSizeState;
	}

	/**
	 * @return the searchTitleOnly
	 */
	private static boolean isSearchTitleOnly() {
		return searchTitleOnly;
	}

	/**
	 * @param searchTitleOnly the searchTitleOnly to set
	 */
	private static void setSearchTitleOnly(boolean searchTitleOnly) {
		SettingsFrame.searchTitleOnly = searchTitleOnly;
	}

	/**
	 * @param fontFamilyChoices the fontFamilyChoices to set
	 */
	public static void setFontFamilyChoices(String[] fontFamilyChoices) {
		SettingsFrame.fontFamilyChoices = fontFamilyChoices;
	}

	/**
	 * @return the fontFamilyChoices
	 */
	public static String[] getFontFamilyChoices() {
		return fontFamilyChoices;
	}
	/**
	 * Creates and wires every control and arranges the four panels in mainPanel. It must run
	 * before loadSettings, which expects documentBoxes and the combos to be filled. It ends with
	 * updateUI to apply theme colours and renderers.
	 */
	private void buildLayout() {
		// Closing is handled by FrameClosingListener, not by the default close operation.
		setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		setClosable(true);
		setIconifiable(true);
		setFrameIcon(null);
		setResizable(false);
		setTitle(SETTINGS_TITLE);
		embedHintLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		embedHintLabel.setFont(UiResources.dialogBoldFont11);
		embedHintLabel.setHorizontalAlignment(SwingConstants.LEFT);
		SettingsItemListener itemListener = new SettingsItemListener(this);
		Font smallFont = new Font("SansSerif", Font.PLAIN, 11);
		Font f = UiResources.getDialogPlainFont11();
		// Section titles use the dialog font at twice its size; for an 11-point base font that is
		// 22 points.
		Font s = new Font(f.getName(), f.getStyle(), 2 * f.getSize());
		contentTitleLabel.setFont(s);
		otherTitleLabel.setFont(s);
		displayTitleLabel.setFont(s);
		offlineTitleLabel.setFont(s);
		linkedNewWindowCheck.setFont(smallFont);
		linkedNewWindowCheck.addItemListener(itemListener);
		searchPaidOnlyCheck.setFont(smallFont);
		searchPaidOnlyCheck.addItemListener(itemListener);
		searchTitleCheck.setFont(smallFont);
		searchTitleCheck.addItemListener(itemListener);
		fontSizeSlider.setFont(smallFont);
		fontSizeSlider.setSnapToTicks(true);
		fontSizeSlider.setPaintTicks(true);
		fontSizeSlider.setPaintLabels(true);
		fontSizeSlider.setMajorTickSpacing(1);
		fontSizeSlider.addChangeListener(new StateChangeListener(this));
		// The slider uses the size names as its tick labels; the range 0 to 4 matches the five
		// entries of fontSizeNames.
		fontSizeSlider.setLabelTable(createSizeLabels(smallFont));
		fontSizeSlider.updateUI();
		fontSizeSlider.addMouseListener(new SliderMouseListener(this));
		documentNewWindowCheck.setFont(smallFont);
		documentNewWindowCheck.addItemListener(itemListener);
		openTabsCheck.setFont(smallFont);
		openTabsCheck.addItemListener(itemListener);
		narrowLayoutCheck.setFont(smallFont);
		narrowLayoutCheck.addItemListener(itemListener);
		clickSelectCheck.setFont(smallFont);
		clickSelectCheck.addItemListener(itemListener);
		offlineLinkLabel.setFont(smallFont);
		offlineLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		offlineLinkLabel.addMouseListener(new ClickHandler(this));

		// When AppState.getMode() returns 2, the link-type boxes are created disabled.
		boolean enabled = AppState.getMode() != 2;
		Iterator it = ViewSettings.DEFAULT_DISPLAY_MODES.entrySet()
			.iterator();
		while(it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			LinkTypeInfo info = (LinkTypeInfo)entry.getValue();
			TriStateCheckBox check = new TriStateCheckBox(info.getLabel());
			check.setFont(smallFont);
			check.addItemListener(itemListener);
			check.setEnabled(enabled);
			documentBoxes.put(entry.getKey(), check);
		}
		okButton.setMinimumSize(new Dimension(100, 21));
		okButton.setText("OK");
		okButton.addActionListener(new ConfirmActionListener(this));

		this.addInternalFrameListener(new FrameClosingListener(this));

		showImagesCheck.setFont(new Font("Dialog", Font.PLAIN, 11));
		showImagesCheck.setOpaque(false);
		showImagesCheck.setSelected(true);
		showImagesCheck.setEnabled(true);
		showImagesCheck.setText("a k\u00e9pek");
		showImagesCheck.addActionListener(new EnableActionListener(this));

		showTablesCheck.setText("a t\u00e1bl\u00e1zatok");
		showTablesCheck.addActionListener(new EnableChangeListener(this));
		showTablesCheck.setFont(new Font("Dialog", Font.PLAIN, 11));
		showTablesCheck.setOpaque(false);
		showTablesCheck.setSelected(true);
		showTablesCheck.setEnabled(true);
		applyButton.setText("Alkalmaz");
		applyButton.addActionListener(new ReloadIfDirtyListener(this));
		cancelButton.setText("M\u00E9gsem");
		cancelButton.addActionListener(new ReloadActionListener(this));
		showCommentsCheck.setFont(new Font("Dialog", Font.PLAIN, 11));
		showCommentsCheck.setOpaque(false);
		showCommentsCheck.setText("a megjegyz\u00E9sek");
		showCommentsCheck.addActionListener(new ApplyActionListener(this));
		fontSizeLabel.setFont(UiResources.dialogBoldFont11);
		 // mainPanel grid: row 0 holds the display and content panels, row 2 a separator spanning
		 // both columns, row 3 the font panel and the footer. Row 1 is left empty.
		 GridBagConstraints constraints = new GridBagConstraints();
		 constraints.anchor = GridBagConstraints.NORTH;
		 constraints.fill = GridBagConstraints.HORIZONTAL;
		 constraints.weightx = 0.5;
		 constraints.gridx=0;
		 constraints.gridy = 0;
		 constraints.insets = new Insets(10, 20, 15, 20);
		mainPanel.add(createDisplayPanel(), constraints);
		constraints.gridx++;
		mainPanel.add(createContentPanel(), constraints);
		constraints.gridx=0;
		constraints.gridy = 3;
		JPanel fontPanel = createFontPanel();
		mainPanel.add(fontPanel, constraints);
		constraints.gridx++;
		// The footer gets the font panel's preferred size so both cells of row 3 have the same
		// height and its buttons sit at the bottom.
		mainPanel.add(createFooterPanel(fontPanel.getPreferredSize()), constraints);
		constraints.insets = new Insets(0, 20, 0, 20);
		constraints.gridwidth = 2;
		constraints.gridy = 2;
		constraints.gridx=0;
		mainPanel.add(new JSeparator(SwingConstants.HORIZONTAL), constraints);

		fontFamilyLabel.setFont(UiResources.dialogBoldFont11);
		// With no font choices, a single message entry is shown and the combo is disabled; no font
		// listener is attached in that case.
		if(SettingsFrame.fontFamilyChoices == null || SettingsFrame.fontFamilyChoices.length==0) {
			fontFamilyCombo.addItem("Nincs el\u00E9rhet\u0151 bet\u0171t\u00EDpus!");
			fontFamilyCombo.setEnabled(false);
		} else {
			String[] choices = fontFamilyChoices;
			for (String fontName : choices) {
				String displayName = displayFontName(fontName);
				// Duplicate display names are skipped, so a font listed twice appears once.
				if(((DefaultComboBoxModel)fontFamilyCombo.getModel()).getIndexOf(displayName)
					== -1) {
					fontFamilyCombo.addItem(displayName);
				}
			}
			fontFamilyCombo.addItemListener(new FontChangeListener(this));
		}
		textBackgroundLabel.setFont(UiResources.dialogBoldFont11);
		// One item per text-colour and background-colour pair, numbered from 1; with 3 text
		// colours and 4 backgrounds there are 12 items numbered 1 to 12.
		int index = 1;
		for(int i = 0; i<UiResources.textColors.length; ++i) {
			for(int j = 0; j<UiResources.backgroundColors.length; ++j) {
				colorSchemeCombo.addItem(new ColorPairItem(index, j, i));
				++index;
			}
		}
		colorSchemeCombo.addItemListener(itemListener);
		lookAndFeelCombo.addItemListener(itemListener);
		startPageLabel.setFont(UiResources.dialogBoldFont11);
		startPageCombo.addItemListener(itemListener);
		mainPanel.setFont(UiResources.getDialogPlainFont11());
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		// Escape triggers ReloadAction anywhere in the window.
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", new ReloadAction(this));
		updateUI();
	}

	/**
	 * Builds the left upper panel: a title, the hint label, the link-type boxes in rows of
	 * GRID_COLUMNS, then a label and the comments, tables and images boxes on one row.
	 */
	private JPanel createDisplayPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(8, 0, 0, 0);
		constraints.weightx = 0.5;
		constraints.gridx=0;
		constraints.gridy=0;
		constraints.gridwidth = GRID_COLUMNS;
		result.add(contentTitleLabel, constraints);
		constraints.gridy++;
		result.add(embedHintLabel, constraints);
		constraints.gridy++;
		TriStateCheckBox [] addables = (TriStateCheckBox[])documentBoxes.values()
			.toArray(new TriStateCheckBox[documentBoxes.size()]);
		constraints.gridwidth = 1;
		// Boxes fill columns 0 to 2 and wrap to a new row at column 3. The last box is stretched
		// to the row's end; with 7 boxes it lands at column 0 with gridwidth 3-1+1=3, and with 8
		// at column 1 with gridwidth 3-2+1=2.
		for(int i=0; i < addables.length; ++i) {
			if(constraints.gridx == GRID_COLUMNS) { constraints.gridx = 0; constraints.gridy++; }
			if(i==addables.length-1) {
				constraints.weightx=0;
				constraints.gridwidth=GRID_COLUMNS - addables.length % GRID_COLUMNS + 1;
			}
			result.add(addables[i], constraints);
			constraints.gridx++;
		}
		constraints.gridx=0;
		constraints.weightx=0;
		constraints.gridwidth = GRID_COLUMNS;
		// Two row increments leave one empty row between the boxes and the label.
		constraints.gridy++;
		showInLabel.setFont(UiResources.dialogBoldFont11);
		constraints.gridy++;
		result.add(showInLabel, constraints);
		constraints.gridy++;
		constraints.weightx = 0.5;
		constraints.gridwidth = 1;
		result.add(showCommentsCheck, constraints);
		constraints.gridx++;
		result.add(showTablesCheck, constraints);
		constraints.gridx++;
		result.add(showImagesCheck, constraints);
		return result;
	}

	/**
	 * Builds the right upper panel: a title followed by one check-box row per option, each made by
	 * createCheckRow.
	 */
	private JPanel createContentPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(8, 0, 0, 0);
		constraints.weightx = 0.5;
		constraints.gridx=0;
		constraints.gridy=0;
		result.add(otherTitleLabel, constraints);
		constraints.gridy++;
		Font bold = UiResources.dialogBoldFont11;
		Font plain = UiResources.getDialogPlainFont11();
		JPanel containerPanel = createCheckRow(linkedNewWindowCheck, false,
			new StyledLabel("Kapcsolód\u00F3 anyagok", bold),
			new StyledLabel(" kül\u00F6n ablakba nyíljanak", plain));
		result.add(containerPanel, constraints);
		constraints.gridy++;
		containerPanel = createCheckRow(searchPaidOnlyCheck, false,
			new StyledLabel("Keresés", bold),
			new StyledLabel(" csak az", plain),
			new StyledLabel(" előfizetett dokumentumokban", bold));
		result.add(containerPanel, constraints);
		constraints.gridy++;
		containerPanel = createCheckRow(searchTitleCheck, false,
			new StyledLabel("Találatoknak", bold),
			new StyledLabel(" csak a címe jelenjen meg", plain));
		result.add(containerPanel, constraints);
		constraints.gridy++;
		// Only this row starts selected; loadSettings overwrites every initial state afterwards.
		containerPanel = createCheckRow(documentNewWindowCheck, true,
			new StyledLabel("Dokumentum", bold),
			new StyledLabel(" mindig", plain),
			new StyledLabel(" új ablakban", bold),
			new StyledLabel(" nyíljon meg", plain));
		result.add(containerPanel, constraints);
		constraints.gridy++;
		containerPanel = createCheckRow(openTabsCheck, false,
			new StyledLabel("Megnyitott dokumentumok mutatása", bold),
			new StyledLabel(",a bal oldalon, egymás alatt", plain));
		result.add(containerPanel, constraints);
		constraints.gridy++;
		containerPanel = createCheckRow(narrowLayoutCheck, false,
			new StyledLabel("Keskeny tördelés", bold));
		result.add(containerPanel, constraints);
		constraints.gridy++;
		containerPanel = createCheckRow(clickSelectCheck, false,
			new StyledLabel("Kijelölés bal egérgomb egy kattintására.", bold));
		result.add(containerPanel, constraints);

		return result;
	}
	/**
	 * Builds the left lower panel: a title, the size slider, and labelled combos for font,
	 * colours, look and feel and start page.
	 */
	private JPanel createFontPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(8, 0, 0, 0);
		constraints.weightx = 0.5;
		constraints.gridx=0;
		constraints.gridy=0;
		result.add(displayTitleLabel, constraints);
		constraints.gridy++;
		JPanel dummyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		fontSizeBox = Box.createHorizontalBox();
		fontSizeBox.add(fontSizeLabel);
		fontSizeBox.add(Box.createHorizontalStrut(20));
		fontSizeBox.add(fontSizeSlider);
		// A component can have only one parent, so adding the label here takes it out of
		// fontSizeBox; it ends up to the left of the box that holds the strut and the slider.
		dummyPanel.add(fontSizeLabel);
		dummyPanel.add(fontSizeBox);
		result.add(dummyPanel, constraints);
		constraints.gridy++;
		result.add(fontFamilyLabel, constraints);
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.gridy++;
		 result.add(fontFamilyCombo, constraints);
		constraints.insets = new Insets(8, 0, 0, 0);
		constraints.gridy++;
		result.add(textBackgroundLabel, constraints);
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.gridy++;
		result.add(colorSchemeCombo, constraints);
		constraints.insets = new Insets(8, 0, 0, 0);
		// The look-and-feel combo is always filled; readSettings keeps the stored look-and-feel
		// name when nothing is selected.
		{
			// Three fixed look-and-feel entries come first, then one entry for each installed look
			// and feel.
			lookAndFeelCombo.addItem(new LookAndFeelItem(KodexLookAndFeel.getLookAndFeelTitle(), KodexLookAndFeel.class.getName()));
			lookAndFeelCombo.addItem(new LookAndFeelItem(hu.beltelix.hvgorac.flat.KodexLookAndFeel.getTitle(), hu.beltelix.hvgorac.flat.KodexLookAndFeel.class.getName()));
			lookAndFeelCombo.addItem(new LookAndFeelItem(hu.beltelix.hvgorac.darkflat.KodexLookAndFeel.getLookAndFeelTitle(), hu.beltelix.hvgorac.darkflat.KodexLookAndFeel.class.getName()));
			final UIManager.LookAndFeelInfo [] installed = UIManager.getInstalledLookAndFeels();
			for (final javax.swing.UIManager.LookAndFeelInfo lookAndFeelInfo : installed) {
				lookAndFeelCombo.addItem(new LookAndFeelItem(lookAndFeelInfo));
			}
			lookAndFeelLabel.setFont(UiResources.dialogBoldFont11);
			constraints.gridy++;
			result.add(lookAndFeelLabel, constraints);
			constraints.insets = new Insets(0, 0, 0, 0);
			constraints.gridy++;
			result.add(lookAndFeelCombo, constraints);
		}
		constraints.insets = new Insets(8, 0, 0, 0);
		constraints.gridy++;
		result.add(startPageLabel, constraints);
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.gridy++;
		result.add(startPageCombo, constraints);
		return result;
	}

	/**
	 * Builds the right lower panel with the offline title and link at the top and the three
	 * buttons at the bottom; size fixes its preferred size.
	 */
	private JPanel createFooterPanel(Dimension size) {
		JPanel topPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(8, 0, 0, 0);
		constraints.weightx = 1;
		constraints.gridx=0;
		constraints.gridy=0;
		topPanel.add(offlineTitleLabel, constraints);
		constraints.gridy++;
		topPanel.add(offlineLinkLabel, constraints);
		// All three buttons get the width of the widest one; their texts are set before this runs,
		// so the widths reflect their labels.
		int maxWidth = Math.max(Math.max(okButton.getPreferredSize().width, cancelButton.getPreferredSize().width), applyButton.getPreferredSize().width);
		okButton.setPreferredSize(new Dimension(maxWidth, okButton.getPreferredSize().height));
		cancelButton.setPreferredSize(new Dimension(maxWidth, cancelButton.getPreferredSize().height));
		applyButton.setPreferredSize(new Dimension(maxWidth, applyButton.getPreferredSize().height));
		JPanel bottomPanel = new JPanel(new GridBagLayout());
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.SOUTHWEST;
		constraints.gridwidth=1;
		constraints.weightx = 0.3;
		constraints.gridy=0;
		bottomPanel.add(okButton, constraints);
		constraints.insets = new Insets(8, 8, 0, 0);
		constraints.gridx++;
		bottomPanel.add(cancelButton, constraints);
		constraints.gridx++;
		bottomPanel.add(applyButton, constraints);
		JPanel result = new JPanel(new BorderLayout());
		result.setPreferredSize(size);
		result.add(topPanel, BorderLayout.NORTH);
		result.add(bottomPanel, BorderLayout.SOUTH);
		return result;
	}

	/**
	 * Puts a check box and its labels into one left-flowing row and sets its initial state. The
	 * mouse listener on the row lets clicks on the labels reach the check box. Null labels are
	 * skipped.
	 */
	private JPanel createCheckRow(JCheckBox check, boolean checked, StyledLabel ... labels) {
		JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		result.add(check);
		check.setSelected(checked);
		if(labels != null) {
			for(StyledLabel lbl: labels) {
				if(lbl != null) {
					result.add(lbl);
				}
			}
		}
		result.addMouseListener(new CheckBoxMouseListener(this, check));
		return result;
	}

	/**
	 * Returns false, after a warning, only when the active document is a non-privileged law
	 * document showing compared time states and at least one link-type box reports isSelected; in
	 * every other case, including no active document, it returns true.
	 */
	boolean canOpenCompare() {
		DocumentFrame df = AppStart.getMode().getActiveLawDocument();
		if(df == null || df.isPrivilegedDocument()) {
			return true;
		}
		if(df != null && df.getFrameType()==DocFrameKind.LAW_DOCFRAME
			&& df.getPageView().getDocument().getComparedTimeStates() != null) {
			boolean anySelected = false;
			Iterator it = documentBoxes.values().iterator();
			while(it.hasNext()) {
				TriStateCheckBox check = (TriStateCheckBox) it.next();
				if(check.isSelected()) {
					anySelected = true;
					break;
				}
			}
			if(anySelected) {
				String msg = new StringBuilder().append("Csak kapcsolódó anyagok megjelenítése\n").
					append("nélkül van lehetősége az összehasonlításra.").toString();
				AppUtils.showWarningMessage(df, msg);
				return false;
			}
		}
		return true;
	}

	private boolean isAnyDocumentSelected() {
		Iterator it = documentBoxes.values().iterator();
		while(it.hasNext()) {
			TriStateCheckBox check = (TriStateCheckBox) it.next();
			if(check.isSelected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Applies the edited settings. The buttons are disabled first. The old settings are cloned
	 * before readSettings overwrites the stored ones, because applySettings needs both to see what
	 * changed. On failure an error dialog is shown and the buttons and focus are restored.
	 */
	void saveSettings() {
		this.disableWhileSaving();
		this.setFocusable(false);
		try {
			ViewSettings oldSettings = (ViewSettings) AppStart.getMode().getSettings().getViewSettings().clone();
			// The side bar is toggled only when the open-tabs setting differs from the stored one.
			if(AppStart.getMode().getSettings().getViewSettings().isShowLinks()
				!= openTabsCheck.isSelected()) {
				AppStart.getMode().getMainWindow().getWindowManager().setBarVisible(
					openTabsCheck
						.isSelected(), AppStart.getMode().getMainWindow().getDesktop(),
					AppStart.getMode().getMainWindow().getCentralPanel());
			}
			ViewSettings newSettings = readSettings();

			SearchFrame2 sf;
			// A search window found under that name is told that the settings changed.
			if((sf = (SearchFrame2)MainFrame.getWindowByName("osszkereso")) != null) {
				sf.fireChanged();
			}
			// A font or zoom change rescales the fonts and runs StartPageRunnable through
			// ProgressNotifier. This frame is the callback and oldSettings the argument, so
			// onResult later finishes with applySettings. Otherwise applySettings runs at once.
			if(fontSizeIndex != newSettings.getZoomIndex()
				|| !fontName.equals(newSettings.getFontName())) {
				fontSizeIndex = newSettings.getZoomIndex();
				fontName = newSettings.getFontName();
				UiResources.rescaleFonts(newSettings.getFontName(), newSettings.getZoomLevel());
				ProgressNotifier.runWithCallbackAndArg(new StartPageRunnable(this), this, oldSettings);
			} else {
				applySettings(oldSettings);
			}
		} catch(Exception ex) {

			AppUtils.showError((Component) null, "<html><b>Hiba történt a beállítások mentése közben.</b><br><br>További részletek:<br><i>"+
				ex.toString()+"</i></html>");
			ex.printStackTrace();
			this.setButtonsEnabled(false);
			this.setFocusable(true);
		}
	}

	/**
	 * Closes at once when nothing changed; otherwise closes only if the user confirms discarding
	 * the changes.
	 */
	void confirmClose() {
		if(this.settingsDirty) {
			int result = AppUtils.askConfirm(this, "A beállítások módosultak, de nem lettek elmentve."
				+ "\nBiztos kilép mentés nélkül?", JOptionPane.YES_NO_OPTION);
			if(result == JOptionPane.YES_OPTION) {
				closeFrame();
			}
		} else {
			closeFrame();
		}
	}

	@Override
	public final void closeFrame() {
		// Cleared so the next constructor call builds a new window.
		initialized = false;
		AppUtils.resetTooltipManager();
		dispose();
		MainFrame desktop = AppStart.getMode().getMainWindow();
		BaseFrame frame = desktop.getDesktop().getTopFrame();
		// After this window goes, the top frame gets selected again, but only if it is a
		// DocumentFrame.
		if(frame != null && frame instanceof DocumentFrame) {
			AppStart.getMode().selectFrame(frame);
		}
	}

	/**
	 * Refills the controls from the stored settings and clears the dirty state. On failure,
	 * default settings are saved as in the constructor.
	 */
	public final void resetSettings() {
		initialized = true;
		try {

			loadSettings();
			this.settingsDirty = false;
			applyButton.setEnabled(false);
		} catch(Exception ex) {
			AppStart.getMode().getSettings().saveViewSettings(new ViewSettings(), false);
			ex.printStackTrace();
		}
	}

	/**
	 * Takes the auto-save flag from the stored settings into its check box and saves those
	 * settings back unchanged.
	 */
	public final void syncSearchPaidOnly() {
		ViewSettings viewSettings = AppStart.getMode()
			.getSettings().getViewSettings();
		searchPaidOnlyCheck.setSelected(viewSettings.isAutoSave());
		AppStart.getMode().getSettings().saveViewSettings(viewSettings, true);
	}

	/**
	 * Copies the stored settings into the controls; readSettings performs the reverse mapping.
	 * Calling setSelected and setSelectedItem may fire the listeners attached in buildLayout,
	 * which is why callers clear the dirty flag afterwards.
	 */
	public final void loadSettings() {
		ViewSettings settings = AppStart.getMode().getSettings().getViewSettings();
		Iterator it = this.documentBoxes.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			TriStateCheckBox check = (TriStateCheckBox) entry.getValue();
			DisplayMode mode = settings.getDisplayMode((LinkType) entry.getKey());
			// Each tri-state box encodes a DisplayMode: selected means EMBEDDED_ROW, transition
			// means DOCUMENT_TITLE, and neither means any other mode.
			check.setSelected(mode == DisplayMode.EMBEDDED_ROW);
			check.setTransition(mode == DisplayMode.DOCUMENT_TITLE);
		}
		documentNewWindowCheck.setSelected(settings.isShowCommentaryTab());
		narrowLayoutCheck.setSelected(settings.isShowHistory());
		clickSelectCheck.setSelected(settings.isKeepTabs());
		openTabsCheck.setSelected(settings.isShowLinks());
		showTablesCheck.setSelected(settings.isShowCommentary());
		showImagesCheck.setSelected(settings.isTabsShown(false));
		showCommentsCheck.setSelected(settings.isStatusBarShown());
		fontSizeSlider.setValue(settings.getZoomIndex());
		fontFamilyCombo.setSelectedItem(displayFontName(settings.getFontName()));
		// JComboBox selects the model item that equals this probe; if none equals it, the
		// selection does not change.
		colorSchemeCombo.setSelectedItem(new ColorPairItem(0, settings.getBackgroundIndex(),
			settings.getForegroundIndex()));
		searchPaidOnlyCheck.setSelected(settings.isAutoSave());
		searchTitleCheck.setSelected(settings.isMarkers());
		linkedNewWindowCheck.setSelected(settings.isTitles());
		searchTitleOnly = settings.isCompact();
		lookAndFeelCombo.setSelectedItem(new LookAndFeelItem("", settings.getLookAndFeelName()));
		startPageCombo.setSelectedIndex(settings.getStartPage());
	}

	/**
	 * Builds a new ViewSettings from the controls, saves it as the current settings and returns
	 * it. Only the tab count is carried over from the stored settings.
	 */
	private ViewSettings readSettings() {
		final ViewSettings settings = new ViewSettings();
		settings.setTabCount(AppStart.getMode().getSettings().getViewSettings().getTabCount());
		Iterator it = this.documentBoxes.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			TriStateCheckBox check = (TriStateCheckBox) entry.getValue();
			// Selected wins over transition, so a box in both states is saved as EMBEDDED_ROW.
			settings.setDisplayMode((LinkType) entry.getKey(), check.isSelected()?
				DisplayMode.EMBEDDED_ROW : (check.isTransition()?
					DisplayMode.DOCUMENT_TITLE : DisplayMode.ICON_ONLY));
		}
		settings.setLoadTables(showTablesCheck.isSelected());
		settings.setLoadImages(showImagesCheck.isSelected());
		settings.setShowNotes(showCommentsCheck.isSelected());
		settings.setZoomIndex((short) fontSizeSlider.getValue());
		settings.setTitles(linkedNewWindowCheck.isSelected());
		settings.setAutoSave(searchPaidOnlyCheck.isSelected());
		settings.setMarkers(searchTitleCheck.isSelected());
		settings.setShowHistory(narrowLayoutCheck.isSelected());
		settings.setKeepTabs(clickSelectCheck.isSelected());
		settings.setCompact(searchTitleOnly);
		settings.setShowCommentaryTab(documentNewWindowCheck.isSelected());
		settings.setShowLinks(openTabsCheck.isSelected());
		settings.setFontName(fontNameOf(fontFamilyCombo.getSelectedItem()));
		ColorPairItem item = (ColorPairItem) colorSchemeCombo.getSelectedItem();
		settings.setBackgroundIndex(item.getBackgroundIndex());
		settings.setForegroundIndex(item.getForegroundIndex());
		// The combo items must be UIManager.LookAndFeelInfo instances for this cast; with nothing
		// selected, the stored look-and-feel name is kept.
		UIManager.LookAndFeelInfo laf = (UIManager.LookAndFeelInfo) lookAndFeelCombo.getSelectedItem();
		if(laf == null) {
			ViewSettings vs = AppStart.getMode().getSettings().getViewSettings();
			if(vs != null) {
				settings.setLookAndFeelName(vs.getLookAndFeelName());
			}
		} else {
			settings.setLookAndFeelName(laf.getClassName());
		}
		settings.setStartPage(startPageCombo.getSelectedIndex());
		AppStart.getMode().getSettings().saveViewSettings(settings, true);
		return settings;
	}

	/**
	 * Maps a combo entry back to a font name: null, "Verdana" and "Verdana (alapértelmezett)" all
	 * yield "Verdana", and other entries are returned as shown.
	 */
	static String fontNameOf(Object selItem) {
		return selItem==null || selItem.toString().startsWith("Verdana") ?
			"Verdana" : selItem.toString();
	}

	/**
	 * Adds the default marker only to "Verdana", the font fontNameOf falls back to; other names
	 * are shown unchanged.
	 */
	private static String displayFontName(String fontName) {
		if(fontName.equals("Verdana")) {
			return new StringBuilder().append(fontName).append(" (alapértelmezett)").toString();
		}
		return fontName;
	}

	/**
	 * Brings open windows in line with the settings now stored, given the settings before the
	 * change. It also ends the save by clearing the dirty flag and restoring the buttons and
	 * focus. It is reached directly from saveSettings or through onResult.
	 */
	private void applySettings(ViewSettings oldSettings) {
		ViewSettings newSettings = AppStart.getMode().getSettings().getViewSettings();
		boolean sameLayout = oldSettings.sameLayout(newSettings);
		if(!sameLayout) {
			// A copy is filtered, so the shared REVERSE_LINK_STYLES map is not changed. For
			// example, a type shown as DOCUMENT_TITLE before and neither title nor embedded row
			// now stays in the set, while a type shown in both states is removed.
			Set set = new HashSet(TextRow.REVERSE_LINK_STYLES.keySet());
			Iterator it = set.iterator();
			while(it.hasNext()) {
				LinkType type = (LinkType) it.next();
				// keep only the link types that were shown before and are hidden now
				if(!oldSettings.isDocumentTitle(type) && !oldSettings.isEmbeddedRow(type)
					|| newSettings.isDocumentTitle(type)
					|| newSettings.isEmbeddedRow(type)) {
					it.remove();
				}
			}
			// Open frames are refreshed only when the layout changed.
			final JInternalFrame [] frames = AppStart.getMode().getMainWindow().getDesktop().getAllFrames();
			for (final JInternalFrame frame : frames) {
				if(frame instanceof PagedSearchFrame) {
					((PagedSearchFrame) frame).refresh();
				} else if(frame instanceof WelcomeFrame) {
					((WelcomeFrame) frame).reloadTab();
				} else if(frame instanceof DocumentFrame) {
					final DocumentFrame df = (DocumentFrame) frame;
					if(df.getFrameType() == DocFrameKind.LAW_DOCFRAME) {
						// Law documents drop the cached keys of the link types that were just
						// hidden, then reload; a failed reload is logged and the loop goes on to
						// the next frame.
						df.getInternalController().purgeConfigKeys(set);
						try {
							df.reloadCurrentDocument();
						} catch(Exception ex) {
							AppUtils.logError(ex);
						}
					}
				}
			}
		}
		// The look and feel, which also sets the document colours, is applied in the background
		// only when it or the colours changed.
		if(!newSettings.getLookAndFeelName().equals(oldSettings.getLookAndFeelName())
			|| newSettings.getBackgroundIndex() != oldSettings.getBackgroundIndex() || newSettings.getForegroundIndex() != oldSettings.getForegroundIndex()) {
			UiResources.refreshLookAndFeel(newSettings.getLookAndFeelName());
		}
		// Mirrors enableAfterSaving: not dirty, OK and Cancel enabled, Apply disabled, focusable
		// again.
		this.settingsDirty = false;
		this.setButtonsEnabled(false);
		this.setFocusable(true);
	}

	/**
	 * Keys are Integers 0 to 4, as JSlider label tables require, each mapped to a label in the
	 * given font.
	 */
	private static Hashtable createSizeLabels(Font font) {
		Hashtable result = new Hashtable();
		for(int i=0; i<fontSizeNames.length; ++i) {
			JLabel label = new JLabel(fontSizeNames[i]);
			label.setFont(font);
			result.put(i, label);
		}
		return result;
	}

	final void markSettingsDirty(boolean dirty) {
		this.settingsDirty = dirty;
	}

	void disableWhileSaving() {
		this.setButtonsEnabled(true);
		this.setFocusable(false);
	}


	private void enableAfterSaving() {
		this.settingsDirty = false;
		this.setButtonsEnabled(false);
		this.setFocusable(true);
	}

	/**
	 * Apply is always disabled here. OK and Cancel are enabled only when the argument is false, so
	 * passing true, as disableWhileSaving does, locks all three buttons.
	 */
	final void setButtonsEnabled(boolean settingsDirty) {
		applyButton.setEnabled(false);
		cancelButton.setEnabled(!settingsDirty);
		okButton.setEnabled(!settingsDirty);
	}

	/**
	 * Selects the combo entry that equals a LookAndFeelItem built from the class name with an
	 * empty title; if none equals it, the selection stays.
	 */
	public final void selectLookAndFeel(String className) {
		lookAndFeelCombo.setSelectedItem(new LookAndFeelItem("", className));
	}

	/**
	 * Called back after the background run started by saveSettings; ret is cast to ViewSettings
	 * and passed to applySettings as the settings before the change.
	 */
	@Override
	public final void onResult(Object ret) {
		this.applySettings((ViewSettings) ret);
	}

}
