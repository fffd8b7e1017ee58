/*
 * Orders Pair objects ascending by the status of the Link2 held first in each pair.
 */
package app.loader;

import base.Link2;

import app.log.Pair;

import java.util.Comparator;

final class PairOrderComparator implements Comparator
{
	private static int compareLinkIds(Pair one, Pair two)
	{
		Link2 ldOne = (Link2) one.getFirst();
		Link2 ldTwo = (Link2) two.getFirst();
		// Equal statuses give 0, so a TreeSet sorted this way keeps only one pair per status.
		return ldOne.getStatus() - ldTwo.getStatus();
	}

	@Override
	public final int compare(Object o1, Object o2)
	{
		Pair pair1 = (Pair) o1;
		Pair pair2 = (Pair) o2;
		return compareLinkIds(pair1, pair2);
	}

}
