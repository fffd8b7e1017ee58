/*
 * Shows each font entry in its own typeface. The wrapped renderer builds the cell, then the cell's
 * font is replaced by a plain font whose name comes from the settings frame's fontNameOf for the
 * value.
 */
package app.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.UIResource;

final class FontCellRenderer implements ListCellRenderer, UIResource {
    private ListCellRenderer delegate;
    private SettingsFrame fontNames;
    
	public FontCellRenderer(SettingsFrame fontNames, ListCellRenderer delegate) {
		this.fontNames = fontNames;
		this.delegate = delegate;
	}
	
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
		Component componentToReturn = delegate.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
		Font componentFont = componentToReturn.getFont();

        // Only the family and style change, and the delegate's size is kept; for example, a
        // 12-point bold cell becomes 12-point plain in the named font.
        componentToReturn.setFont(new Font(fontNames.fontNameOf(value), Font.PLAIN, componentFont.getSize()));
        return componentToReturn;
    }
}
