/*
 * Turns numbered choices from the document panel's popup menu into actions on that panel, its
 * document view or the application mode. Commands that need a loaded document, or a link under the
 * popup, do nothing when it is absent.
 */
package app;

import enter.AppStart;

import app.log.AppUtils;
import app.main.DocumentWorkspace;
import app.resources.AppState;

import jComponents.ItemSelectionListener;

/**
 * @see DocumentPanel
 */
final class MenuCommandHandler implements ItemSelectionListener {
    /**
     * enclosing document panel instance.
     */
    private DocumentPanel owner;

    MenuCommandHandler(DocumentPanel panel) {
        owner = panel;
    }

    /**
     * Maps popup menu commands to actions. Command 0 opens the link under the popup, and only if
     * there is one. Numbers not listed are ignored.
     */
    public final void itemChosen(int cmd) {
        switch (cmd) {
            default:
                break;

            case 0: // '\0'
                base.Link2 node;
                if ((node = owner.popupMenu.getSelectedLink()) != null) {
                    owner.openLink(node, true);
                }
                break;

            case 1: // '\001'
                owner.selectAll();
                break;

            case 2: // '\002'
                owner.setSelectionMode(true);
                break;

            case 3: // '\003'
                // Commands 3 and 4 share one copy routine and differ only in the flag passed to
                // it.
                owner.documentView.copyToClipboard(false);
                break;

            case 4: // '\004'
                owner.documentView.copyToClipboard(true);
                break;

            case 6: // '\006'
                owner.documentView.saveDocument();
                break;

            case 8: // '\b'
                // Acts on the application mode rather than on the panel, so it does not depend on
                // a document being shown.
                AppStart.getMode().toggleInfoPage();
                break;

            case 10: // '\n'
                owner.documentView.printDocument();
                break;

            case 12: // '\f'
                if (owner.document != null) {
                    // Opens the workspace dialog for the loaded document's context number.
                    DocumentWorkspace.showDialog(owner.document.getContext().getNumber());
                }
                break;

            case 14: // '\016'
                // The panel's documentY is passed as the position for the note dialog.
                owner.showNoteDialog(owner.documentY);
                break;

            case 16: // '\020'
                owner.documentView.toggleCompareSelected();
                break;

            case 18: // '\022'
                // Shows the document id only when a document is loaded.
                if (owner.document != null) {
                    AppUtils.showWarningMessage(AppStart.getMode().getMainWindow(), String.valueOf(owner.document.getContext().getNumber()));
                }
                break;
        }
    }
}
