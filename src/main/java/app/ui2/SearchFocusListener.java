/*
 * A Step that, when run, calls setGlassVisible(false) on its owning search frame and then gives
 * its result area focus.
 */
package app.ui2;

import app.log.Step;

final class SearchFocusListener implements Step {
	private PagedSearchFrame owner;

	SearchFocusListener(PagedSearchFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void run() {
		owner.setGlassVisible(false);
		owner.resultArea.grabFocus();
	}
}
