/*
 * Forwards every action event to the owning result list's handleAction, without passing the event
 * object itself.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDelegate implements ActionListener {
    private SearchResultList owner;

    ActionDelegate(SearchResultList list) {
        owner = list;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.handleAction();
    }
}
