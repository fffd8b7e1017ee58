package jComponents;

import java.awt.event.MouseEvent;

import javax.swing.text.DefaultCaret;

/**
 * A nem szerkeszthető kombómező carete: nem látszik, és az egér nem mozgatja
 * és nem jelöl ki vele, így a mezőre kattintás csak a lista nyitását végzi.
 */
final class FixedCaret extends DefaultCaret {

	private final EditableCombobox owner;

	FixedCaret(EditableCombobox owner) {
		this.owner = owner;
		setBlinkRate(0);
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(false);
	}

	@Override
	public void setSelectionVisible(boolean visible) {
		super.setSelectionVisible(false);
	}
}
