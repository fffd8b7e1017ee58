/*
 * Combo box over the owner frame's issuerNames that narrows its items to match the editor text.
 * After each released key, the editor's key listener calls filterItems. filterItems rebuilds the
 * items with names starting with the text first and names merely containing it after. The handlers
 * are created once and reattached, along with the popup list, whenever updateUI runs, since a UI
 * change replaces both components.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.accessibility.Accessible;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.JTextComponent;

import app.log.AppSettings;
import app.widget.ComboBoxTools;

/**
 * ComboBox that has auto completion.
 */
final class AutoCompleteComboBox extends JComboBox
{
	/** This component's parent. */
	final JumpToLawFrame	owner;
	/** The list in this component. */
	JList					popupList;
	/** The combo box's editor component. */
	JTextComponent			editor;
	/** The last selected object. */
	Object					lastSelected;
	/**
	 * Item taken from the popup list when Enter is pressed and reapplied when Enter is released.
	 */
	Object enteredItem;
	
	/**
	 * Event handler.
	 */
	private final MouseListener						mouseHandler	= new ComboMousePressListener(this);
	private final KeyListener						keyHandler		= new ComboEditorKeyListener(this);
	private final FocusListener						focusHandler	= new ComboEditorFocusListener(this);
	
	/**
	 * Constructor.
	 * 
	 * @param owner - the owner of this object
	 * @param items - the collection of the items in this combo box
	 */
	public AutoCompleteComboBox (final JumpToLawFrame owner, final Object[] items)
	{
		super(items);
		this.owner = owner;
		ComboBoxTools.installArrowKeys(this);
		this.addPopupMenuListener(new ComboPopupStateListener(this, owner));
		this.installEditorListeners();
	}
	
	private void installEditorListeners ()
	{
		// Accessible child 0 is the popup; its list is looked up anew on each call because
		// updateUI builds a new popup.
		this.popupList = ((ComboPopup) this.getAccessibleContext().getAccessibleChild(0)).getList();
		if (this.editor != null)
		{
			this.editor.removeMouseListener(this.mouseHandler);
			this.editor.removeFocusListener(this.focusHandler);
			this.editor.removeKeyListener(this.keyHandler);
		}
		this.editor = (JTextComponent) this.getEditor().getEditorComponent();
		this.editor.addMouseListener(this.mouseHandler);
		this.editor.addFocusListener(this.focusHandler);
		this.editor.addKeyListener(this.keyHandler);
		// Binds Ctrl+H to the action key "none", overriding any binding the editor's input map had
		// for it.
		this.editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK), "none");
	}
	
	@Override
	public final void updateUI ()
	{
		super.updateUI();
		this.installEditorListeners();
	}
	
	void scrollToItem (final Object item)
	{
		Object elementAt;
		int i;
		// Stops where getElementAt returns null past the last element; when the loop breaks, i is
		// the matching index.
		for (i = 0; (elementAt = this.popupList.getModel().getElementAt(i)) != null; ++i)
		{
			if (elementAt.equals(item))
			{
				break;
			}
		}
		// Reached when no element equals item or the model is empty, so the division below never
		// sees a size of zero.
		if (elementAt == null)
		{
			return;
		}
		final Accessible popupAccessible = this.getUI().getAccessibleChild(this, 0);
		final Component popupFrame = ((java.awt.Container) popupAccessible).getComponent(0);
		if (popupFrame instanceof javax.swing.JScrollPane)
		{
			final javax.swing.JScrollBar rowScroll = ((JScrollPane) popupFrame).getVerticalScrollBar();
			// Integer division gives a per-row step: a maximum of 400 over 20 items is 20, so
			// index 5 scrolls to 100; a maximum below the item count gives a step of 0.
			final int rowNr = (i * (rowScroll.getMaximum() / this.popupList.getModel().getSize()));
			rowScroll.setValue(rowNr);
		}
	}
	
	@SuppressWarnings ("unchecked")
	void filterItems (final KeyEvent ev)
	{
		// Navigation keys and Ctrl leave the items untouched; Up and Down with non-empty text skip
		// the rebuild as well.
		if ((ev.getKeyCode() != KeyEvent.VK_LEFT) && (ev.getKeyCode() != KeyEvent.VK_RIGHT) && (ev.getKeyCode() != KeyEvent.VK_PAGE_DOWN) && (ev.getKeyCode() != KeyEvent.VK_PAGE_UP)
				&& (ev.getKeyCode() != KeyEvent.VK_HOME) && (ev.getKeyCode() != KeyEvent.VK_END) && (ev.getKeyCode() != KeyEvent.VK_CONTROL))
		{
			final String text = this.editor.getText();
			// Rebuilding the items and the selection can replace the editor text, so the typed
			// text and caret are put back; non-empty text then still goes through the filtering
			// branch below.
			if (ev.getKeyCode() == KeyEvent.VK_BACK_SPACE)
			{
				final int pos = this.editor.getCaretPosition();
				final Object item = this.getSelectedItem();
				this.removeAllItems();
				for (final String issuer : this.owner.issuerNames)
				{
					this.addItem(issuer);
				}
				this.setSelectedItem(item);
				this.editor.setText(text);
				this.editor.setCaretPosition(pos);
			}
			// Empty text restores every name, keeps the previous selection and clears the editor
			// again.
			if (text.length() == 0)
			{
				final Object item = this.getSelectedItem();
				this.removeAllItems();
				for (final String issuer : this.owner.issuerNames)
				{
					this.addItem(issuer);
				}
				this.setSelectedItem(item);
				this.editor.setSelectionEnd(this.editor.getText().length());
				this.editor.setText("");
			}
			else if ((ev.getKeyCode() != KeyEvent.VK_UP) && (ev.getKeyCode() != KeyEvent.VK_DOWN))
			{
				// items starting with the text come first, then the ones containing it
				final int pos = this.editor.getCaretPosition();
				this.removeAllItems();
				final ArrayList<String> list1 = new ArrayList<String>();
				final ArrayList<String> list2 = new ArrayList<String>();
				for (final String toAdd : this.owner.issuerNames)
				{
					// Case-insensitive prefix test, with a length check so substring stays in
					// range; with text "ban", "Bank" lands here and "Databank" goes to list2.
					if ((toAdd.length() >= text.length()) && toAdd.substring(0, text.length()).equalsIgnoreCase(text))
					{
						list1.add(toAdd);
					}
				}
				for (final String toAdd : this.owner.issuerNames)
				{
					// Prefix matches also contain the text, so they are skipped here to keep each
					// name in one group.
					if (toAdd.toLowerCase().contains(text.toLowerCase()) && !list1.contains(toAdd))
					{
						list2.add(toAdd);
					}
				}
				Collections.sort(list1, AppSettings.collatorOrder);
				Collections.sort(list2, AppSettings.collatorOrder);
				for (final String toAdd : list1)
				{
					this.addItem(toAdd);
				}
				for (final String toAdd : list2)
				{
					this.addItem(toAdd);
				}
				this.editor.setText(text);
				this.editor.setCaretPosition(pos);
			}
		}
	}
}
