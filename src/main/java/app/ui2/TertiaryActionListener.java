/*
 * When its action fires, opens the owner's lookup window for the statute law-area field.
 */
package app.ui2;

import java.awt.event.ActionEvent;

final class TertiaryActionListener implements java.awt.event.ActionListener {
    private SearchFrame2 owner;

    TertiaryActionListener(SearchFrame2 owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.openLookupWindow(owner.statuteLawAreaField);
    }
}
