/*
 * Passes when the first Integer equals expected, or else when the frame exists and its scroll
 * value reaches minCount; e.g. expected 2, value 3, scroll 10, minCount 5 passes.
 */
package app.loader;

import app.ui.DocumentFrame;

final class ThresholdMatcher implements ArgPredicate
{
	
	private int expected;
	private DocumentFrame track;
	private int minCount;
	private DocumentLoadThread owner;
	
	ThresholdMatcher(DocumentLoadThread owner, final int expected, final DocumentFrame track, final int minCount )
	{
		this.expected = expected;
		this.track = track;
		this.minCount = minCount;
	}
	
	private boolean isAllowed( final Integer... values )
	{
		if( values[0]!=expected && (track==null || (track!=null && track.getScrollValue()<minCount)))
			return false;
		return true;
	}
	
	@Override
	public final boolean test( final Object... value )
	{
		return isAllowed( (Integer[])value );
	}
	
}
