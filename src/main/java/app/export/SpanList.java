/*
 * Holds a TextRow's elements and slices them by character position. locate maps a position to an
 * element index and offset, counting elements tagged 40 as one character. sliceRange uses locate
 * and sliceElement to cut copies at the two boundaries. kind caches the tag of the first element
 * not tagged 40 and is refreshed whenever the list is replaced.
 */
package app.export;

import base.DocumentNode;
import app.TextRow;
import app.log.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SpanList 
{
	private TextRow owner;
	private List elements;
	private byte kind;
	
	/**
	 * Jelzi, hogy a joinRuns() már módosította-e az elemeket.
	 */
	private boolean merged;
	
	public SpanList(final TextRow owner)
	{
		super();
		
		this.kind = 0;
		this.merged = false;
		
		this.owner = owner;
		if(owner != null)
		{
			// Copies the owner's rows into a new modifiable list, and with a null owner the list
			// stays null.
			this.elements = new ArrayList(Arrays.asList(owner.getRows()));
			this.updateKind();
		}
	}
	
	private void updateKind()
	{
		kind = 0;
		for(DocumentNode span : (List<DocumentNode>) elements) 
			if(span.getTag() != 40) 
			{
				kind = span.getTag();
				break;
			}
	}
	
	public final byte getKind() { return kind; }
	public final TextRow getOwner() { return owner; }
	public final List getElements() { return elements; }
	final void setElements(final List elements){ this.elements = elements; this.updateKind(); }
	
	public final List sliceRange(final int start, final int end)
	{
		int[] startLoc = this.locate(start), endLoc = this.locate(end);

		List result = new ArrayList();

		// Returns an empty list when either position is not found, when start is -1, or when end
		// lands at offset 0 of its element.
		if(startLoc == null || startLoc[1] == -1 || endLoc == null || endLoc[1] == 0) 
			return Collections.emptyList();

		if(startLoc[0] == endLoc[0]) // In same span
			result.add(this.sliceElement(startLoc[0], startLoc[1], endLoc[1]));
		else
		{
			// With elements "ab" and "cde", sliceRange(1, 4) locates {0,1} and {1,2} and yields
			// copies "b" and "cd". Whole elements in between are added as the same objects.
			result.add(this.sliceElement(startLoc[0], startLoc[1], -1));
			for(int idx=startLoc[0]+1; idx<endLoc[0]; idx++) 
				result.add(this.elements.get(idx));
			result.add(this.sliceElement(endLoc[0], 0, endLoc[1]));
		}
		return result;
	}

	private DocumentNode sliceElement(final int index, final int start, final int end)
	{
		final DocumentNode span = (DocumentNode) this.elements.get(index);

		// Elements tagged 40 have no text to cut, so the offsets are ignored and a whole copy is
		// returned.
		if(span.getTag() == 40) 
			return span.copy();

		final String text = span.getText();
		final String subText = text.substring(start, end != -1 ? end : text.length());
		final DocumentNode sliced = span.copy();
		sliced.setText(subText);
		return sliced;
	}

	/**
	 * @param position karakterpozíció; -1 a lista végét jelenti
	 * @return [0]: elem index
	 * 		[1]: karakter index az elemen belül (-1: az elem végéig);
	 * 		null, ha nincs ilyen pozíció
	 */
	private int[] locate(final int position)
	{
		if(position == -1) // Vége
			return new int[] { elements.size()-1, -1 };

		int pos = 0;
		final int listSize = elements.size();
		for(int i = 0; i < listSize; i++)
		{
			final DocumentNode span = (DocumentNode) elements.get(i);
			final int len = span.getTag() == 40 ? 1 : span.getTextLength();
			final int end = pos+len;
			// Kezeli a speciális esetet.
			final boolean dropedSpecial = pos <= position && position > len && span.getFlag();
			
			// A boundary matches the earlier element, so with "ab" then "cde" position 2 gives
			// {0,2}, not {1,0}.
			if(pos <= position && position <= end || dropedSpecial)
			{
				int retval;
				if(dropedSpecial)
				{
					if(end > position)
						retval = len - (end-position);
					else
						retval = len;
				}
				else
					retval = position - pos;
				
				return new int[] { i, retval };
			}
			pos = end;
		}
		// If the scan ends exactly at position, the last index is returned with offset -1, and any
		// position beyond that gives null.
		if(position == pos) // Hamarabb is elérhette
			return new int[] { elements.size()-1, -1 };
		
		return null;
	}

	public final List filterByKind(final byte kind)
	{
		List result = new ArrayList();
		for(final DocumentNode span : (List<DocumentNode>) elements)
			if(span.getTag() == kind)
				result.add(span);
		return result;
	}
	
	public final boolean isBlank()
	{
		final int size = this.elements.size();
		//Nézem: nincs benne semmi, vagy egyetlen span van, amiben semmi nincs.
		return size == 0 || (size == 1 && AppUtils.isEmptyString(((DocumentNode) this.elements.get(0)).getText()));
	}
	
	private static boolean isFormatCode(final int tag)
	{
		return tag >= 20 && tag <= 31;
	}
	
	// A formázó kódot követő elemek szövege elé szóközt tesz (csak egyszer).
	public final void joinRuns()
	{
		if(this.merged)
			return;
		
		boolean lastSpecial = false;
		
		final int elCount;
		for(int i=0, len=(elCount=this.elements.size());i<len;i++)
		{
			DocumentNode span = (DocumentNode) this.elements.get(i);
			if(span.getTag() != 40)
			{
				if(lastSpecial)
				{
					// The element is copied before its text changes, and merged is set only when
					// something actually changes.
					span = span.copy();
					this.merged = true;
					span.setText(" "+span.getText());
					this.elements.set(i, span);
					lastSpecial = false;
				}
				
				// Elements tagged 40 leave lastSpecial unchanged, so tags [22, 40, 5] still give
				// the third element a leading space. A format code in the last position never sets
				// the flag.
				lastSpecial = SpanList.isFormatCode(span.getTag()) && i+1 < elCount;
			}
		}
	}

	public final boolean isMerged()
	{
		return this.merged;
	}
}
