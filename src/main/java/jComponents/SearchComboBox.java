/*
 * Rounded search bar panel. A left icon, a SearchSuggestField, a result-count label and, in title
 * mode, a scope arrow label share a GridBag row, with a coloured search button on the east side.
 * Package-level listener classes reach into its package-private fields: a click or Enter on the
 * button fires the field's action listeners, Down in an empty field loads recent and favourite
 * documents as suggestions, and the arrow opens the scope menu built by setItems. selectAndNotify
 * and selectSilently both update the arrow text and the field's title mode, and only
 * selectAndNotify also tells the ResultListener.
 */
package jComponents;

import enter.AppStart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import app.log.AppUtils;
import app.resources.UiResources;
import app.ui2.SearchScope;
import app.widget.ComboBoxTools;
import base.Document2;
import search.SuggestionItem;

@SuppressWarnings("serial")
public final class SearchComboBox extends JPanel {
	
	SearchSuggestField searchField = null;
	
	ColoredIconPanel searchButton = new ColoredIconPanel(this, UiResources.getColor("searchButtonBackground"),
			new ComboBoxTools("start_search.png"));
	
	private JLabel leftIcon = new ScaledImageLabel(new ComboBoxTools("bt302.png"));
	
	private JLabel countLabel = new JLabel();
	
	ScaledImageLabel arrowLabel = new ScaledImageLabel(new ComboBoxTools("down_arrow.png"));
	
	/**
	 * Text counted as an empty field; set by setSavedText and compared in isTextEmptyOrSaved.
	 */
	private String savedText = null;
	/**
	 * Label of the last applied scope item, returned by getSelectedTitle.
	 */
	private String selectedTitle = null;
	
	JPopupMenu popupMenu = new JPopupMenu();
	
	/**
	 * Receives the scope parsed from the item label when a selection notifies; when null, no one
	 * is told.
	 */
	private ResultListener listener = null;
	
	private ResultListener secondaryListener;

    private static final int BORDER_RADIUS = 10;
    
    /**
     * Cap per source: up to 5 recent IDs plus up to 5 favourites, so a suggestion list holds at
     * most 10 entries.
     */
    private static final int MAX_SUGGESTIONS = 5;
    
    static final Color BACKGROUND = Color.WHITE;
    
    private static final Color FOREGROUND = Color.BLACK;
    
    private static final Dimension BUTTON_SIZE = new Dimension(38, 38); 

	private static final String GRAY_HTML_FORMAT = "<html><font color=\"gray\">%s</font></html>";

	/**
	 * Built once as the gray HTML wrapper with a %s slot that setResultCount fills with the
	 * number.
	 */
	private static final String COUNT_FORMAT = String.format(GRAY_HTML_FORMAT, "%s - találat");

    private static final String TITLE_OPEN_TAG = "<span class='title1'>";

    private static final String SPAN_CLOSE_TAG = "</span>";
	

	private SearchComboBox(boolean focus) {
		this(focus, false);
	}
	
	private SearchComboBox(boolean focus, boolean titleMode) {
		searchField = new SearchSuggestField(focus, true);
		initLayout(false);
	}

	public SearchComboBox(boolean focus, boolean titleMode, ValueSelectionListener selectionListener) {
		searchField = new SearchSuggestField(true, true, selectionListener);
		initLayout(true);
	}
    
	private SearchComboBox(boolean focus, boolean titleMode, ValueSelectionListener selectionListener, ResultListener listener) {
		searchField = new SearchSuggestField(focus, true, selectionListener);
		this.listener = listener;
		initLayout(titleMode);
	}
	
	/**
	 * Stores the ResultListener and always includes the arrow label in the layout.
	 */
	public SearchComboBox(boolean focus, boolean titleMode, ValueSelectionListener selectionListener, ResultListener listener,
			Refreshable refreshable) {
		searchField = new SearchSuggestField(false, true, selectionListener, refreshable);
		this.listener = listener;
		initLayout(true);
	}

	
	/**
	 * The popup menu is not part of this panel's component tree, so it is refreshed separately on
	 * a look-and-feel change. The null check covers the superclass constructor calling updateUI
	 * before the field initializers have run.
	 */
	@Override
    public final void updateUI() {
        super.updateUI();
        if (popupMenu != null) {
			SwingUtilities.updateComponentTreeUI(popupMenu);
		}
    }

