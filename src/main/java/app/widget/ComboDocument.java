/*
 * Editor document that refilters the combo's items after each user insert or removal. When an
 * insert leaves exactly one match, the text is replaced by that item and its untyped tail is
 * selected. The isUpdating flag makes any edit that arrives while another is being applied be
 * ignored.
 */
package app.widget;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

final class ComboDocument extends PlainDocument{
	private AutoCompleteComboBox owner;
	private boolean isUpdating;
	
	ComboDocument(AutoCompleteComboBox combo){
		this.owner = combo;
	}
	
	@Override
	public final void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        if(isUpdating)
        	return;
        isUpdating = true;
        super.insertString(offset, str, a);
        String itemMatch = owner.resolveText();
        if(null != itemMatch){
        	replaceText(itemMatch);
            int posInc = (owner.useRawText) ? offset : offset + str.length();
    		// The caret is put at the end and moved back to posInc, which selects the completed
    		// part: typing "b" at offset 0 with the sole match "banana" puts the caret at 6 and
    		// selects "anana".
    		owner.editorField.setCaretPosition(getLength());
    		owner.editorField.moveCaretPosition(posInc);
        }
        isUpdating = false;
    }
	
	@Override
	public final void remove(int offset, int len) throws BadLocationException {
        if(isUpdating)
        	return;
        isUpdating = true;
        super.remove(offset, len);
        owner.resolveText();
        isUpdating = false;
    }
	
	private void placeCaret(int posInc){
		owner.editorField.setCaretPosition(getLength());
		owner.editorField.moveCaretPosition(posInc);
	}
	
	void replaceText(String str) {
        try{
        	super.remove(0, getLength());
            super.insertString(0, str, null);
        }catch(BadLocationException e){
        	throw new RuntimeException(e.toString());
        }
    }
}
