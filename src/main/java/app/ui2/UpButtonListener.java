package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpButtonListener implements ActionListener {

    private DocumentTreeWindow owner;

    UpButtonListener(DocumentTreeWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // -1 selects the parent entry that buildPageHtml stores, without saving a scroll position.
        owner.openTreeNode(-1);
        owner.setBusy(true);
    }
}
