/*
 * When its action fires, opens the owner's lookup window for the general subject field.
 */
package app.ui2;

import java.awt.event.ActionEvent;

final class SecondaryActionListener implements java.awt.event.ActionListener {
    private SearchFrame2 owner;

    SecondaryActionListener(SearchFrame2 owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.openLookupWindow(owner.generalSubjectField);
    }
}
