package app.ui;

/**
 * Orders case records in descending order.
 */
final class ItemComparator implements java.util.Comparator
{
	/** The enclosing frame. */
	@SuppressWarnings ("unused")
	private CaseSelectFrame owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            - the enclosing frame
	 */
	ItemComparator(final CaseSelectFrame owner)
	{
	}
	
	/**
	 * Compares two items.
	 * 
	 * @param item1
	 *            - first record to compare
	 * @param item2
	 *            - second record to compare
	 * @return - the difference of the years, or of the registration numbers when those are equal, in descending order.
	 */
	private static int compareItems (final CaseRecord item1, final CaseRecord item2)
	{
		int comparison = item2.getYear() - item1.getYear();
		if (comparison == 0)
		{
			comparison = item2.getNumber() - item1.getNumber();
		}
		return comparison;
	}
	
	@Override
	public final int compare (final Object item1, final Object item2)
	{
		// Subtracting the first from the second gives descending order: year 2005 sorts before 2003.
		// Ties fall to the number, also descending.
		int comparison = ((CaseRecord) item2).getYear() - ((CaseRecord) item1).getYear();
		if (comparison == 0)
		{
			comparison = ((CaseRecord) item2).getNumber() - ((CaseRecord) item1).getNumber();
		}
		return comparison;
	}
}
