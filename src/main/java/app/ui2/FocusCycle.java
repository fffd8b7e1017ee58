package app.ui2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cycle of Components with linear traversal.
 */
final class FocusCycle {
    // constants
    private static int MODE_LOCKED = 1;
    /**
     * These values are also compared as literals 1, 2 and 4 in FocusKeyListener and
     * focusEntry, so they must keep their numbers.
     */
    private static int MODE_GRID = 2;
    private static int MODE_CYCLE = 3;
    private static int MODE_TABBED = 4;

    // further constants
    private static final int DEFAULT_INDEX = 0;
    private static final int DEFAULT_GROUP = 2;

    // Components
    private List components;
    // owner instance
    final SearchFrame2 owner;
    // modes / form group
    int mode;

    // recent focussed Component
    private int focusIndex;

    /**
     * Constructor for general cycles.
     *
     * @param owner
     * @param components (an arbitrary number of) Components
     */
    public FocusCycle(SearchFrame2 owner, int mode, javax.swing.JComponent... components) {
        this.owner = owner;
        this.focusIndex = DEFAULT_INDEX;
        this.components = new ArrayList();
        // The array is copied into a list, so components is non-null and installListeners takes
        // the form branch. The listeners read mode only when events arrive, so setting it
        // afterwards is fine.
        this.components.addAll(Arrays.asList(components));
        // keybindings
        installListeners();
        // set mode
        this.mode = mode;
    }

    /**
     * Constructor for tab cycling.
     *
     * @param owner
     */
    public FocusCycle(SearchFrame2 owner) {
        this.owner = owner;
        this.focusIndex = DEFAULT_INDEX;
        // components stays null, which selects the tab branch in installListeners; the component
        // methods must not be called on a tab cycle.
        this.mode = MODE_TABBED;
        // keybindings
        installListeners();
    }

    /**
     * Get component via index.
     *
     * @param index
     * @return Component requested Component
     */
    public final javax.swing.JComponent getComponent(int index) {
        // Throws for an index outside the list.
        return (javax.swing.JComponent) components.get(index);
    }

    /**
     * Getter for amount of Components.
     *
     * @return int number of focusable Components.
     */
    public final int getComponentCount() {
        return components.size();
    }

    /**
     * Setter for current component index.
     *
     * @param index int index of current component.
     */
    public final void setCurrentIndex(int index) {
        // The index is not range checked; a wrong value makes the next move throw or skip.
        this.focusIndex = index;
    }

    /**
     * Calls next Component and requests focus.
     */
    public final void focusNext() {
        // Stops at the end instead of wrapping around; a locked cycle never moves.
        if (focusIndex == components.size() - 1 || mode == MODE_LOCKED) // ignore if last component already focussed
        {
            return;
        }
        ((javax.swing.JComponent) components.get(++focusIndex)).grabFocus();
    }

    /**
     * Calls previous Component and requests focus.
     */
    public final void focusPrevious() {
        // Like focusNext, this stops at the start without wrapping; a locked cycle never moves.
        if (focusIndex == 0 || mode == MODE_LOCKED) // ignore if first component already focussed
        {
            return;
        }
        ((javax.swing.JComponent) components.get(--focusIndex)).grabFocus();
    }

    /**
     * Switches to the tab found to the right.
     */
    public final void selectNextTab() {
        // Assumes focusIndex mirrors the tab selected in owner.tabs.
        if (focusIndex == owner.tabs.getTabCount() - 1) // ignore if last tab selected
        {
            return;
        }
        owner.tabs.setSelectedIndex(++focusIndex);
    }

    /**
     * Switches to the tab found to the left.
     */
    public final void selectPreviousTab() {
        if (focusIndex == 0) // ignore if first tab selected
        {
            return;
        }
        owner.tabs.setSelectedIndex(--focusIndex);
    }

    /**
     * Registers a keyadapter on all cycle components.
     */
    private void installListeners() {
        FocusKeyListener keyListener = new FocusKeyListener(this);
        // A null list marks a tab cycle.
        if (components == null) // tab view
        {
            // With traversal keys disabled, Tab reaches FocusKeyListener instead of moving focus.
            owner.tabs.setFocusTraversalKeysEnabled(false); // prevent system behaviour
            owner.tabs.addKeyListener(keyListener);
            owner.tabs.addMouseListener(new TabMouseListener(this));
        } else // form view
        {
            for (Object cmp : components) {
                javax.swing.JComponent c;
                if ((c = (javax.swing.JComponent) cmp) instanceof javax.swing.JComboBox) // combobox listeners
                {
                    java.awt.Component textc;
                    (textc = ((javax.swing.JComboBox) c).getEditor().getEditorComponent()).setFocusTraversalKeysEnabled(false);
                    textc.addKeyListener(keyListener);
                    textc.addMouseListener(new ComboMouseListener(this));
                } else // general purpose listeners
                {
                    c.setFocusTraversalKeysEnabled(false);
                    c.addKeyListener(keyListener);
                    c.addMouseListener(new ComponentMouseListener(this));
                }
            }
        }
    }

    /**
     * Changes keyboard focus to selected cycle table entry.
     *
     * @param firstEntry boolean true if first (default) entry should be focused.
     */
    public final void focusEntry(boolean firstEntry) {
        // Case 4 is MODE_TABBED. On a form cycle, focusEntry(true) moves focusIndex to entry 0, so
        // arrow keys then move from the first entry.
        switch (mode) {
            case 4:
                owner.tabs.grabFocus();
                owner.tabs.setSelectedIndex(focusIndex);
                break;
            default:
                if (firstEntry) {
                    focusIndex = 0;
                }
                ((javax.swing.JComponent) components.get(focusIndex)).grabFocus();
                break;
        }
    }

    /**
     * Resets the underlying cycle to its initial position.
     *
     * Tab cycles are left unchanged.
     */
    public final void reset() {
        // Tab cycles keep their current tab position.
        if (mode == MODE_TABBED) {
            return;
        }
        focusIndex = 0;
    }
}
