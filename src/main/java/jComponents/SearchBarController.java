/*
 * Connects the SearchPrompts callbacks to a MatchNavigator working on an editor pane, with the
 * vertical scroll bar's value as the position to search from. start and startSearch each build a
 * new navigator. The other callbacks act on the current navigator and do nothing while it is null.
 * setOverlayVisible clears its highlights and drops it. setWrapAround bypasses the navigator and
 * goes to a hosting DocumentFrame.
 */
package jComponents;

import javax.swing.JEditorPane;
import javax.swing.JScrollBar;

import app.search.SearchPattern;
import app.search.SearchPrompts;
import app.highlight.MatchNavigator;
import app.ui.DocumentFrame;

public final class SearchBarController implements SearchPrompts {
   private JScrollBar scrollBar;
   private SearchPanel options;
   private JEditorPane editorPane;
   private MatchNavigator searcher;
   private SearchPanel hostPanel;

   private SearchBarController(SearchPanel owner, SearchPanel optionsPanel,
                         JEditorPane targetPane, JScrollBar verticalBar, byte ignored) {
      hostPanel = owner;
      editorPane = targetPane;
      options = optionsPanel;
      scrollBar = verticalBar;
   }

   public final void start() {
      // Uses the query typed in the host panel and starts matching from the current scroll value.
      searcher = new MatchNavigator(editorPane, hostPanel.getQuery(), options);
      searcher.searchFrom(scrollBar.getValue());
   }

   @Override
   public final boolean startSearch(SearchPattern pattern, boolean forward) {
      searcher = new MatchNavigator(editorPane, pattern, options);
      if (searcher.search()) {
         if (scrollBar.isVisible()) {
            int scroll = scrollBar.getValue();

            if (forward) {
               searcher.moveNext(scroll, false);
            } else {
               searcher.movePrevious(scroll);
            }
         }

         return true;
      } else
         return false;
   }

   @Override
   public final void clearHighlights() {
      if (searcher != null)
         searcher.moveNext(scrollBar.getValue(), false);
   }

   @Override
   public final void stopSearch() {
      if (searcher != null)
         searcher.movePrevious(scrollBar.getValue());
   }

   @Override
   public final void setOverlayVisible(boolean visible) {
      // The flag is not read: any call clears the highlights and discards the navigator, so later
      // callbacks are no-ops until start or startSearch runs again.
      if (searcher != null) {
         searcher.clearHighlights();
         searcher = null;
      }
   }

   @Override
   public final void nextHit() {
      if (searcher != null)
         searcher.refresh();
   }

   @Override
   public final boolean findText(String text) {
      return false;
   }

   @Override
   public final SearchPattern getPattern() {
      // Null when no navigator is active.
      if (searcher != null)
         return searcher.getSource();

      return null;
   }

   @Override
   public final boolean isSearching() {
      return true;
   }

   @Override
   public final void setWrapAround(boolean enabled) {
      // Like SelectionBridge: a document frame hosting the bar shows the running search.
      if (hostPanel instanceof AutoCompletePanel
            && ((AutoCompletePanel) hostPanel).owner instanceof DocumentFrame)
         ((DocumentFrame) ((AutoCompletePanel) hostPanel).owner).setSearchFlag(enabled);
   }

   @Override
   public final void previousHit() {
      if (searcher != null)
         searcher.clearSource();
   }

   SearchBarController(SearchPanel owner, SearchPanel optionsPanel, JEditorPane targetPane, JScrollBar verticalBar) {
      this(owner, optionsPanel, targetPane, verticalBar, (byte)0);
   }
}
