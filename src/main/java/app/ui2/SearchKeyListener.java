/*
 * Keyboard handler for the keyword field. While a suggestion popup is visible, Tab, the arrow keys
 * and Enter are consumed, and Enter accepts a suggestion when none is selected. Otherwise these
 * keys go to the results list. On release, every key except the arrows, Enter and Escape reports a
 * title edit to the owner.
 */
package app.ui2;

import jComponents.SearchSuggestField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchKeyListener
  extends KeyAdapter {
   private QuickSearchFrame owner;

   SearchKeyListener(QuickSearchFrame owner) {
      this.owner = owner;
   }

   public final void keyPressed(KeyEvent evt) {
      switch (evt.getKeyCode()) {
         case KeyEvent.VK_TAB:
         case KeyEvent.VK_DOWN:
         case KeyEvent.VK_UP:
         case KeyEvent.VK_ENTER:
            if (this.owner.keywordField instanceof SearchSuggestField
               && ((SearchSuggestField) this.owner.keywordField).isSuggestionVisible()) {
               SearchSuggestField field = (SearchSuggestField) this.owner.keywordField;
               if (evt.getKeyCode() == KeyEvent.VK_ENTER && !field.hasSelectedSuggestion()) {
                  field.acceptSuggestion();
               }

               evt.consume();
            } else if (!this.owner.searchTimer.isRunning()) {
               this.owner.resultsList.handleKeyEvent(evt);
            }
            break;
      }
   }

   public final void keyReleased(KeyEvent evt) {
      switch (evt.getKeyCode()) {
         case KeyEvent.VK_UP:
         case KeyEvent.VK_DOWN:
         case KeyEvent.VK_ENTER:
         case KeyEvent.VK_ESCAPE:
            break;
         default:
            this.owner.onFieldEdited(SearchMode.TITLE);
      }

   }
}
