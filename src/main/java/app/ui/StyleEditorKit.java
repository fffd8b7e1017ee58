package app.ui;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

final class StyleEditorKit extends StyledEditorKit {
    /**
     * Returns StyledEditorKit's StyledViewFactory (that class is package-private in Swing).
     */
    public final ViewFactory getViewFactory() {
    	return super.getViewFactory();
    }
}
