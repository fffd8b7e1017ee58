package app;

import enter.AppStart;

import app.log.AppUtils;
import app.main.DocumentWorkspace;
import app.resources.AppState;
import app.ui2.MainFrame;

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
     * there is one. Commands 3 and 4 step the view panel with false and true. Numbers not listed
     * are ignored.
     */
    public final void itemChosen(int cmd) {
        switch (cmd) {
            default:
                break;

            case 0: // '\0'
                base.Link2 node;
                if ((node = owner.popupMenu.getLink()) != null) {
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
                AppStart.getMode().getViewPanel().step(false);
                break;

            case 4: // '\004'
                AppStart.getMode().getViewPanel().step(true);
                break;

            case 6: // '\006'
                AppStart.getMode().getViewPanel().restore();
                break;

            case 8: // '\b'
                AppStart.getMode().refreshView();
                break;

            case 10: // '\n'
                AppState.getDataSource().reload();
                break;

            case 12: // '\f'
                AppStart.getMode();
                DocumentWorkspace.showDialog(owner.document.getContext().getHandler());
                break;

            case 14: // '\016'
                // Uses the document y position recorded at the last mouse event, not the current
                // pointer.
                owner.showNoteDialog(owner.mouseDocY);
                break;

            case 16: // '\020'
                AppStart.getMode().getMainFrame();
                MainFrame.showInfo();
                break;

            case 18: // '\022'
                // Shows the handler's text only when a document is loaded.
                if (owner.document != null) {
                    AppUtils.showWarningMessage(AppStart.getMode().getMainFrame(), String.valueOf(owner.document.getContext().getHandler()));
                }
                break;
        }
    }
}
