/*
 * Background step of loadHtml. It first asks for the owner frame's busy glass through
 * PopupBusyOnTask, then loads the text into the pane.
 */
package app.ui2;

import jComponents.ProgressNotifier;

final class ShowLinkPopupTask implements Runnable {

	final WelcomeHtmlPane owner;
	private String text;

	ShowLinkPopupTask(WelcomeHtmlPane owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final void run() {
		ProgressNotifier.runOnEventThread(new PopupBusyOnTask(this));
		owner.showHtml(text);
	}

}
