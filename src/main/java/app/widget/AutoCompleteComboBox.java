package app.widget;

import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.JTextComponent;

import app.log.AppUtils;

/**
 * A JComboBox that behaves similar to a JTextField with auto complete
 * options. The popup list will dynamically update to reflect changes to the
 * text in the editor area.
 */
@SuppressWarnings("serial")
public class AutoCompleteComboBox extends JComboBox {
	private static final int DEFAULT_ROWS = 300;
	int maxResults = DEFAULT_ROWS;
	JTextComponent editorField;
	boolean java15;
	private String initialText;
	boolean popupOnType = true;
	boolean suppressPopup = false;
	ComboItemModel filterModel;
	private ComboDocument document;
	boolean useRawText;
    
	/**
     * Store key and focus listeners so we can re-assign them to any new editor
     * components that are generated when changing look and feel.
     */
	private List keyListeners = new ArrayList();
	private List focusListeners = new ArrayList();
	
    /**
     * Constructs a new instance of <code>AutoCompleteComboBox</code>.
     */
    public AutoCompleteComboBox() {
        super();
        initialize(new String[]{});
    }

    /**
     * Creates an autocomplete combo box given an array of string items.
     *
     * @param items an <code>array of strings</code> that will be available in the
     * combo box when the program first starts.
     */
    public AutoCompleteComboBox(Object[] items) {
        super();
        String[] s = new String[items.length];
        
        for(int i=0; i < items.length; i++){
        	// A null element throws a NullPointerException here.
        	s[i] = items[i].toString();
        }
        initialize(s);
    }

    /**
     * Initializes the combo box with the specified object array of items.
     *
     * @param items a list of strings to seed the combobox with.
     */
    private void initialize(String[] items) {

        setLightWeightPopupEnabled(false);
        setEditable(true);
        filterModel = new ComboItemModel(this, items);
        setModel(filterModel);
        java15 = System.getProperty("java.version").startsWith("1.5");
                
        // The listeners go through addEditor*Listener so they are stored and re-attached to each
        // new editor component that rebindEditor installs.
        addEditorKeyListener(new ComboKeyHandler(this));
        addEditorFocusListener(new ComboFocusHandler(this));
    }

