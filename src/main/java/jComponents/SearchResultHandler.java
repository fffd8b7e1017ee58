/*
 * Adapts the SearchPrompts interface to a page table and a result panel. searchAndShow resets the
 * table's selection, updates and shows the results, and switches the host frame's flags on or off
 * by the outcome. Most other methods forward to the table or the host. Four interface methods
 * throw UnsupportedOperationException. setOverlayVisible and refreshItem skip a null table, while
 * the other table calls expect the constructor or setTable to have supplied one.
 */
package jComponents;

import app.search.SearchPattern;
import app.search.SearchPrompts;
import app.ui.DocumentFrame;
import base.PageNavigator;

import java.util.Map;

import javax.swing.JScrollBar;

final class SearchResultHandler implements SearchPrompts {

	/**
	 * The last parameter only distinguishes this constructor.
	 */
	private SearchResultHandler(final SearchResultPanel resultList,
	                            final PageNavigator table,
	                            final JScrollBar scrollBar,
	                            final byte marker) {
		this.resultList = resultList;
		this.table = table;
		this.scrollBar = scrollBar;
	}

	public final void setTable(final PageNavigator table) {
		this.table = table;
	}

	@Override
	public final boolean startSearch(SearchPattern pattern, boolean manual) {
		throw new UnsupportedOperationException("Not used");
	}

	public final boolean searchAndShow(final SearchPattern key,
	                                   final Map mapping,
	                                   final boolean withProgress) {
		// Runs before the update, so the selection is -1 whether or not results end up shown.
		this.table.setSelection(-1);

		// The returned flag picks the branch: true shows the results and turns both host flags on,
		// and false turns them off and returns false.
		final boolean shown = table.updateResults(key, SearchResultPanel.searchType, mapping, true);
		if (shown) {
			// The pair is stored only when both are non-null and the mapping has entries; an empty
			// mapping is still passed to showResult below.
			if ((key != null) && (mapping != null) && !mapping.isEmpty()) {
				this.table.addSearchResult(key, mapping);
			}

			final Map results;

			// Row info is updated only while the scroll bar is disabled. The count is the size of
			// the map stored for the key, or 0 when the key has no entry; a key whose map holds
			// three hits gives 3.
			if (!this.scrollBar.isEnabled() && ((results = this.table.getSearchResults()) != null)) {
				resultList.updateRowInfo(key, -1, 0, results.containsKey(key) ? ((Map)results.get(key)).size() : 0);
			}

			if (this.resultList.host instanceof DocumentFrame) {
				((DocumentFrame)this.resultList.host).setVisibleFlags(true, true);
			}

			this.table.showResult(key, SearchResultPanel.searchType, mapping, true);
			return true;
		} else {
			if (this.resultList.host instanceof DocumentFrame) {
				((DocumentFrame)this.resultList.host).setVisibleFlags(false, false);
			}

			return false;
		}
	}

	public final void showResults(final SearchPattern pattern,
	                              final Map mapping) {
		this.table.showSearchResult(pattern, mapping, true);
	}

	public final void showResultsLazy(final SearchPattern pattern,
	                                  final Map mapping) {
		this.table.showSearchResult(pattern, mapping, false);
	}

	@Override
	public final void clearHighlights() {
		throw new UnsupportedOperationException("Not used");
	}

	@Override
	public final void stopSearch() {
		throw new UnsupportedOperationException("Not used");
	}

	/**
	 * Passes the given flag for the search result type to the table.
	 * @param visible the new value of the flag
	 */
	@Override
	public final void setOverlayVisible(final boolean visible) {
		// A null table makes this call do nothing.
		if (this.table != null) {
			this.table.invalidate(SearchResultPanel.searchType, visible);
		}
	}

	public final void refreshItem(final SearchPattern key,
	                              final boolean visible) {
		// The visible argument is not read; the table is asked with true regardless.
		if (this.table != null) {
			this.table.invalidateFor(key, SearchResultPanel.searchType, true);
		}
	}

	@Override
	public final void nextHit() {
		if (this.resultList.host instanceof DocumentFrame) {
			((DocumentFrame)this.resultList.host).refreshView2();
		}
	}

	@Override
	public final boolean findText(final String text) {
		// The text is searched through the frame's static searchText against the table's handler.
		return DocumentFrame.searchText(text, this.table.getHandler());
	}

	@Override
	public final SearchPattern getPattern() {
		throw new UnsupportedOperationException("Not used");
	}

	@Override
	public final boolean isSearching() {
		// Reports searching only above 2000 table items; exactly 2000 gives false.
		return this.table.getItems().size() > 2000 ? true : false;
	}

	@Override
	public final void setWrapAround(final boolean wrap) {
		this.resultList.host.setGlassVisible(wrap);
	}

	@Override
	public final void previousHit() {
		this.table.clearPatterns();
	}

	private JScrollBar scrollBar;

	private PageNavigator table;

	private SearchResultPanel resultList;

	/**
	 * Passes 0 as the unused marker.
	 */
	SearchResultHandler(SearchResultPanel resultList, PageNavigator table, JScrollBar scrollBar) {
		this(resultList, table, scrollBar, (byte) 0);
	}
}
