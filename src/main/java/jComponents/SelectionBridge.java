/*
 * Answers the SearchPrompts calls of a DocumentNavigator by forwarding them to the PageNavigator
 * in model, which setModel can swap. startSearch reads the current matches, clears the selection,
 * recomputes the results and shows them. Depending on whether the owner's document is a
 * DocumentFrame or a WelcomeFrame, it also tells that frame to show or hide its search state.
 * setWrapAround acts only on a DocumentFrame.
 */
package jComponents;

import app.search.SearchPattern;
import app.search.SearchPrompts;
import app.ui.DocumentFrame;
import app.ui2.WelcomeFrame;
import base.PageNavigator;

import java.util.Map;

/**
 * Connects the search prompts of a {@link DocumentNavigator} to its {@link PageNavigator}.
 */
final class SelectionBridge implements SearchPrompts {

    private DocumentNavigator owner;
    /**
     * Only setOverlayVisible checks this for null; every other method calls it directly.
     */
    PageNavigator model;

    SelectionBridge(DocumentNavigator component, PageNavigator model) {
        this.owner = component;
        this.model = model;
    }

    void setModel(PageNavigator model) {
        this.model = model;
    }

    @Override
    public boolean findText(String text) {
        // Text search goes through DocumentFrame's static helper, using the model's handler.
        return DocumentFrame.searchText(text, model.getHandler());
    }

    @Override
    public boolean startSearch(SearchPattern pattern, boolean any) {
        // the matches are read before the selection is reset
        Map markers = model.getDocumentMatches();
        // Clears the current selection before the results are recomputed.
        model.setSelection(-1);
        // The same markers map, read before the reset, is passed both to updateResults and to
        // showResult.
        if (model.updateResults(pattern, DocumentNavigator.defaultMode, markers, true)) {
            if (owner.document instanceof DocumentFrame) {
                ((DocumentFrame) owner.document).setVisibleFlags(true, false);
            } else if (owner.document instanceof WelcomeFrame) {
                ((WelcomeFrame) owner.document).onHiddenAction();
            }

            // A status is shown only when the owner's scroll bar is disabled, using the match
            // count re-read after the update.
            if (!owner.scrollBar.isEnabled()) {
                owner.showStatus(-1, 0, model.getDocumentMatches().size());
            }

            model.showResult(pattern, DocumentNavigator.defaultMode, markers, any);
            return true;
        }
        // When there are no results, a DocumentFrame gets false for both flags, while a
        // WelcomeFrame gets the same call as on success.
        if (owner.document instanceof DocumentFrame) {
            ((DocumentFrame) owner.document).setVisibleFlags(false, false);
        } else if (owner.document instanceof WelcomeFrame) {
            ((WelcomeFrame) owner.document).onHiddenAction();
        }
        return false;
    }

    private boolean applySelectionWithMap(SearchPattern pattern, Map markers, boolean any) {
        model.setSelection(-1);
        if (model.updateResults(pattern, DocumentNavigator.defaultMode, markers, true)) {
            if (owner.document instanceof DocumentFrame) {
                ((DocumentFrame) owner.document).setVisibleFlags(true, false);
            } else if (owner.document instanceof WelcomeFrame) {
                ((WelcomeFrame) owner.document).onHiddenAction();
            }

            if (!owner.scrollBar.isEnabled()) {
                owner.showStatus(-1, 0, model.getDocumentMatches().size());
            }
            model.showResult(pattern, DocumentNavigator.defaultMode, markers, any);
            return true;
        }
        if (owner.document instanceof DocumentFrame) {
            ((DocumentFrame) owner.document).setVisibleFlags(false, false);
        } else if (owner.document instanceof WelcomeFrame) {
            ((WelcomeFrame) owner.document).onHiddenAction();
        }
        return false;
    }

    @Override
    public void clearHighlights() {
        // The two calls differ only in the flag passed to refreshDocument: true here, false in
        // stopSearch.
        model.refreshDocument(true);
    }

    @Override
    public void stopSearch() {
        model.refreshDocument(false);
    }

    @Override
    public SearchPattern getPattern() {
        return model.getDocumentPattern();
    }

    @Override
    public void nextHit() {
        if (owner.document instanceof DocumentFrame) {
            ((DocumentFrame) owner.document).refreshView2();
        } else if (owner.document instanceof WelcomeFrame) {
            ((WelcomeFrame) owner.document).onHiddenAction();
        }
    }

    @Override
    public void previousHit() {
        model.clearPatterns();
    }

    @Override
    public boolean isSearching() {
        // Returns true only when the model holds more than 2000 items.
        return model.getItems().size() > 2000;
    }

    @Override
    public void setWrapAround(boolean flag) {
        // Any other kind of document ignores the flag.
        if (owner.document instanceof DocumentFrame) {
            ((DocumentFrame) owner.document).setSearchFlag(flag);
        }
    }

    @Override
    public void setOverlayVisible(boolean visible) {
        // Does nothing while no model is set.
        if (model != null) {
            model.invalidate(DocumentNavigator.defaultMode, visible);
        }
    }
}
