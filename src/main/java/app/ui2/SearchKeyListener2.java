/*
 * Key handler for the search fields. It ignores consumed events and any press while the keyword
 * field's suggestion popup or the secondary field's autocomplete popup is open, so those popups
 * keep the keys. Enter with text in the word or title field clicks refine if enabled, otherwise
 * new search.
 */
package app.ui2;

import app.log.AppUtils;
import jComponents.AutoCompleteField;
import jComponents.SearchSuggestField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchKeyListener2 extends KeyAdapter {

	private SearchFrame searchFrame;
	
	SearchKeyListener2(SearchFrame searchFrame) {
		this.searchFrame = searchFrame;
	}
	
	@Override
	public final void keyPressed(KeyEvent e) {
    	if (e.isConsumed()) {
            return;
        }
        if ((searchFrame.keywordField instanceof SearchSuggestField) && ((SearchSuggestField)searchFrame.keywordField).isPopupVisible()) {
        	return;
        }
        if ((searchFrame.secondaryKeywordField instanceof AutoCompleteField) && ((AutoCompleteField)searchFrame.secondaryKeywordField).isPopupShowing()) {
        	return;
        }
        int k = e.getKeyCode();
        // Both texts are trimmed before the emptiness check, so whitespace-only input counts as
        // empty.
        if (KeyEvent.VK_ENTER == k && (!AppUtils.isEmptyString(searchFrame.getWordText().trim()) ||
                !AppUtils.isEmptyString(searchFrame.getTitleText().trim()))) {
            if (searchFrame.refineButton.isEnabled()) {
                searchFrame.refineButton.doClick();
            } else {
                searchFrame.newSearchButton.doClick();
            }
            return;
        }
        // Enter reaches this switch only when both fields are blank, and is then passed to the
        // results panel with false. Tab, the arrow keys and the keypad arrows go to the panel's
        // navigation handler.
        switch (k) {
            case KeyEvent.VK_TAB:
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_KP_UP:
            case KeyEvent.VK_KP_DOWN:
                searchFrame.resultsPanel.handleNavigationKey(e);
                break;
            case KeyEvent.VK_ENTER:
                searchFrame.resultsPanel.handleEnterKey(e, false);
                break;
            default:
                break;
        }
    }
}
