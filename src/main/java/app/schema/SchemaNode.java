/*
 * Pairs a FormElement with an optional child list, an attribute map and a count. With the
 * two-argument constructor, children stay null and count stays 0. The three-argument constructor
 * stores the given list by reference and copies source.getNumber() into count. Attributes start
 * null until setAttributes is called, so callers must handle null from both getChildren and
 * getAttributes.
 */
package app.schema;

import java.util.LinkedList;
import java.util.Map;

import app.form.FormElement;

final class SchemaNode {

	private FormElement source = null;

	private LinkedList children = null;

	private Map attributes = null;

	private int count = 0;

	private SchemaXmlBuilder builder;

	public SchemaNode(SchemaXmlBuilder builder, FormElement source) {
		this.source = source;
	}

	public SchemaNode(SchemaXmlBuilder builder, FormElement source, LinkedList children) {
		this.source = source;
		this.children = children;
		// Dereferences source, so this constructor needs a non-null FormElement, unlike the
		// two-argument one.
		count = source.getNumber();
	}

	public final FormElement getSource() {
		return source;
	}

	private void setSource(FormElement source) {
		this.source = source;
	}

	public final LinkedList getChildren() {
		return children;
	}

	private void setChildren(LinkedList children) {
		this.children = children;
	}

	public final Map getAttributes() {
		return attributes;
	}

	public final void setAttributes(Map attributes) {
		this.attributes = attributes;
	}

	public final int getCount() {
		return count;
	}

	private void setCount(int count) {
		this.count = count;
	}
}
