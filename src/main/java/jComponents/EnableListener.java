package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableListener implements ActionListener {

	/**
	 * Creates a new instance of EnableListener
	 */
	 EnableListener(SearchResultRow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Passes true to the panel's access$400; DisableListener makes the same call with false.
		SearchResultPanel.access$400(this.owner.panel, true);
	}
	
	private SearchResultRow owner;
}
