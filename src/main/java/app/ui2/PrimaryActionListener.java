/*
 * When its action fires, opens the owner's lookup window for the general law-area field.
 */
package app.ui2;

import java.awt.event.ActionEvent;

final class PrimaryActionListener implements java.awt.event.ActionListener {
    private SearchFrame2 owner;

    PrimaryActionListener(SearchFrame2 owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.openLookupWindow(owner.generalLawAreaField);
    }
}
