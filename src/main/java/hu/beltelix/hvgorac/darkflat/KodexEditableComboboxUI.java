/*
 * Gives EditableCombobox a minimal look: an empty zero-inset border and a KodexComboDropButton
 * tied to the combo's text field, using the text field disabled background color.
 */
package hu.beltelix.hvgorac.darkflat;

import hu.beltelix.hvgorac.flat.KodexComboDropButton;
import jComponents.EditableCombobox;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;

public class KodexEditableComboboxUI extends ComponentUI {

	private final static Border emptyBorder = new BorderUIResource(BorderFactory.createEmptyBorder(0,0,0,0));
	
	public static ComponentUI createUI(JComponent c) {
		return new KodexEditableComboboxUI();
	}
	
	@Override
	public void installUI(JComponent c) {
		// The cast throws ClassCastException for any other component, so this UI only suits
		// EditableCombobox.
		EditableCombobox combo = (EditableCombobox)c;
		combo.setBorder(emptyBorder);
		KodexComboDropButton comboDropButton = new KodexComboDropButton(combo.getTextField(),UIManager.getColor("TextField.disabledBackground"));
		combo.setArrowButton(comboDropButton);
	}
	
	@Override
	public void uninstallUI(JComponent c) {
		// Uninstalling only reapplies the empty border; the arrow button is not changed here.
		EditableCombobox combo = (EditableCombobox)c;
		combo.setBorder(emptyBorder);
	}

}
