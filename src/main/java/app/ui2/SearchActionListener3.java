package app.ui2;

import enter.AppStart;

import app.offline.DocumentUpdater;
import app.log.AppUtils;
import search.SearchExpression;
import search.SearchMode;
import search.SearchQuery2;
import search.SearchQuery3;
import search.SortType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class SearchActionListener3 implements ActionListener {

  /**
   * Action for the Search3 component.
   * Resets the search field and builds a sorted search query from its
   * text and the stored document lists, then starts the search.
   */
  @Override
  final public void actionPerformed(final ActionEvent e) {
    // Does nothing when the search field is empty. Law codes are added only if the settings search
    // the subscribed documents only; favorites and history only when present.
    if (!frame.searchField.isTextEmptyOrSaved()) {
      // The text and scope are read below, so only the suggestions and the count are cleared here
      // (reset() would empty the text and the scope first).
      frame.searchField.clearText();
      frame.searchField.clearResultCount();
      final SearchQuery3 query = new SearchQuery3();
      query.setSortType(SortType.GORDER);
      if (AppStart.getMode().getSettings().getViewSettings().isAutoSave()) {
        query.initProducts().addAll(SearchFrame3.lawCodes);
      }
      List favoriteIds = AppStart.getMode().getLibraryTree().getFavoriteIds();
      if (favoriteIds != null) {
        query.initFavorites().addAll(favoriteIds);
      }
      Set historyIds = new HashSet(AppStart.getMode().getSettings().loadIdList());
      if (historyIds != null) {
        query.initHistory().addAll(historyIds);
      }
      try {
        final String scope = frame.searchField.getSelectedTitle();
        // ALL also counts as a title search, so ALL sets both flags.
        final boolean all = SearchScope.ALL.toString()
          .equalsIgnoreCase(scope);
        final boolean title = all || SearchScope.TITLE.toString()
          .equalsIgnoreCase(scope);
        final DocumentUpdater expr =
          SearchQuery2.parseQuery(frame.searchField.getSearchText());
        if (!AppUtils.isEmptyString(expr.getNamesText())) {
          final SearchExpression expression = new SearchExpression(expr,
                  SearchMode.AUTOMATA, false, false, all, title);
          // Expressions go to the plain slots for ALL or non-title scopes, and to the title slots
          // only for a pure title scope.
          if (all || !title) {
            query.setExpression(expression);
          } else {
            query.setTitleExpression(expression);
          }
        }
        if (!AppUtils.isEmptyString(expr.getTagsText())) {
          // Tags text becomes a negation expression, with the third argument true, routed like the
          // names expression.
          final SearchExpression negation = new SearchExpression(expr,
                  SearchMode.AUTOMATA, true, false, all, title);
          if (all || !title) {
            query.setNegation(negation);
          } else {
            query.setTitleNegation(negation);
          }
        }
        if (SearchScope.TITLE.toString().equalsIgnoreCase(scope)) {
          query.setTitleSearchEnabled(true);
        }
      }
      catch (final ParseException pe) {
        pe.printStackTrace();
      }
      // The query is marked repeated when the stored pending title equals the current query text.
      if (frame.pendingTitle != null) {
        query.setNegationEnabled(frame.pendingTitle
          .equals(frame.searchField.getSearchText()));
      }
      AppStart.getMode().getMainWindow();
      MainFrame.openSearch(query);
    }
  }

  SearchActionListener3(final WelcomeFrame welcomeFrame) {
    frame = welcomeFrame;
  }

  private WelcomeFrame frame;
}
