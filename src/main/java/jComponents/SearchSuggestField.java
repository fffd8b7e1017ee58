package jComponents;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import app.log.AppUtils;
import search.NextTermResult;
import search.SuggestionItem;

/**
 * A kereső sáv javaslatmezője: gépelés közben a szerver javaslatait
 * (AutoCompleteField), Le nyílra a legutóbbi és kedvenc dokumentumokat
 * (setResults) kínálja fel. A választott javaslatot a figyelő
 * (ValueSelectionListener) kapja meg; a frissíthető ablakot (Refreshable)
 * minden szerkesztés értesíti.
 */
public class SearchSuggestField extends AutoCompleteField {

	/** A keresősáv, amelyhez a mező tartozik. */
	private JComponent anchor;

	/** Megjelenéskor a mező kérje-e a fókuszt. */
	private final boolean focusOnShow;

	private ValueSelectionListener selectionListener;

	private Refreshable refreshable;

	private boolean suggestionsEnabled = true;

	private boolean allowSpecial;

	private boolean exactMatch;

	private boolean fitToScreen;

	/** A súgószöveg (prompt), amelyre nem kérünk javaslatot. */
	private String ignoredText;

	/** Az utoljára keresett szöveg; erre sem kérünk újra javaslatot. */
	private String rememberedText;

	public SearchSuggestField(boolean focus, boolean trackFocusLoss) {
		super(trackFocusLoss);
		this.focusOnShow = focus;
		addKeyListener(new EditNotifier(this));
	}

	public SearchSuggestField(boolean focus, boolean trackFocusLoss, ValueSelectionListener listener) {
		this(focus, trackFocusLoss);
		this.selectionListener = listener;
	}

	public SearchSuggestField(boolean focus, boolean trackFocusLoss, ValueSelectionListener listener, Refreshable refreshable) {
		this(focus, trackFocusLoss, listener);
		this.refreshable = refreshable;
	}

	public final void setAnchor(JComponent anchor) {
		this.anchor = anchor;
	}

	public final JComponent getAnchor() {
		return anchor;
	}

	/**
	 * Címkeresésben a javaslatkérés címekre szól (a LookupThread ezt a
	 * jelzőt adja tovább).
	 */
	public final void setTitleMode(boolean titleMode) {
		setTitleSearch(titleMode);
	}

	/**
	 * A legutóbbi és kedvenc dokumentumok javaslatlistája.
	 */
	public final void setResults(List items) {
		List results = new ArrayList();
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			SuggestionItem item = (SuggestionItem) iterator.next();
			NextTermResult result = new NextTermResult();
			result.setTitle(item.getTitle());
			result.setTooltip(item.getTooltip());
			results.add(result);
		}
		showResults(results);
	}

	@Override
	protected void fetchSuggestions() {
		String text = getText();
		if (!suggestionsEnabled || text.equals(ignoredText) || text.equals(rememberedText)) {
			return;
		}
		super.fetchSuggestions();
	}

	@Override
	protected void selectItem(Component label) {
		super.selectItem(label);
		// the lookup restarted by the pick is not wanted: the value goes to the listener instead
		stopFetch();
		rememberedText = getText();
		if (selectionListener != null) {
			selectionListener.onValueSelected(getText());
		}
	}

	@Override
	public void showResults(List items) {
		super.showResults(items);
		if (focusOnShow) {
			requestFocusInWindow();
		}
	}

	/**
	 * Aktív, amíg javaslatkérés fut vagy a javaslatlista látszik.
	 */
	public final boolean isActive() {
		return isFetching() || isPopupShowing();
	}

	/**
	 * Kész a javaslatokra: engedélyezett javaslatokkal.
	 */
	public final boolean isReady() {
		return suggestionsEnabled;
	}

	public final boolean isPopupVisible() {
		return isPopupShowing();
	}

	public final boolean isSuggestionVisible() {
		return isPopupShowing();
	}

	public final boolean hasSelectedSuggestion() {
		return hasSelection();
	}

	/**
	 * Az első javaslatot választja (Enter kijelölt javaslat nélkül).
	 */
	public final void acceptSuggestion() {
		if (popupMenu.getComponentCount() > 0) {
			selectItem(popupMenu.getComponent(0));
		}
	}

	public final void clear() {
		stopFetch();
		hidePopup();
		rememberedText = null;
		setText("");
	}

	/**
	 * A jelenlegi szöveget megjegyzi (erre nem kér újra javaslatot), a
	 * folyamatban lévő javaslatkérést leállítja.
	 */
	public final void rememberText() {
		rememberedText = getText();
		stopFetch();
		hidePopup();
	}

	public final void setIgnoredText(String text) {
		this.ignoredText = text;
	}

	public final void setSuggestionsEnabled(boolean enabled) {
		this.suggestionsEnabled = enabled;
		if (!enabled) {
			stopFetch();
			hidePopup();
		}
	}

	public final void setAllowSpecial(boolean allow) {
		this.allowSpecial = allow;
	}

	public final boolean isAllowSpecial() {
		return allowSpecial;
	}

	public final void setExactMatch(boolean exact) {
		this.exactMatch = exact;
	}

	public final boolean isExactMatch() {
		return exactMatch;
	}

	public final void setFitToScreen(boolean fit) {
		this.fitToScreen = fit;
	}

	public final boolean isFitToScreen() {
		return fitToScreen;
	}

	/**
	 * Szerkesztéskor a frissíthető ablak értesítése; a megjegyzett szöveg
	 * ekkor elévül.
	 */
	final void textEdited() {
		if (!AppUtils.isEmptyString(rememberedText) && !rememberedText.equals(getText())) {
			rememberedText = null;
		}
		if (refreshable != null) {
			refreshable.searchTextEdited();
		}
	}
}
