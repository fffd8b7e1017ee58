/*
 * Draws ColorPairItem entries by letting the wrapped renderer build each cell and then painting it
 * in the pair's own background and text colors, taken from UiResources' color tables.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.UIResource;

import app.resources.UiResources;

final class ColorCellRenderer implements ListCellRenderer, UIResource {
	private ListCellRenderer delegate;
	private SettingsFrame fontNames;
    
	public ColorCellRenderer(SettingsFrame fontNames, ListCellRenderer delegate) {
		this.delegate = delegate;
	}
	
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
		Component originalComponent = delegate.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        // Index -1 is the closed combo's display cell, and selected rows keep the delegate's
        // highlight colors. Only unselected popup rows are recolored.
        if (index < 0 || isSelected)
        	return originalComponent;
            
        // value must be a ColorPairItem, and its indexes must be valid positions in both color
        // arrays.
        ColorPairItem pairItem = (ColorPairItem) value;
        originalComponent.setBackground(UiResources.backgroundColors[pairItem.getBackgroundIndex()]);
        originalComponent.setForeground(UiResources.textColors[pairItem.getForegroundIndex()]);
        return originalComponent;
    }
}
