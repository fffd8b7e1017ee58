package app.ui;

import javax.swing.text.DefaultCaret;

/**
 * Text component caret used in the {@link DocumentEditor}. Note that this
 * variant always keeps the selection highlight visible.
 */
final class VisibleCaret extends DefaultCaret {
    /**
     * Create this {@code VisibleCaret}.
     * 
     * @see DefaultCaret
     */
    VisibleCaret() {}

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.text.DefaultCaret#setSelectionVisible(boolean)
     */
    @Override
    public final void setSelectionVisible(boolean visible) {
        // Always passes true, so the selection stays highlighted when the text pane loses focus,
        // for example to the toolbar.
        super.setSelectionVisible(true);
    }
}
