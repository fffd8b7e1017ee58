package app.ui2;

/**
 * Runnable that resizes the active frame through the static MainFrame.desktop.
 */
final class RefreshTask2 implements Runnable {

    private MainFrame frame;

    RefreshTask2(MainFrame outer1) {
    }

    @Override
    public final void run() {
        MainFrame.desktop.resizeActiveFrame();
    }
}
