/*
 * Accepts arguments whose first element equals -1; the arguments must be an Integer array, and a
 * null first element fails unboxing.
 */
package app.loader;

final class MissingIdFilter implements ArgPredicate
{
	
	private DocumentLoadThread owner;
	
	MissingIdFilter(final DocumentLoadThread owner ) {
	}
	
	private static boolean isMissing( final Integer... ids )
	{
		if( ids[0]==-1 )
			return true;
		return false;
	}
	
	@Override
	public final boolean test( final Object... ids )
	{
		final Integer[] val = (Integer[])ids;
		if( val[0]==-1 )
			return true;
		return false;
	}
	
}
