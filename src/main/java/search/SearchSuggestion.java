/*
 * A value object for a search suggestion: a title, a tooltip and optional sets of types, years and
 * issuers. Each add method creates its LinkedHashSet on first use, so a getter returns null until
 * something is added. Insertion order is kept and duplicates are dropped.
 */
package search;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SearchSuggestion 
{

	private String title;
	private String tooltip;
	private Set types;
	private Set years;
	private Set issuers;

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

	private void setYears( Set years )
	{
		this.years = years;
	}

	/**
	 * The first call creates the set with initial capacity 1. The short is autoboxed to Short, so
	 * adding 2020 twice leaves one entry.
	 */
	public final void addYear( short year )
	{
		if( this.years == null )
		{
			this.years = new LinkedHashSet( 1 );
		}
		this.years.add( year );
	}

	public final Set getYears()
	{
		return this.years;
	}

	private void setTypes( Set types )
	{
		this.types = types;
	}

	/**
	 * Stored as Byte, so getTypes holds boxed bytes rather than ints.
	 */
	public final void addType( byte type )
	{
		if( this.types == null )
		{
			this.types = new LinkedHashSet( 1 );
		}
		this.types.add( type );
	}

	public final Set getTypes()
	{
		return this.types;
	}

	private void setIssuers( Set issuers )
	{
		this.issuers = issuers;
	}

	public final void addIssuer( short issuer )
	{
		if( this.issuers == null )
		{
			this.issuers = new LinkedHashSet( 1 );
		}
		this.issuers.add( issuer );
	}

	public final Set getIssuers()
	{
		return this.issuers;
	}

	/**
	 * Sets never added to print as "null".
	 */
	public final String toString()
	{
		return ( "SearchSuggestionObject " + "[Types=" + this.types + ", Years=" + this.years
				+ ", Issuers=" + this.issuers + ", Title=" + this.title + ", Tooltip="
				+ this.tooltip + "]" );
	}
}
