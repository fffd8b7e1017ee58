/*
 * Binds the hooks of SearchResultList to a SearchFrame4 window and turns list requests into
 * searches on the window's shared currentQuery. A line lookup or a further page adjusts that
 * query, builds a query string from it and passes the string to startSearchThread with a matching
 * SearchStage. Counters, excluded-id sets and highlight maps are read straight from the window's
 * fields.
 */
package app.ui2;

import app.log.AppUtils;
import app.ui.DocumentFrame;
import jComponents.SearchResultList;
import search.SearchQuery3;

import java.util.Collection;
import java.util.Map;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

final class ResultScrollAdapter extends SearchResultList
{
  /* Fields */

  private SearchFrame4 window;


  /* Initialisation */

  public ResultScrollAdapter(SearchFrame4 window, JScrollPane scroll)
  {
    super(scroll);
    this.window = window;
  }

  @Override
  protected final boolean isAtEnd()
  {
    // The list counts as finished once resultCount2 is no greater than totalCount; with
    // resultCount2 120 and totalCount 100 it is not, so isAtEnd returns false.
    return window.resultCount2 <= window.totalCount;
  }

  @Override
  protected final int getLineCount()
  {
    return window.resultCount2;
  }

  @Override
  protected final JScrollBar getScrollBar()
  {
    return window.lineScroll.getVerticalScrollBar();
  }

  @Override
  protected final JScrollPane getScrollPane()
  {
    return window.lineScroll;
  }

  @Override
  protected final void showLine(int id, byte mode)
  {
    if (window.currentQuery == null)
      return;

    // Backup
    byte type   = window.currentQuery.getType();
    // The type and the search flag are saved so the one-off line lookup below hands the query back
    // with the user's settings.
    boolean searchEnabled = window.currentQuery.isSearchEnabled();

    // Context
    window.currentQuery.setFromHits(0);
    // Sets the fixed context for a single-line lookup: offset 0, the line id added to the
    // collection from initIds, line-results mode, the caller's mode as the type, and searching
    // switched on.
    window.currentQuery.setFromHits(0);
    window.currentQuery.initIds().add(id);
    window.currentQuery.setLineResults(true);
    window.currentQuery.setType(mode);
    window.currentQuery.setSearchEnabled(true);

    // Action
    window.startSearchThread(window.currentQuery.buildQueryString(), SearchStage.LineResults);

    // Restore
    window.currentQuery.setSearchEnabled(searchEnabled);
    // The query string was built before these restores, so they do not change the string already
    // passed to startSearchThread. The offset and the added id are not restored.
    window.currentQuery.setLineResults(false);
    window.currentQuery.setType(type);
  }

  @Override
  protected final void openHistoryEntry(DocumentFrame parent)
  {
    window.attachFrame(parent);
  }

  @Override
  protected final void showStep(Integer fromId, byte mode)
  {
    if (window.currentQuery == null)
      return;

    // A null fromId continues from totalCount, so with totalCount 50 the call is setFromHits(50).
    // Each call also adds the list controller's items to the query's filters.
    int offset = fromId == null ? window.totalCount : fromId;
    window.currentQuery.setFromHits (offset);
    window.currentQuery.setType     (mode  );
    window.currentQuery.getFilters().addAll(window.listController.getItems());
    window.currentQuery.initIds();
    window.startSearchThread(window.currentQuery.buildQueryString(), SearchStage.NextStep);
  }

  @Override
  protected final void setCurrentLine(int count)
  {
    window.totalCount = count;
  }

  @Override
  protected final void initComponents()
  {
    window.clearCaches();
  }

  @Override
  protected final boolean loadFirstPage()
  {
    return window.showFoundRowsCheck.isSelected();
  }

  @Override
  protected final boolean isBusy()
  {
    return window.hasTextQuery;
  }

  @Override
  protected final boolean isNotExcluded(int lineId)
  {
    // True only when the line id is not in usedIds; isExcluded checks usedIds2 instead.
    return !window.usedIds.contains(lineId);
  }

  @Override
  protected final boolean isExcluded(int lineId)
  {
    return window.usedIds2.contains(lineId);
  }

  @Override
  protected final Collection getPendingItems()
  {
    return window.lineIds;
  }

  @Override
  protected final Map getResultMap()
  {
    return window.phraseIndex;
  }

  @Override
  protected final Map getMergedMap()
  {
    if (window.paragraphIndex != null && window.currentQuery != null)
    {
      // When both paragraphIndex and a query are present, the list gets addFilterTerms applied to
      // a deepCopyMap of the index; otherwise it gets the field itself, which may be null.
      return addFilterTerms(
        AppUtils.deepCopyMap(window.paragraphIndex),
          window.currentQuery.getExpression(), window.currentQuery.getFilters());
    }
    else
    {
      return window.paragraphIndex;
    }
  }

  @Override
  protected final Map getMatchMap()
  {
    return window.bodyIndex;
  }

  @Override
  protected final Map getIndexMap()
  {
    return window.hiddenBodies;
  }

  @Override
  protected final Map getCacheMap()
  {
    return window.hiddenTitles;
  }

  @Override
  protected final SearchQuery3 getSession()
  {
    return window.currentQuery;
  }
}
