/*
 * Holds a named catalog with a size and a set of entries. Each constructor creates the entry set,
 * so it is never null. The name and size stay unset until their setters run.
 */
package search;

import java.util.HashSet;
import java.util.Set;

public final class Catalog extends QueryParams {
	private String name;
	private long size;
	private Set entries;
	public Catalog() {
		this.entries=new HashSet();
	}
	private Catalog(int capacity) {
		this.entries=new HashSet(capacity);
	}
	private void addEntry(CatalogEntry entry) {
		// The set compares entries by identity, because CatalogEntry defines no equals; the same
		// entry object is kept once, but equal-looking copies are all kept.
		entries.add(entry);
	}
	private void setName(String name) {
		this.name=name;
	}
	private void setSize(long size) {
		this.size=size;
	}
	private long getSize() {
		return size;
	}
	private String getName() {
		return name;
	}
	private Set getEntries() {
		return entries;
	}
}
