package base;

import java.util.Map;
import app.loader.FuzzyDateRange;
import app.search.NamedRenderer;
import app.search.SearchPattern;
import app.search.SiteEntry;
import app.form2.FormInternalFrame;

/**
 * Chainable configuration attached to a Document2 source.
 */
public class NodeConfig {

	/**
	 * Left null by the no-arg constructor, so getSourceId would then throw NullPointerException.
	 */
	private Document2 source;

	private int depth;
	private short width;
	private boolean visible;

	private FuzzyDateRange items[];
	private boolean required;

	private boolean sorted;
	private boolean expanded;
	private boolean strict;

	private Map headers;
	private Map params;
	private Map attributes;
	private Map cookies;
	private Map limit;
	private Map settings;

	private int limitValue;

	private boolean locked;
	private boolean trimmed;
	private boolean hidden;
	private boolean nullable;
	private String prefix;
	private boolean ordered;

	private NodeConfig parent;
	private NodeConfig child;

	private SearchPattern renderer;
	private String alias;

	private SiteEntry filter;

	private Map templates;

	private Map bindings;

	private Map scopes;
	private FormInternalFrame context;

	/** Leaves every field at its Java default. */
	public NodeConfig() {
	}

	/**
	 * Creates a NodeConfig over the given source with default values.
	 */
	public NodeConfig(Document2 pContent) {
		visible = true;
		items = null;
		required = false;
		sorted = false;
		expanded = false;
		strict = false;
		headers = null;
		params = null;
		attributes = null;
		cookies = null;
		limit = null;
		settings = null;
		// -1 is the limit until setLimit is called.
		limitValue = -1;
		locked = false;
		trimmed = false;
		hidden = false;
		nullable = false;
		prefix = null;
		ordered = true;
		// Lookups on these maps create and store an empty set for a missing key.
		templates = new SetMultiMap();
		bindings = new SetMultiMap();
		scopes = new SetMultiMap();
		context = null;
		source = pContent;
	}

	/** Factory for a NodeConfig over the given source */
	public static NodeConfig create(Document2 parm) {
		return new NodeConfig(parm);
	}

	/** getSource */
	public final Document2 getSource() {
		return source;
	}

	/** getSourceId */
	public final Integer getSourceId() {
		// Requires a non-null source.
		return source.getNumber();
	}

	/** getDepth */
	public final int getDepth() {
		return depth;
	}

	/** setDepth */
	public final NodeConfig setDepth(int Pint) {
		depth = Pint;
		return this;
	}

	/** getWidth */
	public final short getWidth() {
		return width;
	}

	/** setWidth */
	public final NodeConfig setWidth(int Pint) {
		// Keeps only the low 16 bits: 70000 becomes 4464.
		width = (short) Pint;
		return this;
	}

	/** getVisible */
	public final boolean isVisible() {
		return visible;
	}

	/** setVisible */
	public final NodeConfig setVisible(boolean Pbool) {
		visible = Pbool;
		return this;
	}

	/** getItems */
	public final FuzzyDateRange[] getItems() {
		return items;
	}

	/** setItems */
	public final NodeConfig setItems(FuzzyDateRange[] PItems) {
		items = PItems;
		return this;
	}

	/** getRequired */
	public final boolean isRequired() {
		return required;
	}

	/** setRequired */
	public final NodeConfig setRequired(boolean Pbool) {
		required = Pbool;
		return this;
	}

	/** getRenderer */
	public final SearchPattern getRenderer() {
		return renderer;
	}

	/** setRenderer: a NamedRenderer only sets the alias from its query */
	public final NodeConfig setRenderer(SearchPattern pRenderer) {
		if (pRenderer != null && pRenderer instanceof NamedRenderer) {
			this.alias = pRenderer.getQuery();
		}
		else {
			this.renderer = pRenderer;
		}
		return this;
	}

	/** setAlias */
	public final NodeConfig setAlias(String parm) {
		alias = parm;
		return this;
	}

	/** getAlias */
	public final String getAlias() {
		return alias;
	}

	/** getFilter */
	public final SiteEntry getFilter() {
		return filter;
	}

	/** setFilter: a filter without tags is stored as null */
	public final NodeConfig setFilter(SiteEntry pFilter) {
		// Null, or a filter whose tags are null, clears any earlier filter.
		filter = pFilter != null && pFilter.getTags() != null ? pFilter : null;
		return this;
	}

