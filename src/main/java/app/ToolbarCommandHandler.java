package app;

import base.LinkType;

import jComponents.ItemSelectionListener;

/**
 * @see DocumentPanel
 */
final class ToolbarCommandHandler implements ItemSelectionListener {
    /**
     * enclosing document panel instance.
     */
    private DocumentPanel owner;

    ToolbarCommandHandler(DocumentPanel panel) {
        owner = panel;
    }

    /**
     * The selected link is read before the switch, so every command, including ignored ones, needs
     * a selected link.
     */
    public final void itemChosen(int cmd) {
        LinkType linkType = owner.linkPopupMenu.getSelectedLink().getLinkType();
        switch (cmd) {

            case 0: // '\0'
                owner.openLinkLater(linkType);
                break;

            case 1: // '\001'
            // Commands 1 and 2 both toggle the embedding of the selected link's type in the hovered row.
            case 2: // '\002'
                owner.document.getHandler().reloadRowLinks(owner.hoveredRow, linkType);
                break;

            default:
                break;
        }
    }
}
