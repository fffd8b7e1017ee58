package app.loader;

import base.DocumentNode;
import base.PageNavigator;

import app.resources.AppState;

import app.ui.DocumentFrame;

import java.util.Iterator;
import java.util.Vector;

/**
 * Egy lapon levő rekordokat tároljuk itt.
 */
public final class RecordSet
{
	/**
	 * Created lazily by addRecord, getRecords and applyFilterMode, so it can stay null until one
	 * of them runs.
	 */
	private java.util.Vector		items	= null;
	/**
	 * Holds the subset of items chosen by the last applyFilterMode call. collectVisibleByLineNumber and
	 * updateStatuses read it without a null check, so a filter must run first.
	 */
	private java.util.Vector		filtered	= null;

	/**
	 * Létrehozza az adatforrást.
	 * @param items egy Vector, amely már tárolt Docunent Node objektumokat adja meg.
	 */
	public RecordSet(java.util.Vector items)
	{
		this.items = items;
	}

	public final void addRecord(DocumentNode record)
	{
		if (items == null)
			items = new java.util.Vector();
		
		items.add(record);
	}

	/**
	 * Visszaadja a Documen Node objektumokat tároló Vectort.
	 */
	public final java.util.Vector getRecords()
	{
		if (items == null)
			items = new java.util.Vector();
		
		return items;
	}
	
	/**
	 * Törli a listából azokat a Document Node-okat, amelyeknél a hasAnchor() igaz.
	 */
	private void removeDeleted()
	{
		if (items == null)
			return;
		
		for (int i = items.size() - 1; i >= 0; i--)
			if (((DocumentNode) items.get(i)).hasAnchor())
				items.remove(i);
	}

	/**
	 * Újraépíti a szűrt listát a nézet alapján.
	 */
	public final void applyFilter(PageNavigator view)
	{
		applyFilterMode(view, false);
	}
	
	public final void applyFilterMode(PageNavigator view, boolean updating)
	{
		if (filtered == null)
			filtered = new Vector(100);
		
		if (items == null)
			items = new Vector(100);
		
		// The filtered list is rebuilt from scratch on every call, reusing the same Vector.
		filtered.clear();
		
		DocumentFrame frame = null;
		// A missing frame counts as not searching.
		boolean searching = (frame = view.getView()) != null && frame.isSearchFlagSet();

		for (Iterator i = items.iterator(); i.hasNext();)
		{
			DocumentNode record = (DocumentNode) i.next();
			// In update mode every record becomes EXTERNAL_DATA, which collectVisibleByLineNumber skips
			// when given a view. Otherwise every state is reset to UNCHANGED.
			if (updating)
				record.setChangeState(ChangeType.EXTERNAL_DATA);
			else
				record.setChangeState(ChangeType.UNCHANGED);
			
			// In update mode, or while the view has something pending, every record passes and
			// AppState is not consulted.
			if (updating || view.getAlignedRows() != null || AppState.matchesDocument(record, view, searching))
				filtered.add(record);
		}
	}

	public final java.util.Vector findByLineNumber(int lineNumber)
	{
		return collectByLineNumber(lineNumber);
	}

	/**
	 * Visszaadja a teljes listából a paraméterként megadott sorszámú objektumokat tartalmazó listát. 
	 */
	public final java.util.Vector collectByLineNumber(int lineNumber)
	{
		java.util.Vector list = new java.util.Vector();
		DocumentNode record = null;
		// items must be non-null here, unlike in the methods that create it lazily.
		for (Iterator i = items.iterator(); i.hasNext();)
			if ((record = ((DocumentNode) i.next())).getLineNumber() == lineNumber)
				list.add(record);
		
		return list;
	}
	
	public final java.util.Vector collectVisibleByLineNumber(int lineNumber, PageNavigator view)
	{
		java.util.Vector list = new java.util.Vector(5);
		
		DocumentNode record = null;
		int max = filtered.size();
		
		for (int i = 0; i < max; i++)
		{
			// max is read before the loop, so if filtered shrinks meanwhile, the catch ends the
			// loop instead of failing.
			try { record = (DocumentNode) filtered.get(i); }
			catch (ArrayIndexOutOfBoundsException ex) { break; }
			
			if (record.getLineNumber() != lineNumber)
				continue;
			
			// With a null view, EXTERNAL_DATA records are kept as well.
			if ( view != null && record.getChangeState() == ChangeType.EXTERNAL_DATA )
				continue;
			
			list.add(record);
		}
		
		return list;
	}
	
	/**
	 * Beállítja a szűrt rekordok változási állapotát aszerint, hogy a két megadott időtartomány
	 * közül melyikbe tartoznak bele.
	 */
	public final void updateStatuses(FuzzyDateRange[] diffRange)
	{
		int hourGlassColor = 0;
		int linkColor = 0;
		
		for (Iterator i = filtered.iterator(); i.hasNext();)
		{
			DocumentNode record = (DocumentNode) i.next();
			// Bit 1 marks a match on the first range and bit 2 a match on the second. A record
			// matching only the second gives 2, which means INSERTED. diffRange needs at least two
			// elements.
			int state = 0;
			
			if (AppState.isInRange(record, diffRange[0], false))
				state |= 1;
			
			if (AppState.isInRange(record, diffRange[1], false))
				state |= 2;
			
			switch (state)
			{
				case 0 : // a rekord egyik idősávba sem tartozik bele
					record.setChangeState(ChangeType.EXTERNAL_DATA);
					break;
				
				case 1 : // a rekord csak az első idősávba tartozik (törlés)
					record.setChangeState(ChangeType.DELETED);
					break;
					
				case 2 : // a rekord csak a második idősávba tartozik (beszúrás)
					record.setChangeState(ChangeType.INSERTED);
					break;
					
				case 3 : // a rekord mindkét idősávba beletartozik
					record.setChangeState(ChangeType.UNCHANGED);
					break;
			}
		}
	}

	/**
	 * Törli a rekordokat, majd kiüríti a listákat.
	 */
	public final void clearAll()
	{
		if (items != null)
		{
	    	// Each record is cleared before the lists are emptied. filtered is only emptied,
	    	// because its records are taken from items.
	    	for (Iterator i = items.iterator(); i.hasNext();)
	    	{
	        	DocumentNode view = (DocumentNode) i.next();
	        	view.clear();
	    	}
		}
		
		if (items != null)
			items.clear();
		
		if (filtered != null)
			filtered.clear();
	}
	
	/**
	 * Ugyanazt végzi, mint a clearAll; a paramétert nem használja.
	 */
	public final void clearLists(boolean filter)
	{
		if (items != null)
		{
	    	for (Iterator i = items.iterator(); i.hasNext();)
	    	{
	        	DocumentNode view = (DocumentNode) i.next();
	        	view.clear();
	    	}
		}
		
		if (items != null)
			items.clear();
		
		if (filtered != null)
			filtered.clear();
	}

	private Vector getFiltered()
	{
		return filtered;
	}

	public final void setFiltered(Vector filtered)
	{
		this.filtered = filtered;
	}
}