	private void initLayout(boolean titleMode) {
		setOpaque(false);
		popupMenu.setBackground(BACKGROUND);
		popupMenu.setForeground(FOREGROUND);
		searchField.setAnchor(this);
		searchField.setOpaque(false);
		searchField.setBorder(BorderFactory.createEmptyBorder());
		searchButton.setPreferredSize(BUTTON_SIZE);
		setLayout(new BorderLayout());
		RoundedMenuPanel panel = new RoundedMenuPanel(this, new GridBagLayout());
		panel.setBorder(new RoundedSideBorder(this, FOREGROUND, BACKGROUND, BORDER_RADIUS));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.weighty = 1;
		// Weights split spare width: the field (0.8) takes nearly all of it, the icon (0.001) and
		// the count label (0.005) almost none.
		gbc.weightx = 0.001;
		panel.add(leftIcon, gbc);
		gbc.gridx = 1;
		gbc.weightx = 0.8;
		panel.add(searchField, gbc);
		gbc.gridx = 2;
		gbc.weightx = 0.005;
		panel.add(countLabel, gbc);
		// Only the arrow, added after this line, gets the 5-pixel left gap.
		gbc.insets = new Insets(0, 5, 0, 0);
		if (titleMode) {
			gbc.gridx += 1;
			panel.add(arrowLabel, gbc);
		}
		add(panel, BorderLayout.CENTER);
		add(searchButton, BorderLayout.EAST);
		// Each listener gets this panel so it can reach the package-private field, button, arrow
		// and menu.
		searchField.addKeyListener(new SearchFieldKeyListener(this));
		searchButton.addMouseListener(new SearchButtonMouseListener(this));
		searchButton.addKeyListener(new SearchEnterKeyListener(this));
		arrowLabel.addMouseListener(new ArrowMouseListener(this));
	}
	
	/**
	 * Recent documents come first with type 2, then favourites with type 1, skipping any ID
	 * already taken from the recent list. For example, recent [7, 3] and favourites [3, 9] yield
	 * 7, 3, 9.
	 */
	void loadSuggestions() {
		List<Integer> recent = AppStart.getMode().getLibraryTree().getHistoryIds();
		List<Integer> favorites = AppStart.getMode().getLibraryTree().getFavoriteIds();
		List<Integer> combined = new ArrayList<>(MAX_SUGGESTIONS);
		List<SuggestionItem> suggestions = new ArrayList<>();
	    int count = (recent.size() < MAX_SUGGESTIONS) ? recent.size() : MAX_SUGGESTIONS;
		for (int i = 0; i < count; i++) {
			int documentId = recent.get(i);
			combined.add(documentId);
			suggestions.add(buildSuggestion((byte) 2, documentId));
	    }
		count = (favorites.size() < MAX_SUGGESTIONS) ? favorites.size() : MAX_SUGGESTIONS;
		for (int i = 0; i < count; i++) {
			int documentId = favorites.get(i);
			if (!combined.contains(documentId)) {
				suggestions.add(buildSuggestion((byte) 1, documentId));
			}
	    }
		searchField.setResults(suggestions);
	}
	
	/**
	 * Rebuilds the scope menu from each object's toString and silently applies the first label. A
	 * null array leaves the menu untouched; an empty array clears it.
	 */
	public final void setItems(Object[] objects) {
		if (objects == null) {
			return;
		}
		popupMenu.removeAll();
		String firstItem = null;
		for (Object object : objects) {
			JMenuItem jmi = new JMenuItem(object.toString());
			if (firstItem == null) {
				firstItem = jmi.getText();
			}
			jmi.setBackground(BACKGROUND);
			jmi.setForeground(FOREGROUND);
			jmi.setOpaque(false);
			jmi.addActionListener(new MenuItemActionListener2(this, jmi));
			jmi.addKeyListener(new MenuItemKeyListener(this, jmi));
			popupMenu.add(jmi);
		}
		selectSilently(firstItem);
		// Packing after the items are added sizes the popup to fit them.
		popupMenu.pack();
	}

	void selectAndNotify(String item) {
		applyTitle(item, true);
	}
	
	private void selectSilently(String item) {
		applyTitle(item, false);
	}
	
	/**
	 * A label matching SearchScope.TITLE's text, ignoring case, switches the field into title
	 * mode; any other label switches it out.
	 */
	private void applyTitle(String item, boolean notifyListener) {
		if (AppUtils.isEmptyString(item)) {
			return;
		}
	    searchField.setTitleMode(SearchScope.TITLE.toString().equalsIgnoreCase(item));
	    selectedTitle = item;
	    arrowLabel.setText(String.format(GRAY_HTML_FORMAT, item));
	    // Only selectAndNotify reaches this branch, and the label is converted back to a scope
	    // with SearchScope.fromLabel.
	    if (notifyListener && listener != null) {
	    	listener.onResult(SearchScope.fromLabel(item));
	    }
	}
	
	/**
	 * Applies the label silently, and only if some menu item's text matches it exactly with the
	 * same case; unknown labels leave the selection as it was.
	 */
	public final void selectItem(String item) {
		if (AppUtils.isEmptyString(item)) {
			return;
		}
		Component[] components;
		int length = (components = popupMenu.getComponents()).length;
		for (int index = 0; index < length; index++) {
			Component comp = components[index];
			if (!(comp instanceof JMenuItem)) {
				continue;
			}
			JMenuItem jmi = (JMenuItem)comp;
			if (jmi.getText().equals(item)) {
			    selectSilently(item);
				return;
			}
		}		
	}

