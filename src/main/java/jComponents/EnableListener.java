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
		// Steps the panel forward; DisableListener makes the same call backward.
		this.owner.panel.navigate(true);
	}
	
	private SearchResultRow owner;
}
