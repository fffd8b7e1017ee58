/*
 * Wraps an HtmlWriter in a chainable API: every public method forwards to the writer and returns
 * this builder, so calls such as open(...).attribute(...).text(...).close() read in document
 * order. Helpers like div, spanClass or image only open an element and add attributes, and the
 * caller must close it later. title, lineBreak and horizontalRule open and close their element in
 * one call. The finished markup is read back through toString.
 */
package app.export;

/**
 * A utility class to facilitate writing HTML documents.
 *
 */
public final class HtmlBuilder {
	
	private HtmlWriter writer;
	
	public HtmlBuilder() {
		writer = new HtmlWriter();
	}
	
	private HtmlBuilder(String doctype) {
		writer = new HtmlWriter(doctype);
	}
	
	/**
	 * Documents built here get the HTML 4.01 Transitional doctype. The public constructor leaves
	 * the doctype to HtmlWriter's default.
	 */
	public static HtmlBuilder newDocument() {
		return new HtmlBuilder("HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"" +
				" \"http://www.w3.org/TR/html4/loose.dtd\"");
	}
	
	public final HtmlBuilder open(String tag) {
		writer.open(tag);
		return this;
	}
	
	public final HtmlBuilder close() {
		writer.closeElement();
		return this;
	}
	
	/**
	 * Acts on the writer's most recent element rather than on the writer itself, unlike endBlock
	 * below.
	 */
	public final HtmlBuilder endTag() {
		writer.lastElement().endBlock();
		return this;
	}
	
	private HtmlBuilder closeElement() {
		writer.closeTag();
		return this;
	}
	
	private HtmlBuilder finishOpen() {
		writer.finishOpen();
		return this;
	}
	
	/**
	 * Closes the innermost two elements and then ends the block, which lets the table rows built
	 * in ResultPage close a cell and its row together.
	 */
	public final HtmlBuilder endTags(int count) {
		HtmlWriter target = writer;
		// always closes two elements
		for (int i = 0; i < 2; i++)
			target.closeElement();
		target.endBlock();
		return this;
	}
		
	private HtmlBuilder selfAttribute(String name) {
		return attribute(name, name);
	}
	
	public final HtmlBuilder attribute(String name, String val) {
		writer.attribute(name, val);
		return this;
	}
	
	/**
	 * Takes alternating name and value pairs. A String value goes to attribute, a Number to
	 * numericAttribute, and anything else through its toString, so ("border", 0) writes a numeric
	 * attribute. Names must be Strings, an odd argument count fails on the missing value, and a
	 * null value fails on toString.
	 */
	public final HtmlBuilder attributes(Object... params) {
		for (int i = 0; i < params.length; i += 2) {
			Object value;
			if ((value = params[i + 1]) instanceof String)
				writer.attribute((String)params[i], (String)value);
			else if (value instanceof Number)
				writer.numericAttribute((String)params[i], (Number)value);
			else
				writer.attribute((String)params[i], value.toString());
		}
		return this;		
	}
	
	public final HtmlBuilder numericAttribute(String name, Number value) {
		writer.numericAttribute(name, value);
		return this;
	}
	
	public final HtmlBuilder text(String text) {
		writer.text(text);
		return this;
	}
	
	public final HtmlBuilder textValue(Object value) {
		return text(value.toString());
	}
	
	public final HtmlBuilder endBlock() {
		writer.endBlock();
		return this;
	}
	
	/**
	 * Runs the writer's finishOpen before endBlock, so the pending start tag is completed ahead of
	 * the block break.
	 */
	public final HtmlBuilder endLine() {
		writer.finishOpen().endBlock();
		return this;
	}
	
	public final HtmlBuilder html() {
		return open("html");
	}
	
	public final HtmlBuilder head() {
		return open("head");
	}
	
	public final HtmlBuilder body() {
		return open("body");
	}
	
	public final HtmlBuilder title(String value) {
		return open("title").text(value).close();
	}
	
	private HtmlBuilder meta() {
		return open("meta");
	}
	
	/**
	 * Leaves the meta element open, so callers close it themselves.
	 */
	public final HtmlBuilder metaEquiv(String name, String content) {
		return meta().attribute("http-equiv", name).attribute("content", content);
	}
	
	private HtmlBuilder paragraph() {
		return open("p");
	}
	
	public final HtmlBuilder div() {
		return open("div");
	}
	
	public final HtmlBuilder divClass(String clsName) {
		return div().attribute("class", clsName);
	}
	
	public final HtmlBuilder paragraphStyle(String style) {
		return paragraph().attribute("style", style);
	}
	
	public final HtmlBuilder paragraphClass(String clsName) {
		return paragraph().attribute("class", clsName);
	}
	
	public final HtmlBuilder lineBreak() {
		return open("br").close();
	}
	
	/**
	 * selfAttribute repeats the name as its value, giving noshade="noshade".
	 */
	public final HtmlBuilder horizontalRule() {
		return open("hr").selfAttribute("noshade").close();
	}
	
	/**
	 * The img element stays open, with an empty alt text, until the caller closes it.
	 */
	public final HtmlBuilder image(String path) {
		return open("img").attribute("src", path).attribute("alt", "");
	}
	
	public final HtmlBuilder spanStyle(String style) {
		return open("span").attribute("style", style);
	}
	
	public final HtmlBuilder spanClass(String clsName) {
		return open("span").attribute("class", clsName);
	}
	
	private HtmlBuilder heading(int level) {
		return open("h" + level);
	}
	
	@Override
	public final String toString() {
		return writer.toString();
	}
	
	private String render() {
		return writer.render();
	}

}
