/*
 * Holds the Vector of ReverseLinkGroup entries that LinkSet stores for one link type, plus the
 * loaded flag set through markLoaded.
 */
package app.loader;

import java.util.Vector;

/**
 * Letöltési állapotot meghatározó objektum.
 */

public final class ReverseLinkSlot
{
	private Vector			links	= new Vector();
	private boolean			loaded	= false;

	public ReverseLinkSlot()
	{
	}

	public final Vector getLinks()
	{
		return links;
	}

	public final boolean isLoaded()
	{
		return loaded;
	}

	public final void markLoaded(boolean yep)
	{
		loaded = yep;
	}
}
