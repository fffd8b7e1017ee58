/*
 * Base class for search records: it keeps a list of Document2 entries, text fields and flags, and
 * many map and collection holders that callers fill in. The holders come in two kinds. Those with
 * init methods stay null until the matching init call creates them, and a later call replaces
 * them. Those with plain getters are created empty on first access and kept afterwards. Subclasses
 * supply setTypeAndFlags, and the shared flag state comes from SearchFlags.
 */
package search;

import base.Document2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** Abstract base class for other records */
public abstract class BaseRecord extends SearchFlags {

	/** White smiley */
	private static char WHITE_SMILEY = '\u263A';
	/** Black smiley */
	private static char BLACK_SMILEY = '\u263B';

	/** Position */
	protected int position;

	/** Title */
	protected String title;
	/** Summary */
	protected String summary;
	/** Notes */
	protected String notes;
	/** Source */
	protected String source;
	/** Author */
	protected String author;
	/** Link */
	protected String link;
	protected String code;
	/** Reference, count and offset of the reply (codes 15, 16, 17) */
	protected String reference;
	protected int count;
	protected int offset;
	/**
	 * Set only through setArchived; false until then.
	 */
	private boolean archived;
	private boolean published;
	/**
	 * Holders the result codes of a reply fill (see app.ui2.ResultDecoder); each is created on
	 * first access, so a decoder can always add to it.
	 */
	private Map pairs, arrays, linkTable, linkMap, arrayMap, groupArrays, groupLinks, pairMap;
	/**
	 * Created empty by their getters on first access. valueSet is a HashSet, so duplicate values
	 * collapse. The others are ArrayLists, which keep insertion order and duplicates.
	 */
	private Collection valueList, values, valueSet, itemList, itemValues, flagValues, codeValues, groupValues;

	/**
	 * Both constructors assign a new list, so it is never null once an instance exists.
	 */
	private List documents = null;
	/**
	 * properties, attributes, extras, labels and options stay null until their init method runs;
	 * the getters return null before that.
	 */
	private Map properties;
	private Map attributes;
	private Map extras;
	private Map labels;
	private Map options;

	/**
	 * keywords, tags and links stay null until initKeywords, initTags or initLinks creates a
	 * HashSet.
	 */
	private Collection keywords;
	private Collection tags = null;
	private Collection links = null;

	/** Constructs an empty document array */
	public BaseRecord() {
		this.documents = new ArrayList();
	}

	/**
	 * Internal constructor.
	 * @param size capacity of the document array
	 */
	private BaseRecord(int size) {
		this.documents = new ArrayList(size);
	}

	/**
	 * Appends with no duplicate or null check, so the same document can appear twice.
	 */
	public final void addDocument(Document2 document) {
		this.documents.add(document);
	}

	public final int getPosition() {
		return position;
	}

	private void setPosition(int position) {
		this.position = position;
	}

	private int documentCount() {
		return documents.size();
	}

	private boolean isDocumentsEmpty() {
		return documents.isEmpty();
	}

	public final String getTitle() {
		return title;
	}

	private Document2 getDocument(int i) {
		return (Document2) documents.get(i);
	}

	public final String getSummary() {
		return summary;
	}

	private void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getNotes() {
		return notes;
	}

	private void setNotes(String notes) {
		this.notes = notes;
	}

	public final String getSource() {
		return source;
	}

	private void setSource(String source) {
		this.source = source;
	}

	private String getAuthor() {
		return author;
	}

	private void setAuthor(String author) {
		this.author = author;
	}

	public final String getLink() {
		return link;
	}

	private void setLink(String link) {
		this.link = link;
	}

	private String getCode() {
		return code;
	}

	private void setCode(String code) {
		this.code = code;
	}

	/**
	 * Returns a new Vector filled with the current document entries. Adding to or removing from it
	 * leaves the record's own list unchanged.
	 */
	public final Vector getAuthors() {
		return new Vector(this.documents);
	}

	public final Map initExtras() {
		// Each call discards the previous map and its entries, so callers should fill the map they
		// get back. Hashtable rejects null keys and values.
		this.extras = new Hashtable();
		return this.extras;
	}

