/*
 * A Swing internal window that serves as the application's start page. Construction builds a
 * search row, a row of five tab labels and a right-hand column of image buttons, then selects the
 * tab configured as the start page. Each label maps, through tabContents, to the component that
 * shows its content. Selecting a tab runs a busy task and a switch task; refreshTab then fills the
 * chosen pane. Four panes are filled with HTML from one template, taken from library-tree folders
 * or from the most-viewed list; the home pane renders a database document. Links in that HTML come
 * back through the link-handler methods, which open documents.
 */
package app.ui2;

import app.ProductLayout;
import app.config.TreeItemData;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.ResultCallback;
import app.resources.AppState;
import app.resources.UiResources;
import app.search.SearchPattern;
import app.widget.ComboBoxTools;
import app.config.FavoritesTree;
import base.Document2;
import base.Link2;
import base.LinkType;
import enter.AppStart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Acts as the result callback, the link handler for its own panes and the value-selection listener
 * for the search field (it passes itself to each).
 */
public final class WelcomeFrame extends BaseFrame implements ResultCallback, jComponents.LinkHandler, jComponents.ValueSelectionListener {

	/**
	 * Indexes into both TAB_TITLES and tabLabels. They must stay within 0..4 and follow the order
	 * of TAB_TITLES.
	 */
	private static int TAB_HOME = 0;
	private static int TAB_LAWS = 1;
	private static int TAB_PRECEDENTS = 2;
	private static int TAB_FAVORITES = 3;
	private static int TAB_FREQUENT = 4;
	
	/**
	 * Its length sets how many tab labels are created, so adding a title adds a label. The new
	 * label has no tabContents entry unless one is added.
	 */
	public static final String[] TAB_TITLES = { "Jogi Hírek", "Törvények", "Előzmények", "Kedvencek", "Gyakran nézett" };

	// ==========================================================
	// =            W I D G E T S
	// ========================================================== 
	
	JPanel welcomePanel = new JPanel();

	private JPanel tilesPanel;
	private JPanel tilesWrapper;
	private JPanel searchPanel;

	/**
	 * Column 0 of the search row. Its preferred width is also used to indent the tabs row beneath.
	 */
	jComponents.ScaledImageLabel clearButton = new jComponents.ScaledImageLabel(new ComboBoxTools("remove2.png"));

	/**
	 * Built with this frame as its listener. It is configured in buildSearchField and placed in
	 * buildSearchArea.
	 */
	jComponents.SearchComboBox searchField = new jComponents.SearchComboBox(true, true, this);
	JScrollPane scrollPane = new JScrollPane();

	/**
	 * Each of the four HTML panes gets this frame twice as its constructor arguments. Each pane
	 * gets the same 23-pixel border during layout.
	 */
	WelcomeHtmlPane lawsPane = new WelcomeHtmlPane(this, this);
	WelcomeHtmlPane precedentsPane = new WelcomeHtmlPane(this, this);
	WelcomeHtmlPane favoritesPane = new WelcomeHtmlPane(this, this);
	WelcomeHtmlPane frequentPane = new WelcomeHtmlPane(this, this);

	/**
	 * Stays null until buildSearchArea loads a home document. Until then setSelectionEnabled skips
	 * it.
	 */
	jComponents.PageViewPanel homePane = null;

	/**
	 * The entries stay null until the build loop creates them. The tiles panel, the tabContents
	 * keys and the start-tab selection all need them filled first.
	 */
	private JLabel tabLabels[] = new JLabel[TAB_TITLES.length];
	/**
	 * This class only reads it; each isXxxTab method returns false while it is null. JLabel keeps
	 * Object's identity equals, so a match means the very same label instance.
	 */
	JLabel selectedLabel = null;

	private JTextPane hintText = new JTextPane();

	private WelcomeButton productOneButton = null;
	private WelcomeButton bisnodeButton = null;
	private WelcomeButton offlineDocsButton = null;
	private WelcomeButton openFormButton = null;
	private JLabel feedbackButton = null;
	private jComponents.ScaledImageLabel logoButton = null;
	JPanel rightPanel = new JPanel(new BorderLayout());

	/**
	 * Keys are the tab JLabels, compared by identity, and values are their content components.
	 * updateUI walks the values to refresh their look.
	 */
	Map tabContents = new HashMap();

	/**
	 * Cached template text with the placeholders -*FONTSIZE*-, -*CONTENTS*- and -*FONTFAMILY*-.
	 * Null means it has not been read yet; updateUI sets it back to null.
	 */
	private String welcomePageHtml = null;
	/**
	 * Caches the rendered laws folder after the first successful lookup. Later visits reuse it
	 * without walking the library tree again.
	 */
	private String lawsContent = null;
	/**
	 * Set only at the end of the constructor. Any updateUI call before then, when the panels may
	 * still be null, skips the recolouring.
	 */
	private boolean initialized = false;
	/**
	 * Holds the last value passed to onValueSelected. No method in this class reads it.
	 */
	String pendingTitle = null;

	
	// ==========================================================
	// =           C O N S T A N T S
	// ==========================================================
	
	private static String FRAME_NAME = "WelcomeFrame";

	/**
	 * These four values set the empty border, in pixels on each side, of the four HTML panes.
	 */
	private static int PAD_LEFT = 23;
	private static int PAD_TOP = 23;
	private static int PAD_RIGHT = 23;
	private static int PAD_BOTTOM = 23;

	/**
	 * Caps the width of the tiles panel and its wrapper; the height stays unbounded.
	 */
	private static final int MAX_WIDTH = 1000;

