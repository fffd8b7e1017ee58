/*
 * Implements the search window: a title keyword field, a text keyword field with a match-mode
 * combo, nine filter combos, option checkboxes, term tags and a results panel. buildQuery turns
 * the form into a SearchQuery3, and executeSearch accepts it only if its query string differs from
 * currentQuery. startSearch sends a query string to a SearchTask2 on a new thread with a
 * SearchStage, and applyResult reads the returned BaseRecord according to that stage. After a full
 * search, applyResult refills the filters, records the terms in four lists and three highlight
 * maps, and sets the window title. The Refine stage replays those stored terms as extra filters,
 * so successive searches narrow one result list until clearAllResults empties it. copyFrom and the
 * WordList constructor seed the same state from another frame or a saved list.
 */
package app.ui2;

import app.log.AppSettings;
import app.log.AppUtils;
import app.offline.DocumentUpdater;
import app.search.WordList;
import app.widget.ComboBoxTools;
import base.GridGapLayout;
import enter.AppStart;

import jComponents.AutoCompleteField;
import jComponents.FrameDesktop;
import jComponents.ScaledImageLabel;
import jComponents.SearchSuggestField;
import jComponents.SelectionComboBox;
import jComponents.ToolTipButton;

import search.BaseRecord;
import search.SearchExpression;
import search.SearchFlags;
import search.SearchMode;
import search.SearchQuery2;
import search.SearchQuery3;
import search.ServerException;
import search.SortType;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Every highlight map below has the shape built by addTermList: a Byte line type mapped to a
 * LinkedHashMap from a term to a List of token strings. The maps and term lists are
 * package-private fields, read and replaced directly in copyFrom.
 */
public final class SearchFrame extends SearchFrame3 {
	/**
	 * The constructor measures this button's preferred width and gives refineButton the same
	 * width, so both field rows end in equal buttons.
	 */
	ToolTipButton newSearchButton = new ToolTipButton("Új keresés");
	ToolTipButton refineButton = new ToolTipButton("Szűkítés");
	private ToolTipButton cloneWindowButton = new FlatToolTipButton("Ablak klónozása");

	/**
	 * Both arrow buttons have their borders removed by clearButtonBorders, which runs in
	 * reloadPage and again after every look-and-feel refresh in updateUI.
	 */
	private ToolTipButton nextHitsButton = new ToolTipButton(new ComboBoxTools("next_hits.png"));
	private ToolTipButton prevHitsButton = new ToolTipButton(new ComboBoxTools("prev_hits.png"));
	/**
	 * Its state becomes the query's line-results flag in buildQuery and is restored from
	 * isLineResults in loadQuery.
	 */
	JCheckBox showHitRowsBox = new JCheckBox("Talált sorok mutatása.");
	/**
	 * Feeds the in-paragraph flag of every SearchExpression built in buildQuery; combo index 3
	 * also turns it on.
	 */
	JCheckBox sameParagraphBox = new JCheckBox("Keresett szavak egy bekezdésben.");
	/**
	 * Selected means SortType.TITLE in buildQuery, otherwise SortType.GORDER.
	 */
	JCheckBox alphabeticalBox = new JCheckBox("Betűrendes sorrendezés.");
	private JLabel titleHelpLabel = new ScaledImageLabel(new ComboBoxTools("question.png"));
	private JLabel wordHelpLabel = new ScaledImageLabel(new ComboBoxTools("question.png"));
	private JLabel clearHelpLabel = new ScaledImageLabel(new ComboBoxTools("question.png"));
	private JLabel refineHelpLabel = new ScaledImageLabel(new ComboBoxTools("question.png"));
	/**
	 * copyFrom rebuilds title-side tags (phraseTerms, titlePhraseTerms) from this panel's
	 * SearchTermTag children and text-side tags from rightFilterPanel.
	 */
	JPanel leftFilterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	JPanel rightFilterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	/**
	 * Last query accepted by executeSearch or showQuery. executeSearch compares new query strings
	 * against it; nextPage and fetchLineResults reuse and mutate it. applyResult dereferences it
	 * for any stage past LineResults, so it must be set before such a result arrives.
	 */
	SearchQuery3 currentQuery = null;
	LineScrollAdapter resultsPanel;
	/**
	 * Positive title terms from past searches, in order; applyResult takes the last one for the
	 * window title, and buildQuery rejects a title term already listed here.
	 */
	ArrayList phraseTerms = new ArrayList();
	/**
	 * Positive text terms from past searches; its last entry is the second part of the window
	 * title.
	 */
	ArrayList wordTerms = new ArrayList();
	/**
	 * Negated title terms; buildQuery rejects a negated title term already listed here.
	 */
	ArrayList titlePhraseTerms = new ArrayList();
	/**
	 * Negated text terms; in the Refine stage they are replayed as negated text filters.
	 */
	ArrayList titleWordTerms = new ArrayList();
	/**
	 * Text terms whose tokens pass through toSearchRegex (the relaxed form), keyed by line type.
	 */
	Map rankingHighlights = new HashMap();
	/**
	 * Text terms with their raw tokens, because applyResult calls addTermMapping for this map with
	 * the relaxed flag off.
	 */
	Map otherHighlights = new HashMap();
	/**
	 * Title terms with relaxed regex tokens; mergeMaps fills it from result.getLinkTable with no
	 * text-side map.
	 */
	Map titleRankingHighlights = new HashMap();
	Map rankingCache = new HashMap();
	Map otherCache = new HashMap();
	/**
	 * Maps an expression's search string to the set of words the server left out of it;
	 * removeHighlights strips those words from the string, and the union of all sets is what
	 * omittedLabel shows.
	 */
	Map highlightMap = new HashMap();
	/**
	 * Set from result.getCodeValues on each applied result; null until the first one.
	 */
	Collection shownIds = null;
	/**
	 * Row ids from result.getFlagValues, added on each result and emptied only by clearAllResults;
	 * isRowShown answers false for ids held here.
	 */
	Collection excludedRows = new HashSet();
	Collection includedRows = new HashSet();
	/**
	 * Recomputed by buildQuery: true only when a positive text term is given now or replayed in a
	 * refine. When false, buildQuery turns off line results and same-paragraph search, because
	 * both need a text search.
	 */
	boolean textSearchEnabled = true;
	/**
	 * Set when the window starts from a query, list or other frame, or when a search starts while
	 * a keyword field has focus; applyResult calls showHintOnce once for it and then clears it.
	 */
	private boolean openedFromOther = false;
	/**
	 * When true, executeSearch accepts a query whose string equals the current one; clearCaches
	 * resets it, which applyResult does after every full result.
	 */
	boolean criteriaChanged = false;
	/**
	 * JInternalFrame's constructor calls updateUI before this class's field initializers run, so
	 * the override must not touch resultsPanel until this is set at the end of the constructor.
	 */
	private boolean initialized3 = false;
	private static final int NARROW_WIDTH = 140;
	private static final int LIST_HEIGHT = 450;
	/**
	 * Top offset of the first search window; initFrame gives it the desktop's remaining height
	 * below this line.
	 */
	private static int DEFAULT_Y = 120;
	private static final int SHORT_WIDTH = 95;
	private static final int MEDIUM_WIDTH = 250;
	private static final int ROW_HEIGHT = 19;
	private static final int BUTTON_HEIGHT = 30;
	private static final int BUTTON_WIDTH = 120;
	private static final int FIELD_WIDTH = 200;
	private static final String TEXT_HINT_TOOLTIP = "A találatok szövegében előforduló kifejezések.";
	private static final String TITLE_HINT_TOOLTIP = "A találatok címében előforduló kifejezések.";
	/**
	 * Serves as both prompt text and tooltip; getKeywordText and getTitleText treat field text
	 * equal to it as empty, so the prompt is never sent as a search term.
	 */
	private static final String TITLE_FIELD_HINT = "Címben keresés: írja ide a keresett kulcsszót, rövidítést, lajstromszámot, CELEX-számot, bíró, szerző nevét, vagy a cím egy részletét, töredékét.";
	private static final String WORD_FIELD_HINT = "Szövegre keresés: Írja ide a dokumentumban keresett szavakat, majd kattintson az Új keresés vagy a Szűkítés gombra! (ENTER szűkít)";
	private static final String TITLE = "Kereső";
	private static final String SEARCH_NAME = "search";
	/**
	 * The HTML paragraph is fixed at 500 px wide so the long tooltip wraps instead of running off
	 * screen.
	 */
	private static final String NEW_SEARCH_TOOLTIP = "<html><body><p style='width: 500px;text-align:justify;'>Új keresés esetén a keresési előzmények megtartása nélkül, a címkeresőbe és a dokumentumon belüli szövegkeresőbe bevitt szavakra fut le a keresés.<br>Ha szeretné, hogy keresési előzményei továbba is rendelkezésre álljanak, nyomja meg az Ablak klónozása gombot!</p></body></html>";
	private static final String REFINE_TOOLTIP = "<html><body><p style='width: 500px;text-align:justify;'>Szűkítés esetén a meglévő találati listáját szűkítheti a címkeresőbe és a dokumentumon belüli szövegkeresőbe bevitt szavakkal.<br/><br/>A kék szegélyű legördülő mezőkben Ön szűkítést állított be, amely kizárhat találatokat (ezt a szűkítést a megfelelő legördülő mező \"Egyik sem\" gombjának megnyomásával kapcsolhatja ki).<br/><br/>A jelöletlen legördülő mezők adatai a találatoknak megfelelően változnak.<br/><br/>Ajánlott megnyomni az Ablak klónozása gombot a keresési előzmények megtartása érdekében.</p></body></html>";

