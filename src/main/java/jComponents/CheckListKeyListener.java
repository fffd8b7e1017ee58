/*
 * Adds wrap-around arrow navigation and keyboard toggling to a CheckList.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CheckListKeyListener extends KeyAdapter {
	private CheckList owner;

	CheckListKeyListener(CheckList list) {
		this.owner = list;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		int key = e.getKeyCode();

		if (key == KeyEvent.VK_UP) {
			// Up on the first row jumps to the last row; consuming the event keeps the list's own
			// Up binding from moving the selection a second time. Down on the last row works the
			// same way in reverse.
			if (this.owner.getSelectedIndex() == 0) {
				this.owner.setSelectedIndex(this.owner.getModel().getSize() - 1);
				this.owner.ensureIndexIsVisible(this.owner.getModel().getSize() - 1);
				e.consume();
				return;
			}
		} else if (key == KeyEvent.VK_DOWN) {
			if (this.owner.getSelectedIndex() == this.owner.getModel().getSize() - 1) {
				this.owner.setSelectedIndex(0);
				this.owner.ensureIndexIsVisible(0);
				e.consume();
				return;
			}
		} else if ( (key == KeyEvent.VK_SPACE) || (key == KeyEvent.VK_ENTER) ) {
			// Space and Enter toggle the selected row through the same path that a mouse click
			// uses.
			CheckListModel model = (CheckListModel)this.owner.getModel();
			int selIndex = this.owner.getSelectedIndex();
			CheckList.toggleItem(this.owner, selIndex, model);
		}
	}
}
