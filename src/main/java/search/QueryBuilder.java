/*
 * Builds URL query strings from key=value parts joined by a separator, URL-encoding each value as
 * UTF-8. Subclasses append parts to one shared StringBuilder; appendList joins a collection into a
 * single value first. It also holds a title flag that subclasses serialize.
 */
package search;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;

/**
 * Base class with helpers for building URL query strings
 */
public class QueryBuilder
{

	private static String VER_KEY = "ver";
	private static String SEARCH_KEY = "search";
	private static String TITLE_KEY = "title";
	private static String FAVORITES_KEY = "favorites";
	private static String HISTORY_KEY = "history";
	private static String PRODUCTS_KEY = "products";
	private static String SKIP_DOCUMENTS_KEY = "skipdocuments";
	private static String SKIP_NEXT_TERMS_KEY = "skipnextterms";
	private static String SEARCH_SUGGESTION_KEY = "searchsuggestion";
	private static String AND_SEPARATOR = "&";
	private static String EQUALS_SEPARATOR = "=";
	private static String SPACE_SEPARATOR = " ";

	/**
	 * Protected so subclasses can read it directly when rendering their requests.
	 */
	protected boolean title = false;

	private boolean isTitle()
	{
		return this.title;
	}

	public final void setTitle( boolean title )
	{
		this.title = title;
	}

	/**
	 * Only the value is encoded, not the name: encodeParam("search", "a b", "=") gives
	 * "search=a+b", since URLEncoder turns a space into "+".
	 */
	protected static String encodeParam( String paramName, String paramValue, String paramValueSeparator )
	{
		try
		{
			return ( paramName + paramValueSeparator  + URLEncoder.encode( paramValue, "UTF-8" )  );
		}
		catch( UnsupportedEncodingException ex )
		{
			throw new IllegalArgumentException( "Encodable text: " + paramValue, ex );
		}

	}

	/**
	 * The separator goes in only when the builder already holds text, so the first part has no
	 * leading "&". The part is trimmed before it is appended.
	 */
	public static void appendPart( StringBuilder sb, String part, String separator )
	{
		if( sb.length() > 0 )
		{
			sb.append( separator );
		}
		sb.append( part.trim() );
	}

	/**
	 * Skips null elements and drops the one trailing separator: [a, null, b] with " " gives "a b".
	 * An empty or all-null collection gives "".
	 */
	private static String joinValues( Collection collection, String separator )
	{
		StringBuilder sb = new StringBuilder();
		boolean didAdd = false;
		for( Object arg : collection )
		{
			if( arg != null )
			{
				sb.append( arg.toString() );
				sb.append( separator );
				didAdd = true;
			}
		}
		if( didAdd )
		{
			sb.setLength( sb.length() - separator.length() );
		}
		return sb.toString();
	}

	protected static void appendList( StringBuilder formatBuffer, String key,
			String valueSeparator, String paramValueSeparator, String paramSeparator,
			Collection value )
	{
		// A null argument or an empty collection appends nothing, so the key is left out of the
		// query.
		if( ( value != null ) && !value.isEmpty() && ( key != null ) && ( valueSeparator != null )
				&& ( paramValueSeparator != null ) && ( paramSeparator != null ) )
		{
			// The joined value is encoded as a whole, so a space separator comes out as "+":
			// products {3, 7} gives "products=3+7".
			appendPart( formatBuffer, encodeParam( key, joinValues( value, valueSeparator ), paramValueSeparator ),
					paramSeparator );
		}
	}
}
