package jComponents;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.UIResource;

import app.log.AppSettings;
import app.resources.UiResources;

/**
 * Listarendereléshez jogosultság kezelés.
 */
final class AccessAwareRenderer
        implements ListCellRenderer, UIResource {
    // <editor-fold defaultstate="collapsed" desc="Fields. I.">

    /**
     * A becsomagolt renderer.
     */
    private ListCellRenderer delegate;

    /**
     * A háttér színe, ha használhatatlan.
     */
    private Color deniedColor;

    /**
     * A renderer párosa.
     */
    private CommentComboBox popup;

    // </editor-fold>

    /**
     * Construktor.
     * @param owner A kombó, amelynek az elemeit rajzolja.
     * @param renderer A renderelő.
     */
    public AccessAwareRenderer(final CommentComboBox owner, final ListCellRenderer renderer) {
        popup = owner;
        deniedColor = UiResources.getColor("accessDeniedBackground");
        delegate = renderer;
    }

    // <editor-fold defaultstate="collapsed" desc="Renderelés (ListCellRenderer)">
    
    
    /**
     * Implementálás.
     */
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        final Component c = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // a tiltás
        if (!isSelected && !popup.isUsable((String) value)) {
            c.setBackground(deniedColor);
        }
        
        if (!AppSettings.isUserCheckEnabled()) {
            c.setEnabled(popup.isAccessible((String) value));
        }
		return c;
    }
    // </editor-fold>

}