	private static final String HOME_TITLE = "Kezdőlap";

	private static final String SEARCH_HINT = "Keresés indításhoz nyomjon ENTER-t!";
	private static final String OPEN_IN_WINDOW = "Megnyitás új ablakban";
	private static final String CREATE_FOLDER = "Mappa létrehozása";
	private static final String DELETE_ITEM = "Mappa/fájl törlése";
	private static final String RENAME_FOLDER = "Mappa átnevezése";
	private static final String NO_FAVORITES = "Még nincsenek kedvencei";
	private static final String FAVORITES_HELP = "Ha szeretne egy dokumentumot ehhez a listához adni, "
			+ "csak nyissa meg olvasásra, majd a menüből válassza a Dokumentum > Hozzáadás a kedvencekhez opciót";
	private static final String SEARCH_EXAMPLES = "Keresési példák: Ákr 12 §; 2013 5 n; Ptk kom; 3150; horváth; "
			+ "Kúria Kfv. I. 35.577/2014.; pk9; teljes hatályú apai, bt bej";
	
	/**
	 * The full list of labels for the favourites pane's popup menu. The three subsets below name,
	 * for each link type, which of these labels apply.
	 */
	static final String[] FOLDER_MENU_ITEMS = { OPEN_IN_WINDOW, CREATE_FOLDER, DELETE_ITEM, RENAME_FOLDER };

	/**
	 * The subsets reuse the same string constants, so they match the items built from
	 * FOLDER_MENU_ITEMS.
	 */
	private static final String[] FOLDER_MENU_CREATE = { CREATE_FOLDER };
	private static final String[] FOLDER_MENU_FILE = { DELETE_ITEM, RENAME_FOLDER };
	private static final String[] FOLDER_MENU_LINK = { OPEN_IN_WINDOW, DELETE_ITEM };
	
	
	// ==========================================================
	// =           C O N S T R U C T O R 
	// ==========================================================

	public WelcomeFrame() {
		setName(FRAME_NAME);
		setClosable(false);
		setIconifiable(true);
		setFrameIcon(null);
		setResizable(true);
		setFocusable(true);
		setMaximizable(true);
		setTitle(HOME_TITLE);
		setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);

		// The window manager is registered under HOME_TITLE before any content is built.
		MainFrame mainFrame = AppStart.getMode().getMainWindow();

		add(welcomePanel, BorderLayout.CENTER);

		mainFrame.getWindowManager().addWindow(HOME_TITLE, this);

		// Builds every widget and both layout rows. Its exceptions are caught inside it, so the
		// constructor always continues.
		buildSearchArea();

		// No document is open on this page, so the main window's previous and next document
		// actions are switched off.
		AppStart.getMode().getMainWindow().setPrevDocEnabled(false);
		AppStart.getMode().getMainWindow().setNextDocEnabled(false);

		setVisible(true);

		try {
			// A failure here is printed, and the start-tab selection below still runs.
			clearMaximized();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// default selected tab
		selectTab(tabLabels[AppStart.getMode().getSettings().getViewSettings().getStartPage()]);

		// These borders are applied after the start tab has been requested.
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		rightPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		// From here on updateUI recolours the panels and reloads the current tab.
		initialized = true;
	}

	@Override
	public final void updateUI() {
		super.updateUI();

		// Without this guard, an updateUI call made before construction finishes would reach
		// tilesPanel and the other panels while they are still null.
		if (initialized) {
			hintText.setBackground(null);
			// Clearing the cache makes the next tab load re-read the template from the templates
			// folder of the current look.
			welcomePageHtml = null;
			for (Iterator i = tabContents.values().iterator(); i.hasNext();) {
				JComponent component = (JComponent) i.next();
				SwingUtilities.updateComponentTreeUI(component);
			}
			welcomePanel.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
			tilesPanel.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
			tilesWrapper.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
			searchPanel.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
			logoButton.setBackground(UiResources.getColor("welcomeFrameLogoBackground"));
			// Reloads the current tab's content so the fresh template and colours are used. On the
			// home tab the view is only reset, not disposed.
			refreshTab(false);
		}
	}

	@Override
	public final void onValueSelected(String value) {
		// Only records the value. Nothing in this class acts on it.
		pendingTitle = value;
	}
	
	@Override
	public final void validate() {
		super.validate();
		if (hintText != null) {
			// Recomputes the hint's font size on every validation, between 10 and 14 points. A
			// result of -1 leaves the current font unchanged.
			float size = UiResources.computeFontSize(hintText, hintText.getText(), 10.0f, 14.0f);
			if (size != -1) {
				hintText.setFont(hintText.getFont().deriveFont(size));
			}
		}
	}

	/**
	 * Applies the same sizing as validate, for callers that need it outside a layout pass.
	 */
	void fitHintFont() {
		if (hintText != null) {
			float size = UiResources.computeFontSize(hintText, hintText.getText(), 10.0f, 14.0f);
			if (size != -1) {
				hintText.setFont(hintText.getFont().deriveFont(size));
			}
		}
	}

	// ==========================================================
	// =           L A Y O U T
	// ==========================================================
	
	private void buildLayout() {

		// Repeats the constructor's frame setup, buildSearchArea's layout and the start-tab
		// selection in a single method. Each call adds welcomePanel again, registers the window
		// again and creates a new set of tab labels, which become extra keys in tabContents.
		setName(FRAME_NAME);
		setClosable(false);
		setIconifiable(true);
		setFrameIcon(null);
		setResizable(true);
		setFocusable(true);
		setMaximizable(true);
		setTitle(HOME_TITLE);
		setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);

