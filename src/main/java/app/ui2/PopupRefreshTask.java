/*
 * Callback run after HTML loading. It scrolls the pane back to its recorded link and then hides
 * the frame's busy glass.
 */
package app.ui2;

final class PopupRefreshTask implements Runnable {

	private WelcomeHtmlPane owner;

	PopupRefreshTask(WelcomeHtmlPane owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			owner.scrollToCurrentLink();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs in finally, so the glass comes down even if scrolling throws.
			owner.frame.setGlassVisible(false);
		}
	}

}