	/**
	 * Builds the whole window. resultsPanel must exist before resetForm, whose clearAllResults
	 * uses it. titleField must exist before reloadPage adds prompts and listeners to it.
	 */
	public SearchFrame() {
		// keywordField is created before initFrame and reloadPage, because reloadPage attaches
		// prompt text, tooltips and listeners to it.
		this.keywordField = new SearchSuggestField(false, true);
		this.resultsPanel = new LineScrollAdapter(this, this.resultScrollPane);
		this.initFrame();
		this.resetForm();
		// Each addActionListener call in reloadPage adds another listener, so reloadPage runs once
		// here; a second call would fire every handler twice.
		this.reloadPage();
		int width = this.newSearchButton.getPreferredSize().width;
		this.setFixedSize(this.newSearchButton, new Dimension(width, 19));
		// The title field fills the 980 px row minus the help label, the button and 35 px of gaps:
		// with a 20 px label and a 100 px button it is 980 - 20 - 100 - 35 = 825 px.
		this.setFixedSize(this.keywordField, new Dimension(980
				- this.wordHelpLabel.getPreferredSize().width - width - 5 - 30, 19));
		this.setFixedSize(this.refineButton, new Dimension(width, 19));
		this.setFixedSize(this.wordModeComboBox, new Dimension(140, 19));
		// The text field also leaves room for the mode combo and uses a 45 px gap; with a 20 px
		// label, a 100 px button and a combo reporting 140 px it is 980 - 20 - 100 - 140 - 45 =
		// 675 px.
		this.setFixedSize(this.secondaryKeywordField,
				new Dimension(980 - this.refineHelpLabel.getPreferredSize().width
						- width - this.wordModeComboBox.getPreferredSize().width - 5 - 40,
						19));
		this.setFixedSize(this.titleHelpLabel, new Dimension(20, 19));
		this.setFixedSize(this.clearHelpLabel, new Dimension(20, 19));
		this.setFixedSize(this.categoryFilter, new Dimension(FIELD_WIDTH, 19));
		this.setFixedSize(this.yearFilter, new Dimension(95, 19));
		this.setFixedSize(this.numberSelector, new Dimension(95, 19));
		this.setFixedSize(this.typeFilter, new Dimension(FIELD_WIDTH, 19));
		this.setFixedSize(this.issuerFilter, new Dimension(FIELD_WIDTH, 19));
		this.setFixedSize(this.lawAreaFilter, new Dimension(FIELD_WIDTH, 19));
		this.setFixedSize(this.subjectFilter, new Dimension(FIELD_WIDTH, 19));
		this.setFixedSize(this.regNumFilter, new Dimension(FIELD_WIDTH, 19));
		this.setFixedSize(this.seasonFilter, new Dimension(FIELD_WIDTH, 19));
		this.setFixedSize(this.alphabeticalBox, new Dimension(250, 19));
		this.setFixedSize(this.fitRowsToWidthBox, new Dimension(250, 19));
		this.setFixedSize(this.onlyMineCheckBox, new Dimension(250, 19));
		this.setFixedSize(this.sameParagraphBox, new Dimension(250, 19));
		this.setFixedSize(this.showHitRowsBox, new Dimension(250, 19));
		this.setFixedSize(this.prevHitsButton, new Dimension(20, 19));
		this.setFixedSize(this.nextHitsButton, new Dimension(20, 19));
		this.setFixedSize(this.openButton, new Dimension(120, 30));
		this.setFixedSize(this.clearFieldsButton, new Dimension(120, 30));
		this.setFixedSize(this.cloneWindowButton, new Dimension(120, 30));
		this.setFixedSize(this.createListButton, new Dimension(120, 30));
		this.setFixedSize(this.omittedLabel, new Dimension(310, 19));
		this.setFixedSize(this.sectionNumberField, new Dimension(140, 19));
		JPanel panel;
		(panel = new JPanel(new GridGapLayout(3, 2, 2))).setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		// Rows are added top to bottom: title field with New search, its tag panel, text field
		// with mode and Refine, its tag panel, then the separated filter rows and option
		// checkboxes.
		this.addRow(panel, 10, 10,
				new JComponent[] { this.keywordField, this.newSearchButton, this.wordHelpLabel });
		this.addRow(panel, 0, 10,
				new JComponent[] { this.clearHelpLabel, this.leftFilterPanel });
		this.addRow(panel, 10, 10,
				new JComponent[] { this.secondaryKeywordField, this.wordModeComboBox, this.refineButton, this.refineHelpLabel });
		this.addRow(panel, 0, 10,
				new JComponent[] { this.titleHelpLabel, this.rightFilterPanel });
		this.addRow(panel, 10, 10,
				new JComponent[] { this.createDefaultSeparator(10, 5) });
		this.addRow(panel, 10, 10,
				new JComponent[] { this.categoryFilter, this.yearFilter, this.numberSelector, this.typeFilter,
						this.issuerFilter });
		this.addRow(panel, 10, 10,
				new JComponent[] { this.createDefaultSeparator(10, 5) });
		this.addRow(panel, 10, 10,
				new JComponent[] { this.lawAreaFilter, this.subjectFilter, this.regNumFilter, this.seasonFilter });
		this.addRow(panel, 10, 10,
				new JComponent[] { this.createDefaultSeparator(10, 5) });
		this.addRow(panel, 0, 10,
				new JComponent[] { this.alphabeticalBox, this.fitRowsToWidthBox });
		Container contentPane;
		(contentPane = this.getContentPane()).add(panel, "North");
		JPanel bottomPanel;
		(bottomPanel = new JPanel(new GridGapLayout(0, 2, 1))).setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		this.addRow(bottomPanel, 10, 10, new JComponent[] {
				this.openButton,
				this.clearFieldsButton,
				this.cloneWindowButton,
				this.createListButton,
				this.omittedLabel,
				this.sectionNumberField });
		Box buttonBox;
		(buttonBox = Box.createHorizontalBox()).add(this.prevHitsButton);
		buttonBox.add(this.nextHitsButton);
		// The strut and the arrow box together take 200 px; with two 20 px arrow buttons the strut
		// is 200 - 40 = 160 px.
		int strutWidth = 200 - (int) buttonBox.getPreferredSize().getWidth();
		// This checkbox row goes into the top panel, not bottomPanel, so it sits below the sort
		// and fit-rows row added earlier.
		this.addRow(panel, 0, 10, new JComponent[] {
				this.onlyMineCheckBox,
				this.sameParagraphBox,
				this.showHitRowsBox,
				(JComponent) Box.createHorizontalStrut(strutWidth),
				buttonBox
		});
		contentPane.add(bottomPanel, "South");
		contentPane.add(this.resultScrollPane, "Center");
		// Queued on the event thread, so FocusSearchFieldTask runs only after construction has
		// returned.
		SwingUtilities.invokeLater(new FocusSearchFieldTask(this));
		this.addInternalFrameListener(new FrameCloseListener(this));
		// Set last, so updateUI calls made during construction skip resultsPanel.
		this.initialized3 = true;
	}

	/**
	 * A null query leaves an empty form; otherwise showQuery starts the search at once.
	 */
	public SearchFrame(SearchQuery3 query) {
		this();
		this.showQuery(query);
	}

	/**
	 * Each list map that is not null replaces the matching empty default with an
	 * AppUtils.deepCopyMap result; the union of all group-set values is shown as omitted words
	 * before the detail query starts.
	 */
	public SearchFrame(WordList wordList) {
		this();
		if (wordList != null) {
			Map secondaryGroups;
			if ((secondaryGroups = wordList.getSecondaryGroups()) != null) {
				this.rankingHighlights = AppUtils.deepCopyMap(secondaryGroups);
			}
			Map groups;
			if ((groups = wordList.getGroups()) != null) {
				this.otherHighlights = AppUtils.deepCopyMap(groups);
			}
			Map primaryGroups;
			if ((primaryGroups = wordList.getPrimaryGroups()) != null) {
				this.titleRankingHighlights = AppUtils.deepCopyMap(primaryGroups);
			}
			Map groupSets;
			if ((groupSets = wordList.getGroupSets()) != null) {
				Set ids = new HashSet();
				for (Map.Entry entry : (Set<Map.Entry>) groupSets.entrySet()) {
					ids.addAll((Collection) entry.getValue());
				}
				this.highlightMap = AppUtils.deepCopyMap(groupSets);
				this.showOmittedWords(ids);
			}
			this.showQuery(wordList.getDetail().copy());
		}

	}

	/**
	 * The frame enters busy state here and the RefreshTask is queued; this constructor never
	 * leaves busy state itself.
	 */
	public SearchFrame(SearchFrame3 other) {
		this();
		if (other != null) {
			this.openedFromOther = true;
			this.setSearching(true);
			SwingUtilities.invokeLater(new RefreshTask(this, other));
		}

	}

	private void clearButtonBorders() {
		this.nextHitsButton.setBorder(null);
		this.prevHitsButton.setBorder(null);
	}

	/**
	 * Swing calls this on look-and-feel changes, which reset component borders; the arrow buttons
	 * lose theirs again and the results panel is refreshed.
	 */
	@Override
	public final void updateUI() {
		super.updateUI();
		if (this.initialized3) {
			this.clearButtonBorders();
			this.resultsPanel.updateUI();
		}

	}

