/*
 * Routes choices from the page view's link context menu to the owning PageViewPanel, where the
 * item index is the position in the menu array built in PageViewPanel.initialize.
 */
package jComponents;

import base.Link2;

final class ContextMenuListener
        implements ItemSelectionListener {
    
    private PageViewPanel owner;
    
    
    ContextMenuListener(PageViewPanel aOwner) {
        super();
        this.owner = aOwner;
    }

    
    @Override
    public final void itemChosen(int itemIndex) {
        // Index 0 opens the menu's selected link, if there is one, with openLink's second argument
        // true. Index 1 selects all, and 2 and 3 copy the selection without and with markup. Any
        // other index is ignored.
        switch(itemIndex) {
            case 0:
                Link2 link;
                if((link = owner.contextMenu.getSelectedLink()) != null) {
                    owner.view.openLink(link, true);
                }
                break;
            
            case 1:
                owner.refreshView();
                break;
            
            case 2:
                owner.copySelection(false);
                break;
            
            case 3:
                owner.copySelection(true);
                break;
        }
    }
}
