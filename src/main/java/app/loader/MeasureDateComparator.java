/*
 * Orders Document2 objects by year, then by sequence: ascending for order 0 and reversed for any
 * other value.
 */
package app.loader;

import base.Document2;

import java.util.Comparator;

/**
 * Dokumentumokat rendez év és sorszám szerint.
 */
public final class MeasureDateComparator implements Comparator
{
	private static int		ASCENDING		= 0;

	private static int		DESCENDING		= 1;

	private int				order			= ASCENDING;

	public MeasureDateComparator(int order)
	{
		this.order = order;
	}

	private int compareByDate(Document2 x, Document2 y)
	{
		// Null handling ignores order: nulls come first, and two nulls are equal.
		if (x == null)
			return (y == null) ? 0 : -1;
			
		if (y == null)
			return 1;
			
		// The key year*10000+sequence puts the year first, so year 2001 with sequence 7 gives
		// 20010007. The year stays first only while sequence lies between 0 and 9999.
		double result = x.getYear() * 10000 + x.getSequence() - (y.getYear() * 10000 + y.getSequence());

		if (result > 0)
			if (order == ASCENDING)
				return 1;
			else
				return -1;

		else if (result < 0)
			if (order == ASCENDING)
				return -1;
			else
				return 1;

		return 0;
	}

	@Override
	public final int compare(Object o1, Object o2)
	{
		Document2 x = (Document2) o1;
		Document2 y = (Document2) o2;
		
		return compareByDate(x, y);
	}
}
