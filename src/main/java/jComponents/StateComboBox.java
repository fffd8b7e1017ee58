package jComponents;

import codec.DateFormatter;
import app.log.AppUtils;
import app.loader.FuzzyDateRange;
import app.resources.AppState;
import app.resources.UiResources;
import app.search.SiteEntry;
import app.ui.DocumentFrame;
import base.PageNavigator;
import enter.AppStart;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Időállapot-választó kombó.
 */
public final class StateComboBox
        extends JComboBox
        implements ToolTipLocationProvider {
    // <editor-fold defaultstate="collapsed" desc="Constants & fields">
    
    /** Az új választást figyelő listener. */
    private ComboActionListener actionListener = new ComboActionListener(this);
    
    /** Kijelölendő idõállapotok. */
    Set highlightedIds = new HashSet();
    
    /** Az első elem indexe. */
    private static final int FIRST_INDEX = 0;
    
    /** A kiszolgált modell. */
    PageNavigator model = null;
    
    /** Értesítést foganatosít? */
    boolean listenerEnabled = true;
    
    /** Az utolsó elem is kiemelendő-e. */
    boolean restricted = false;
    // </editor-fold>
    
    
    // <editor-fold defaultstate="collapsed" desc="Ctor; updateUI; methods">
    
    public StateComboBox() {
        initialize();
    }
    
    /**
     * Felületileg frissíti a komponenst.
     */
    public final void updateUI() {
        super.updateUI();
        setRenderer(wrapRenderer(this));
    }
    
    /**
     * Adja a tooltip origóját.
     * @param e egér event, mely elõidézte a hívást.
     * @return a komponens buborék helyének megállapításának javaslata.
     */
    public final Point getToolTipLocation(final MouseEvent e) {
        return AppUtils.tooltipPointAt(this, e);
    }
    
    /**
     * Komponens felkonfigurál.
     */
    private void initialize() {
        setFont(UiResources.getDialogPlainFont11());
        setEnabled(AppState.isEnabled());
        setEditable(false);
        setToolTipText("Id\u0151\u00e1llapotok");

        addActionListener(actionListener);
    }
    
    /**
     * Modell elérése.
     * @return A kiszolgált modell.
     */
    private PageNavigator getPageNavigator() {
        return model;
    }
    
    /**
     * Bekapcsolja a komponenst a paraméterként átadott
     * idõállapot modellhez.
     * @param newModel Az új forrás.
     */
    public final synchronized void loadModel(final PageNavigator newModel) {
        if (newModel == null) {
            return;
        }
        this.model = newModel;
        SiteEntry entry = newModel.getView().getSearchResults();
        if (entry != null) {
            restricted = entry.isFlagged();
            List ids = entry.getSearchDates();
            if (ids != null) {
                highlightedIds = new HashSet(ids);
            } else {
                highlightedIds = Collections.EMPTY_SET;
            }
        } else {
            restricted = false;
            highlightedIds = Collections.EMPTY_SET;
        }
        Vector items = newModel.getContext().getItems();
        listenerEnabled = false;
        FuzzyDateRange currentItem = newModel.getCurrentItem();
        removeAllItems();
        final short now = DateFormatter.today();
        if (newModel.isOutOfScope()) {
            if (items == null) {
                return;
            }
            FuzzyDateRange current;
            // az összehasonlító elemek a lista elejére kerülnek
            for (int q = (items.size() - 1); q >= 0; --q) {
                current = (FuzzyDateRange) items.get(q);
                if (current.isComparative()) {
                    insertItemAt(current, 0);
                } else {
                    addItem(current);
                }
            }
            if (currentItem == null) {
                currentItem = selectItemForTime(now);
                newModel.setCurrentItem(currentItem);
            }
            setSelectedItem(currentItem);
            actionListener.lastIndex = getSelectedIndex();
            listenerEnabled = true;
            invalidate();
            repaint();
        } else {
            addItem(new FuzzyDateRange(now, Short.MAX_VALUE));
            selectItemForTime(now);
        }
    }
    
    /**
     * Cellavégi index elérése.
     * @return A comboBox komponens cellavégi indexe.
     */
    private int getLastIndex() {
        return (getItemCount() - 1);
    }
    
    /**
     * Az érvényes elemek listája.
     * @return A nem összehasonlító, legalább 8 karakteres elemek.
     */
    public final Vector getValidItems() {
        final Vector validItems = new Vector();    
        FuzzyDateRange curr;
        for (int i = (getItemCount() - 1); i >= 0; --i) {   
            curr = (FuzzyDateRange) getItemAt(i);
            if (curr.isComparative()) {
                continue;
            }
            if (curr.toString().length() < 8) {
                continue;
            }
            validItems.add(curr);
        }
        return validItems;
    }
    
    /**
     * Kiválasztja a megadott időhöz tartozó elemet.
     * @param time Az idő.
     * @return A kiválasztott elem.
     */
    private FuzzyDateRange selectItemForTime(final short time) {
        listenerEnabled = false;
        FuzzyDateRange selected = null;
        if (AppStart.getMode().getDatabase().isSingleVersion(model.getContext().getNumber())) {
            selected = model.getContext().findCheckedItem();
        } else {
            selected = model.getContext().findItemByDate(time);
        }
        setSelectedItem(selected);
        if (selected != null) {
            if (!AppState.isEnabled() && selected.getFrom() == Short.MIN_VALUE) {
                selected = (FuzzyDateRange) getItemAt(getSelectedIndex() + 1);
            }
        }
        listenerEnabled = true;
        return selected;
    }
    
    /**
     * Kiválasztott elem elérése.
     * @return A kiválasztott elem.
     */
    public final FuzzyDateRange getSelectedTime() {
        return ((FuzzyDateRange) getSelectedItem());
    }
    
    /**
     * Elsõ lista elem kiválasztása.
     */
    public final void selectFirst() {
        selectIndex(FIRST_INDEX);
    }
    
    /**
     * Cella kiválasztás értesítés nélkül.
     * @param index A cella indexe.
     */
    void selectIndex(final int index) {
        listenerEnabled = false;
        setSelectedIndex(index);
        listenerEnabled = true;
    }
    
    /**
     * Változások alkalmazása.
     */
    void applySelection() {
        model.setAlignedRows(null);
        model.setComparedTimeStates((FuzzyDateRange[]) null);
        model.setCurrentItem((FuzzyDateRange) getSelectedItem());
        final DocumentFrame view = model.getView();
        if (view != null) {
            view.setGlassVisible(true);
            SwingUtilities.invokeLater(new TimeStateUpdater(this, view));
        }
    }
    
    /**
     * Kiemeltek.
     * @return A kiemelendő elemek azonosítói.
     */
    private Set getHighlightedIds() {
        return highlightedIds;
    }
    
    /**
     * Beállítja a paraméterként kapott találatra vonatkazóan a combo beállításait.
     * @param entry A találat.
     */
    private void applyConfig(final SiteEntry entry) {
        if (entry != null) {
            restricted = entry.isFlagged();
            final List ports = entry.getSearchDates();
            if (ports == null) {
                highlightedIds = Collections.EMPTY_SET;
            } else {
                highlightedIds = new HashSet(ports);
            }
        } else {
            restricted = false;
            highlightedIds = Collections.EMPTY_SET;
        }
    }
    // </editor-fold>
    
    
    // <editor-fold defaultstate="collapsed" desc="Static functions">
    
    /**
     * Visszaadja a kombóhoz illő időállapot-renderert.
     * @param cmb a kombó.
     * @return a meglévő vagy egy új renderer.
     */
    public static StateCellRenderer wrapRenderer(final JComboBox cmb) {
        if (cmb.getRenderer() == null) {
            return new StateCellRenderer(cmb, new DefaultListCellRenderer());
        }

        if (cmb.getRenderer() instanceof StateCellRenderer) {
            return ((StateCellRenderer) cmb.getRenderer());
        }
        return new StateCellRenderer(cmb, cmb.getRenderer());
    }
    // </editor-fold>
}
