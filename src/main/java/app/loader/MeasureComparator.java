package app.loader;

import base.Document2;

import java.util.Comparator;

public final class MeasureComparator implements Comparator
{
	public static final MeasureComparator INSTANCE = new MeasureComparator();

	/**
	 * Az osszehasonlitas eredmenye aszerint torteno novekvo rendezes.
	 */
	public static int compareMeasures(Document2 x, Document2 y)
	{
		// Nulls sort first, and compare(null, null) gives 0. A NaN difference gives 0.
		if (x == null)
			return (y == null) ? 0 : -1;
		
		if (y == null)
			return 1;
			
		double result = x.computeSortKey() - y.computeSortKey();

		if (result > 0)
			return 1;
		else if (result < 0)
			return -1;

		return 0;
	}

	/**
	 * key alapjan fog rendezni
	 */
	@Override
	public final int compare(Object o1, Object o2)
	{
		Document2 m1 = (Document2) o1;
		Document2 m2 = (Document2) o2;
		
		return compareMeasures(m1, m2);
	}
}
