/*
 * A Step that, when run, calls setGlassVisible(true) on its owning paged search frame;
 * SearchFocusListener turns it back off.
 */
package app.ui2;

import app.log.Step;

final class SearchRefreshListener implements Step {
	private PagedSearchFrame owner;

	SearchRefreshListener(PagedSearchFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void run() {
		owner.setGlassVisible(true);
	}
}
