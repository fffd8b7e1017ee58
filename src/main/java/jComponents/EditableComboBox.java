/*
 * Adds edit tracking and border highlighting to an auto-completing combo box. Its key, focus and
 * popup listeners write the package-level fields edited, keyUp and textBeforePopup.
 * updateHighlights then mirrors edited onto two borders, one around the editor and one around the
 * arrow button, which together frame the control. Subclasses decide what committing a selection
 * means.
 */
package jComponents;

import java.awt.Component;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComponent;

import app.resources.UiResources;
import app.widget.AutoCompleteComboBox;

@SuppressWarnings("serial")
public abstract class EditableComboBox extends AutoCompleteComboBox {

	 private JButton arrowButton;
	 /**
	  * Becomes true once the user types or text is committed; setTypedText and reset clear it.
	  */
	 boolean edited = false;
	 /**
	  * False between a key press and its release in the editor; the popup listener commits only
	  * while it is true.
	  */
	 boolean keyUp = true;
	 private boolean numeric = false;
	 String textBeforePopup = EMPTY_TEXT;

	 /**
	  * The insets mirror each other: the editor border has no right edge and the button border no
	  * left edge, so the pair reads as one frame.
	  */
	 private HighlightBorder editorBorder = new HighlightBorder(new Insets(1,5, 1, 0), 1);// felso / bal / also / jobb
	 private HighlightBorder buttonBorder = new HighlightBorder(new Insets(1, 0, 1, 1), 1);
	
	 private static final String EMPTY_TEXT = "";


	 protected abstract void commitSelection(Object selectedObject);


	public EditableComboBox() {
		addEditorKeyListener(new EditableComboKeyListener(this));
		addEditorFocusListener(new EditableComboFocusListener(this));
		addPopupMenuListener(new EditableComboPopupListener(this));
		// The superclass constructor already ran updateUI while these border fields were still
		// null, so this second call is the one that installs the borders.
		this.updateUI();
	}


	public EditableComboBox(boolean numeric) {
		this();
		this.numeric = numeric;
	}


	public final boolean isNumeric() { return numeric; }

	public final boolean isEdited() { return edited; }


	public final void setFocused(boolean focused) {
		this.editorBorder.setFocused(focused);// szerkesztopanelhez
		// The button gets a focus mark only while the editor is not highlighted, so a highlight
		// wins over focus on the button.
		this.buttonBorder.setFocused(focused && !this.editorBorder.isHighlighted());// gombhoz
		this.arrowButton.repaint();
	}

	final void updateHighlights() {
		this.editorBorder.setHighlighted(this.edited);
		this.buttonBorder.setHighlighted(this.edited);
		// Keeps the button's focus mark only while edited is true; this line never turns the mark
		// on.
		this.buttonBorder.setFocused(this.buttonBorder.isFocused() && this.edited);
	}


	@Override
	public void updateUI() {
		super.updateUI();

		// The first JButton child is taken as the arrow button that setFocused repaints.
		for (Component comp : this.getComponents()) {// a keret rajzolasahoz kell a lenyito gomb
			if (comp instanceof JButton) {
				this.arrowButton = (JButton) comp;
				break;
			}
		}

		String highlightColorKey = "editableComboboxSelected";
		String focusColorKey = "editableComboboxFocused";

		JComponent editorComponent = this.findEditorComponent();

		// a szulo konstruktora mar a keretek letrehozasa elott is meghivhatja
		if (editorComponent != null) {
			if (this.editorBorder != null) {
				this.editorBorder.setWrappedBorder(null);
				this.editorBorder.setFocusColor(UiResources.getColor(focusColorKey));
				this.editorBorder.setHighlightColor(UiResources.getColor(highlightColorKey));
				editorComponent.setBorder(this.editorBorder);
			}
		}

		if (this.arrowButton != null) {
			if(this.buttonBorder != null) {
				this.buttonBorder.setWrappedBorder(null);
				this.buttonBorder.setFocusColor(UiResources.getColor(focusColorKey));
				this.buttonBorder.setHighlightColor(UiResources.getColor(highlightColorKey));
				this.arrowButton.setBorder(this.buttonBorder);
			}
		}
	}


	private JComponent findEditorComponent() {
		ComboBoxEditor edit = this.getEditor();
		return edit != null ? (JComponent) edit.getEditorComponent() : null;
	}


	@Override
	public final void reset() {
		super.reset();
		this.edited = false;
		this.updateHighlights();
		this.textBeforePopup = EMPTY_TEXT;
	}

	public final void commitText(String typed) {
		// setTypedText clears edited, so edited has to be set after it for the commit to count as
		// an edit.
		this.setTypedText(typed);
		this.edited = true;
		this.updateHighlights();
	}


	@Override
	public final void setTypedText(String editorText) {
		super.setTypedText(editorText);
		this.edited = false;
		this.updateHighlights();
	}

	/**
	 * Visszaadja azon szoveget amit beirtak a combobox szerkeszto paneljebe,
	 * ha nem szerkesztettek, ures szoveget ad vissza.
	 */
	public final String getEditedText() {
		if (this.edited) {
			return this.getUserText();
		}
		return EMPTY_TEXT;
	}

	/**
	 * @param source A combobox aminek az allapotat atvesszuk
	 */
	public final void copyStateFrom(EditableComboBox source) {
		// edited is copied after setTypedText, which would otherwise reset it. The items go into a
		// new ArrayList so the two combos do not share one list.
		this.setTypedText(source.getUserText());
		this.edited = source.edited;
		this.setItems(new ArrayList<String>(source.getItemList()));
		this.updateHighlights();
	}

}
