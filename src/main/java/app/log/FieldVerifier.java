package app.log;

import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Lets the focus leave a field only when its text is a whole number, or empty where the field is
 * not required.
 */
public final class FieldVerifier extends InputVerifier {
    private final boolean required;

    public FieldVerifier(boolean required) {
        this.required = required;
    }

    @Override
    public final boolean verify(JComponent input) {
        String text = null;
        if (input instanceof JTextComponent) {
            text = ((JTextComponent) input).getText();
        } else if (input instanceof JComboBox) {
            Object item = ((JComboBox) input).getEditor().getItem();
            text = item == null ? null : item.toString();
        }
        if (AppUtils.isEmptyString(text)) return !required;
        return AppUtils.isInteger(text.trim());
    }
}
