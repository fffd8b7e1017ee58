package jComponents;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Átméretezéskor elrendezi a kombót: a szerkesztőmező a szélesség mínusz a
 * magasság, a nyíl gomb a jobb szélen egy magasság oldalú négyzet.
 */
final class ResizeLayoutListener extends ComponentAdapter {

	private final EditableCombobox owner;

	ResizeLayoutListener(EditableCombobox owner) {
		this.owner = owner;
	}

	@Override
	public final void componentResized(ComponentEvent e) {
		int w = owner.getWidth();
		int h = owner.getHeight();
		owner.editor.setBounds(0, 0, Math.max(0, w - h), h);
		owner.arrowButton.setBounds(Math.max(0, w - h), 0, h, h);
		owner.revalidate();
	}
}
