package app.loader;

final class LimitFilter implements ArgPredicate
{
	private int limit;
	
	LimitFilter(DocumentLoadThread owner, final int limit )
	{
		this.limit = limit;
	}
	
	@Override
	public final boolean test( final Object... ids )
	{
		// Accepts a first id up to and including limit: with limit 10, 10 passes and 11 does not,
		// so a downward search skips the rows up to the current position.
		final Integer[] val = (Integer[])ids;
		return val[0].intValue() <= limit;
	}
	
}