	public final void showSuggestions(boolean show) {
		searchField.setAllowSpecial(true);
	}
	
	public final String getSelectedTitle() {
		return selectedTitle;
	}

    /**
     * Display text and search text are the same string: the title wrapped in a title1 span,
     * followed by a space and the subtitle when the subtitle is non-empty.
     */
    private static SuggestionItem buildSuggestion(byte type, int documentId) {
        Document2 doc = AppStart.getMode().getDatabase().getDocument(documentId);
        String text = TITLE_OPEN_TAG + doc.getTitle() + SPAN_CLOSE_TAG
                + (AppUtils.isEmptyString(doc.getDisplaySubtitle())
				? ""
				: " " + doc.getDisplaySubtitle());
        return new SuggestionItem(type, documentId, 0, text, text);
    }
    
	private void setFieldFlag(boolean state) {
		searchField.setSuggestionsEnabled(state);
	}

	public final void setSearchEnabled(boolean state) {
		searchField.setExactMatch(state);
	}

	public final void setSearchActive(boolean state) {
		searchField.setFitToScreen(true);
	}
	
	public final boolean isFieldActive() {
		return searchField.isActive();
	}
	
	public final void resetField() {
		searchField.clear();
	}
	
	public final void closePopup() {
		searchField.hidePopup();
	}
	
	public final boolean isPopupVisible() {
		return searchField.isPopupVisible();
	}
	
	public final void addFieldKeyListener(KeyListener listener) {
		searchField.addKeyListener(listener);
	}
	
	public final void addFieldActionListener(ActionListener listener) {
		searchField.addActionListener(listener);
	}
	
	private void fireSearch() {
		searchField.fireActionPerformed();
	}

	public final void setSearchText(String text) {
		if (text != null) {
			searchField.setText(text);
		}
	}
	
	public final void setResultCount(int count) {
		countLabel.setText(String.format(COUNT_FORMAT, String.valueOf(count)));
	}

	/**
	 * True for an empty field or for one still holding the saved text, so getSearchText returns ""
	 * in both cases.
	 */
	public final boolean isTextEmptyOrSaved() {
		String text = searchField.getText();
		return AppUtils.isEmptyString(text)
				|| (savedText != null && savedText.equals(text));
	}
	
	/**
	 * Forwards the state to each child; super.setEnabled is not called, so the panel's own enabled
	 * flag stays as it was.
	 */
	@Override
	public final void setEnabled(boolean state) {
		searchField.setEnabled(state);
		searchButton.setEnabled(state);
		leftIcon.setEnabled(state);
		countLabel.setEnabled(state);
		arrowLabel.setEnabled(state);
	}
	
	public final void setButtonsEnabled(boolean state) {
		searchButton.setEnabled(state);
		arrowLabel.setEnabled(state);
	}
	
	public final String getSearchText() {
		return isTextEmptyOrSaved()
				? ""
				: searchField.getText();
	}
	
	public final void clearResultCount() {
		countLabel.setText("");
	}
	
	/**
	 * Clears the text and the count, and if the menu has scopes, silently re-applies the first
	 * one. The cast relies on setItems having filled the menu with JMenuItems.
	 */
	public final void reset() {
	    setSearchText("");
	    clearResultCount();
	    if (popupMenu.getComponentCount() > 0) {
			String firstItemTitle = ((JMenuItem)popupMenu.getComponent(0)).getText();
			selectSilently(firstItemTitle);
	    }
	}
	
	/**
	 * Empty text is ignored; otherwise it becomes the field's prompt and ignored text, and
	 * isTextEmptyOrSaved treats it as empty.
	 */
	public final void setSavedText(String text) {
		if (!AppUtils.isEmptyString(text)) {
			savedText = text;
			AppUtils.addPromptText(searchField, text);
			searchField.setIgnoredText(text);
		}
	}
	
	public final void clearText() {
		searchField.rememberText();
	}
	
	/**
	 * Empty tooltips are ignored rather than clearing existing ones; otherwise the text goes to
	 * the panel and every child except the left icon.
	 */
	@Override
	public final void setToolTipText(String text) {
		if (!AppUtils.isEmptyString(text)) {
			super.setToolTipText(text);
			searchField.setToolTipText(text);
			searchButton.setToolTipText(text);
			countLabel.setToolTipText(text);
			arrowLabel.setToolTipText(text);
		}
	}
	
	/**
	 * Focus requests are redirected to the search field, since the panel only contains it.
	 */
	@Override
	public final void grabFocus() {
		searchField.grabFocus();
	}

	@Override
	public final void requestFocus() {
		searchField.requestFocus();
	}

}
