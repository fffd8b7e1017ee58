package app.ui;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Selects combo items by typed prefix. The prefix grows while keys arrive less than timeout
 * milliseconds apart.
 */
final class TypeAheadSelectionManager implements JComboBox.KeySelectionManager
{
	/** The managed combo box. */
	JComboBox	comboBox;
	/** Characters typed so far. */
	private String	typedPrefix		= "";
	/** The last prefix to match with. */
	private String	lastPrefix		= "";
	/** Maximum amount of time between two consecutive keys. */
	private long	timeout			= 700;
	/** Maximum amount of time between repeatedly pressing the same key. */
	private long	repeatTimeout	= 700;
	/** Time of the last key event. */
	long			previousTime	= 0;
	/** Time of the current key stroke. */
	long			keyTime			= 0;
	
	/**
	 * Constructor.
	 * 
	 * @param comboBox - the managed combo box
	 */
	public TypeAheadSelectionManager (final JComboBox comboBox)
	{
		this.comboBox = comboBox;
		this.comboBox.addKeyListener(new TypeAheadKeyListener(this));
		this.comboBox.updateUI();
	}
	
	/**
	 * Selects the item that starts with the typed characters.
	 */
	@Override
	public final int selectionForKey (final char aKey, final ComboBoxModel aModel)
	{
		// previousTime 0 means no key yet or a mapped key was pressed, so the prefix starts over.
		if (this.previousTime == 0)
		{
			this.lastPrefix = "";
			this.typedPrefix = "";
		}
		int selectionIndex = this.comboBox.getSelectedIndex();
		int startIndex = selectionIndex;
		// keyTime is set on key press by TypeAheadKeyListener, so intervals use event times, not
		// call times.
		final long currentTime = this.keyTime;
		final long elapsed = currentTime - this.previousTime;
		this.previousTime = currentTime; // set up for next iteration
		// Within 700 ms the key extends the prefix: "b" then "a" gives "ba".
		if (elapsed < this.timeout)
		{ // its a valid time
			this.typedPrefix += aKey;
			// A repeated single letter first tries the doubled prefix, such as "bb". Failing that,
			// it searches the single letter from the next item, so pressing "b" again cycles
			// through the items starting with b.
			if ((this.lastPrefix.length() == 1) && (aKey == this.lastPrefix.charAt(0)))
			{
				if ((this.typedPrefix.length() == 2) && (elapsed < this.repeatTimeout))
				{
					if ((selectionIndex = TypeAheadSelectionManager.findMatch(this.typedPrefix, startIndex, aModel)) >= 0)
					{
						this.lastPrefix = this.typedPrefix;
						return selectionIndex;
					}
				}
				startIndex++;
			}
			else
			{
				this.lastPrefix = this.typedPrefix;
			}
		}
		else
		{ // its not a valid time
			// After a pause the key starts a new prefix. The search starts from the item after the
			// selection, so repeating a letter moves on.
			startIndex++; // start from next element (if there is one)
			this.typedPrefix = "" + aKey;
			this.lastPrefix = this.typedPrefix;
		} // find match starting at startIndex
		selectionIndex = TypeAheadSelectionManager.findMatch(this.lastPrefix, startIndex, aModel);
		return selectionIndex;
	}
	
	/**
	 * Returns index that begins with prefix, starting from startIndex. Will search entire list if no match found.
	 */
	private static int findMatch (final String prefix, final int startIndex, final ComboBoxModel model)
	{
		int index = startIndex;
		final int max = model.getSize();
		if (max == 0)
		{
			return -1;
		}
		// Starts at the top when the start is out of range, including -1 when nothing is selected.
		if ((index < 0) || (index >= max))
		{
			index = 0;
		}
		// Case-insensitive: both sides are upper-cased.
		final String match = prefix.toUpperCase();
		// check from starting point to end
		for (int i = index; i < max; i++)
		{
			final Object element = model.getElementAt(i);
			if ((element != null) && (element.toString() != null) && element.toString().toUpperCase().startsWith(match))
			{
				return i;
			}
		}
		// check from start to starting point
		for (int i = 0; i < index; i++)
		{
			final Object element = model.getElementAt(i);
			if ((element != null) && (element.toString() != null) && element.toString().toUpperCase().startsWith(match))
			{
				return i;
			}
		}
		return -1; // no match
	}
}
