/*
 * Wraps a FormElement and describes it as the element's own text, then " oldal=" with getIndex()
 * plus one, then " sorsz=" with getRowIndex().
 */
package app.form;

public final class PageRef  {
	private FormElement node;
	
	public PageRef(FormElement node) {
		this.node = node;
	}
	
	public String toString() {
		StringBuilder text = new StringBuilder();
		text.append(node.toString()).append(" oldal=");
		text.append(node.getIndex() + 1).append(", sorsz=");
		text.append(node.getRowIndex());
		return text.toString();
	}

	public FormElement getNode() {
		return node;
	}

	private void setNode(FormElement node) {
		this.node = node;
	}
}
