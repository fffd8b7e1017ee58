/*
 * Switches the frame's inputs between usable and blocked. What the flag means depends on
 * isSavedMode.
 */
package app.ui2;

final class SetEnabledTask implements Runnable {
    private boolean enabled;
    private SearchFrame4 frame;

    SetEnabledTask(SearchFrame4 frame, boolean enabled) {
        this.frame = frame;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        if (this.frame.isSavedMode()) {
            // In saved mode, a disable request while the glass is shown first re-enables the
            // search bar and hides the glass.
            if (!this.enabled && this.frame.isGlassShown()) {
                this.frame.searchBar.setEnabled(true);
                this.frame.setGlassVisible(false);
            }
            this.frame.setControlsEnabled(this.enabled);
        } else {
            // Outside saved mode the flag works as a busy marker: true disables the search bar and
            // query field and shows the glass, and false does the reverse.
            this.frame.searchBar.setEnabled(!this.enabled);
            this.frame.queryField.setEnabled(!this.enabled);
            this.frame.setGlassVisible(this.enabled);
        }
    }
}