    /**
     * Binds the border, document, text and stored listeners to the current
     * editor component, which is replaced whenever the UI is updated.
     */
    private void rebindEditor() {
       
        String currentText = null;
        // editorField is null only on the first bind. After that, the old component's listeners
        // are detached and its user text is kept for the new one.
        if (null != editorField) {
            for (Iterator i = keyListeners.iterator(); i.hasNext();) {
                editorField.removeKeyListener((KeyListener) i.next());
            }
            for (Iterator i = focusListeners.iterator(); i.hasNext();) {
            	editorField.removeFocusListener((FocusListener) i.next());
            }
            currentText = getUserText();
        }
        
        // A UI update replaces the editor component, so every binding below is redone on the new
        // one. The cast requires the editor to be a text component.
        editorField = (JTextComponent) getEditor().getEditorComponent();
        // Adds 4 pixels of padding left and right inside whatever border the new component already
        // has.
        editorField.setBorder(BorderFactory.createCompoundBorder(editorField.getBorder(),BorderFactory.createEmptyBorder( 0, 4, 0, 4 )));
        
        // Maps Ctrl+H to an action name with no entry, so the editor's default binding for that
        // stroke does not fire.
        editorField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK), "none");
        // The new component comes with its own document, so the filtering document must be
        // installed again on each rebind.
        document = new ComboDocument(this);
        editorField.setDocument(document);

        setDefaultText(initialText);
        
        // Typed text is restored only when it is non-empty and is not the prompt text.
        if (!AppUtils.isEmptyString(currentText) 
        		&& !currentText.equals(initialText)) {
            setTypedText(currentText);
        }
        
        // Passes the current state through the override below so the new editor component matches
        // it.
        setEnabled(isEnabled());

        // The JComboBox constructor calls updateUI before this class's field initializers run. On
        // that first pass keyListeners and focusListeners are still null, so these checks are
        // required.
        if (null != keyListeners) {
            for (Iterator i = keyListeners.iterator(); i.hasNext();) {
                editorField.addKeyListener((KeyListener) i.next());
            }
        }

        if (null != focusListeners) {
            for (Iterator i = focusListeners.iterator(); i.hasNext();) {
                editorField.addFocusListener((FocusListener) i.next());
            }
        }
    }

    /**
     * Overridden method for when the UI is updated.
     */
    @Override
	public void updateUI() {
        super.updateUI();
        rebindEditor();
    }

    /** 
     * Don't do anything if the item isn't set.
     */
	@Override
	public void configureEditor(ComboBoxEditor cbe, Object item){
		// A null item leaves the editor text alone, so clearing the selection does not wipe what
		// the user typed.
		if(null != item){
			super.configureEditor(cbe, item);
		}
	}
    
	@Override
	public void firePopupMenuCanceled() {
    	if(!suppressPopup)
    		super.firePopupMenuCanceled();
    }

    @Override
	public void firePopupMenuWillBecomeInvisible() {
    	if(!suppressPopup)
    		super.firePopupMenuWillBecomeInvisible();
    }

    @Override
	public void firePopupMenuWillBecomeVisible() {
    	if(!suppressPopup)
    		super.firePopupMenuWillBecomeVisible();
    }
	
    /**
     * Returns the max maxResults that will be displayed in the popup box.
     * @return Returns the maxResults.
     */
    private int getMaxResults() {
        return maxResults;
    }

    /**
     * Sets the max maxResults values that will be displayed in the popup box.
     * @param maxResults The maxResults to set.
     */
    public final void setMaxResults(int maxResults) {
        // Takes effect at the next filter call. It must be zero or more: 0 gives an empty list,
        // and a negative value makes subList in the unfiltered branch throw.
        this.maxResults = maxResults;
    }

    /**
     * Sets whether the editor text is used as typed instead of being filtered.
     * @param raw true when an up or down arrow key was pressed.
     */
    void setRawText(boolean raw) {
        this.useRawText = raw;

    }

    /**
     * Moves the current caret to the end of the existing text.
     */
    void moveCaretToEnd() {
        // Collapses the selection to its end, which accepts the completed suffix.
        if (!hasNoSelection()) {
            editorField.setCaretPosition(editorField.getSelectionEnd());
        }
	}
    
    void handleEnterKey(KeyEvent e){
        // With a completion selected, the first Enter accepts it. Only Enter with no selection
        // reaches the combo's own key listeners.
        if (hasNoSelection()) { // Send the event to anyone who's listening
            dispatchKeyPressed(e);
        } else { // Preserve the text and move to the end of the line
            editorField.setCaretPosition(editorField.getSelectionEnd());
        }
    }
    
    /**
     * Signals all the key listeners of this combo box.
     * @param e the key event to pass on.
     */
    void dispatchKeyPressed(KeyEvent e) {
        for (KeyListener listener : getKeyListeners()) {
        	listener.keyPressed(e);
        }
    }
    
    /**
     * Returns true if no text is selected.
     * @return true if no text is selected.
     */
    private boolean hasNoSelection() {
        String s = editorField.getSelectedText();
        if (null == s || s.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the list of current items.
     * @return a list of items.
     */
    public final String[] getItems() {
        List items = ((ComboItemModel)getModel()).getItems();
        // The array is built from the full item list, so the current filter does not affect it.
        return (String[])items.toArray(new String[items.size()]);
    }

    /**
     * Adds a key listener to the embedded editor for this combo box.
     * @param key a listener to be associated with the editor field.
     */
    public final void addEditorKeyListener(KeyListener key) {
        keyListeners.add(key);
        editorField.addKeyListener(key);
    }

    /**
     * Adds a focus listener to the embedded editor for this combo box.
     * @param focus a listener to be associated with the editor field.
     */
    public final void addEditorFocusListener(FocusListener focus) {
        focusListeners.add(focus);
        editorField.addFocusListener(focus);
    }

    /**
     * Checks whether the text in the editor field is one of the current items.
     * If the text is blank then false is returned.
     *
     * @return a flag indicating if the typed text is already in the list.
     */
    public final boolean addTypedItem() {
    	// This only checks the text against the current items. The item list is not changed, and
    	// blank text gives false.
    	String v = editorField.getText();
        if (AppUtils.isEmptyString(v)) {
            return false;
        }
        return containsItem(v);
    }
    
    /**
     * Indicates if the editor field is empty or not.
     * @return true if the editor field holds no text.
     */
    private boolean isTextEmpty(){
    	if(editorField.getText().isEmpty()){
    		return true;
    	}
    	return false;
    }

    /**
     * Returns the items in the internal data model without any regard to a set
     * filter.
     *
     * @return a list containing all items associated with this
     * <code>AutoCompleteComboBox</code>.
     */
    public final List getItemList() {
        return filterModel.getItems();
    }

    /**
     * A convenience method to add a collection of items to this combo.
     * @param items a list of items to be added to the combo box.
     */
    public final void setItems(List items) {
        filterModel.addItems(items);
    }

    /**
     * Used to verify if a certain string value is already in the dataset.
     *
     * @param o an object to check for already being within the dataset.
     * @return a flag indicating if it is in the list already.
     */
    public final boolean containsItem(Object o) {
    	String v = o.toString();
    	int count = getItemCount();
        for (int i = 0; i < count; i++) {
            // Only the filtered items are checked, not the full list. The match is exact and
            // case-sensitive.
            if ((getItemAt(i)).equals(v)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filters the items by the text in the editor (unless raw text is in use)
     * and refreshes the popup.
     *
     * @return the single matching item, or <code>null</code>.
     */
    String resolveText() {
        String itemMatch;
    	// Set after an up or down arrow key, when the editor text came from the list. Filtering by
    	// it would narrow the list to that one entry.
    	if (useRawText) {
            itemMatch = editorField.getText();
        } else {
            itemMatch = filterModel.filter(editorField.getText());
        }
    
        // Flip on and off the popup to allow the display to update
        // against the new filter.
        if (popupOnType) {
            // While set, popup show and hide events are not fired, so listeners do not see the
            // hide and show used to resize the popup.
            suppressPopup = true;
            // The cast relies on the UI exposing its popup as accessible child 0. The popup is
            // shown again only when the filtered list has entries.
            ComboPopup combo = (ComboPopup) getAccessibleContext().getAccessibleChild(0);
            combo.hide();
            
            if (getModel().getSize() > 0) {
                combo.show();
            }
            suppressPopup = false;
        }

        return itemMatch;
    }

    /**
     * Returns the text entered by the user.
     *
     * @return a string containing what the user entered before autocompletion
     * stepped in.
     */
    public final String getUserText() {
    	String val = editorField.getText();
        // Prompt text counts as nothing typed. For example, with initialText "Search" and "Search"
        // in the editor, this returns "".
        return (val.equals(initialText)) ? "" : val;
    }

    /**
     * Sets the text field to the user's typed value.
     *
     * @param text a string with the default content.
     */
    public void setTypedText(String text) {
        popupOnType = false;
        // replaceText calls the document's super methods, so the new text is not filtered or
        // completed.
        document.replaceText(text);
        popupOnType = true;
    }

    /**
     * Sets the default text value for the combo box and applies it to the
     * editor field.
     *
     * @param text a default text value to be set to the field.
     */
    public final void setDefaultText(String text) {
        initialText = text;
        AppUtils.addPromptText(editorField, text);
    }

    /**
     * This is a destructive operation. All information in the combo box will be
     * reset. The editor text is cleared and the model itself will be free of
     * items.
     */
    public void reset() {
        setTypedText("");
        filterModel.clearItems();
    }

    /**
     * Toggles the enabled state for the backing editor field.
     *
     * @param enabled a boolean indicating whether the text editor should be
     * enabled or disabled.
     */
    @Override
	public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editorField.setEnabled(enabled);
    }

    /**
     * Forces the auto combo box to reset its internal data model.
     */
    public final void clearModel() {
        filterModel.clearItems();
    }

    /**
     * Clears the current filter if one is set, so that all items are shown
     * again.
     */
    public final void refreshFilter() {
        // filter(null) shows the first maxResults items again. Nothing happens when no filter text
        // is set.
        if (!AppUtils.isEmptyString(filterModel.filterText)) {
            filterModel.filter(null);
        }
    }
    
    /**
     * Mapping for selected text on the backing editor.
     * @return the selected text of the editor field.
     */
    public final String getSelectedEditorText(){
    	return editorField.getSelectedText();
    }
    
    /**
     * Sets the selection start of the editor to the beginning of the text;
     * the argument is not used.
     */
    public final void moveSelectionStart(int si){
    	editorField.setSelectionStart(0);
    }
    /**
     * Sets the selection end of the editor to the given position.
     * @param e the new selection end.
     */
    public final void setSelectionEndAt(int e){
    	editorField.setSelectionEnd(e);
    }
}
