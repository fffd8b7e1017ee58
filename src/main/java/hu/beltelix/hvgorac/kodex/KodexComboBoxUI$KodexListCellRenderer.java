/*
 * Renders combo box entries with one label that is reused and recoloured on every call. Selected
 * entries get the highlight colour with white text, and other entries get light grey with black
 * text. A null value shows as empty text. KodexComboBoxUI installs it as the default renderer and
 * also calls it with index -1 to paint the closed box's value.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.plaf.BorderUIResource;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.UIResource;

class KodexComboBoxUI$KodexListCellRenderer
    implements ListCellRenderer, UIResource
{

    private final JLabel label = new JLabel();

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // Index -1 is the closed box's own value: when it is unselected the label stays
        // transparent, so the background image painted first by paintCurrentValueBackground shows
        // through.
        boolean opaque = index >= 0 || isSelected;
        label.setOpaque(opaque);
        label.setBackground(isSelected ? KodexComboBoxUI.highlightColor : KodexComboBoxUI.lightGreyColor);
        label.setForeground(opaque && isSelected ? Color.WHITE : Color.BLACK);
        label.setText(value == null ? "" : value.toString());
        label.setBorder(new BorderUIResource.EmptyBorderUIResource(KodexComboBoxUI.textInsets));
        Dimension dimension = label.getMinimumSize();
        // Matches the 21-pixel minimum height that KodexComboBoxUI enforces on the box itself.
        dimension.height = Math.max(21, dimension.height);
        label.setMinimumSize(dimension);
        return label;
    }

    private KodexComboBoxUI$KodexListCellRenderer(byte unused)
    {
    }

    KodexComboBoxUI$KodexListCellRenderer()
    {
        this((byte) 0);
    }
}