	/**
	 * The name and close operation are set before super.initFrame, and the window-manager entry is
	 * added last, after the bounds are final.
	 */
	@Override
	protected final void initFrame() {
		this.setName("search");
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		super.initFrame();
		this.setIconifiable(true);
		MainFrame host = this.settings.getMainWindow();
		FrameDesktop desktop;
		Rectangle bounds = (desktop = MainFrame.getDesktop()).getBounds();
		Object topPane = null;
		JInternalFrame[] topFrames;
		int length = (topFrames = desktop.getAllFrames()).length;
		// find the leftmost open search frame to cascade from
		for (int i = 0; i < length; ++i) {
			JInternalFrame frame;
			if ((frame = topFrames[i]) instanceof SearchFrame3
					&& (topPane == null || ((Point) topPane).x > frame.getLocation().x)) {
				topPane = frame.getLocation();
			}
		}

		if (topPane == null) {
			// With no other search window the frame is 1000 px wide, right-aligned and reaches the
			// desktop bottom: on a 1200x800 desktop the bounds are (200, 120, 1000, 680).
			this.setBounds(bounds.width - 1000, DEFAULT_Y, 1000, bounds.height - DEFAULT_Y);
		} else {
			Point point;
			// Cascades 19 px left and down from the leftmost search window: from (300, 140) on an
			// 800 px tall desktop the new bounds are (281, 159, 1000, 641); the height never drops
			// below 350.
			int newX = ((point = (Point) topPane).x - 19);
			int newY = (point.y + 19);
			int newHeight = bounds.height - newY < 350 ? 350 : (bounds.height - newY);
			if (newX > bounds.width) {
				newX = ((Point) topPane).x;
			}

			this.setBounds(newX, newY, 1000, newHeight);
		}

		host.getWindowManager().addWindow("Kereső", this);
	}

	private void applySizes() {
		int width = this.newSearchButton.getPreferredSize().width;
		this.setFixedSize(this.newSearchButton, new Dimension(width, 19));
		this.setFixedSize(this.keywordField, new Dimension(980
				- this.wordHelpLabel.getPreferredSize().width - width - 5 - 30, 19));
		this.setFixedSize(this.refineButton, new Dimension(width, 19));
		this.setFixedSize(this.wordModeComboBox, new Dimension(140, 19));
		this.setFixedSize(this.secondaryKeywordField,
				new Dimension(980 - this.refineHelpLabel.getPreferredSize().width
						- width - this.wordModeComboBox.getPreferredSize().width - 5 - 40,
						19));
		this.setFixedSize(this.titleHelpLabel, new Dimension(20, 19));
		this.setFixedSize(this.clearHelpLabel, new Dimension(20, 19));
		this.setFixedSize(this.categoryFilter, new Dimension(FIELD_WIDTH, 19));
		this.setFixedSize(this.yearFilter, new Dimension(95, 19));
		this.setFixedSize(this.numberSelector, new Dimension(95, 19));
		this.setFixedSize(this.typeFilter, new Dimension(FIELD_WIDTH, 19));
		this.setFixedSize(this.issuerFilter, new Dimension(FIELD_WIDTH, 19));
		this.setFixedSize(this.lawAreaFilter, new Dimension(FIELD_WIDTH, 19));
		this.setFixedSize(this.subjectFilter, new Dimension(FIELD_WIDTH, 19));
		this.setFixedSize(this.regNumFilter, new Dimension(FIELD_WIDTH, 19));
		this.setFixedSize(this.seasonFilter, new Dimension(FIELD_WIDTH, 19));
		this.setFixedSize(this.alphabeticalBox, new Dimension(250, 19));
		this.setFixedSize(this.fitRowsToWidthBox, new Dimension(250, 19));
		this.setFixedSize(this.onlyMineCheckBox, new Dimension(250, 19));
		this.setFixedSize(this.sameParagraphBox, new Dimension(250, 19));
		this.setFixedSize(this.showHitRowsBox, new Dimension(250, 19));
		this.setFixedSize(this.prevHitsButton, new Dimension(20, 19));
		this.setFixedSize(this.nextHitsButton, new Dimension(20, 19));
		this.setFixedSize(this.openButton, new Dimension(120, 30));
		this.setFixedSize(this.clearFieldsButton, new Dimension(120, 30));
		this.setFixedSize(this.cloneWindowButton, new Dimension(120, 30));
		this.setFixedSize(this.createListButton, new Dimension(120, 30));
		this.setFixedSize(this.omittedLabel, new Dimension(310, 19));
		this.setFixedSize(this.sectionNumberField, new Dimension(140, 19));
	}

	private void buildLayout() {
		JPanel panel;
		(panel = new JPanel(new GridGapLayout(3, 2, 2))).setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		this.addRow(panel, 10, 10,
				new JComponent[] { this.keywordField, this.newSearchButton, this.wordHelpLabel });
		this.addRow(panel, 0, 10,
				new JComponent[] { this.clearHelpLabel, this.leftFilterPanel });
		this.addRow(panel, 10, 10,
				new JComponent[] { this.secondaryKeywordField, this.wordModeComboBox, this.refineButton, this.refineHelpLabel });
		this.addRow(panel, 0, 10,
				new JComponent[] { this.titleHelpLabel, this.rightFilterPanel });
		this.addRow(panel, 10, 10,
				new JComponent[] { this.createDefaultSeparator(10, 5) });
		this.addRow(panel, 10, 10,
				new JComponent[] { this.categoryFilter, this.yearFilter, this.numberSelector, this.typeFilter,
						this.issuerFilter });
		this.addRow(panel, 10, 10,
				new JComponent[] { this.createDefaultSeparator(10, 5) });
		this.addRow(panel, 10, 10,
				new JComponent[] { this.lawAreaFilter, this.subjectFilter, this.regNumFilter, this.seasonFilter });
		this.addRow(panel, 10, 10,
				new JComponent[] { this.createDefaultSeparator(10, 5) });
		this.addRow(panel, 0, 10,
				new JComponent[] { this.alphabeticalBox, this.fitRowsToWidthBox });
		Container contentPane;
		(contentPane = this.getContentPane()).add(panel, "North");
		JPanel bottomPanel;
		(bottomPanel = new JPanel(new GridGapLayout(0, 2, 1))).setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		this.addRow(bottomPanel, 10, 10, new JComponent[] {
				this.openButton,
				this.clearFieldsButton,
				this.cloneWindowButton,
				this.createListButton,
				this.omittedLabel,
				this.sectionNumberField });
		Box buttonBox;
		(buttonBox = Box.createHorizontalBox()).add(this.prevHitsButton);
		buttonBox.add(this.nextHitsButton);
		int strutWidth = 200 - (int) buttonBox.getPreferredSize().getWidth();
		this.addRow(panel, 0, 10, new JComponent[] {
				this.onlyMineCheckBox,
				this.sameParagraphBox,
				this.showHitRowsBox,
				(JComponent) Box.createHorizontalStrut(strutWidth),
				buttonBox
		});
		contentPane.add(bottomPanel, "South");
		contentPane.add(this.resultScrollPane, "Center");
	}

	/**
	 * Tooltips and prompts are set before super.reloadPage, and this class's listeners are
	 * attached after it.
	 */
	@Override
	protected final void reloadPage() {
		this.clearButtonBorders();
		this.wordHelpLabel.setHorizontalAlignment(SwingConstants.LEFT);
		this.refineHelpLabel.setHorizontalAlignment(SwingConstants.LEFT);
		AppUtils.addPromptText(this.keywordField, TITLE_FIELD_HINT);
		AppUtils.addPromptText(this.secondaryKeywordField, WORD_FIELD_HINT);
		((AutoCompleteField) this.secondaryKeywordField).setShowOnDown(false);
		this.keywordField.setToolTipText(TITLE_FIELD_HINT);
		this.secondaryKeywordField.setToolTipText(WORD_FIELD_HINT);
		this.clearHelpLabel.setToolTipText("A találatok címében előforduló kifejezések.");
		this.titleHelpLabel.setToolTipText("A találatok szövegében előforduló kifejezések.");
		this.omittedLabel.setToolTipText("Nem kereshető, mert túl általános, vagy túl rövid kifejezés(ek).");
		this.newSearchButton.setToolTipText(NEW_SEARCH_TOOLTIP);
		this.wordHelpLabel.setToolTipText(NEW_SEARCH_TOOLTIP);
		this.refineButton.setToolTipText(REFINE_TOOLTIP);
		this.refineHelpLabel.setToolTipText(REFINE_TOOLTIP);
		super.reloadPage();
		this.newSearchButton.addActionListener(new SearchStartListener(this));
		this.refineButton.addActionListener(new ViewRefreshListener(this));
		this.onlyMineCheckBox.addActionListener(new OptionsChangedListener(this));
		// One LineResultsListener instance serves both checkboxes that affect line output.
		LineResultsListener lineListener = new LineResultsListener(this);
		this.sameParagraphBox.addActionListener(lineListener);
		this.showHitRowsBox.addActionListener(lineListener);
		this.fitRowsToWidthBox.addActionListener(new FlagToggleListener(this));
		this.prevHitsButton.addActionListener(new ResetListener(this));
		this.nextHitsButton.addActionListener(new StopListener(this));
		this.clearFieldsButton.addActionListener(new FrameActionListener(this));
		this.openButton.addActionListener(new ViewActionListener(this));
		this.cloneWindowButton.addActionListener(new RefreshActionListener(this));
		this.createListButton.addActionListener(new SearchActionListener2(this));
		this.alphabeticalBox.addActionListener(new RefineActionListener(this));
		// The same key listener handles both fields and both search buttons, so keys such as Enter
		// act alike on all four.
		SearchKeyListener2 keyListener = new SearchKeyListener2(this);
		this.keywordField.addKeyListener(keyListener);
		this.secondaryKeywordField.addKeyListener(keyListener);
		this.refineButton.addKeyListener(keyListener);
		this.newSearchButton.addKeyListener(keyListener);
		// An empty forward-traversal set lets Tab reach keyListener instead of moving focus.
		this.keywordField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		this.secondaryKeywordField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		this.refineButton.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		this.newSearchButton.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		// numberSelector also gets a key listener on its editor; onValueSelected separately fires
		// its first action listener.
		this.numberSelector.addEditorKeyListener(new EnterKeyListener2(this));
		// One ItemChangedListener is shared by all nine filter combos, so any filter change takes
		// the same path.
		ItemChangedListener itemListener = new ItemChangedListener(this);
		this.yearFilter.setActionListener(itemListener);
		this.numberSelector.addActionListener(itemListener);
		this.typeFilter.setActionListener(itemListener);
		this.issuerFilter.setActionListener(itemListener);
		this.regNumFilter.setActionListener(itemListener);
		this.seasonFilter.setActionListener(itemListener);
		this.categoryFilter.setActionListener(itemListener);
		this.lawAreaFilter.setActionListener(itemListener);
		this.subjectFilter.setActionListener(itemListener);
	}

