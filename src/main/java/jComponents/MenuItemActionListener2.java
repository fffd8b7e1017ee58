/*
 * Passes the menu item's text to the owning SearchComboBox through selectAndNotify when the item
 * fires its action.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

final class MenuItemActionListener2 implements ActionListener {

    private JMenuItem item;
    private SearchComboBox menu;

    MenuItemActionListener2(SearchComboBox comboBox, JMenuItem item) {
        this.menu = comboBox;
        this.item = item;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The text is read when the event fires, so the item's current label is what gets
        // selected.
        this.menu.selectAndNotify(this.item.getText());
    }
}
