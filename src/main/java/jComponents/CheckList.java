/*
 * Builds a JList whose rows are check boxes, with row 0 acting as a check-all switch. The
 * constructor wires a renderer, a mouse listener and a key listener, and both listeners send
 * clicks, Space and Enter into toggleItem, which changes CheckListModel state and repaints. Both
 * setListData overrides build a fresh CheckListModel. filterItems produces the ordered subset the
 * model shows while a filter is set.
 */
package jComponents;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import app.log.AppSettings;

@SuppressWarnings("serial")
public final class CheckList extends JList {

	public CheckList() {
		this.setCellRenderer(new CheckListRenderer(this));
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.addMouseListener(new CheckListMouseListener(this));
		this.addKeyListener(new CheckListKeyListener(this));
	}

	/**
	 * Without a filter, pressing row 0 affects every row: if row 0 is checked, every row is
	 * unchecked, otherwise every row is checked. Any other row flips on its own, and updateAllItem
	 * then recomputes row 0. A filtered view never contains row 0, so there every index is a real
	 * item.
	 */
	static void toggleItem(final JList jl, int toggleIndex, CheckListModel model) {
		CheckListModel toggleModel = model;
		// a "barmelyik" elemre nyomtunk-e, avagy szurtunk-e mar?
		if (!toggleModel.hasFilter()) {
			if (toggleIndex == 0) {
				if (model.getItemAt(0).isChecked()) {
					toggleModel.uncheckAll();	
				} else {
					toggleModel.checkAll();
				}
			} else {
				final CheckListItem toggleItem = toggleModel.getItemAt(toggleIndex);
				toggleItem.setChecked(!toggleItem.isChecked());
				toggleModel.updateAllItem();
			}
		} else {
			// szurt modban kattintasra vagy space-re mindig kapcsolunk
			final CheckListItem toggleItem = toggleModel.getItemAt(toggleIndex);
			toggleItem.setChecked(!toggleItem.isChecked());
			toggleModel.updateAllItem();
		}
		jl.repaint();
	}


	/**
	 * Elobb a szurt szoveggel kezdodo, utana a azt tartalmazo elemeket adja vissza.
	 */
	static List filterItems(List list, String textFilter) {
		// Both sides are uppercased with the same locale so matching ignores case; e.g. filter
		// "ap" over Apple, Grape, Pear gives [Apple, Grape]: APPLE matches at 0, GRAPE at 2 and
		// PEAR not at all.
		final String filter = textFilter.toUpperCase(AppSettings.hungarianLocale);
		final List filtered = new ArrayList();
		final List second = new ArrayList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			CheckListItem o = (CheckListItem) iterator.next();
			final Object objectValue = o.getValue();
			// Rows whose value is null (the check-all row) or a JLabel never appear in a filtered
			// result.
			if (!(objectValue instanceof JLabel) && objectValue != null) {
				final String key = o.toString().toUpperCase(AppSettings.hungarianLocale);
				final int position = key.indexOf(filter);
				if (position == 0) {
					filtered.add(o);
				} else {
					if (position > 0) {
						second.add(o);
					}
				}
			}
		}
		filtered.addAll(second);
		return filtered;
	}


	/**
	 * Runs the event through the list's own key processing, so the registered key listeners react
	 * as if the key had been typed into the list.
	 */
	public final void dispatchKeyEvent(KeyEvent event) {
		super.processKeyEvent(event);
	}

	@Override
	public final void setListData(Object[] listData) {
		this.setModel(this.createModel(Arrays.asList(listData)));
	}


	@Override
	public final void setListData(Vector listData) {
		this.setModel(this.createModel(listData));
	}


	
	private void setItems(List items) {
		this.setModel(this.createModel(items));
	}

	
	public final CheckListModel createModel(List values) {
		return new CheckListModel(this, values);
	}

	@Override
	public final void updateUI() {
		// Nulling the selection colors before updateUI lets the look and feel install its defaults
		// again, because Swing replaces only colors that are null or UI resources.
		this.setSelectionBackground(null);
		this.setSelectionForeground(null);
		super.updateUI();
	}
}
