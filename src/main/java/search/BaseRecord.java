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

	private List documents = null;
	private Map properties;
	private Map attributes;
	private Map extras;
	private Map labels;
	private Map options;

	private Collection keywords;
	private Collection tags = null;
	private Collection links = null;

	/** Constructs an empty document array */
	public BaseRecord() {
		// documents is never null after construction. The other maps and collections stay null
		// until their init method runs.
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
	 * Appends in call order; null is accepted and kept.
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

	private String getNotes() {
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
	 * Returns a new Vector filled from the documents list. Adding to or removing from it leaves
	 * this record unchanged, though the elements are shared.
	 */
	public final Vector getAuthors() {
		return new Vector(this.documents);
	}

	/**
	 * Each init method replaces any earlier map with a new empty Hashtable, which rejects null
	 * keys and values with a NullPointerException.
	 */
	public final Map initExtras() {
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

	/**
	 * Replaces any earlier collection with an empty HashSet, so duplicate entries collapse into
	 * one.
	 */
	public final Collection initKeywords() {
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

	public abstract void setTypeAndFlags(byte type, byte[] flags);

}
