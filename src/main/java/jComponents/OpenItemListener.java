package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenItemListener implements ActionListener {

	OpenItemListener(ResultList owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Opening goes through openSelection, which calls requestMore with true.
		ResultList.openSelection(this.owner);
	}
	
	private ResultList owner;
}
