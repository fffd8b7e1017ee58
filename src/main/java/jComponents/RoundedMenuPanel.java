/*
 * Popup-menu panel that paints its background as a rounded rectangle in SearchComboBox.BACKGROUND
 * and lays out its children with the given GridBagLayout.
 */
package jComponents;

import java.awt.Graphics;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Lekerekített háttér a popup menühöz
 */
final class RoundedMenuPanel extends JPanel {

    private SearchComboBox menu;

    RoundedMenuPanel(SearchComboBox menu, GridBagLayout gridBagLayout) {
        super(gridBagLayout);
    }

    @Override
    protected final void paintComponent(Graphics g) {
        g.setColor(SearchComboBox.BACKGROUND);
        // Using width and height less one keeps the right and bottom edges of the shape inside the
        // panel.
        g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
    }
}