	/** getSorted */
	public final boolean isSorted() {
		return sorted;
	}

	/** setSorted */
	public final NodeConfig setSorted(boolean Pbool) {
		sorted = Pbool;
		return this;
	}

	/** getExpanded */
	public final boolean isExpanded() {
		return expanded;
	}

	/** setExpanded */
	public final NodeConfig setExpanded(boolean Pbool) {
		expanded = Pbool;
		return this;
	}

	/** getStrict */
	public final boolean isStrict() {
		return strict;
	}

	/** setStrict */
	public final NodeConfig setStrict(boolean Pbool) {
		strict = Pbool;
		return this;
	}

	/** getHeaders */
	public final Map getHeaders() {
		return headers;
	}

	/** setHeaders */
	public final NodeConfig setHeaders(Map PHeaders) {
		headers = PHeaders;
		return this;
	}

	/** getParams */
	public final Map getParams() {
		return params;
	}

	/** setParams */
	public final NodeConfig setParams(Map PParams) {
		params = PParams;
		return this;
	}

	/** getAttributes */
	public final Map getAttributes() {
		return attributes;
	}

	/** setAttributes */
	public final NodeConfig setAttributes(Map PAttributes) {
		attributes = PAttributes;
		return this;
	}

	/** getCookies */
	public final Map getCookies() {
		return cookies;
	}

	/** setCookies */
	public final NodeConfig setCookies(Map PCookies) {
		cookies = PCookies;
		return this;
	}

	/** getLimit */
	public final int getLimit() {
		return limitValue;
	}

	/** setLimit */
	public final NodeConfig setLimit(int Pint) {
		limitValue = Pint;
		return this;
	}

	/** getSettings */
	public final Map getSettings() {
		return settings;
	}

	/** setSettings */
	public final NodeConfig setSettings(Map PSettings) {
		settings = PSettings;
		return this;
	}

	/** getLocked */
	private boolean isLocked() {
		return locked;
	}

	/** setLocked */
	private NodeConfig setLocked(boolean Pbool) {
		locked = Pbool;
		return this;
	}

	/** getTrimmed */
	public final boolean isTrimmed() {
		return trimmed;
	}

	/** setTrimmed */
	public final NodeConfig setTrimmed(boolean Pbool) {
		trimmed = Pbool;
		return this;
	}

	/** getHidden */
	public final boolean isHidden() {
		return hidden;
	}

	/** setHidden */
	public final NodeConfig setHidden(boolean Pbool) {
		hidden = Pbool;
		return this;
	}

	/** getNullable */
	public final boolean isNullable() {
		return nullable;
	}

	/** setNullable */
	public final NodeConfig setNullable(boolean PBool) {
		nullable = PBool;
		return this;
	}

	/** getMetadata */
	public final Map getMetadata() {
		return limit;
	}

	/** setMetadata */
	public final NodeConfig setMetadata(Map PMetadata) {
		limit = PMetadata;
		return this;
	}

	/** getPrefix */
	public final String getPrefix() {
		return prefix;
	}

	/** setPrefix */
	public final NodeConfig setPrefix(String PPrefix) {
		prefix = PPrefix;
		return this;
	}

	/** getOrdered */
	public final boolean isOrdered() {
		return ordered;
	}

	/** setOrdered */
	public final NodeConfig setOrdered(boolean PBool) {
		ordered = PBool;
		return this;
	}

	/** getParent */
	public final NodeConfig getParent() {
		return parent;
	}

	/** setParent */
	public final NodeConfig setParent(NodeConfig parm) {
		this.parent = parm;
		return this;
	}

	/** getChild */
	public final NodeConfig getChild() {
		return child;
	}

	/** setChild */
	public final NodeConfig setChild(NodeConfig PChild) {
		child = PChild;
		return this;
	}

	/** getBindings */
	public final Map getBindings() {
		return bindings;
	}

	/** getTemplates */
	public final Map getTemplates() {
		return templates;
	}

	/** getScopes */
	public final Map getScopes() {
		return scopes;
	}

	/** getContext */
	public final FormInternalFrame getContext() {
		return context;
	}

	/** setContext */
	public final NodeConfig setContext(FormInternalFrame Pcontext) {
		context = Pcontext;
		return this;
	}
}
