package hu.beltelix.hvgorac.darkflat;

import hu.beltelix.hvgorac.flat.KodexComboDropButton;
import jComponents.CommentComboBox;
import jComponents.ComboPopupMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.plaf.BorderUIResource;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

import sun.swing.DefaultLookup;

/**
 * Combo box delegate that keeps rows at least 21 pixels high, gives CommentComboBox its own popup,
 * and paints the shown value in the combo's own font and colors.
 */
public class KodexComboBoxUI extends BasicComboBoxUI {
	public final static Color accentColor = new ColorUIResource(137, 32, 52);
	final static Color paleColor = new ColorUIResource(238, 234, 226);

	static final Insets cellInsets = new Insets(0, 4, 0, 0);
	private static final String tableCellEditorKey = "JComboBox.isTableCellEditor";

	public static ComponentUI createUI(JComponent c) {
		return new KodexComboBoxUI();
	}

	@Override
	public Dimension getMinimumSize(JComponent c) {
		Dimension d = super.getMinimumSize(c);
		// Height never drops below 21 pixels, the same minimum the list cells use; the width stays
		// as the basic UI computed it.
		d.height = Math.max(21, d.height);
		return d;
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		Dimension d = super.getPreferredSize(c);
		d.height = Math.max(21, d.height);
		return d;
	}

	@Override
	protected ComboPopup createPopup() {
		// Only CommentComboBox gets a ComboPopupMenu; every other combo uses the standard basic
		// popup.
		if (comboBox instanceof CommentComboBox) {
			return new ComboPopupMenu(comboBox);
		} else {
			return new BasicComboPopup(comboBox);
		}
	}

	@Override
	protected ListCellRenderer createRenderer() {
		return new KodexListCellRenderer();
	}

	@Override
	public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
		ListCellRenderer renderer = comboBox.getRenderer();
		Component c;

		if (hasFocus && !isPopupVisible(comboBox)) {
			// Index -1 tells the renderer it is drawing the closed combo's value, not a list row;
			// it is shown selected only while focused with the popup closed.
			c = renderer.getListCellRendererComponent(listBox,
					comboBox.getSelectedItem(), -1, true, false);
		} else {
			c = renderer.getListCellRendererComponent(listBox,
					comboBox.getSelectedItem(), -1, false, false);
		}
		// Gives the shown value the same 4-pixel left inset as the list cells.
		if (c instanceof JComponent)
			((JComponent) c).setBorder(new BorderUIResource.EmptyBorderUIResource(cellInsets));

		// The combo's font and colors override the renderer's own, except that the focus highlight
		// keeps the renderer's selection colors; when disabled, the ComboBox.disabled* defaults
		// apply, and a missing default gives null.
		c.setFont(comboBox.getFont());
		if (hasFocus && !isPopupVisible(comboBox)) {
			// The renderer's selection colors are kept for the focus highlight.
		} else if (comboBox.isEnabled()) {
			c.setForeground(comboBox.getForeground());
			c.setBackground(comboBox.getBackground());
		} else {
			c.setForeground(DefaultLookup.getColor(comboBox, this,
					"ComboBox.disabledForeground", null));
			c.setBackground(DefaultLookup.getColor(comboBox, this,
					"ComboBox.disabledBackground", null));
		}

		// A JPanel renderer should be laid out before painting.
		boolean shouldValidate = false;
		if (c instanceof JPanel) {
			shouldValidate = true;
		}

		int x = bounds.x ;
		int y = bounds.y ;
		int w = bounds.width ;
		int h = bounds.height ;
		currentValuePane.paintComponent(g, c, comboBox, x, y, w, h,
				shouldValidate);
	}

	@Override
	protected JButton createArrowButton() {
		// An editable combo links the button to its editor component and the text field's disabled
		// background; otherwise the combo itself is linked.
		JButton button = new KodexComboDropButton(comboBox.isEditable() ? comboBox.getEditor().getEditorComponent(): comboBox, comboBox.isEditable() ? UIManager.getColor("TextField.disabledBackground") : DefaultLookup.getColor(
				comboBox, this, "ComboBox.disabledBackground", null));

		return button;
	}

	/**
	 * Selects the next item, wrapping around after the last one. When the
	 * combo box is a table cell editor only the list selection moves.
	 */
	@Override
	protected void selectNextPossibleValue() {
		int si;
		if (comboBox.getModel().getSize() == 0)
			return;

		if (Boolean.TRUE.equals(comboBox.getClientProperty(tableCellEditorKey))) {
			si = listBox.getSelectedIndex();
			// Wraps past the end, e.g. size 5: index 4 becomes 0.
			si = (si + 1) % comboBox.getModel().getSize();
			listBox.setSelectedIndex(si);
			listBox.ensureIndexIsVisible(si);
		} else {
			si = comboBox.getSelectedIndex();
			si = (si + 1) % comboBox.getModel().getSize();
			comboBox.setSelectedIndex(si);
		}
		comboBox.repaint();
	}

	/**
	 * Selects the previous item, wrapping around before the first one. When
	 * the combo box is a table cell editor only the list selection moves.
	 */
	@Override
	protected void selectPreviousPossibleValue() {
		int si;
		if (comboBox.getModel().getSize() == 0)
			return;

		if (Boolean.TRUE.equals(comboBox.getClientProperty(tableCellEditorKey))) {
			si = listBox.getSelectedIndex();
			int sz = comboBox.getModel().getSize();
			// Adding sz before subtracting keeps the result non-negative, e.g. size 5, index 0: (0
			// + 5 - 1) % 5 = 4.
			si = si < 0 ? sz - 1 : (si + sz - 1) % sz;
			listBox.setSelectedIndex(si);
			listBox.ensureIndexIsVisible(si);
		} else {
			si = comboBox.getSelectedIndex();
			int sz = comboBox.getModel().getSize();
			si = si < 0 ? sz - 1 : (si + sz - 1) % sz;
			comboBox.setSelectedIndex(si);
		}
		comboBox.repaint();
	}

}
