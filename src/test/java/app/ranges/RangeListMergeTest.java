/*
 * Four ranges are added out of order and merged. [1,3], [2,5] and [4,9] overlap in a chain and
 * become [1,9]. [20,30] touches none of them and stays on its own, which leaves two ranges in
 * start order.
 */
package app.ranges;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RangeListMergeTest {

	@Test
	public void mergeJoinsChainedOverlapsAndKeepsDisjointRanges() {
		RangeList list = new RangeList();
		list.add(Integer.valueOf(20), Integer.valueOf(30));
		list.add(Integer.valueOf(4), Integer.valueOf(9));
		list.add(Integer.valueOf(1), Integer.valueOf(3));
		list.add(Integer.valueOf(2), Integer.valueOf(5));
		list.merge();
		assertEquals(2, list.size());
		assertEquals(1, list.get(0).getStart());
		assertEquals(9, list.get(0).getEnd());
		assertEquals(20, list.get(1).getStart());
	}
}
