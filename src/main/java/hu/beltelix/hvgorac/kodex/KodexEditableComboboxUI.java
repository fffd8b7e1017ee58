/*
 * Skins an EditableCombobox. Installing the UI removes its border and gives it a Scale9Button
 * arrow built from the same drop-button images KodexComboBoxUI uses. Uninstalling only sets the
 * empty border again and leaves the arrow button in place.
 */
package hu.beltelix.hvgorac.kodex;

import jComponents.EditableCombobox;

import java.awt.Image;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;

public class KodexEditableComboboxUI extends ComponentUI
{

    /**
     * BorderUIResource marks the border as supplied by the look and feel, so Swing may replace it
     * on a later UI change.
     */
    private static final Border emptyBorder = new BorderUIResource(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    private static final Image dropButtonImage = KodexUtils.getImage("comboDropButton.png");
    private static final Image dropButtonDisabledImage = KodexUtils.getImage("comboDropButtonDisabled.png");
    private static final Image dropButtonHoverImage = KodexUtils.getImage("comboDropButtonHover.png");
    private static final Image dropButtonPressedImage = KodexUtils.getImage("comboDropButtonPressed.png");
    private static final Insets buttonInsets = new Insets(1, 1, 1, 1);

    public KodexEditableComboboxUI()
    {
    }

    public static ComponentUI createUI(JComponent c)
    {
        return new KodexEditableComboboxUI();
    }

    @Override
    public void installUI(JComponent c)
    {
        // The cast limits this UI to EditableCombobox; installing it on any other component throws
        // ClassCastException.
        EditableCombobox editableCombobox = (EditableCombobox)c;
        editableCombobox.setBorder(emptyBorder);
        // Every install builds a new arrow button, so the arrow is not shared between boxes.
        editableCombobox.setArrowButton(new Scale9Button(dropButtonImage, dropButtonDisabledImage, dropButtonHoverImage, dropButtonPressedImage, buttonInsets));
    }

    @Override
    public void uninstallUI(JComponent c)
    {
        EditableCombobox editableCombobox = (EditableCombobox)c;
        editableCombobox.setBorder(emptyBorder);
    }

}