	public final Map getExtras() {
		return this.extras;
	}
	
	public final Map initLabels() {
		this.labels = new Hashtable();
		return this.labels;
	}

	public final Map getLabels() {
		return this.labels;
	}
	
	public final Map initOptions() {
		this.options = new Hashtable();
		return this.options;
	}

	private Map getOptions() {
		return this.options;
	}

	public final Collection getKeywords() {
		return keywords;
	}

	public final Collection initKeywords() {
		// A HashSet, so a keyword added twice is kept once and iteration order is unspecified.
		this.keywords = new HashSet();
		return this.keywords;
	}

	public final Map initProperties() {
		this.properties = new Hashtable();
		return this.properties;
	}

	public final Map getProperties() {
		return this.properties;
	}

	public final Map initAttributes() {
		this.attributes = new Hashtable();
		return this.attributes;
	}

	public final Map getAttributes() {
		return this.attributes;
	}

	public final Collection getTags() {
		return tags;
	}

	public final Collection initTags() {
		this.tags = new HashSet();
		return this.tags;
	}

	public final Collection getLinks() {
		return links;
	}

	public final Collection initLinks() {
		this.links = new HashSet();
		return this.links;
	}

	/** Trims the value; null stays null */
	@Override
	public final String trimValue(String value) {
		if (value == null) {
			return null;
		}
		return value.trim();
	}

	/** Text values of a reply: surrounding blanks are dropped, and an empty text reads as null */
	protected static String decodeText(String text) {
		// A null or all-blank text gives null, and anything else is trimmed: "  ab " becomes "ab",
		// "   " becomes null.
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		return text.trim();
	}

	public final String getReference() {
		return reference;
	}

	public final int getCount() {
		return count;
	}

	public final int getOffset() {
		return offset;
	}

	public final boolean isArchived() {
		return archived;
	}

	public final void setArchived(boolean archived) {
		this.archived = archived;
	}

	public final boolean isPublished() {
		return published;
	}

	public final void setPublished(boolean published) {
		this.published = published;
	}

	public final Map getPairs() {
		// The assignment inside the conditional stores the new map, so every later call returns
		// that same instance.
		return pairs == null ? pairs = new Hashtable() : pairs;
	}

	public final Map getArrays() {
		return arrays == null ? arrays = new Hashtable() : arrays;
	}

	public final Map getLinkTable() {
		return linkTable == null ? linkTable = new Hashtable() : linkTable;
	}

	public final Map getLinkMap() {
		return linkMap == null ? linkMap = new Hashtable() : linkMap;
	}

	public final Map getArrayMap() {
		return arrayMap == null ? arrayMap = new Hashtable() : arrayMap;
	}

	public final Map getGroupArrays() {
		return groupArrays == null ? groupArrays = new Hashtable() : groupArrays;
	}

	public final Map getGroupLinks() {
		return groupLinks == null ? groupLinks = new Hashtable() : groupLinks;
	}

	public final Map getPairMap() {
		return pairMap == null ? pairMap = new Hashtable() : pairMap;
	}

	public final Collection getValueList() {
		return valueList == null ? valueList = new ArrayList() : valueList;
	}

	public final Collection getValues() {
		return values == null ? values = new ArrayList() : values;
	}

	/**
	 * The only lazily created collection that is a set rather than a list.
	 */
	public final Collection getValueSet() {
		return valueSet == null ? valueSet = new HashSet() : valueSet;
	}

	public final Collection getItemList() {
		return itemList == null ? itemList = new ArrayList() : itemList;
	}

	public final Collection getItemValues() {
		return itemValues == null ? itemValues = new ArrayList() : itemValues;
	}

	public final Collection getFlagValues() {
		return flagValues == null ? flagValues = new ArrayList() : flagValues;
	}

	public final Collection getCodeValues() {
		return codeValues == null ? codeValues = new ArrayList() : codeValues;
	}

	public final Collection getGroupValues() {
		return groupValues == null ? groupValues = new ArrayList() : groupValues;
	}

	public abstract void setTypeAndFlags(byte type, byte[] flags);

}
