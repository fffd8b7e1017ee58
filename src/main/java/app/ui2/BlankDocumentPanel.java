/*
 * Passes the given link handler to the LinkEditorPane superclass and overrides openLink with an
 * empty body, so opening a link here does nothing.
 */
package app.ui2;

import jComponents.LinkEditorPane;
import jComponents.LinkHandler;

public class BlankDocumentPanel extends LinkEditorPane {

    private PagedSearchFrame documentList;

    public BlankDocumentPanel(final PagedSearchFrame doclist, LinkHandler linkHandler) {
        super(linkHandler);
    }

    @Override
    protected void openLink(String itemRef, String position) {
    }
}
