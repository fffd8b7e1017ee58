/*
 * Records one text attribute value over a character span whose end is either fixed at construction
 * or follows the current text length of a DocumentNode.
 */
package base;

import java.text.AttributedCharacterIterator;

/**
 * Represents a text attribute and its span within the document.
 */
public class AttributeRun {
    private AttributedCharacterIterator.Attribute attribute;
    private Object value;
    private DocumentNode text;
    private int start;
    private int end;
    /**
     * Fixed-span form: text stays null, so getEnd returns this end unchanged.
     */
    public AttributeRun(AttributedCharacterIterator.Attribute attribute, Object value, int start, int end) {
        this.attribute = attribute;
        this.value = value;
        this.start = start;
        this.end = end;
    }

    /**
     * Tracking form: end is never set here, and getEnd derives it from the node's text on each
     * call.
     */
    public AttributeRun(AttributedCharacterIterator.Attribute attribute, Object value, int start, DocumentNode text) {
        this.attribute = attribute;
        this.value = value;
        this.start = start;
        this.text = text;
    }

    /**
     * With a node, start 5 and text "abc" give 8, and later edits to that text move the end with
     * them.
     */
    public final int getEnd() {
        return text == null ? end : start + text.getText().length();
    }

    public final AttributedCharacterIterator.Attribute getAttribute() {
        return attribute;
    }

    public final Object getValue() {
        return value;
    }

    private void setValue(Object value) {
        this.value = value;
    }

    public final int getStart() {
        return start;
    }

    public AttributeRun() {
    }

}
