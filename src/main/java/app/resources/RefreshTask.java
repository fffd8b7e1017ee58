/*
 * Re-skins all open windows: run gathers their components, switches the look and feel by name,
 * then starts refreshComponent at index 0.
 */
package app.resources;

import briteNor.ProgressDialog;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

final class RefreshTask implements Runnable {
	private String lookAndFeelName;
	
	
	RefreshTask(String lookAndFeelName) {
		this.lookAndFeelName = lookAndFeelName;
	}
	
	@Override
	public final void run() {
		List components = new ArrayList();
		Window[] windows = JFrame.getWindows();
		for (int i = 0, len = windows.length; i < len; i++) {
			UiResources.collectComponents(components, windows[i]);
		}
		UiResources.setLookAndFeelByName(this.lookAndFeelName);
		ProgressDialog progressDialog = new ProgressDialog("Kinézet frissítése folyamatban...", false, false);
		progressDialog.setAlwaysOnTop(true);
		// The dialog's maximum equals the number of components collected before the switch.
		progressDialog.setMaximum(components.size());
		UiResources.refreshComponent(components, 0, progressDialog);
	}
}