	/**
	 * While busy, both keyword fields, the result checkboxes, the search, clone and arrow buttons,
	 * the sort box, regNumFilter and every term tag are disabled. resultsPanel is marked busy only
	 * when AppSettings.isUserCheckEnabled is true.
	 */
	@Override
	protected final void setSearching(boolean busy) {
		super.setSearching(busy);
		if (AppSettings.isUserCheckEnabled()) {
			this.resultsPanel.setBusy(busy);
		}

		boolean enabled = !busy;
		this.keywordField.setEnabled(enabled);
		this.secondaryKeywordField.setEnabled(enabled);
		this.showHitRowsBox.setEnabled(enabled);
		this.sameParagraphBox.setEnabled(enabled);
		this.newSearchButton.setEnabled(enabled);
		this.cloneWindowButton.setEnabled(enabled);
		this.nextHitsButton.setEnabled(enabled);
		this.prevHitsButton.setEnabled(enabled);
		this.alphabeticalBox.setEnabled(enabled);
		this.regNumFilter.setEnabled(enabled);
		// Refine is disabled whenever the frame turns busy; on becoming idle it is re-enabled only
		// if resultsPanel is not refine-locked, otherwise it stays disabled.
		if (busy) {
			this.refineButton.setEnabled(enabled);
		} else if (!this.resultsPanel.isRefineLocked()) {
			this.refineButton.setEnabled(enabled);
		}

		setPanelEnabled(this.leftFilterPanel, enabled);
		setPanelEnabled(this.rightFilterPanel, enabled);
	}

	/**
	 * currentQuery is set directly, bypassing executeSearch's unchanged check. ResultDisplayTask
	 * is queued before the worker thread starts, and the code does not fix which of the two runs
	 * first. A null query does nothing.
	 */
	private void showQuery(SearchQuery3 query) {
		if (query != null) {
			this.openedFromOther = true;
			this.setSearching(true);
			SwingUtilities.invokeLater(new ResultDisplayTask(this, query));
			// The only-mine box reflects whether the query carries a non-empty product set.
			this.onlyMineCheckBox.setSelected(query.getProducts() != null && !query.getProducts().isEmpty());
			this.currentQuery = query;
			this.runSearch(query.buildQueryString());
		}
	}

	/**
	 * Only direct children are switched, and an empty panel is left as it is.
	 */
	private static void setPanelEnabled(JPanel panel, boolean enabled) {
		Component[] components;
		if ((components = panel.getComponents()) != null && components.length > 0) {
			Component[] compArray;
			int length = (compArray = panel.getComponents()).length;
			for (int i = 0; i < length; ++i) {
				Component component;
				(component = compArray[i]).setEnabled(enabled);
			}

		}
	}

	/**
	 * Refine stays disabled until a result arrives; caches, term lists, tags and row sets are
	 * emptied and the title returns to its default.
	 */
	@Override
	protected final void resetForm() {
		super.resetForm();
		this.currentQuery = null;
		this.textSearchEnabled = true;
		this.secondaryKeywordField.setText("");
		this.showHitRowsBox.setSelected(false);
		this.sameParagraphBox.setSelected(false);
		this.alphabeticalBox.setSelected(false);
		this.refineButton.setEnabled(false);
		this.clearCaches();
		this.clearAllResults();
		this.setSearchTitle("Kereső");
		if (this.resultsPanel != null) {
			this.resultsPanel.setFitRowsToWidth(this.fitRowsToWidthBox.isSelected());
		}
	}

	/**
	 * Clearing criteriaChanged makes executeSearch warn again about a query string identical to
	 * the current one.
	 */
	void clearCaches() {
		this.criteriaChanged = false;
		this.rankingCache.clear();
		this.otherCache.clear();
	}

	/**
	 * Removes every tag from both tag panels and empties all term lists, highlight maps and row
	 * sets. shownIds is reset to null, not to an empty collection.
	 */
	final void clearAllResults() {
		this.highlightMap.clear();
		this.leftFilterPanel.removeAll();
		this.rightFilterPanel.removeAll();
		this.phraseTerms.clear();
		this.wordTerms.clear();
		this.titlePhraseTerms.clear();
		this.titleWordTerms.clear();
		this.rankingHighlights.clear();
		this.titleRankingHighlights.clear();
		this.otherHighlights.clear();
		this.shownIds = null;
		this.resultsPanel.clearResults();
		this.excludedRows.clear();
		this.includedRows.clear();
	}

	@Override
	protected final String getKeywordText() {
		String text = this.keywordField.getText();
		return TITLE_FIELD_HINT.equals(text) ? "" : text;
	}

	@Override
	protected final String getSecondaryKeywordText() {
		String text = this.secondaryKeywordField.getText();
		return WORD_FIELD_HINT.equals(text) ? "" : text;
	}

	/**
	 * On the event thread the title and the window-manager entry change at once; from any other
	 * thread the change is queued as a StatusMessageTask.
	 */
	void setSearchTitle(String title) {
		if (SwingUtilities.isEventDispatchThread()) {
			this.setTitle(title);
			this.settings.getMainWindow().getWindowManager().updateWindow(this, title, null);
		} else {
			SwingUtilities.invokeLater(new StatusMessageTask(this, title));
		}

	}

	private void scheduleRefresh() {
		SwingUtilities.invokeLater(new FocusSearchFieldTask(this));
	}

	boolean isTextSearchEnabled() {
		return this.textSearchEnabled;
	}

