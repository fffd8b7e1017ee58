/*
 * SWAPS IN A READY LIST MODEL. IT HIDES THE PLACEHOLDER, STORES THE MODEL IN listModel FOR LATER
 * LOOKUPS, INSTALLS IT, AND THEN RESTORES THE SCROLL POSITION.
 */
package jComponents;

import javax.swing.DefaultListModel;

final class ModelUpdater implements Runnable {
	private DefaultListModel model;
	private ResultList owner;

	ModelUpdater(ResultList owner, DefaultListModel model) {
		this.owner = owner;
		this.model = model;
	}

	public final void run() {
		owner.showPlaceholder(false);
		owner.listModel = model;
		owner.setModel(model);
		owner.repaint();
		owner.restoreScroll();
	}
}
