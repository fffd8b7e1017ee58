/*
 * Draws combo box entries on a single reused label with the Kodex colours and cell insets, at a
 * height of at least 21 pixels.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.plaf.BorderUIResource;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.UIResource;

class KodexComboBoxUI$KodexListCellRenderer implements ListCellRenderer, UIResource {
	private final JLabel label = new JLabel();

	public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		boolean indexValid = index >= 0;
		// Index -1 means the closed combo's current value, which stays transparent unless
		// selected, while popup rows are always opaque on the light or selected background.
		boolean wantSelection = indexValid | isSelected;
		label.setOpaque( wantSelection );
		label.setBackground( isSelected ? KodexComboBoxUI.selectedBackground : KodexComboBoxUI.lightBackground );
		label.setForeground( wantSelection && isSelected ? Color.WHITE : Color.BLACK );
		value = (value == null) ? "" : value;
		label.setText( value.toString() );
		label.setBorder(new BorderUIResource.EmptyBorderUIResource( KodexComboBoxUI.cellInsets ) );
		Dimension dim = label.getMinimumSize();
		dim.height = Math.max( 21, dim.height );
		label.setMinimumSize( dim );
		return label;
	}

}
