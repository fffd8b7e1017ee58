package jComponents;

import codec.DateFormatter;
import enter.AppStart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

import app.loader.FuzzyDateRange;
import app.log.AppSettings;
import app.resources.UiResources;

/**
 * Az időállapot-kombó cella-renderelője.
 */
public final class StateCellRenderer
        implements ListCellRenderer, UIResource {
    // <editor-fold defaultstate="collapsed" desc="Fields & methods">
    
    /** A becsomagolt renderer. */
    private ListCellRenderer delegate;
    
    /** A háttér beállított átlátszóságának mibenlete. */
    private boolean wasOpaque = false;
    
    /** Az aktuális idő lista elem megjelenítése miatt. */
    private Color foreground;
    
    /** A kiválasztott aktuális idő szín. */
    private Color selectedForeground;
    
    /** A kiválasztott aktuális idő háttérszín. */
    private Color selectedBackground;
    
    /** A kiszolgált kombó. */
    private JComboBox comboBox;
    // </editor-fold>
    
    
    // <editor-fold defaultstate="collapsed" desc="Ctor; getListCellRendererComponent">
    
    /**
     * Létrehozza.
     * Beállítja a paramétereket.
     * @param box Combo komponens.
     * @param renderer Cella renderelõ.
     */
    public StateCellRenderer(final JComboBox box, final ListCellRenderer renderer) {
        foreground = UiResources.getColor("actualTimeStateForeground");
        selectedForeground = UiResources.getColor("selectedActualTimeStateForeground");
        selectedBackground = UiResources.getColor("selectedActualTimeStateBackground");
        comboBox = box;
        delegate = renderer;
    }
    
    /**
     * Megrenderelendő komponens.
     * @param list a JList, amiben az komponens lesz.
     * @param value Az érték, amit meg kell jelenatni.
     * @param index A cella pozíció.
     * @param isSelected Kiválasztotté állítja.
     * @param cellHasFocus A fókuszt jelzi.
     * @return A renderelendõ komponens.
     */
    public final Component getListCellRendererComponent(
            final JList list,
            final Object value,
            final int index,
            final boolean isSelected,
            final boolean cellHasFocus) {
        // A becsomagolt renderer állítja fel a komponenst.
        final Component c = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        if (value == null) {
            if (c instanceof JLabel) {
                ((JLabel) c).setText("");
            }
            return c;
        } else {
            if (c instanceof JLabel) {
                ((JLabel) c).setText(value.toString());
            }
        }
        if (value.toString().equals("")) {
            c.setPreferredSize(new Dimension(0, 0));
        } else {
            c.setPreferredSize(new Dimension(0, 16));
        }
        if (value instanceof String) {
            return c;
        }
        if (((FuzzyDateRange) value).getFrom() <= DateFormatter.today() && ((FuzzyDateRange) value).getTo() >= DateFormatter.today()) {
            // Kiszinezi
            if (isSelected) {
                c.setForeground(selectedForeground);
                c.setBackground(selectedBackground);
            } else {
                c.setForeground(foreground);
            }
        }
        StateComboBox source;
        if ((comboBox instanceof StateComboBox) && (source = (StateComboBox) comboBox).highlightedIds != null
                && (source.highlightedIds.contains(((FuzzyDateRange) value).getFrom())
                || source.restricted && index == (source.getItemCount() - 1))) {
            c.setFont((c.getFont()).deriveFont(Font.BOLD + Font.ITALIC));
        } else {
            c.setFont((c.getFont()).deriveFont(Font.PLAIN));
        }
        if (c instanceof JComponent) {
            if (index < 0) {
                // a kombó saját megjelenítő területe
                if (c.isOpaque()) {
                    wasOpaque = true;
                    ((JComponent) c).setOpaque(false);
                }
                c.setForeground(list.getForeground());
            } else {
                if (wasOpaque) {
                    ((JComponent) c).setOpaque(true);
                    wasOpaque = false;
                }
            }
        }
        if (((FuzzyDateRange) value).isComparative() && AppSettings.isSessionReady()) {
            c.setForeground(UIManager.getColor("Label.disabledForeground"));
        }
        return c;
    }
    // </editor-fold>
}