		MainFrame mainFrame = AppStart.getMode().getMainWindow();

		add(welcomePanel, BorderLayout.CENTER);

		mainFrame.getWindowManager().addWindow(HOME_TITLE, this);

		try {
			welcomePanel.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
			welcomePanel.setLayout(new GridBagLayout());
			welcomePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

			ProductLayout.resetProducts();

			buildSearchField();

			buildProductOne();

			buildProductTwo();

			buildOfflineDocs();

			buildOpenForm();

			buildFeedbackButton();

			buildLogoButton();

			buildFolderTree();

			Document2 document = AppStart.getMode().getDatabase().getDocument(700000);
			if (document == null) {
				document = AppStart.getMode().getDatabase().getDocument(712895);
			}

			homePane = new jComponents.PageViewPanel(document, this, true);

			TabLabelMouseAdapter tabLabelMouseListener = new TabLabelMouseAdapter(this);

			clearButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

			clearButton.addMouseListener(new TabMouseAdapter(this));

			for (int i = 0; i < tabLabels.length; i++) {
				tabLabels[i] = new JLabel(
						"<html><p style=\"font-size:16px;font-weight: normal;\">" + TAB_TITLES[i] + "</p></html>");
				tabLabels[i].addMouseListener(tabLabelMouseListener);
			}

			tabContents.put(tabLabels[TAB_HOME], homePane);
			tabContents.put(tabLabels[TAB_LAWS], lawsPane);
			tabContents.put(tabLabels[TAB_PRECEDENTS], precedentsPane);
			tabContents.put(tabLabels[TAB_FAVORITES], favoritesPane);
			tabContents.put(tabLabels[TAB_FREQUENT], frequentPane);

			Border b = BorderFactory.createEmptyBorder(PAD_TOP, PAD_LEFT, PAD_BOTTOM, PAD_RIGHT);

			lawsPane.setBorder(b);
			precedentsPane.setBorder(b);
			favoritesPane.setBorder(b);
			frequentPane.setBorder(b);

			Font hintFont = hintText.getFont();
			hintText.setFont(new Font(hintFont.getName(), Font.BOLD, hintFont.getSize()));
			hintText.setEditable(false);
			hintText.setBackground(null);
			hintText.setBorder(BorderFactory.createEmptyBorder());

			hintText.setText(SEARCH_EXAMPLES);

			// ==================================================
			// =			S E A R C H   P A N E L
			// ==================================================

			GridBagConstraints gridBagConstraints;

			searchPanel = new JPanel(new GridBagLayout());

			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(25, 0, 0, 0);
			gridBagConstraints.anchor = GridBagConstraints.CENTER;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 0.0001;
			gridBagConstraints.weighty = 0.002;
			gridBagConstraints.gridwidth = 1;
			searchPanel.add(clearButton, gridBagConstraints);

			gridBagConstraints.weightx = 0.9;
			gridBagConstraints.gridx = 1;
			searchPanel.add(searchField, gridBagConstraints);
			gridBagConstraints.gridy = 1;
			gridBagConstraints.insets = new Insets(5, 8, 0, 0);
			searchPanel.add(hintText, gridBagConstraints);

			searchPanel.setBackground(UiResources.getColor("welcomeFramePanelBackground"));

			GridBagConstraints gbc = new GridBagConstraints();

			// ==================================================
			// =			P L A C E   T A B P A N E L
			// ==================================================

			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.8;
			gbc.weighty = 0.002;
			gbc.gridwidth = 1;

			welcomePanel.add(searchPanel, gbc);

			gbc.insets = new Insets(0, clearButton.getPreferredSize().width, 0, 0);
			gbc.gridwidth = 1;
			gbc.gridy = 1;
			gbc.weightx = 0.8;
			gbc.weighty = 0.02;

			welcomePanel.add(buildTilesPanel(), gbc);

			// ================================================
			// =			A D D	  R I G H T    P A N E L
			// ================================================

			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridheight = 3;
			gbc.weightx = 0.001;
			gbc.weighty = 1.0;

			welcomePanel.add(buildRightPanel(), gbc);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		AppStart.getMode().getMainWindow().setPrevDocEnabled(false);
		AppStart.getMode().getMainWindow().setNextDocEnabled(false);

		setVisible(true);

		try {
			clearMaximized();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// default selected tab
		selectTab(tabLabels[AppStart.getMode().getSettings().getViewSettings().getStartPage()]);

	}

	// ==========================================================
	// =       S E A R C H   A R E A   L A Y O U T
	// ==========================================================

	private void buildSearchArea() {

		// Every step below runs inside one try block. An exception stops the rest of the build, so
		// later widgets may be left unplaced or null.
		try {
			welcomePanel.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
			welcomePanel.setLayout(new GridBagLayout());
			welcomePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			// Product state is reset before the button builders query ProductLayout.
			ProductLayout.resetProducts();
			buildSearchField();
			buildProductOne();
			buildProductTwo();
			buildOfflineDocs();
			buildOpenForm();
			buildFeedbackButton();
			// buildLogoButton reads the first product button's width, so it must run after
			// buildProductOne.
			buildLogoButton();
			buildFolderTree();
			// Loads the home document by its primary id. If the database returns null, it falls
			// back to the second id before building the home pane.
			Document2 document = AppStart.getMode().getDatabase().getDocument(700000);
			if (document == null) {
				document = AppStart.getMode().getDatabase().getDocument(712895);
			}

			homePane = new jComponents.PageViewPanel(document, this, true);

			TabLabelMouseAdapter tabLabelMouseListener = new TabLabelMouseAdapter(this);

			clearButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

			clearButton.addMouseListener(new TabMouseAdapter(this));

			// The labels must exist before they go into tabContents and before buildTilesPanel
			// places them. One shared listener serves all of them.
			for (int i = 0; i < tabLabels.length; i++) {
				tabLabels[i] = new JLabel(
						"<html><p style=\"font-size:16px;font-weight: normal;\">" + TAB_TITLES[i] + "</p></html>");
				tabLabels[i].addMouseListener(tabLabelMouseListener);
			}

			// Each label is the key for its content component. The home tab maps to the rendered
			// document pane, and the others map to the HTML panes.
			tabContents.put(tabLabels[TAB_HOME], homePane);
			tabContents.put(tabLabels[TAB_LAWS], lawsPane);
			tabContents.put(tabLabels[TAB_PRECEDENTS], precedentsPane);
			tabContents.put(tabLabels[TAB_FAVORITES], favoritesPane);
			tabContents.put(tabLabels[TAB_FREQUENT], frequentPane);

			Border b = BorderFactory.createEmptyBorder(PAD_TOP, PAD_LEFT, PAD_BOTTOM, PAD_RIGHT);

			lawsPane.setBorder(b);
			precedentsPane.setBorder(b);
			favoritesPane.setBorder(b);
			frequentPane.setBorder(b);

			Font hintFont = hintText.getFont();
			hintText.setFont(new Font(hintFont.getName(), Font.BOLD, hintFont.getSize()));
			hintText.setEditable(false);
			hintText.setBackground(null);
			hintText.setBorder(BorderFactory.createEmptyBorder());
			// The examples text is bold, not editable, and has no background or border, so it
			// reads as a caption under the search field.
			hintText.setText(SEARCH_EXAMPLES);

			// ==================================================
			// =			S E A R C H   P A N E L
			// ==================================================

			GridBagConstraints gridBagConstraints;

			searchPanel = new JPanel(new GridBagLayout());
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(25, 0, 0, 0);
			gridBagConstraints.anchor = GridBagConstraints.CENTER;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 0.0001;
			gridBagConstraints.weighty = 0.002;
			gridBagConstraints.gridwidth = 1;
			// Row 0 holds the clear button in column 0 with almost no horizontal weight, so the
			// search field beside it takes nearly all the width.
			searchPanel.add(clearButton, gridBagConstraints);

			gridBagConstraints.weightx = 0.9;
			gridBagConstraints.gridx = 1;
			// Only gridy changes after this, so the hint goes to row 1 under the search field,
			// still in column 1, with its own insets.
			searchPanel.add(searchField, gridBagConstraints);
			gridBagConstraints.gridy = 1;
			gridBagConstraints.insets = new Insets(5, 8, 0, 0);
			searchPanel.add(hintText, gridBagConstraints);

			searchPanel.setBackground(UiResources.getColor("welcomeFramePanelBackground"));

			GridBagConstraints gbc = new GridBagConstraints();

			// ==================================================
			// =			P L A C E   T A B P A N E L
			// ==================================================

			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.8;
			gbc.weighty = 0.002;
			gbc.gridwidth = 1;
			welcomePanel.add(searchPanel, gbc);

			// The left inset equals the clear button's width. This lines up the tabs row with the
			// search field rather than with the clear button.
			gbc.insets = new Insets(0, clearButton.getPreferredSize().width, 0, 0);
			gbc.gridwidth = 1;
			gbc.gridy = 1;
			gbc.weightx = 0.8;
			gbc.weighty = 0.02;

			welcomePanel.add(buildTilesPanel(), gbc);

			// ================================================
			// =			A D D	  R I G H T    P A N E L
			// ================================================

			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.gridx = 1;
			gbc.gridy = 0;
			// The right panel sits in column 1 and spans three rows with full vertical weight,
			// while the left column takes most of the horizontal weight.
			gbc.gridheight = 3;
			gbc.weightx = 0.001;
			gbc.weighty = 1.0;
			welcomePanel.add(buildRightPanel(), gbc);

		} catch (Exception ex) {
			// The exception is only printed, so the frame stays up with whatever parts were built
			// before the failure.
			ex.printStackTrace();
		}
	}

	/**
	 * Clicking the tab that is already selected does nothing.
	 */
	void selectTab(JLabel source) {
		if (selectedLabel != null && selectedLabel.equals(source)) {
			return;
		}

		// ProgressNotifier runs BusyStartTask with this frame as the callback and TabSwitchTask,
		// which holds the chosen label, as the argument. onResult then posts the returned Runnable
		// to the event thread.
		jComponents.ProgressNotifier.runWithCallbackAndArg(new BusyStartTask(this), this, new TabSwitchTask(this, source));

	}

	// ==========================================================
	// =            B U I L D   L A Y O U T
	// ==========================================================

	private JPanel buildTilesPanel() {

		// Both panels get the same background and the 1000-pixel width cap. The wrapper's
		// horizontal BoxLayout respects that cap.
		tilesPanel = new JPanel();
		tilesPanel.setMaximumSize(new Dimension(MAX_WIDTH, Integer.MAX_VALUE));
		tilesPanel.setBackground(UiResources.getColor("welcomeFramePanelBackground"));
		tilesWrapper = new JPanel();
		tilesWrapper.setMaximumSize(new Dimension(MAX_WIDTH, Integer.MAX_VALUE));
		tilesWrapper.setLayout(new BoxLayout(tilesWrapper, BoxLayout.LINE_AXIS));
		tilesWrapper.add(tilesPanel);
		tilesWrapper.setBackground(UiResources.getColor("welcomeFramePanelBackground"));

		tilesPanel.setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints;

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weighty = 0.01;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.insets = new Insets(2, 0, 4, 0);
		// The home label sits in column 0, anchored at line start, with insets of 2 above and 4
		// below. Later labels reuse these constraints.
		tilesPanel.add(tabLabels[TAB_HOME], gridBagConstraints);
		gridBagConstraints.anchor = GridBagConstraints.CENTER;

		int n = tabLabels.length;
		for (int i = 1; i < tabLabels.length; i++) {
			gridBagConstraints.gridx = i;
			// With five labels, columns 1 to 3 are centred and column 4 is anchored at line end.
			// All five get equal horizontal weight.
			if (i == (n - 1)) {
				gridBagConstraints.anchor = GridBagConstraints.LINE_END;
			}
			tilesPanel.add(tabLabels[i], gridBagConstraints);
		}

		// Returns the wrapper, not the inner grid panel, so the width cap applies in welcomePanel.
		return tilesWrapper;
	}

	private JPanel buildRightPanel() {
		// product buttons, feedback link and logo
		JPanel p = new JPanel();
		p.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

		// All six widgets must already exist. Adding a null one throws here, and buildSearchArea's
		// catch ends the layout.
		p.add(bisnodeButton);
		p.add(productOneButton);
		p.add(offlineDocsButton);
		p.add(openFormButton);

		p.add(Box.createVerticalGlue());

		feedbackButton.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		p.add(feedbackButton);
		p.add(Box.createVerticalStrut(10));
		p.add(logoButton);

		return p;
	}

	// ==========================================================
	// =	R I G H T   P A N E L   B U T T O N S
	// ==========================================================

	private void buildProductOne() {

		try {
			bisnodeButton = new WelcomeButton(this, "product_188.png", "product_188_mouseover.png",
					"product_188_inactive.png");
			// Enabled only when ProductLayout finds a path matching the pattern. The three image
			// names give its normal, hover and inactive looks.
			bisnodeButton.setEnabled(ProductLayout.hasPath("Bisnode.*"));
			bisnodeButton.addMouseListener(new HomeLinkClickListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void buildProductTwo() {

		try {
			// Passing null as the last image gives this button no inactive image.
			productOneButton = new WelcomeButton(this, "product_1.png", "product_1_mouseover.png", null);
			productOneButton.addMouseListener(new FavoritesLinkClickListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void buildOfflineDocs() {

		try {
			offlineDocsButton = new WelcomeButton(this, "offline_documents.png", "offline_documents_mouseover.png", null);
			offlineDocsButton.addMouseListener(new HelpLinkClickListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void buildOpenForm() {

		try {
			openFormButton = new WelcomeButton(this, "open_form.png", "open_form_mouseover.png", null);
			openFormButton.addMouseListener(new AboutLinkClickListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void buildFeedbackButton() {
		try {
			feedbackButton = new jComponents.ScaledImageLabel("Észrevétel, segítségkérés", new ComboBoxTools("bt209.png"));
			feedbackButton.addMouseListener(new TabLabelMouseListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void buildLogoButton() {
		try {
			logoButton = new jComponents.ScaledImageLabel(new ComboBoxTools("hvgorac-logo.png"));
			// The logo is as wide as the first product button and keeps its own height. Fixing the
			// minimum and maximum sizes to that stops BoxLayout from stretching it.
			logoButton.setPreferredSize(
					new Dimension(bisnodeButton.getPreferredSize().width, logoButton.getPreferredSize().height));
			logoButton.setMinimumSize(logoButton.getPreferredSize());
			logoButton.setMaximumSize(logoButton.getPreferredSize());
			logoButton.setOpaque(true);
			logoButton.setBackground(UiResources.getColor("welcomeFrameLogoBackground"));
			logoButton.setVerticalAlignment(jComponents.ScaledImageLabel.TOP);
			logoButton.setHorizontalAlignment(jComponents.ScaledImageLabel.CENTER);
			logoButton.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void buildSearchField() {
		try {
			// The hint text serves as both tooltip and saved text. The two scopes offered are ALL
			// and TITLE.
			searchField.showSuggestions(true);
			searchField.setToolTipText(SEARCH_HINT);
			searchField.setSavedText(SEARCH_HINT);
			searchField.setButtonsEnabled(true);

			searchField.setItems(new SearchScope[] { SearchScope.ALL, SearchScope.TITLE });

			searchField.addFieldActionListener(new SearchActionListener3(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// ==========================================================
	// =          F O L D E R     T R E E
	// ==========================================================
	
	private void buildFolderTree() {

		// One menu item per label in FOLDER_MENU_ITEMS, in the same order. A single
		// TreePopupActionListener handles all four.
		jComponents.MenuItem[] items = new jComponents.MenuItem[FOLDER_MENU_ITEMS.length];
		
		for (int i = 0; i < FOLDER_MENU_ITEMS.length; i++) {
			items[i] = new jComponents.MenuItem(FOLDER_MENU_ITEMS[i]);
		}
		jComponents.LinkPopupMenu popupMenu = new jComponents.LinkPopupMenu(items);
		
		popupMenu.addItemListener(new TreePopupActionListener(this, popupMenu));
		favoritesPane.setPopupMenu(popupMenu);
		
		// Pairs link types with label subsets: ANY_TYPE with create, folder links with delete and
		// rename, and document links with open and delete.
		favoritesPane.addEnabledItems(LinkType.ANY_TYPE, FOLDER_MENU_CREATE);
		favoritesPane.addEnabledItems(LinkType.FOLDER_LINK, FOLDER_MENU_FILE);
		favoritesPane.addEnabledItems(LinkType.DOCUMENT_LINK, FOLDER_MENU_LINK);
	}

	// ==========================================================
	// =              T A B   C O N T E N T
	// ==========================================================
	
	private void setupHomeContent(boolean mustReload) {
		// If the pane is loaded and mustReload is set, the rendering is disposed. If it is loaded
		// without reload, only the scroll position is reset. Otherwise rendering is started. The
		// glass pane is hidden in every case, including on an exception.
		try {
			if (homePane.isLoaded()) {
				if (mustReload) {
					homePane.disposeRendering();
				} else {
					homePane.resetScroll();
				}
			} else {
				homePane.startRendering();
			}
		} finally {
			setGlassVisible(false);
		}
	}

	/**
	 * Reads the template once per look. If the read yields null, each loadXxxTab method leaves its
	 * pane unchanged.
	 */
	private void ensureWelcomePage() {
		if (welcomePageHtml == null) {
			welcomePageHtml = AppUtils.readResourceText((Object) this,
					"/" + UiResources.getCurrentTemplatesFolder() + "/WelcomePage.html");
		}
	}

	/**
	 * Does no work itself; it posts a ShowPanelTask to run later on the event thread.
	 */
	public final void onHidden() {
		ShowPanelTask task = new ShowPanelTask(this);
		jComponents.ProgressNotifier.runOnEventThreadAsync(task);
	}
	
	private void loadLawsTab() {
		ensureWelcomePage();
		if (welcomePageHtml != null && lawsPane != null) {
			// Only the first successful visit walks the library tree. A folder with no children
			// renders as "", which is not null, so that empty result is kept and reused.
			if (lawsContent == null) {
				// With the user check disabled, nothing is cached, and a fixed notice is shown
				// instead.
				if (AppSettings.isUserCheckEnabled()) {
					TreePath treePath = ProductLayout.findPath(AppStart.getMode().getLibraryTree().getModel(),
							new String[] { "Jogkódex( \\d+\\..*)?", "Joganyagok", "Kibocsátó és típus szerint",
									"Törvények és rendeletek", "Országgyűlés" });

					// The path is matched segment by segment against the five patterns. If none is
					// found, lawsContent stays null, the pane keeps its old content and the next
					// visit tries again.
					if (treePath != null && treePath.getPathCount() > 0
							&& treePath.getLastPathComponent() instanceof DefaultMutableTreeNode) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
						AppStart.getMode().getLibraryTree().setSelectionPath(new TreePath(node.getPath()));
						// Selecting the node in the library tree happens before rendering, so the
						// tree and the tab show the same folder.
						lawsContent = renderFolder(node);
						lawsPane.loadHtml(lawsContent);
					}
				} else {
					lawsPane.loadHtml("<html><p align=\"center\">Nem elérhető a tartalom!</p></html>");
				}
			} else {
				lawsPane.loadHtml(lawsContent);
			}
		}
	}
	
	private void loadPrecedentsTab() {
		ensureWelcomePage();
		if (welcomePageHtml != null && precedentsPane != null) {
			// Unlike the laws tab, this one is rebuilt on every visit, so new history entries
			// appear at once.
			DefaultMutableTreeNode node = AppStart.getMode().getLibraryTree().getHistoryNode();
			// Rendered from the tree's history folder on every visit. With no children, the pane
			// gets an empty string.
			String content = renderFolder(node);
			precedentsPane.loadHtml(content);
		}
	}

	private void loadFavoritesTab() {
		ensureWelcomePage();
		if (welcomePageHtml != null && favoritesPane != null) {
			// Shows the children of the tree's favourites folder.
			DefaultMutableTreeNode node = AppStart.getMode().getLibraryTree().getFavoritesNode();
			// An empty folder makes renderFolder return "". That triggers the built-in placeholder
			// page below instead of the template.
			String content = renderFolder(node);

			if (AppUtils.isEmptyString(content)) {
				content = "";
				String fontFamily = AppStart.getMode().getSettings().getViewSettings().getFontName();
				int fontSize = UiResources.getAllFonts()[14].getSize();
				URL url = getClass().getClassLoader()
						.getResource(UiResources.getCurrentTemplatesFolder() + "/images/empty_favorite_star.png");
				URL url2 = getClass().getClassLoader()
						.getResource(UiResources.getCurrentTemplatesFolder() + "/images/empty_favorite_menu.png");

				// The sizes come from the font at index 14 times 3.5 and 1.5, concatenated as
				// doubles. A 12-point font gives "42.0" for the heading and "18.0" for the help
				// text.
				content = "<html><body><div align=\"center\"><img align=\"center\" src=\"" + url + "\"></img></div>"
						+ "<br/><div align=\"center\"><p color=\"gray\" style=\"font-family: " + fontFamily
						+ "; font-size: " + (fontSize * 3.5) + "\">" + NO_FAVORITES + "</p></div>"
						+ "<br/><div color=\"gray\" align=\"left\"><p style=\"font-family: " + fontFamily
						+ "; font-size:" + (fontSize * 1.5) + ";\">" + FAVORITES_HELP + "</p></div>"
						+ "<br/><div align=\"center\"><img align=\"center\" src=\"" + url2 + "\"></img></div>"
						+ "</body></html>";
				favoritesPane.loadHtml(content);
			} else {
				favoritesPane.loadHtml(content);
			}
		}
	}
	
	private void loadFrequentTab() {
		ensureWelcomePage();
		if (welcomePageHtml != null && frequentPane != null) {
			String content = "";
			StringBuilder builder = new StringBuilder();
			URL url = getClass().getClassLoader().getResource(UiResources.getCurrentTemplatesFolder() + "/images/most_viewed.png");
			List entries = AppStart.getMode().getSettings().getMostViewedDocs().describeEntries();
			int size = entries.size();
			for (int i = 0; i < size; i++) {
				String entry = (String) entries.get(i);
				String[] entryParts = entry.split("\u0080");
				entry = entryParts[0];
				String docId = entryParts[1];
				String ibd = entryParts[2];
				// The second name part is shown in black only when there are exactly two parts.
				// With three or more, only the first is shown.
				String[] documentNames = entry.split(" - ");
				StringBuilder viewBuilder = new StringBuilder("<div class=\"Item\">");
				String linkClass = "";
				// The id must parse as an integer, or Integer.valueOf throws. The class tells
				// unavailable documents apart from openable ones.
				if (AppStart.getMode().getDatabase().isAvailable(Integer.valueOf(docId))) {
					linkClass = "DOCUMENT_LINK";
				} else {
					linkClass = "OFFLINE_LINK";
				}
				viewBuilder.append("<table style=\"width:100%\"><tr><td><a class=\"" + linkClass + "\" href=\"http://"
						+ "documents" + "/" + docId + "\">" + documentNames[0]
						+ (documentNames.length == 2 ? "<font color=\"black\"> " + documentNames[1] + "</font>" : "") + "</a></td>");
				viewBuilder.append(
						"<td style =\"align:right;text-align:right;width:45px;\"><img src=\"" + url + "\"></img>" + ibd + "</td></tr></table>");
				viewBuilder.append("</div>\r\n");
				builder.append(viewBuilder);
			}
			// The font size goes in before the contents. A -*FONTSIZE*- marker inside a title is
			// left alone, but a -*FONTFAMILY*- marker inside the contents would still be replaced.
			content = welcomePageHtml.replace("-*FONTSIZE*-", String.valueOf(UiResources.getAllFonts()[14].getSize()));
			content = content.replace("-*CONTENTS*-", builder.toString().intern());
			content = content.replace("-*FONTFAMILY*-", AppStart.getMode().getSettings().getViewSettings().getFontName());
			frequentPane.loadHtml(content);
		}
	}

	// ==========================================================
	// =              S E L E C T I O N
	// ==========================================================
	
	public final boolean isFavoritesTab() {
		// The five isXxxTab checks compare selectedLabel by identity with one label each. At most
		// one is true, and none before the first switch.
		return (selectedLabel != null && selectedLabel.equals(tabLabels[TAB_FAVORITES]));
	}
	
	public final boolean isPrecedentsTab() {
		return (selectedLabel != null && selectedLabel.equals(tabLabels[TAB_PRECEDENTS]));
	}

	public final boolean isFrequentTab() {
		return (selectedLabel != null && selectedLabel.equals(tabLabels[TAB_FREQUENT]));
	}
	
	public final boolean isHomeTab() {
		return (selectedLabel != null && selectedLabel.equals(tabLabels[TAB_HOME]));
	}

	public final boolean isLawsTab() {
		return (selectedLabel != null && selectedLabel.equals(tabLabels[TAB_LAWS]));
	}

	// ==========================================================
	// =              C O P Y
	// ==========================================================

	public final void setSelectionEnabled(boolean enabled) {
		// Does nothing while the home pane is not built. The enabled flag is passed to the pane's
		// copySelection.
		if (homePane != null) {
			homePane.copySelection(enabled);
		}
	}

	public final void onHiddenAction() {
		// Only the home tab's document view is refreshed; the HTML tabs are left as they are.
		if (isHomeTab()) {
			homePane.refreshView();
		}
	}

	/**
	 * Enter on the welcome frame runs the search typed in its search field.
	 */
	public final void openSelected() {
		// Passing null as the event means the listener must not rely on the ActionEvent.
		new SearchActionListener3(this).actionPerformed(null);
	}

	/**
	 * mustReload matters only on the home tab, where it disposes the rendering instead of
	 * resetting the scroll. Every other tab reloads the same way from both methods.
	 */
	public final void reloadTab() {
		refreshTab(true);
	}

	public final void refreshCurrentTab() {
		refreshTab(false);
	}

	// ==========================================================
	// =              R E F R E S H   T A B
	// ==========================================================
	
	private void refreshTab(boolean mustReload) {
		// The search field's enabled state follows the user check on every refresh, whichever tab
		// is shown.
		searchField.setEnabled(AppSettings.isUserCheckEnabled());

		// If no tab is selected yet, no branch runs, but the search field still gets the focus.
		if (isHomeTab()) {
			setupHomeContent(mustReload);
		} else if (isLawsTab()) {
			loadLawsTab();
		} else if (isPrecedentsTab()) {
			loadPrecedentsTab();
		} else if (isFavoritesTab()) {
			loadFavoritesTab();
		} else if (isFrequentTab()) {
			loadFrequentTab();
		}
		searchField.grabFocus();
	}

	// ==========================================================
	// =             S T Y L E
	// ==========================================================

	void showTabLabel(JLabel tabLabel, ImageIcon icon, Integer iconPosition, Color bgColor) {
		// A null label is ignored. Otherwise the style change is posted to the event thread
		// instead of being applied in the caller's thread.
		if (tabLabel != null) {
			runLater(new LabelStyleUpdater(this, icon, tabLabel, bgColor, iconPosition));
		}
	}

	/**
	 * Posts to the event thread without waiting, so the caller returns before the runnable has
	 * run.
	 */
	private static void runLater(Runnable runnable) {
		jComponents.ProgressNotifier.runOnEventThreadAsync(runnable);
	}
	
	public final int getPopupY() {
		// Takes the point at x 0, just below the search field's bounds. It converts that point
		// from the content pane to the desktop and returns its y.
		Point source = new Point(0, ((int) searchField.getBounds().getY() + (int) searchField.getBounds().getHeight()));
		Container contentPane = getContentPane();
		AppStart.getMode().getMainWindow();
		Point destination = SwingUtilities.convertPoint(contentPane, source, MainFrame.getDesktop());
		return (int) destination.getY();
	}
	
	// ==========================================================
	// =           L I N K   H A N D L E R
	// ==========================================================
	
	@Override
	public final void openTreeNode(int nodeId) {
		openDocument(nodeId, 0, null, false);
	}

	@Override
	public final void openDocument(int id, int number, Link2 link, boolean newWindow) {
		openDocumentWithOptions(id, number, link, newWindow, null);
	}

	@Override
	public final void openDocumentWithOptions(int id, int number, Link2 link, boolean newWindow,
			SearchPattern pattern) {
		// A document opens in a new window if the settings ask for it or the caller does. Neither
		// can force it into the same window.
		boolean newWindowAllowed = AppStart.getMode().getSettings().getViewSettings().isOpenInNewWindow() || newWindow;
		AppStart.getMode().openDocumentAt(id, number, link, newWindowAllowed, pattern, null);
	}

	@Override
	public final boolean isOpenable(int id) {
		// Availability in the database is the same test the link classes use when the HTML lists
		// are rendered.
		return AppStart.getMode().getDatabase().isAvailable(Integer.valueOf(id));
	}
	
	// ==========================================================
	// =           T R E E   N O D E    I T E M S
	// ==========================================================
	
	private String renderFolder(DefaultMutableTreeNode node) {
		// A null node or a missing template gives "". So does a node without children, below;
		// callers treat "" as nothing to show.
		if (node != null && welcomePageHtml != null) {
			String content = welcomePageHtml;
			String html = "";
			html = renderChildren(node).intern();
			if (AppUtils.isEmptyString(html)) {
				return "";
			}
			// The font size comes from the font at index 14 of getAllFonts, and the family from
			// the view settings.
			content = content.replace("-*FONTSIZE*-", String.valueOf(UiResources.getAllFonts()[14].getSize()));
			content = content.replace("-*CONTENTS*-", html);
			content = content.replace("-*FONTFAMILY*-",
					AppStart.getMode().getSettings().getViewSettings().getFontName());
			return content;
		}
		return "";
	}
	
	private String renderChildren(DefaultMutableTreeNode node) {
		StringBuilder builder = new StringBuilder();
		try {
			if (node != null) {
				Enumeration nodes = node.children();
				if (nodes != null) {
					while (nodes.hasMoreElements()) {
						DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) nodes.nextElement();
						StringBuilder view = new StringBuilder("<div class=\"Item\">");
						if (childNode.getUserObject() instanceof TreeItemData) {
							TreeItemData userObject = (TreeItemData) childNode.getUserObject();
							String title = userObject.getTitle();
							view.append("<a href=\"http://folder/" + title + "\" color=\"black\">" + title + "</a>");
							view.append("<div class=\"Folder\">" + renderChildren(childNode) + "</div>");
						} else if (childNode.getUserObject() instanceof Document2) {
							Document2 resource = (Document2) childNode.getUserObject();
							String displayedUnitID = "";
							if (AppState.isUpgraded()) {
								displayedUnitID = AppUtils.describeRecord(resource, null, null);
							}
							String linkClass = "";
							if (AppStart.getMode().getDatabase().isAvailable(Integer.valueOf(resource.getNumber()))) {
								linkClass = "DOCUMENT_LINK";
							} else {
								linkClass = "OFFLINE_LINK";
							}
							String OpenText = "<a class=\"" + linkClass + "\""
									+ " href=\"http://" + "documents" + "/" + resource.getNumber()
									+ "\">" + resource.getTitle() + displayedUnitID;
							if (resource.getDisplaySubtitle() != null) {
								OpenText += "<font color=\"black\"> " + resource.getDisplaySubtitle() + "</font>";
							}
							// Hidden documents are wrapped in italics, and the closing anchor is
							// added after the italic block.
							view.append(resource.isHidden() ? "<i>" + OpenText + "</i>" : OpenText);
							view.append("</a>");
						}
						view.append("</div>\r\n");
						builder.append(view);

					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The return in finally hands back whatever was built before any failure, so a broken
			// child cuts the list short instead of throwing.
			return builder.toString();
		}
	}

	// ==========================================================
	// =         R U N   L A T E R
	// ==========================================================
	
	@Override
	public final void onResult(Object object) {
		// The result must be a Runnable, or the cast throws ClassCastException. It is run on the
		// event thread without waiting.
		jComponents.ProgressNotifier.runOnEventThreadAsync((Runnable) object);
	}
}
