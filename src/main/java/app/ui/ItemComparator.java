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
	 * @return - the difference of the primary order values, or of the secondary ones when those are equal, in descending order.
	 */
	private static int compareItems (final CaseRecord item1, final CaseRecord item2)
	{
		int comparison = item2.getPrimaryOrder() - item1.getPrimaryOrder();
		if (comparison == 0)
		{
			comparison = item2.getSecondaryOrder() - item1.getSecondaryOrder();
		}
		return comparison;
	}
	
	@Override
	public final int compare (final Object item1, final Object item2)
	{
		// Subtracting the first from the second gives descending order: primary 5 sorts before 3.
		// Ties fall to the secondary value, also descending.
		int comparison = ((CaseRecord) item2).getPrimaryOrder() - ((CaseRecord) item1).getPrimaryOrder();
		if (comparison == 0)
		{
			comparison = ((CaseRecord) item2).getSecondaryOrder() - ((CaseRecord) item1).getSecondaryOrder();
		}
		return comparison;
	}
}
