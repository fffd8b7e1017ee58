/*
 * Binds the abstract hooks of SearchResultList to one SearchFrame. Each override either calls a
 * SearchFrame method or returns one of its fields, so paging, line lookups, counters, highlight
 * maps and caches all live in the frame. Apart from the owner reference, this list keeps no state
 * of its own.
 */
package app.ui2;

import app.log.AppUtils;
import app.ui.DocumentFrame;
import jComponents.SearchResultList;
import search.SearchQuery3;

import java.util.Collection;
import java.util.Map;

import javax.swing.JScrollPane;

  final class LineScrollAdapter extends SearchResultList
  {
    /* Fields */

    private SearchFrame owner;


    /* Initialisation */

    public LineScrollAdapter(SearchFrame owner, JScrollPane scroll)
    {
      super(scroll);
      this.owner = owner;
    }


    /* Method implementations */

    @Override
    protected final void showLine(int id, byte mode)
    {
      // Line lookups, paging steps and the line counter are forwarded unchanged, with the id and
      // the mode byte just as SearchResultList supplies them.
      owner.fetchLineResults(id, mode);
    }

    @Override
    protected final void openHistoryEntry(DocumentFrame parent)
    {
      owner.attachFrame(parent);
    }

    @Override
    protected final void initComponents()
    {
      owner.clearCaches();
    }

    @Override
    protected final void showStep(Integer fromId, byte mode)
    {
      owner.nextPage(fromId, mode);
    }

    @Override
    protected final void setCurrentLine(int count)
    {
      owner.setCurrentCount(count);
    }

    @Override
    protected final boolean loadFirstPage()
    {
      return owner.isTextSearchEnabled();
    }

    @Override
    protected final boolean isBusy()
    {
      return owner.isCurrentQueryActive();
    }

    @Override
    protected final boolean isNotExcluded(int id)
    {
      return owner.isRowShown(id);
    }

    @Override
    protected final boolean isExcluded(int id)
    {
      return owner.isRowIncluded(id);
    }

    @Override
    protected final boolean isAtEnd()
    {
      return owner.allShown();
    }

    @Override
    protected final int getLineCount()
    {
      return owner.getTotalCount();
    }

    @Override
    protected final Map getResultMap()
    {
      // The maps are returned as references to the owner's own fields, not copies, so the list and
      // the SearchFrame work on the same map objects.
      return owner.rankingHighlights;
    }

    @Override
    protected final Map getMergedMap()
    {
      // A deepCopyMap of the other highlights goes to addFilterTerms, with the query's expression
      // and filters, only when both the highlights and a current query exist. Otherwise the field
      // is returned as it is, and it may be null.
      if (owner.otherHighlights != null && owner.currentQuery != null)
      {
        return addFilterTerms(
          AppUtils.deepCopyMap(owner.otherHighlights),
            owner.currentQuery.getExpression(), owner.currentQuery.getFilters());
      }
      else
      {
        return owner.otherHighlights;
      }
    }

    @Override
    protected final Map getMatchMap()
    {
      return owner.titleRankingHighlights;
    }

    @Override
    protected final Map getIndexMap()
    {
      return owner.otherCache;
    }

    @Override
    protected final Map getCacheMap()
    {
      return owner.rankingCache;
    }

    @Override
    protected final Collection getPendingItems()
    {
      return owner.shownIds;
    }

    @Override
    protected final SearchQuery3 getSession()
    {
      return owner.currentQuery;
    }
  }
