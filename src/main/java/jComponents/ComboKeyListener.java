/*
 * Keyboard navigation for a CommentComboBox popup list: Page Up and Page Down move by one visible
 * page, Home and End jump to the ends, Up and Down step with wrap-around, and Enter activates the
 * selection. Each navigation branch opens the popup if it is hidden. It then clears the box's
 * selectable flag and disables tooltips around setSelectedIndex, restores both, shows the tooltip
 * at the new row and consumes the event so the combo box's default key handling does not move the
 * selection again.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComboKeyListener extends KeyAdapter {
	
	private CommentComboBox comboBox;
	
	ComboKeyListener(CommentComboBox view) {
		comboBox = view;
	}
	
	@Override
    public final void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_PAGE_UP) {
			if (!comboBox.isPopupVisible()) {
                comboBox.showPopup();
            }
			// The page size is the span of visible rows; rows 3 to 12 visible gives 12 - 3 = 9.
			int i = comboBox.popupList.getLastVisibleIndex()
					- comboBox.popupList.getFirstVisibleIndex();
			comboBox.selectable = false;
            comboBox.setTooltipEnabled(false);
			// Clamped at 0: from index 4 with a page of 9, 4 - 9 is negative, so index 0 is
			// chosen.
			comboBox.setSelectedIndex(comboBox.getSelectedIndex() - i < 0
					? 0
					: comboBox.getSelectedIndex() - i);
			comboBox.selectable = true;
            comboBox.setTooltipEnabled(true);
            comboBox.showTooltipAtSelection();
			event.consume();
        }
		if (event.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
			if (!comboBox.isPopupVisible()) {
                comboBox.showPopup();
            }
			int i = comboBox.popupList.getLastVisibleIndex()
					- comboBox.popupList.getFirstVisibleIndex();
			comboBox.selectable = false;
            comboBox.setTooltipEnabled(false);
			// Clamped to the last index: with 20 items, index 15 plus a page of 9 is 24, which is
			// past 19, so 19 is chosen.
			comboBox.setSelectedIndex(comboBox.getSelectedIndex() + i
					> comboBox.popupList.getModel().getSize() - 1
					? comboBox.popupList.getModel().getSize() - 1
					: comboBox.getSelectedIndex() + i);
			comboBox.selectable = true;
            comboBox.setTooltipEnabled(true);
            comboBox.showTooltipAtSelection();
			event.consume();
        }
		if (event.getKeyCode() == KeyEvent.VK_END) {
			if (!comboBox.isPopupVisible()) {
                comboBox.showPopup();
            }
			comboBox.selectable = false;
            comboBox.setTooltipEnabled(false);
			comboBox.setSelectedIndex(comboBox.popupList.getModel().getSize() - 1);
			comboBox.selectable = true;
            comboBox.setTooltipEnabled(true);
            comboBox.showTooltipAtSelection();
			event.consume();
		}
		if (event.getKeyCode() == KeyEvent.VK_HOME) {
			if (!comboBox.isPopupVisible()) {
                comboBox.showPopup();
            }
			comboBox.selectable = false;
            comboBox.setTooltipEnabled(false);
			comboBox.setSelectedIndex(0);
			comboBox.selectable = true;
            comboBox.setTooltipEnabled(true);
            comboBox.showTooltipAtSelection();
			event.consume();
        }
		if (event.getKeyCode() == KeyEvent.VK_UP){
            int listSize;
			if (!comboBox.isPopupVisible()){
                comboBox.showPopup();
                // When the popup was hidden, the first press only opens it and marks row 0 in the
                // list, leaving the combo selection where it was.
                comboBox.popupList.setSelectedIndex(0);
                event.consume();
                return;
			}
			comboBox.selectable = false;
			comboBox.setTooltipEnabled(false);
			listSize = comboBox.getModel().getSize();
			// Adding listSize before the modulo wraps upward: from 0 in 8 items, (0 - 1 + 8) % 8 =
			// 7, the last row.
			comboBox.setSelectedIndex((comboBox.getSelectedIndex() - 1 + listSize) % listSize);
			comboBox.setTooltipEnabled(true);
			comboBox.selectable = true;
            comboBox.showTooltipAtSelection();
			event.consume();
		}
		if (event.getKeyCode() == KeyEvent.VK_DOWN){
            int listSize;
			if (!comboBox.isPopupVisible()){
                comboBox.showPopup();
                comboBox.popupList.setSelectedIndex(0);
                event.consume();
                return;
			}
			comboBox.selectable = false;
			comboBox.setTooltipEnabled(false);
			listSize = comboBox.getModel().getSize();
			// Wraps downward: from 7 in 8 items, (7 + 1) % 8 = 0.
			comboBox.setSelectedIndex((comboBox.getSelectedIndex() + 1) % listSize);
			comboBox.setTooltipEnabled(true);
			comboBox.selectable = true;
            comboBox.showTooltipAtSelection();
			event.consume();
		}
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			// Enter on row 0 is not activated and the event is not consumed.
			if (comboBox.getSelectedIndex() != 0) {
                comboBox.activateSelected();
            }
        }
    }

}
