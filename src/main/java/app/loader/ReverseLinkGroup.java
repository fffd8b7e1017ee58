package app.loader;

import base.DocumentNode;
import base.Link2;

import app.log.Pair;

import java.util.Arrays;
import java.util.Collection;
import java.util.TreeSet;

/**
 * Hivatkozáscsoport: egy hivatkozó dokumentumhoz tartozó hivatkozások párjait tárolja.
 */
public final class ReverseLinkGroup
{
	/**
	 * A hivatkozó node.
	 */
	private final DocumentNode	record;

	/**
	 * A hivatkozás párjai.
	 */
	private Collection			links;

	/**
	 * Egy rendelkezes (hivatkozasi csoport) egyik hivatkozasat es a hozza kapcsolodo hivatkozando dokumentumokat
	 * tartalmazo structura befogadasara.
	 * 
	 * @param refer
	 *            tömbben odaadja a node-okat
	 */
	public ReverseLinkGroup(DocumentNode record, DocumentNode[] refer)
	{
		this.record = record;
		
		if (refer != null)
		{
			Link2 group = record.getOwner();
			for (DocumentNode node : refer)
			{
				// Only the first referring node with tag 70 sets the status. This changes the
				// Link2 reached through record.getOwner().
				if (node.getTag() == 70)
				{
					group.setStatus(node.getReverseLinkFlags());
					break;
				}
			}
			// Arrays.asList gives a fixed-size list that rejects add. merge therefore moves pairs
			// into a TreeSet before adding more.
			links = Arrays.asList(new Pair[] { new Pair(group, refer) });
		}
	}

	private ReverseLinkGroup(ReverseLinkGroup one, ReverseLinkGroup two)
	{
		// Merged groups keep their pairs ordered by link status.
		links = new TreeSet(LinkSet.pairOrder);
		record = one.record;
		addLinks(one.links);
		addLinks(two.links);
	}

	/**
	 * A hivatkozas azonosito.
	 */
	public final int getDocumentId()
	{
		return record.getOwner().getPage();
	}

	/**
	 * @return the group
	 */
	public final Link2 getGroup()
	{
		return record.getOwner();
	}

	public final DocumentNode getRecord()
	{
		return record;
	}

	/**
	 * A párok első eleme Link2, a második a hivatkozó node-ok tömbje.
	 */
	public final Collection getLinks()
	{
		return links;
	}

	private void addLinks(Collection list)
	{
		// A pair is dropped when links already holds a pair whose Link2 has the same line.
		for (Pair pair2 : (Collection<Pair>) list)
		{
			Link2 ld2 = (Link2) pair2.getFirst();
			boolean alreadyHas = false;
			for (Pair pair : (Collection<Pair>) links)
			{
				Link2 ld1 = (Link2) pair.getFirst();
				if (ld1.getLine() != ld2.getLine())
					continue;
				alreadyHas = true;
				break;
			}
			if (!alreadyHas)
			{
				links.add(pair2);
			}
		}
	}

	/**
	 * A null group, or one without links, yields the other unchanged. A group already holding a
	 * TreeSet absorbs the other. Otherwise a new group is built around one's record.
	 */
	public static ReverseLinkGroup merge(ReverseLinkGroup one, ReverseLinkGroup two)
	{
		if (two == null)
			return one;

		if (one == null)
			return two;

		if (two.links == null)
			return one;

		if (one.links == null)
			return two;

		if (two.links instanceof TreeSet)
		{
			two.addLinks(one.links);
			return two;
		}
		else if (one.links instanceof TreeSet)
		{
			one.addLinks(two.links);
			return one;
		}
		else
		{
			return new ReverseLinkGroup(one, two);
		}
	}
}
