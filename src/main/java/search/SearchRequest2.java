/*
 * Holds the parameters of a search request and renders them two ways: toString gives a readable
 * summary and toQueryString gives a URL query. The three collections start null. resetProducts,
 * resetFavorites and resetHistory each install a fresh empty set and return it for the caller to
 * fill, so one of them must be called before adding. Products use a TreeSet, so they come out
 * sorted and must be mutually comparable. Favorites and history use HashSets with no set order. A
 * new request with search "tax law" renders as
 * "ver=V1&search=tax+law&title=false&skipdocuments=false&skipnextterms=false&searchsuggestion=false".
 */
package search;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public final class SearchRequest2 extends QueryBuilder
{

	/**
	 * Separates entries in toString only; the query string uses "&".
	 */
	private static final String SEPARATOR = ", ";
	private ProtocolVersion protocol;
	private String search;
	private Set products;
	private Set favorites;
	private Set history;
	private boolean skipDocuments = false;
	private boolean skipNextTerms = false;
	private boolean searchSuggestion = false;

	public SearchRequest2()
	{
		this.protocol = ProtocolVersion.V1;
	}

	private String getSearch()
	{
		return this.search;
	}

	public final void setSearch( String search )
	{
		this.search = search;
	}

	private Collection getProducts()
	{
		return this.products;
	}

	/**
	 * Replaces any earlier set, so references handed out before no longer affect the request.
	 */
	public final Collection resetProducts()
	{
		return this.products = new TreeSet();
	}

	private Set getFavorites()
	{
		return this.favorites;
	}

	public final Set resetFavorites()
	{
		return this.favorites = new HashSet();
	}

	private Set getHistory()
	{
		return this.history;
	}

	public final Set resetHistory()
	{
		return this.history = new HashSet();
	}

	private boolean isSkipDocuments()
	{
		return this.skipDocuments;
	}

	public final void setSkipDocuments( boolean skipDocuments )
	{
		this.skipDocuments = skipDocuments;
	}

	private boolean isSkipNextTerms()
	{
		return this.skipNextTerms;
	}

	public final void setSkipNextTerms( boolean skipNextTerms )
	{
		this.skipNextTerms = skipNextTerms;
	}

	private boolean isSearchSuggestion()
	{
		return this.searchSuggestion;
	}

	public final void setSearchSuggestion( boolean searchSuggestion )
	{
		this.searchSuggestion = searchSuggestion;
	}

	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();

		// The summary ends with the separator, since every entry appends ", ".
		sb.append( "protocol=" + this.protocol ).append( SEPARATOR );
		if( this.search != null )
		{
			sb.append( "search=" ).append( this.search ).append( SEPARATOR );
		}
		sb.append( "istitle=" + this.title ).append( SEPARATOR );
		// A null set prints nothing and an empty set prints as "favorites=[], ".
		sb.append( formatList( "favorites", this.favorites ) );
		sb.append( formatList( "history", this.history ) );
		sb.append( formatList( "products", this.products ) );
		// These flags appear in the summary only when true, but toQueryString always writes them,
		// including false.
		if( this.skipDocuments )
		{
			sb.append( "skipdocuments=" + this.skipDocuments ).append( SEPARATOR );
		}
		if( this.skipNextTerms )
		{
			sb.append( "skipnextterms=" + this.skipNextTerms ).append( SEPARATOR );
		}
		if( this.searchSuggestion )
		{
			sb.append( "searchsuggestion=" + this.searchSuggestion ).append( SEPARATOR );
		}
		return sb.toString();
	}

	public final String toQueryString()
	{
		StringBuilder formatBuffer = new StringBuilder();
		// The enum's string form is used, so this part reads "ver=V1".
		appendPart( formatBuffer,
				encodeParam( "ver", String.valueOf( this.protocol ), "=" ),
				"&" );
		if( this.search != null )
		{
			appendPart( formatBuffer, encodeParam( "search", this.search, "=" ),
					"&" );
		}
		appendPart( formatBuffer,
				encodeParam( "title", String.valueOf( this.title ), "=" ),
				"&" );
		// Null or empty sets are left out here, while toString still prints an empty set.
		appendList( formatBuffer, "products", " ", "=", "&",
				this.products );
		appendList( formatBuffer, "favorites", " ", "=", "&",
				this.favorites );
		appendList( formatBuffer, "history", " ", "=", "&",
				this.history );
		appendPart(
				formatBuffer,
				encodeParam( "skipdocuments", String.valueOf( this.skipDocuments ),
						"=" ), "&" );
		appendPart(
				formatBuffer,
				encodeParam( "skipnextterms", String.valueOf( this.skipNextTerms ),
						"=" ), "&" );
		appendPart(
				formatBuffer,
				encodeParam( "searchsuggestion", String.valueOf( this.searchSuggestion ),
						"=" ), "&" );
		// The final trim removes surrounding whitespace from the whole string.
		return formatBuffer.toString().trim();
	}

	private static String formatList( String key, Collection value )
	{
		if( value != null )
		{
			// Relies on the collection's own toString, e.g. "history=[x, y], ".
			return key + "=" + value + SEPARATOR;
		}
		return "";
	}

	private static void appendParam( StringBuilder sb, String key, String value )
	{
		if( value != null )
		{
			appendPart( sb, encodeParam( key, value, "=" ), "&" );
		}
	}
}
