/*
 * Calls the editor's applyColor on each item state change, so both selecting and deselecting an
 * entry trigger it.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRefreshListener implements ItemListener {
    private DocumentEditor editor;

    ItemRefreshListener(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void itemStateChanged(ItemEvent event) {
        editor.applyColor();
    }
}
