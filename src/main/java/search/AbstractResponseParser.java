/*
 * Gives response parsers a list for decoded items and a completion flag, and leaves the handling
 * of each raw record to subclasses through handleRecord. It inherits the query helpers and title
 * flag of QueryBuilder.
 */
package search;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractResponseParser extends QueryBuilder
{

	private static byte CODE_1 = 0x01;
	private static byte CODE_2 = 0x02;
	private static byte CODE_3 = 0x03;
	private static byte CODE_4 = 0x04;
	private static byte CODE_5 = 0x05;
	private static byte CODE_6 = 0x06;
	private static byte CODE_7 = 0x07;
	private static byte CODE_8 = 0x08;

	private List items = null;

	/**
	 * Only markComplete sets this flag, and no shown code clears it again.
	 */
	private boolean complete = false;

	private List createItems()
	{
		return this.items = new ArrayList();
	}

	/**
	 * Creates the list on the first call and returns that same instance afterwards, so items added
	 * by callers accumulate in one shared list.
	 */
	public final List getItems()
	{
		if( this.items == null )
		{
			return this.items = new ArrayList();
		}
		return this.items;
	}

	public final void markComplete()
	{
		this.complete = true;
	}

	public final boolean isComplete()
	{
		return this.complete;
	}

	public abstract boolean handleRecord( byte version, byte[] body );

}
