/*
 * Pairs a list of items with the document node that owns them.
 */
package app.loader;

import base.DocumentNode;

import java.util.List;

final class EntryGroup
{
	final List		items;
	final DocumentNode	owner;

	EntryGroup(List items, DocumentNode owner)
	{
		this.items = items;
		this.owner = owner;
	}
}
