package app.ui;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

final class StyleEditorKit extends StyledEditorKit {
    /**
     * Returns a fresh StyledViewFactory on every call.
     */
    public final ViewFactory getViewFactory() {
    	return new StyledViewFactory();
    }
}
