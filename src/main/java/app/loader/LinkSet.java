/*
 * Keeps one ReverseLinkSlot per LinkType in a HashMap, and slotFor creates each slot when it is
 * first needed. addLink files each new ReverseLinkGroup under the link type of the owner's Link2.
 * The loaded flag is tracked per type.
 */
package app.loader;

import base.DocumentNode;
import base.LinkType;

import app.TextRow;

import app.log.AppUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Ezek mutatják meg, hogy egy-egy anchor visszafelé melyik Document Node-okra mutat,
 * illetve milyen típusú linkeken keresztül.
 */
public final class LinkSet
{
	static final Comparator	pairOrder	= new PairOrderComparator();

	/** Link típusonként egy-egy ReverseLinkSlot tárolja a visszafelé mutató hivatkozásokat. */
	private Map		linkSets	= new HashMap();

	public LinkSet()
	{
	}

	public final void markLoaded(LinkType type)
	{
		slotFor(type).markLoaded(true);
	}

	/**
	 * Checks containsKey first, so querying a type not seen before never creates a slot.
	 */
	public final boolean isLoaded(LinkType type)
	{
		if (linkSets.containsKey(type))
			if (slotFor(type).isLoaded())
				return true;

		return false;
	}

	public final boolean hasLinks(LinkType type)
	{
		if (linkSets.containsKey(type))
			if (!getLinks(type).isEmpty())
				return true;

		return false;
	}

	/**
	 * Every call appends a new group; groups for the same owner are not merged here.
	 */
	public final void addLink(DocumentNode owner, DocumentNode[] refer)
	{
		ReverseLinkGroup links = new ReverseLinkGroup(owner, refer);
		slotFor(owner.getOwner().getLinkType()).getLinks().add(links);
	}

	/**
	 * Visszafele mutató hivatkozások.
	 */
	public final Vector getLinks(LinkType type)
	{
		return slotFor(type).getLinks();
	}

	private ReverseLinkSlot slotFor(LinkType type)
	{
		ReverseLinkSlot slot = (ReverseLinkSlot) linkSets.get(type);
		if (slot == null)
		{
			// A type missing from TextRow.REVERSE_LINK_STYLES is logged and gets null. Nothing is
			// stored for it, so each later call logs again.
			if (!TextRow.REVERSE_LINK_STYLES.containsKey(type))
			{
				AppUtils.logInfo("Unknown reverselink type: " + type);
				return null;
			}
			slot = new ReverseLinkSlot();
			linkSets.put(type, slot);
		}
		return slot;
	}
}
