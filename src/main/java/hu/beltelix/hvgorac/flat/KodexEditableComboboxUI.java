package hu.beltelix.hvgorac.flat;

import jComponents.EditableCombobox;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;

/**
 * UI delegate for editable combo boxes: empty border and a drop button
 * attached to the text field.
 */
public class KodexEditableComboboxUI extends ComponentUI {

    private static final Border emptyBorder  = new BorderUIResource(BorderFactory.createEmptyBorder(0,0,0,0));

    public static ComponentUI createUI(JComponent c) {
        return (new KodexEditableComboboxUI());
    }

    /**
     * Sets the empty border and installs the drop button on the combo box.
     *
     * @param c the component where this UI delegate is being installed
     */
    @Override
    public void installUI(JComponent c) {
        // c must be an EditableCombobox, otherwise the cast throws ClassCastException.
        EditableCombobox editableCombobox = (EditableCombobox) c;
        editableCombobox.setBorder(emptyBorder);
        // The drop button is bound to the text field and uses its disabled background colour.
        editableCombobox.setArrowButton(
                new KodexComboDropButton(
                        editableCombobox.getTextField(),
                        UIManager.getColor("TextField.disabledBackground")));
    }

    /**
     * Sets the empty border on the combo box.
     *
     * @param c the component from which this UI delegate is being removed
     */
    @Override
    public void uninstallUI(JComponent c) {
        // Only the border is set here; the drop button installed by installUI stays on the
        // component.
        EditableCombobox editableCombobox = (EditableCombobox) c;
        editableCombobox.setBorder(emptyBorder);
    }
}
