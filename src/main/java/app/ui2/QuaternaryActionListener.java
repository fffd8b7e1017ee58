/*
 * When its action fires, opens the owner's lookup window for the statute subject field.
 */
package app.ui2;

import java.awt.event.ActionEvent;

final class QuaternaryActionListener implements java.awt.event.ActionListener {
    private SearchFrame2 owner;

    QuaternaryActionListener(SearchFrame2 owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.openLookupWindow(owner.statuteSubjectField);
    }
}
