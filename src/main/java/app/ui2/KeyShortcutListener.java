/*
 * Handles keys on the tree frame. Enter opens the selected tree node, passing whether Ctrl is
 * held. Four Ctrl+Alt+Shift chords act on application state. The chord checks are separate ifs,
 * but each tests a different key code, so at most one runs per key press.
 */
package app.ui2;

import app.export.ClipboardExporter;
import app.log.AppUtils;
import app.resources.AppState;

import enter.AppStart;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyShortcutListener implements KeyListener {
	private TreeFrame owner;

	KeyShortcutListener(TreeFrame treeFrame) {
		super();
		this.owner = treeFrame;
	}

	@Override
	public final void keyTyped(final KeyEvent e) {

	}

	@Override
	public final void keyReleased(final KeyEvent e) {

	}

	@Override
	public final void keyPressed(final KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			owner.openDocument(owner.tree.getSelectedNode(), e.isControlDown());
		}

		if (e.getKeyCode() == KeyEvent.VK_I && e.isControlDown() && e.isAltDown() && e.isShiftDown()) {
			AppState.logSystemInfo();
		}

		// Flips the export debug flag and reports the new value in a warning box over the main
		// window.
		if (e.getKeyCode() == KeyEvent.VK_J && e.isControlDown() && e.isAltDown() && e.isShiftDown()) {
			ClipboardExporter.setDebug(!ClipboardExporter.isDebug());
			AppUtils.showWarningMessage(AppStart.getMode().getMainWindow(), "Export debug: " + ClipboardExporter.isDebug());
		}

		if (e.getKeyCode() == KeyEvent.VK_L && e.isControlDown() && e.isAltDown() && e.isShiftDown()) {
			// Sets the configured flag to the opposite of the current isReady value, then reports
			// the state read back from isReady.
			AppState.setConfigured(!AppState.isReady());
			AppUtils.showWarningMessage(AppStart.getMode().getMainWindow(), "Funkció korlátozás: " + (AppState.isReady() ? "kikapcsolva" : "bekapcsolva"));
		}

		// Ctrl+Alt+Shift+R reloads the tree frame's data.
		if (e.getKeyCode() == KeyEvent.VK_R && e.isControlDown() && e.isAltDown() && e.isShiftDown()) {
			owner.refreshData();
		}
	}
}
