package app.loader;

import base.Document2;

import app.config.DataSource;

import enter.AppStart;

import java.util.Comparator;

/**
 * ReverseLinkGroup objektumokat rendez a hozzájuk tartozó dokumentum megadott kulcsa szerint.
 */
public final class ReverseLinkComparator implements Comparator
{
	private int				measureIndex;
	/**
	 * The data source is fetched once, when the comparator is built.
	 */
	private DataSource		valueSource	= AppStart.getMode().getDatabase();

	public ReverseLinkComparator(int measureIndex)
	{
		this.measureIndex = measureIndex;
	}

	/**
	 * Looks up each group's document by getDocumentId(), and a missing first document sorts first.
	 * Reducing the long difference to its sign keeps large keys from overflowing the int result.
	 */
	private int compareByMeasure(ReverseLinkGroup one, ReverseLinkGroup two)
	{
		Document2 mOne = valueSource.getDocument(one.getDocumentId());
		
		if (mOne == null)
			return (valueSource.getDocument(two.getDocumentId()) == null) ? 0 : -1;
		
		Document2 mTwo = valueSource.getDocument(two.getDocumentId());
		
		if (mTwo == null)
			return 1;
		
		long result = mOne.sortKeyFor(measureIndex) - mTwo.sortKeyFor(measureIndex);

		if (result > 0)
			return 1;
		else if (result < 0)
			return -1;

		return 0;
	}

	@Override
	public final int compare(Object o1, Object o2)
	{
		ReverseLinkGroup one = (ReverseLinkGroup) o1;
		ReverseLinkGroup two = (ReverseLinkGroup) o2;

		return compareByMeasure(one, two);
	}
}
