/*
 * Keyboard handling for the search field. With no modifiers, Enter either runs a forward search
 * or, in go-to mode, checks the text as a paragraph reference and jumps to it; Escape closes the
 * panel and restores the host view. Ctrl+Enter searches backwards, but only in search mode.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchKeyListener extends KeyAdapter {

    private SearchPanel panel;

    SearchKeyListener(SearchPanel panel) {
        this.panel = panel;
    }
    public final void keyPressed(KeyEvent e) {
        String paragraphNo;
        // Each key press clears the no-match flag that markNoMatch sets.
        panel.noMatch = false;
        // Exact comparison, so Shift+Enter or Alt+Enter matches neither branch and does nothing.
        if (e.getModifiers() == 0) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_ENTER:
                    if (panel.searchForward) {
                        panel.search(true);
                    } else if (!panel.isQueryEmpty()) {
                        // Same clean-up as GoToParagraphListener: trailing dots are removed, then
                        // whitespace is trimmed.
                        paragraphNo = panel.searchField.getText().replaceAll("[\\.]*$", "").trim();
                        if (SearchPanel.validateParagraph(paragraphNo))
                        	panel.controller.findText(paragraphNo);
                    }
                    panel.searchField.grabFocus();
                    // If the field is empty after Enter, the status label is emptied too, so no
                    // stale hit count is left showing.
                    if ("".equals(panel.searchField.getText()))
                    	panel.statusLabel.setText("");
                    break;
                case KeyEvent.VK_ESCAPE:
                    panel.setVisible(false);
                    if (panel.host != null) {
                        if (panel.host.getView() != null) {
                            panel.host.getView().refreshLayout();
                        } else {
                            if (panel.host.getPanel() != null)
                            	panel.host.getPanel().deselectAll();
                        }
                    } else {
                    	panel.controller.setOverlayVisible(true);
                    }
                    // After the panel is closed, the controller's nextHit is also called.
                    panel.controller.nextHit();
                    break;
            }
        } else {
            // Compares against the older CTRL_MASK value, which getModifiers reports for the Ctrl
            // key.
            if (e.getModifiers() == KeyEvent.CTRL_MASK && e.getKeyCode() == KeyEvent.VK_ENTER) {
                if (panel.searchForward) {
                    panel.search(false);
                    panel.searchField.grabFocus();
                }
            }
        }
    }
}
