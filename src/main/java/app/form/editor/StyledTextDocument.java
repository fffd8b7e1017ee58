package app.form.editor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;

/**
 * The styled document of the template editor (app.ui.DocumentEditor). It remembers whether its
 * text changed since the last setChanged(false), so the editor can ask before closing.
 */
public class StyledTextDocument extends DefaultStyledDocument {

    private boolean changed;

    public StyledTextDocument(StyleContext styles) {
        super(styles);
    }

    public boolean getChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        super.insertString(offs, str, a);
        changed = true;
    }

    @Override
    public void remove(int offs, int len) throws BadLocationException {
        super.remove(offs, len);
        changed = true;
    }
}