	/**
	 * rowIndex is autoboxed to Integer, so it matches only if excludedRows holds Integer values
	 * and not, for example, Long.
	 */
	boolean isRowShown(int rowIndex) {
		if (!this.excludedRows.contains(rowIndex)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only while a current query exists and asks for line results.
	 */
	boolean isCurrentQueryActive() {
		if (this.currentQuery != null && this.currentQuery.isLineResults()) {
			return true;
		} else {
			return false;
		}
	}

	boolean isRowIncluded(int lawId) {
		// Same boxing rule as in isRowShown.
		return this.includedRows.contains(lawId);
	}

	private void reapplyRowFilter() {
		if (this.currentQuery != null) {
			this.runSearch(this.currentQuery.buildQueryString());
		}

	}

	void runSearch(String keyword) {
		this.startSearch(keyword, SearchStage.Search);
	}

	/**
	 * A null or empty keyword does nothing. openedFromOther stays true once set, and each call
	 * starts a new thread, so two searches can be in flight at once; applyResult is synchronized
	 * to apply their results one at a time.
	 */
	void startSearch(String keyword, SearchStage stage) {
		if (!AppUtils.isEmptyString(keyword)) {
			this.openedFromOther = this.openedFromOther || this.keywordField.isFocusOwner() || this.secondaryKeywordField.isFocusOwner();
			new Thread(new SearchTask2(this, keyword, stage)).start();
		}

	}

	/**
	 * Returns null for an empty keyword without contacting the database; ServerException reaches
	 * the caller.
	 */
	BaseRecord fetchQuery(String keyword) throws ServerException {
		return !AppUtils.isEmptyString(keyword) ? this.settings.getDatabase().search(keyword) : null;
	}

	/**
	 * Fills the form from a saved query. The mode starts as AUTOMATA and the text expression sets
	 * only the same-paragraph flag; the title expression sets the mode only when there is no text
	 * expression. Each non-null filter then overrides both, so the last filter decides.
	 */
	void loadQuery(SearchQuery3 query) {
		SearchExpression titleExpr = query.getTitleExpression();
		SearchExpression wordExpr = query.getExpression();
		this.keywordField.setText(titleExpr != null ? titleExpr.getSearchString() : "");
		this.secondaryKeywordField.setText(wordExpr != null ? wordExpr.getSearchString() : "");
		SearchMode mode = SearchMode.AUTOMATA;
		boolean sameParagraph = false;
		if (wordExpr != null) {
			sameParagraph = wordExpr.isInParagraph();
			this.textSearchEnabled = !AppUtils.isEmptyString(wordExpr.getSearchString());
		} else if (titleExpr != null) {
			sameParagraph = titleExpr.isInParagraph();
			mode = titleExpr.getSearchType();
		}

		// Filters are sorted by negation and target: negated text goes to titleWordTerms, negated
		// title to titlePhraseTerms, positive text to wordTerms and both text highlight maps,
		// positive title to phraseTerms and titleRankingHighlights. A filter flagged for both text
		// and title, or for neither, fits none of the four.
		Iterator iterator = query.getFilters().iterator();

		while (iterator.hasNext()) {
			SearchExpression expr;
			if ((expr = (SearchExpression) iterator.next()) != null) {
				mode = expr.getSearchType();
				sameParagraph = expr.isInParagraph();
				String text;
				if (expr.isNegation() && expr.isSearchInText() && !expr.isSearchInTitle()
						&& !AppUtils.isEmptyString(text = expr.getSearchString())) {
					this.titleWordTerms.add(text);
					this.addPlainTerm(this.titleWordTerms, text, text);
				}

				if (expr.isNegation() && !expr.isSearchInText() && expr.isSearchInTitle()
						&& !AppUtils.isEmptyString(text = expr.getSearchString())) {
					this.titlePhraseTerms.add(text);
					this.addPhraseTerm(this.titlePhraseTerms, text, text);
				}

				if (!expr.isNegation() && expr.isSearchInText() && !expr.isSearchInTitle()) {
					String textValue;
					this.textSearchEnabled = !AppUtils.isEmptyString(textValue = expr.getSearchString());
					if (!AppUtils.isEmptyString(textValue)) {
						this.wordTerms.add(textValue);
						String clean = this.cleanHighlight(textValue);
						this.addTermPair(this.wordTerms, clean, textValue);
						addTermList(this.rankingHighlights, clean, textValue, (byte) 0, true);
						addTermList(this.otherHighlights, clean, textValue, (byte) 0, true);
					}
				}

				if (!expr.isNegation() && !expr.isSearchInText() && expr.isSearchInTitle()) {
					if (!AppUtils.isEmptyString(text = expr.getSearchString())) {
						this.phraseTerms.add(text);
						String cleanx = this.cleanHighlight(text);
						this.addRankedTerm(this.phraseTerms, cleanx, text);
						addTermList(this.titleRankingHighlights, cleanx, text, (byte) 0, true);
					}
				}
			}
		}

		// Inverse of buildQuery's index mapping: ALL_WORDS with same paragraph becomes index 3,
		// without it index 2; a mode not listed leaves the combo unchanged.
		switch (mode) {
			case AUTOMATA:
				this.wordModeComboBox.setSelectedIndex(0);
				break;
			case PHRASE:
				this.wordModeComboBox.setSelectedIndex(1);
				break;
			case ALL_WORDS:
				if (sameParagraph) {
					this.wordModeComboBox.setSelectedIndex(3);
				} else {
					this.wordModeComboBox.setSelectedIndex(2);
				}
				break;
			case ANY_WORDS:
				this.wordModeComboBox.setSelectedIndex(4);
				break;
			default:
				break;
		}

		this.showHitRowsBox.setSelected(query.isLineResults());
		this.sameParagraphBox.setSelected(sameParagraph);
		this.alphabeticalBox.setSelected(query.getSortType() == SortType.TITLE);
		this.fillSelection(this.yearFilter, query.getYears());
		this.fillSelection(this.numberSelector, query.getNums());
		this.fillSelection(this.typeFilter, query.getTypes());
		this.fillSelection(this.issuerFilter, query.getIssuers());
		this.fillSelection(this.regNumFilter, query.getColleges());
		this.fillSelection(this.seasonFilter, query.getCaseYears());
		this.fillSelection(this.categoryFilter, query.getCategories());
		this.fillSelection(this.lawAreaFilter, query.getFields());
		this.fillSelection(this.subjectFilter, query.getTagSyms());
	}

	final String cleanHighlight(String originalText) {
		return removeHighlights(this.highlightMap, originalText);
	}

	/**
	 * Returns null for a null or empty input. Otherwise each omitted word recorded for this exact
	 * string is removed as a whole word: with {"a big dog" -> {"big"}} the match " big" before a
	 * space is removed, giving "a dog".
	 */
	protected static String removeHighlights(Map highlightMap, String originalText) {
		if (AppUtils.isEmptyString(originalText)) {
			return null;
		} else {
			String cleanText = originalText;
			if (highlightMap.containsKey(originalText)) {
				Iterator iterator = ((Set) highlightMap.get(originalText)).iterator();

				while (iterator.hasNext()) {
					String token;
					String regex = buildHighlightRegex(token = (String) iterator.next());
					cleanText = cleanText.replaceAll(regex, "");
				}
			}

			return cleanText;
		}
	}

	// matches the token as a whole word at the start, the end or inside the text
	private static String buildHighlightRegex(String token) {
		// The start alternative takes the trailing space and the others take the leading space, so
		// removing a match leaves one space between the surrounding words.
		return AppUtils.isEmptyString(token) ? null : "(^" + token + "\\s|\\s" + token + "$|\\s" + token + "(?=\\s))";
	}

	final String getTitleText() {
		String text = this.keywordField.getText();
		return TITLE_FIELD_HINT.equals(text) ? "" : text;
	}

	final String getWordText() {
		String text = this.secondaryKeywordField.getText();
		return WORD_FIELD_HINT.equals(text) ? "" : text;
	}

	private String currentTitleTerm() {
		return this.currentQuery != null && this.currentQuery.getExpression() != null
				? this.currentQuery.getExpression().getSearchString() : null;
	}

	String runCurrentSearch() {
		return this.executeSearch(SearchStage.Search);
	}

	/**
	 * Returns the new query string, or null when the form builds no query (currentQuery is then
	 * cleared), when the string equals the current one and criteriaChanged is false (a warning is
	 * shown), when the string is empty, or when buildQuery throws. In the last case the message
	 * goes to finishSearchLater. currentQuery changes only on success.
	 */
	String executeSearch(SearchStage stage) {
		try {
			SearchQuery3 query;
			if ((query = this.buildQuery(stage)) == null) {
				this.currentQuery = null;
				return null;
			} else {
				String updated = query.buildQueryString();
				if (!this.criteriaChanged && this.currentQuery != null && updated != null
						&& updated.equals(this.currentQuery.buildQueryString())) {
					AppUtils.showWarningMessage(this, "Keresési feltételek nem változtak!");
					return null;
				} else if (AppUtils.isEmptyString(updated)) {
					return null;
				} else {
					this.currentQuery = query;
					return this.currentQuery.buildQueryString();
				}
			}
		} catch (ParseException e) {
			this.finishSearchLater(this.resultsPanel, e.getMessage(), false);
			return null;
		}
	}

	private void showDuplicateWarning(String term) {
		AppUtils.showWarningMessage(this,
				"<html><body><p style='width: 300px;text-align:justify;'>A(z) \"" + term
						+ "\" keresési kifejezés már szerepel a keresett kifejezések között.</p></body></html>");
	}

	private static void showDuplicateWarningFor(BaseFrame frame, String text) {
		AppUtils.showWarningMessage(frame,
				"<html><body><p style='width: 300px;text-align:justify;'>A(z) \"" + text
						+ "\" keresési kifejezés már szerepel a keresett kifejezések között.</p></body></html>");
	}

	/**
	 * Reads the form into a new query, or returns null when nothing at all was given or a term
	 * repeats an earlier one. It throws ParseException when only negated terms exist. Example:
	 * title field "tax", everything else empty, stage Search: titleName is "tax", a title-only
	 * non-negated expression is set, valid turns false, and the query is returned.
	 */
	SearchQuery3 buildQuery(SearchStage stage) throws ParseException {
		// stays true while no search term and no filter selection has been given
		boolean valid = true;
		SearchQuery3 query = new SearchQuery3();
		if (this.onlyMineCheckBox.isSelected()) {
			query.initProducts().addAll(this.lawCodes);
		} else {
			query.initProducts();
		}

		List aliases;
		// The sign-in answer carries no aliases and no extra codes, so both are empty.
		if ((aliases = Collections.EMPTY_LIST) != null) {
			query.getAliases().addAll(aliases);
		}

		Set extraCodes;
		if ((extraCodes = Collections.EMPTY_SET) != null) {
			query.getProducts().addAll(extraCodes);
		}

		SearchMode mode = SearchMode.AUTOMATA;
		boolean sameParagraph = this.sameParagraphBox.isSelected();
		switch (this.wordModeComboBox.getSelectedIndex()) {
			case 0:
				mode = SearchMode.AUTOMATA;
				break;
			case 1:
				mode = SearchMode.PHRASE;
				break;
			case 2:
			case 3:
				// Combo index 3 means all words in one paragraph, so it also turns on and ticks
				// the same-paragraph box.
				if (this.wordModeComboBox.getSelectedIndex() == 3) {
					sameParagraph = true;
					this.sameParagraphBox.setSelected(sameParagraph);
				}

				mode = SearchMode.ALL_WORDS;
				break;
			case 4:
				mode = SearchMode.ANY_WORDS;
				break;
			default:
				break;
		}

		query.setLineResults(this.showHitRowsBox.isSelected());
		query.getIds();
		// parseQuery splits each field into a names part, used for positive expressions, and a
		// tags part, used for negations.
		DocumentUpdater titleParts = SearchQuery2.parseQuery(this.getTitleText());
		DocumentUpdater wordParts = SearchQuery2.parseQuery(this.getWordText());
		String titleName = titleParts.getNamesText();
		String titleTag = titleParts.getTagsText();
		String wordName = wordParts.getNamesText();
		String wordTag = wordParts.getTagsText();
		if (!AppUtils.isEmptyString(titleName)) {
			if (this.phraseTerms.contains(titleName)) {
				this.showDuplicateWarning(titleName);
				return null;
			}

			// Arguments are term, mode, negation, in-paragraph, in-text and in-title, as in
			// addTerms; this is a positive, title-only expression.
			query.setTitleExpression(new SearchExpression(titleName, mode, false, sameParagraph, false, true));
			valid = false;
		}

		query.setSortType(this.alphabeticalBox.isSelected() ? SortType.TITLE : SortType.GORDER);
		if (!AppUtils.isEmptyString(titleTag)) {
			if (this.titlePhraseTerms.contains(titleTag)) {
				this.showDuplicateWarning(titleTag);
				return null;
			}

			query.setTitleNegation(new SearchExpression(titleTag, mode, true, sameParagraph, false, true));
			valid = false;
		}

		if (!AppUtils.isEmptyString(wordName)) {
			if (this.wordTerms.contains(wordName)) {
				this.showDuplicateWarning(wordName);
				return null;
			}

			query.setExpression(new SearchExpression(wordName, mode, false, sameParagraph, true, false));
			valid = false;
			this.textSearchEnabled = true;
		} else {
			this.textSearchEnabled = false;
		}

		if (!AppUtils.isEmptyString(wordTag)) {
			if (this.titleWordTerms.contains(wordTag)) {
				this.showDuplicateWarning(wordTag);
				return null;
			}

			query.setNegation(new SearchExpression(wordTag, mode, true, sameParagraph, true, false));
			valid = false;
		}

		// A refine replays every stored term as a filter, so a non-empty list counts as input. The
		// error fires when no positive term exists now or in the past but some negated term does.
		if (stage == SearchStage.Refine) {
			this.addTerms(query, this.wordTerms, mode, false, sameParagraph, true, false);
			this.addTerms(query, this.phraseTerms, mode, false, sameParagraph, false, true);
			this.addTerms(query, this.titleWordTerms, mode, true, sameParagraph, true, false);
			this.addTerms(query, this.titlePhraseTerms, mode, true, sameParagraph, false, true);
			valid &= !this.wordTerms.isEmpty();
			valid &= !this.phraseTerms.isEmpty();
			valid &= !this.titleWordTerms.isEmpty();
			valid &= !this.titlePhraseTerms.isEmpty();
			boolean valBase = false;
			if (AppUtils.isEmptyString(titleName) && AppUtils.isEmptyString(wordName) && this.wordTerms.isEmpty()
					&& this.phraseTerms.isEmpty()
					&& (!AppUtils.isEmptyString(titleTag) || !AppUtils.isEmptyString(wordTag)
							|| !this.titleWordTerms.isEmpty() || !this.titlePhraseTerms.isEmpty())) {
				valBase = true;
			}

			if (valBase) {
				throw new ParseException("Keresőszónak tartalmaznia kell legalább egy Keresett szótöredéket!", 0);
			}
		} else if (AppUtils.isEmptyString(titleName) && AppUtils.isEmptyString(wordName)
				&& (!AppUtils.isEmptyString(titleTag) || !AppUtils.isEmptyString(wordTag))) {
			throw new ParseException("Keresőszónak tartalmaznia kell legalább egy Keresett szótöredéket!", 0);
		}

		// valid stays true only if every collectSelectedValues call also returns true.
		valid &= this.collectSelectedValues(query.newYears(), this.yearFilter);
		valid &= this.collectSelectedValues(query.newNums(), this.numberSelector);
		valid &= this.collectSelectedValues(query.newTypes(), this.typeFilter);
		valid &= this.collectSelectedValues(query.newIssuers(), this.issuerFilter);
		valid &= this.collectSelectedValues(query.newColleges(), this.regNumFilter);
		valid &= this.collectSelectedValues(query.newCaseYears(), this.seasonFilter);
		valid &= this.collectSelectedValues(query.newCategories(), this.categoryFilter);
		valid &= this.collectSelectedValues(query.newFields(), this.lawAreaFilter);
		valid &= this.collectSelectedValues(query.newTagSyms(), this.subjectFilter);
		if (valid) {
			return null;
		} else {
			// Line results and same-paragraph search need a text term; without one both boxes are
			// cleared before the query is returned.
			if (!this.textSearchEnabled && (query.isLineResults() || sameParagraph)) {
				query.setLineResults(false);
				this.showHitRowsBox.setSelected(false);
				this.sameParagraphBox.setSelected(false);
				AppUtils.showWarningMessage(this,
						"<html><body><p style='width: 300px;text-align:justify;'>Szövegben keresés nélkül nem lehet találati sorokat megjeleníteni vagy egy bekezdésen belül keresni.</p></body><html>");
			}

			return query;
		}
	}

	/**
	 * Empty terms are skipped; each other term becomes one filter expression, and any positive
	 * text filter marks text search as enabled.
	 */
	private void addTerms(SearchQuery3 query, ArrayList terms, SearchMode mode, boolean negation, boolean inParagraph,
			boolean searchInText, boolean searchInTitle) {
		if (!terms.isEmpty()) {
			Iterator iterator = terms.iterator();

			while (iterator.hasNext()) {
				String term;
				if (!AppUtils.isEmptyString(term = (String) iterator.next())) {
					query.getFilters()
							.add(new SearchExpression(term, mode, negation, inParagraph, searchInText, searchInTitle));
					if (searchInText && !negation) {
						this.textSearchEnabled = true;
					}
				}
			}

		}
	}

	/**
	 * A null start continues from currentCount. The selected line ids are added to the query, and
	 * the NextStep stage makes applyResult append rows instead of replacing them.
	 */
	void nextPage(Integer start, byte direction) {
		if (this.currentQuery != null) {
			this.currentQuery.setFromHits(start == null ? this.currentCount : start.intValue());
			this.currentQuery.setType(direction);
			this.currentQuery.getIds().addAll(this.resultsPanel.getSelectedLineIds());
			this.currentQuery.initIds();
			this.startSearch(this.currentQuery.buildQueryString(), SearchStage.NextStep);
		}
	}

	/**
	 * currentQuery is changed so it asks for line results of one line, and its string is built
	 * before startSearch starts the thread, so the request is fixed at that moment. Type and
	 * line-results flag are then restored, while fromHits, hitsNo and the id set stay modified.
	 */
	void fetchLineResults(int lineId, byte direction) {
		if (!(this.currentQuery == null)) {
			byte prevOrder = this.currentQuery.getType();
			boolean flagLineResult = this.currentQuery.isLineResults();
			this.currentQuery.setFromHits(0);
			this.currentQuery.setHitsNo(0);
			this.currentQuery.initIds().add(lineId);
			this.currentQuery.setLineResults(true);
			this.currentQuery.setType(direction);
			this.currentQuery.setLineResults(true);
			this.startSearch(this.currentQuery.buildQueryString(), SearchStage.LineResults);
			this.currentQuery.setLineResults(false);
			this.currentQuery.setLineResults(flagLineResult);
			this.currentQuery.setType(prevOrder);
		}
	}

	/**
	 * A null result only zeroes the counts, and server notes end the search with an error.
	 * LineResults only adds and shows lines; stages other than Search, Refine and ViewLineResults
	 * append rows; those three rebuild filters, highlights, term tags and title. Every exception
	 * is logged and not rethrown.
	 */
	synchronized void applyResult(BaseRecord result, SearchStage stage) {
		try {
			if (result == null) {
				this.totalCount = 0;
				this.currentCount = 0;
				return;
			}
			String errorMessage;
			if (!AppUtils.isEmptyString(errorMessage = result.getNotes())) {
				this.finishSearchLater(this.resultsPanel, errorMessage, true);
				return;
			}
			if (stage == SearchStage.LineResults) {
				Map lineMap = result.getArrayMap();
				this.resultsPanel.appendLines(lineMap);
				this.resultsPanel.showLineResults(lineMap);
				return;
			}
			if (stage != SearchStage.Search && stage != SearchStage.ViewLineResults
					&& stage != SearchStage.Refine) {
				this.resultsPanel.appendLines(result.getArrayMap());
				this.resultsPanel.appendResultData(result.getGroupArrays());
			} else {
				// A full result starts over: caches and criteriaChanged are cleared and the counts
				// reset before the new total is stored.
				this.clearCaches();
				this.resetCounts();
				this.totalCount = result.getCount();
				this.resultsPanel.setColumnInfo(result.getItemList());
				this.applySelection(this.yearFilter, result.getYears());
				this.applySelection(this.numberSelector, result.getNums());
				this.applySelection(this.typeFilter, result.getTypes());
				this.applySelection(this.issuerFilter, result.getIssuers());
				this.applySelection(this.regNumFilter, result.getColleges());
				this.applySelection(this.seasonFilter, result.getCaseYears());
				this.applySelection(this.categoryFilter, result.getCategories());
				this.applySelection(this.lawAreaFilter, result.getFields());
				this.applySelection(this.subjectFilter, result.getTagSyms());
				SearchExpression excludedText = this.currentQuery.getNegation();
				SearchExpression excludedTitle = this.currentQuery.getTitleNegation();
				SearchExpression titleExpr = this.currentQuery.getTitleExpression();
				SearchExpression textExpr = this.currentQuery.getExpression();
				// The server returns the query text it actually used for title and text; those
				// strings, not the typed ones, become the keys of the highlight entries.
				String titleQuery = result.getLink();
				String textQuery = result.getSource();
				this.resultsPanel.setLines(result.getArrayMap());
				this.resultsPanel.setResultData(result.getGroupArrays());
				addTermMapping(this.rankingHighlights, textQuery, textExpr, (byte) 0, true);
				addTermMapping(this.otherHighlights, textQuery, textExpr, (byte) 0, false);
				addTermMapping(this.titleRankingHighlights, titleQuery, titleExpr, (byte) 0, true);
				// getReference holds the omitted words separated by whitespace. Each word is
				// recorded against the expression that contains it, and the label shows the union
				// with words recorded earlier.
				String omittedWords = result.getReference();
				this.showOmittedTerms(omittedWords);
				if (!AppUtils.isEmptyString(omittedWords)) {
					Set highlightWords = new HashSet();
					for (Set set : (Collection<Set>) this.highlightMap.values()) {
						highlightWords.addAll(set);
					}

					for (String word : omittedWords.split("\\s")) {
						this.addHighlight(textExpr, textQuery, word);
						this.addHighlight(titleExpr, titleQuery, word);
						highlightWords.add(word);
					}

					this.showOmittedWords(highlightWords);
				}

				String term;
				if (textExpr != null && !AppUtils.isEmptyString(term = textExpr.getSearchString())) {
					this.wordTerms.add(term);
					this.addTermPair(this.wordTerms, textQuery, term);
				}

				if (titleExpr != null && !AppUtils.isEmptyString(term = titleExpr.getSearchString())) {
					this.phraseTerms.add(term);
					this.addRankedTerm(this.phraseTerms, titleQuery, term);
				}

				// Negated terms are added only if not already listed; positive terms were already
				// rejected as repeats in buildQuery.
				if (excludedText != null && !AppUtils.isEmptyString(term = excludedText.getSearchString())
						&& !this.titleWordTerms.contains(term)) {
					this.titleWordTerms.add(term);
					this.addPlainTerm(this.titleWordTerms, term, term);
				}

				if (excludedTitle != null && !AppUtils.isEmptyString(term = excludedTitle.getSearchString())
						&& !this.titlePhraseTerms.contains(term)) {
					this.titlePhraseTerms.add(term);
					this.addPhraseTerm(this.titlePhraseTerms, term, term);
				}

				// The title joins the latest title term and the latest text term with ", ":
				// phraseTerms ending "tax" and wordTerms ending "refund" give "tax, refund"; with
				// neither the default title is used.
				String headline = null;
				String word = null;
				if (!this.phraseTerms.isEmpty()) {
					headline = (String) this.phraseTerms.get(this.phraseTerms.size() - 1);
				}

				if (!this.wordTerms.isEmpty()) {
					word = (String) this.wordTerms.get(this.wordTerms.size() - 1);
				}

				String joined = AppUtils.joinNonEmpty(headline, word, ", ");
				this.setSearchTitle(!AppUtils.isEmptyString(joined) ? joined : "Kereső");
			}

			// Runs for every stage that reaches here, so appended pages also add their highlight
			// tables.
			mergeMaps(null, this.titleRankingHighlights, result.getLinkTable());
			mergeMaps(this.otherHighlights, this.rankingHighlights, result.getLinkMap());
			this.shownIds = result.getCodeValues();
			if (result.getFlagValues() != null) {
				this.excludedRows.addAll(result.getFlagValues());
			}

			if (result.getItemValues() != null) {
				this.includedRows.addAll(result.getItemValues());
			}

			Vector viewers = result.getAuthors();
			this.resultsPanel.showResults(viewers, result.getOffset(), this.currentQuery.getType());
			if (stage == SearchStage.ViewLineResults) {
				this.resultsPanel.setBusy(false);
				this.resultsPanel.showLineView();
			}

			if (this.openedFromOther) {
				this.showHintOnce();
				this.openedFromOther = false;
			}

			// Both fields are emptied after a result, so the next refine starts from blank input.
			// Focus goes to Refine when there are hits and to New search when there are none.
			this.keywordField.setText("");
			this.secondaryKeywordField.setText("");
			if (viewers == null || viewers.isEmpty()) {
				this.newSearchButton.requestFocus();
				return;
			}
			this.refineButton.requestFocus();
		} catch (Exception e) {
			AppUtils.logError(e);
		}
	}

	/**
	 * A null set leaves the label unchanged; an empty set shows only the prefix.
	 */
	private void showOmittedWords(Set omittedWords) {
		if (omittedWords == null) {
			return;
		}

		StringBuilder displayText = new StringBuilder("Kihagyott: ");

		String word;
		// The loop's update clause appends the word that the body has just read, in red and
		// separated by a space, so each word is appended after it is read.
		for (Iterator iterator = omittedWords.iterator(); iterator.hasNext(); SearchQuery2.appendSeparated(displayText,
				String.format("<font color=\"red\">%s</font>", word), " ")) {
			word = (String) iterator.next();
		}

		this.omittedLabel.setText(String.format("<html><nobr>%s</nobr></html>", displayText.toString()));
	}

	private void addHighlight(SearchExpression expr, String source, String word) {
		addHighlightEntry(this.highlightMap, expr, source, word);
	}

	// records the word for the expression text when the expression contains it but the source text does not
	protected static void addHighlightEntry(Map highlightMap, SearchExpression expr, String source, String word) {
		if (expr == null || AppUtils.isEmptyString(word)) {
			return;
		}

		String termValue;
		Pattern pattern;
		Matcher matcher;
		Matcher sourceMatcher;
		if ((matcher = (pattern = Pattern.compile(buildHighlightRegex(word))).matcher(termValue = expr.getSearchString())) == null
				|| !matcher.find()
				|| (sourceMatcher = pattern.matcher(source)) == null || sourceMatcher.find()) {
			return;
		}

		if (highlightMap.containsKey(termValue)) {
			((Set) highlightMap.get(termValue)).add(word);
		} else {
			HashSet wordSet;
			(wordSet = new HashSet()).add(word);
			highlightMap.put(termValue, wordSet);
		}

	}

	/**
	 * Keys are expression strings, so this removes the entry whose expression equals word. The
	 * label is rebuilt from the words left in the other entries and shows only the prefix when
	 * none remain.
	 */
	void removeOmittedWord(String word) {
		this.highlightMap.remove(word);
		Set highlights = new HashSet();
		StringBuilder summary = new StringBuilder("Kihagyott: ");

		for (Set set : (Collection<Set>) this.highlightMap.values()) {
			highlights.addAll(set);
		}

		for (String token : (Set<String>) highlights) {
			SearchQuery2.appendSeparated(summary, String.format("<font color=\"red\">%s</font>", token), " ");
		}

		this.omittedLabel.setText(String.format("<html><nobr>%s</nobr></html>", summary.toString()));
	}

	private void markCriteriaChanged() {
		this.criteriaChanged = true;
	}

	/**
	 * A null expression adds nothing; otherwise its search string becomes the term under line type
	 * 0, with key tokenized as in addTermList.
	 */
	protected static void addTermMapping(Map map, String key, SearchExpression expr, byte type, boolean flag2) {
		if (expr != null) {
			addTermList(map, key, expr.getSearchString(), (byte) 0, flag2);
		}

	}

	/**
	 * Does nothing for an empty key or a null map, which is how mergeMaps skips the text map on
	 * the title side. A new term gets the token list of key; an existing term gets only the tokens
	 * it lacks, in order. With relaxed set, "tax*" is stored as tax[^\s]*.
	 */
	protected static void addTermList(Map termMap, String key, String term, byte lineType, boolean relaxed) {
		if (!AppUtils.isEmptyString(key) && termMap != null) {
			List tokens = SearchQuery2.tokenizeLower(key);
			if (relaxed && !tokens.isEmpty()) {
				int len = tokens.size();

				for (int index = 0; index < len; ++index) {
					tokens.set(index, toSearchRegex((String) tokens.get(index)));
				}
			}

			if (tokens != null) {
				if (termMap.containsKey(lineType)) {
					Map termLists;
					if (!(termLists = (Map) termMap.get(lineType)).containsKey(term)) {
						termLists.put(term, tokens);
						return;
					}

					List existing = (List) termLists.get(term);
					for (String token : (List<String>) tokens) {
						AppUtils.addIfAbsent(existing, (Object) token);
					}
				} else {
					LinkedHashMap entry;
					(entry = new LinkedHashMap()).put(term, tokens);
					termMap.put(lineType, entry);
				}

			}
		}

	}

	/**
	 * When user checks are disabled the frame is put into busy state; when they are enabled it is
	 * made idle. A disabled results panel is taken out of busy state first.
	 */
	public final void refreshSettings() {
		boolean userCheck = AppSettings.isUserCheckEnabled();
		if (!this.resultsPanel.isEnabled()) {
			this.resultsPanel.setBusy(false);
		}

		this.resultsPanel.setUserCheckEnabled(userCheck);
		this.setSearching(!userCheck);
	}

	// turns the * and ? wildcards and spaces into a regular expression
	public static String toSearchRegex(String term) {
		if (AppUtils.isEmptyString(term)) {
			return term;
		} else {
			return term
					.replaceAll("\\*", "[^\\\\s]*")
					.replaceAll("\\?", ".")
					.replaceAll(" ", "[\\\\p{Punct}]?\\\\s?");
		}
	}

	private void refreshRankingMap(Map freshEntries) {
		mergeMaps(null, this.titleRankingHighlights, freshEntries);
	}

	private void refreshOtherMap(Map secondary) {
		mergeMaps(this.otherHighlights, this.rankingHighlights, secondary);
	}

	/**
	 * source maps a Byte line type to terms and their highlight lists. For each token of each term
	 * and each highlight, byLine gets the relaxed regex tokens and byText the plain tokens under
	 * that token, at the same line type. A null or empty source changes nothing.
	 */
	protected static void mergeMaps(Map byText, Map byLine, Map source) {
		if (source != null && !source.isEmpty()) {
			for (Map.Entry lineEntry : (Set<Map.Entry>) source.entrySet()) {
				byte lineType = (Byte) lineEntry.getKey();
				Iterator termIterator = ((Map) lineEntry.getValue()).entrySet().iterator();

				while (termIterator.hasNext()) {
					Map.Entry termEntry = (Map.Entry) termIterator.next();
					for (String variant : (List<String>) SearchQuery2.tokenizeLower((String) termEntry.getKey())) {
						for (String highlight : (List<String>) termEntry.getValue()) {
							addTermList(byLine, highlight, variant, lineType, true);
							addTermList(byText, highlight, variant, lineType, false);
						}
					}
				}
			}

		}
	}

	/**
	 * The tag object is not stored here. restoreTermPanels rebuilds a tag flagged as main search
	 * and not negated through this method.
	 */
	private void addRankedTerm(ArrayList targetList, String originalText, String termText) {
		new SearchTermTag(this, targetList, null, this.titleRankingHighlights, originalText, termText, true);
	}

	/**
	 * Tags built here use both text highlight maps; restoreTermPanels uses it for tags that are
	 * neither main search nor negated.
	 */
	final void addTermPair(ArrayList targetList, String originalText, String termText) {
		new SearchTermTag(this, targetList, this.otherHighlights, this.rankingHighlights, originalText, termText, false);
	}

	/**
	 * The form for negated text terms; restoreTermPanels uses it for negated tags that are not
	 * main search.
	 */
	final void addPlainTerm(ArrayList targetList, String originalText, String termText) {
		new SearchTermTag(this, targetList, originalText, termText, false, true);
	}

	/**
	 * The form for negated title terms; restoreTermPanels uses it for negated main-search tags.
	 */
	final void addPhraseTerm(ArrayList targetList, String originalText, String termText) {
		new SearchTermTag(this, targetList, originalText, termText, true, true);
	}

	/**
	 * Takes the token list of key from byLine's line type 0 and copies each token's entry at every
	 * line type into byText, merging into existing lists without duplicates. key is then put under
	 * line type 0 in byText with a fresh copy of the list. Nothing happens if either map is null
	 * or key is absent.
	 */
	protected static void moveMapping(String key, Map byLine, Map byText) {
		if (byLine != null && byText != null) {
			Map baseLine;
			if ((baseLine = (Map) byLine.get((byte) 0)) != null && baseLine.containsKey(key)) {
				List primary = (List) baseLine.get(key);
				for (String seed : (List<String>) primary) {
					for (Map.Entry entry : (Set<Map.Entry>) byLine.entrySet()) {
						Map map;
						if ((map = (Map) entry.getValue()).containsKey(seed)) {
							byte lineType = (Byte) entry.getKey();
							List subOrderings = (List) map.get(seed);
							if (byText.containsKey(lineType)) {
								Map destinationMap;
								if ((destinationMap = (Map) byText.get(lineType)).containsKey(seed)) {
									List existing = (List) destinationMap.get(seed);
									for (String additional : (List<String>) subOrderings) {
										AppUtils.addIfAbsent(existing, (Object) additional);
									}
								} else {
									destinationMap.put(seed, new ArrayList((Collection) map.get(seed)));
								}
							} else {
								LinkedHashMap fresh;
								(fresh = new LinkedHashMap()).put(seed, subOrderings);
								byText.put(lineType, fresh);
							}
						}
					}
				}

				if (byText.containsKey((byte) 0)) {
					((Map) byText.get((byte) 0)).put(key, new ArrayList(primary));
				} else {
					LinkedHashMap origin;
					(origin = new LinkedHashMap()).put(key, new ArrayList(primary));
					byText.put((byte) 0, origin);
				}

			}
		}
	}

	/**
	 * Removes key from line type 0 and, at every line type, drops entries named by one of key's
	 * tokens in plain or regex form. A token also used by another entry is kept, and a line type
	 * left with no entries is removed.
	 */
	protected static void pruneMappings(Map byText, String key) {
		Map baseLine;
		if (byText != null && !byText.isEmpty() && byText.containsKey((byte) 0) && !AppUtils.isEmptyString(key)
				&& (baseLine = (Map) byText.get((byte) 0)) != null && baseLine.containsKey(key)) {
			// terms used by more than one entry are kept
			Set duplicates = new HashSet();
			// Example: {"a b": [a, b], "b c": [b, c]} makes duplicates {b}, so pruning "a b"
			// removes entries for "a" and keeps those for "b".
			List used = new ArrayList();
			Iterator iterator = baseLine.values().iterator();

			while (iterator.hasNext()) {
				for (String titleTerm : (List<String>) iterator.next()) {
					if (used.contains(titleTerm)) {
						duplicates.add(titleTerm);
					}

					used.add(titleTerm);
				}
			}

			for (String alias : (List<String>) baseLine.get(key)) {
				Set emptyLines = new HashSet();
				Iterator mapIterator = byText.entrySet().iterator();

				while (mapIterator.hasNext()) {
					Map.Entry mapping;
					Map children = (Map) (mapping = (Map.Entry) mapIterator.next()).getValue();
					// The loop walks a deep copy so that removing entries from children does not
					// disturb the iterator.
					for (Map.Entry grandChild : (Set<Map.Entry>) AppUtils.deepCopyMap(children).entrySet()) {
						String titleTermx = (String) grandChild.getKey();
						String wordTerm = toSearchRegex(titleTermx);
						if (!titleTermx.equals(alias) && !wordTerm.equals(alias) || duplicates.contains(alias)
								|| duplicates.contains(wordTerm)) {
							continue;
						}

						children.remove(titleTermx);
						children.remove(wordTerm);
					}

					if (children.isEmpty()) {
						emptyLines.add(mapping.getKey());
					}
				}

				for (Byte lineKey : (Set<Byte>) emptyLines) {
					byText.remove(lineKey);
				}
			}

			baseLine.remove(key);
		}
	}

	/**
	 * The maps are copied before the tags are rebuilt, because the tag helpers pass this frame's
	 * highlight maps to each new SearchTermTag.
	 */
	protected final void copyFrom(SearchFrame source) {
		super.copyStateFrom(source, true);
		this.currentQuery = source.currentQuery != null ? source.currentQuery.copy() : null;
		this.totalCount = source.totalCount;
		this.currentCount = source.currentCount;
		this.textSearchEnabled = source.textSearchEnabled;
		this.highlightMap = AppUtils.deepCopyMap(source.highlightMap);
		this.rankingHighlights = AppUtils.deepCopyMap(source.rankingHighlights);
		this.titleRankingHighlights = AppUtils.deepCopyMap(source.titleRankingHighlights);
		this.otherHighlights = AppUtils.deepCopyMap(source.otherHighlights);
		this.phraseTerms = new ArrayList(source.phraseTerms);
		this.wordTerms = new ArrayList(source.wordTerms);
		this.titlePhraseTerms = new ArrayList(source.titlePhraseTerms);
		this.titleWordTerms = new ArrayList(source.titleWordTerms);
		if (source.shownIds != null) {
			this.shownIds = new HashSet(source.shownIds);
		}

		this.showHitRowsBox.setSelected(source.showHitRowsBox.isSelected());
		this.sameParagraphBox.setSelected(source.sameParagraphBox.isSelected());
		this.fitRowsToWidthBox.setSelected(source.fitRowsToWidthBox.isSelected());
		this.alphabeticalBox.setSelected(source.alphabeticalBox.isSelected());
		this.restoreTermPanels(this.phraseTerms, this.titlePhraseTerms, source.leftFilterPanel);
		this.restoreTermPanels(this.wordTerms, this.titleWordTerms, source.rightFilterPanel);
		this.omittedLabel.setText(source.omittedLabel.getText());
		this.resultsPanel.copyFrom(source.resultsPanel);
		this.setSearchTitle(source.getTitle());
		this.updateResultCount();
	}

	/**
	 * Components that are not SearchTermTag are skipped, and a null panel rebuilds nothing.
	 * Main-search tags go through the title helpers, the rest through the text helpers, and
	 * negation picks the negated list.
	 */
	private void restoreTermPanels(ArrayList rankedTerms, ArrayList negatedTerms, JPanel panel) {
		if (panel != null) {
			Component[] components;
			int length = (components = panel.getComponents()).length;

			for (int index = 0; index < length; ++index) {
				Component component;
				if ((component = components[index]) != null && component instanceof SearchTermTag) {
					SearchTermTag term = (SearchTermTag) component;
					if (term.isMainSearch()) {
						if (term.isNegated()) {
							this.addPhraseTerm(negatedTerms, term.getText(), term.getTerm());
						} else {
							this.addRankedTerm(rankedTerms, term.getText(), term.getTerm());
						}
					} else if (term.isNegated()) {
						this.addPlainTerm(negatedTerms, term.getText(), term.getTerm());
					} else {
						this.addTermPair(rankedTerms, term.getText(), term.getTerm());
					}
				}
			}

		}
	}

	/**
	 * Also empties the results panel, so a full result never shows old rows.
	 */
	@Override
	protected final void resetCounts() {
		super.resetCounts();
		this.resultsPanel.clearResults();
	}

	/**
	 * Does nothing here; filter changes reach the search through the shared ItemChangedListener.
	 */
	@Override
	protected final void onComboChanged(SelectionComboBox combo) {
	}

	/**
	 * Only when the editor of numberSelector is the value, the first of its action listeners is
	 * called with ACTION_PERFORMED (1001) and the command "itemChanged"; any others are not
	 * called.
	 */
	@Override
	protected final void onValueSelected(Object value) {
		ActionListener[] listeners;
		if (this.numberSelector.getEditor().getEditorComponent().equals(value) && (listeners = this.numberSelector
				.getActionListeners()) != null && listeners.length > 0) {
			listeners[0].actionPerformed(new ActionEvent(this.numberSelector, 1001, "itemChanged"));
		}

	}
}
