/*
 * Combo box base that tracks whether a selection was confirmed and hands choices to a subclass's
 * commitSelection. Every constructor registers the Enter-key and popup listeners, which fill
 * selectionBeforePopup and call commitSelection, and measures the widest item once. getSize
 * reports at least that width, and setting a selected index also updates the tooltip.
 */
package jComponents;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

@SuppressWarnings("unchecked")

public abstract class SelectionComboBox extends JComboBox {
	Object selectionBeforePopup;
	private int width = 0;
	boolean confirmed = false;
	boolean autoSelect = true;

	private static final int PADDING = 10;

	protected abstract void commitSelection(SelectionComboBox evtOwner);

	public SelectionComboBox(Object[] items) {
		super(items);
		this.updateWidth();
	}

	public SelectionComboBox(Vector items) {
		super(items);
		this.updateWidth();
	}

	public SelectionComboBox() {
		this.updateWidth();
	}

	private void updateWidth() {
		this.addKeyListener(new ComboEnterKeyListener(this));
		this.addPopupMenuListener(new ComboPopupListener(this));
		// The width is measured only here, from the items present at construction.
		this.width = this.computeWidth();
	}

	@Override
	public void setSelectedIndex(int index) {
		super.setSelectedIndex(index);
		Object item = this.getSelectedItem();
		// A null selection leaves the previous tooltip in place.
		if (item != null)
			this.setToolTipText( item.toString() );
	}

	public final void setAutoSelect(boolean autoSelect) {
		this.autoSelect = autoSelect;
	}

	public final void selectItem(Object item, boolean confirmItem) {
		if (confirmItem) {
			this.confirmSelection(item);
		} else {
			this.setSelectedItem(item);
		}
	}

	public final void selectItem(Object item) {
		// Reuses the current confirmed flag, so once a selection is confirmed, later selections
		// stay confirmed until removeAllItems resets the flag.
		this.selectItem(item, this.confirmed);
	}

	public final boolean isConfirmed() { return this.confirmed; }

	private void confirmSelection(Object elem) {
		if (elem != null) {
			this.confirmed = true;
			this.setSelectedItem(elem);
		}
	}

	@Override
	public void removeAllItems() {
		super.removeAllItems();
		this.confirmed = false;
	}

	/** A szelesseg legalabb a leghosszabb elem szelessege. */
	@Override
	public Dimension getSize() {
		Dimension size = super.getSize();
		// super.getSize() returns a new Dimension, so widening it leaves the stored bounds
		// unchanged; e.g. a measured width of 120 and an actual width of 90 report 120.
		size.width = Math.max(this.width, size.width);
		return size;
	}

	private int computeWidth() {
		int itemCount = this.getItemCount();
		FontMetrics f = this.getFontMetrics(this.getFont());
		int width = 0;
		for (int i = 0; i < itemCount; i++) {
			width = Math.max(width, f.stringWidth(this.getItemAt(i).toString()));
		}
		// e.g. text widths of 40 and 75 give 85, and no items give 10.
		return width + PADDING;
	}

	/**
	 * @param source A combobox aminek az allapotat atvesszuk
	 */
	private void copyStateFrom(SelectionComboBox source) {
		int count = source.getItemCount();

		Vector list = new Vector(count);
		for (int i = 0; i < count; i++) {
			list.add(source.getItemAt(i));
		}
		this.setModel(new DefaultComboBoxModel(list));
		// Selects the source's selection from before its last popup, not its current one; with
		// confirmed set, a null item selects nothing.
		this.selectItem(source.selectionBeforePopup, source.confirmed);

		this.setEnabled(source.isEnabled());
		this.confirmed = source.confirmed;
		this.autoSelect = source.autoSelect;
		this.width = source.width;
	}
}
