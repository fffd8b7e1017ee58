/*
 * When the list loses focus, hides its popup and revalidates the list so its layout reflects the
 * hidden popup.
 */
package jComponents;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusHideListener extends FocusAdapter {
    private SearchResultList owner;

    FocusHideListener(SearchResultList list) {
        super();
        owner = list;
    }

    @Override
    public final void focusLost(FocusEvent event) {
        owner.popup.setVisible(false);
        owner.revalidate();
    }
}
