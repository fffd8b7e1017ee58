/*
 * Accepts arguments whose first element is below the limit, e.g. with limit 5, 3 passes and 5
 * fails; the arguments must be an Integer array at runtime.
 */
package app.loader;

final class LessThanFilter implements ArgPredicate
{
	private int limit;
	private DocumentLoadThread owner;
	
	LessThanFilter(DocumentLoadThread owner, final int limit )
	{
		this.limit = limit;
	}
	
	private boolean isBelowLimit( final Integer... ids )
	{
		if( ids[0].intValue()<limit )
			return true;
		return false;
	}
	
	@Override
	public final boolean test( final Object... ids )
	{
		final Integer[] val = (Integer[])ids;
		if( val[0].intValue()<limit )
			return true;
		return false;
	}
	
}
