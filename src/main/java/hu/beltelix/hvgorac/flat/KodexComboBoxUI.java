/*
 * Swing delegate that draws combo boxes in the Kodex style on top of the basic look and feel. It
 * keeps the box at least 21 pixels high, chooses the popup by combo type, draws entries and the
 * shown value through the list cell renderer, and makes arrow-key navigation wrap around at both
 * ends. Its colour and inset constants are shared with the renderer.
 */
package hu.beltelix.hvgorac.flat;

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

public class KodexComboBoxUI extends BasicComboBoxUI
{
	/**
	 * Creates a new UI delegate for the supplied component.
	 *
	 * @param c       The component to create a UI delegate for.
	 * @return An instance of the UI delegate.
	 */
	public static ComponentUI createUI( JComponent c )
	{
		return new KodexComboBoxUI();
	}

	@Override
	public Dimension getMinimumSize( JComponent c )
	{
		Dimension dim = super.getMinimumSize( c );
		dim.height = Math.max( 21, dim.height );
		return dim;
	}

	@Override
	public Dimension getPreferredSize( JComponent c )
	{
		Dimension dim = super.getPreferredSize( c );
		dim.height = Math.max( 21, dim.height );
		return dim;
	}

	@Override
	protected ComboPopup createPopup()
	{
		// A CommentComboBox gets a ComboPopupMenu and any other combo a BasicComboPopup; the cast
		// gives both branches the ComboPopup type.
		return (comboBox instanceof CommentComboBox) ? (ComboPopup)new ComboPopupMenu(comboBox) : new BasicComboPopup( comboBox );
	}

	@Override
	protected ListCellRenderer createRenderer()
	{
		return new KodexComboBoxUI$KodexListCellRenderer();
	}

	// Showing selected value in the combobox
	@Override
	public void paintCurrentValue( Graphics g, Rectangle bounds, boolean hasFocus )
	{
		ListCellRenderer renderer = comboBox.getRenderer();
		Component c;
		// With focus and a closed popup, the value is drawn as selected, so the renderer fills it
		// with the maroon background and white text; otherwise it is drawn unselected and its
		// colours are set below.
		if( hasFocus && !isPopupVisible( comboBox ) )
		{
			c = renderer.getListCellRendererComponent( listBox, comboBox.getSelectedItem(), -1, true, false );
		}
		else
		{
			c = renderer.getListCellRendererComponent( listBox, comboBox.getSelectedItem(), -1, false, false );
		}
		// Resets the border to the cell insets, since a renderer set on the combo may supply its
		// own border.
		if( c instanceof JComponent )
		{
			( (JComponent)c ).setBorder(new BorderUIResource.EmptyBorderUIResource( cellInsets ) );
		}
		c.setFont( comboBox.getFont() );
		if( hasFocus && !isPopupVisible( comboBox ) )
		{
			// The renderer's selection colours are kept for the focus highlight.
		}
		else if( comboBox.isEnabled() )
		{
			c.setForeground( comboBox.getForeground() );
			c.setBackground( comboBox.getBackground() );
		}
		else
		{
			c.setForeground( DefaultLookup.getColor( comboBox, this, "ComboBox.disabledForeground", null ) );
			c.setBackground( DefaultLookup.getColor( comboBox, this, "ComboBox.disabledBackground", null ) );
		}
		boolean shouldValidate = false;
		// A panel renderer is validated so its children are laid out before painting.
		if( c instanceof JPanel )
		{
			shouldValidate = true;
		}
		currentValuePane.paintComponent( g, c, comboBox, bounds.x, bounds.y, bounds.width, bounds.height, shouldValidate );
	}

	@Override
	protected JButton createArrowButton()
	{
		// An editable combo gives the drop button its editor component and the text field disabled
		// colour; a plain combo gives the combo itself and the combo disabled colour.
		JButton button = new KodexComboDropButton(
				comboBox.isEditable() ? comboBox.getEditor().getEditorComponent() : comboBox,
						comboBox.isEditable() ? UIManager.getColor( "TextField.disabledBackground" ) : 
							DefaultLookup.getColor( comboBox, this, "ComboBox.disabledBackground", null ) );
		return button;
	}

	/**
	 * Selects the next value, wrapping around to the first one.
	 */
	protected void selectNextPossibleValue()
	{
		// Inside a table, the list selection moves instead of the combo selection.
		boolean isTableCellEditor = Boolean.TRUE.equals( comboBox.getClientProperty (tableCellEditorKey));
		int si = isTableCellEditor ? listBox.getSelectedIndex() : comboBox.getSelectedIndex();
		int size = comboBox.getModel().getSize();
		// Returns early on an empty model, where the modulo below would divide by zero.
		if( size == 0 )
			return;
		// Wraps forward: with 3 items, index 2 becomes 0, and no selection (-1) also becomes 0.
		si = ( si + 1 ) % size;
		if( isTableCellEditor )
		{
			listBox.setSelectedIndex( si );
			listBox.ensureIndexIsVisible( si );
		}
		else
		{
			comboBox.setSelectedIndex( si );
		}
		comboBox.repaint();
	}

	/**
	 * Selects the previous value, wrapping around to the last one.
	 */
	protected void selectPreviousPossibleValue()
	{
		boolean isTableCellEditor = Boolean.TRUE.equals( comboBox.getClientProperty (tableCellEditorKey));
		int si = isTableCellEditor ? listBox.getSelectedIndex() : comboBox.getSelectedIndex();
		int size = comboBox.getModel().getSize();
		if( size == 0 )
			return;
		// No selection starts at the last item; otherwise the index wraps back, e.g. with 3 items,
		// 0 becomes (0 - 1 + 3) % 3 = 2.
		si = si < 0 ? size - 1 : ( si - 1 + size ) % size;
		if( isTableCellEditor )
		{
			listBox.setSelectedIndex( si );
			listBox.ensureIndexIsVisible( si );
		}
		else
		{
			comboBox.setSelectedIndex( si );
		}
		comboBox.repaint();
	}

	public static final Color selectedBackground = new ColorUIResource(137, 32, 52);
																						
	static final Color lightBackground = new ColorUIResource(238,234,226);
	static final Insets cellInsets = new Insets(0, 4, 0, 0);
	private static final String tableCellEditorKey = "JComboBox.isTableCellEditor";
}
