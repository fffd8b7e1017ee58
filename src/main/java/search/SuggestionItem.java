/*
 * A mutable value object for one suggestion entry: a type byte, an item id, ssz, a title, a
 * tooltip and a background colour name. Numeric fields default to 0 and strings to null. The
 * public five-argument constructor maps phrase to title and hypernym to tooltip, and the colour
 * name can only be set through its setter.
 */
package search;

public final class SuggestionItem
{
	private byte type = 0;
	private int itemId = 0;
	private int ssz = 0;
	private String title;
	private String tooltip;
	/**
	 * No constructor sets this, so it stays null until setBackgroundColorName is called.
	 */
	private String backgroundColorName = null;

	public SuggestionItem()
	{
	}

	/**
	 * phrase becomes the title and hypernym the tooltip, and the background colour stays null.
	 */
	public SuggestionItem( byte type, int itemId, int ssz, String phrase, String hypernym )
	{
		this.type = type;
		this.itemId = itemId;
		this.ssz = ssz;
		this.title = phrase;
		this.tooltip = hypernym;
	}

	/**
	 * Same as the public constructor except that the tooltip is left null.
	 */
	private SuggestionItem( byte type, int itemId, int ssz, String title )
	{
		this.type = type;
		this.itemId = itemId;
		this.ssz = ssz;
		this.title = title;
	}

	/**
	 * Items built from a NextTermResult always get type 0x05 and keep item id and ssz at 0.
	 */
	private SuggestionItem( NextTermResult dns )
	{
		this.type = 0x05;
		this.title = dns.getTitle();
		this.tooltip = dns.getTooltip();
	}

	public final void setType( byte type )
	{
		this.type = type;
	}

	public final byte getType()
	{
		return this.type;
	}

	public final void setItemId( int itemId )
	{
		this.itemId = itemId;
	}

	public final int getItemId()
	{
		return this.itemId;
	}

	public final void setSsz( int ssz )
	{
		this.ssz = ssz;
	}

	public final int getSsz()
	{
		return this.ssz;
	}

	public final void setTitle( String title )
	{
		this.title = title;
	}

	public final String getTitle()
	{
		return this.title;
	}

	public final void setTooltip( String tooltip )
	{
		this.tooltip = tooltip;
	}

	public final String getTooltip()
	{
		return this.tooltip;
	}

	public final void setBackgroundColorName( String backgroundColorName )
	{
		this.backgroundColorName = backgroundColorName;
	}

	public final String getBackgroundColorName()
	{
		return this.backgroundColorName;
	}

	/**
	 * Every field is printed, with unset strings shown as "null" and unset numbers as 0.
	 */
	public final String toString()
	{
		return ( "SuggestingObject [Type=" + this.type + ", ID=" + this.itemId + ", Ssz="
				+ this.ssz + ", Title=" + this.title + ", Tooltip=" + this.tooltip
				+ ", BackgroundColorName=" + this.backgroundColorName + "]" );
	}
}
