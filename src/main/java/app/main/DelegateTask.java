package app.main;

/**
 * First run: opens the tree of the laws of the parliament, iconified.
 */
final class DelegateTask implements Runnable {

    private final DocumentWorkspace workspace;

    DelegateTask(DocumentWorkspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        workspace.openLawTree();
    }
}
