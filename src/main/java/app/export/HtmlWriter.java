package app.export;

import java.util.LinkedList;

/**
 * Writes HTML text into a buffer. Elements are opened on a stack; a start tag stays open for
 * attributes until text, a line end or another element follows. Attribute values are escaped;
 * text is written as given, since the exporters pass it with their own inline markup (u).
 */
final class HtmlWriter {
    private final StringBuilder out = new StringBuilder();
    private final LinkedList open = new LinkedList();
    private boolean startTagOpen;

    HtmlWriter() {
    }

    /**
     * @param doctype the text of the DOCTYPE declaration without "&lt;!DOCTYPE" and "&gt;"
     */
    HtmlWriter(String doctype) {
        out.append("<!DOCTYPE ").append(doctype).append(">\r\n");
    }

    final HtmlWriter open(String tag) {
        finishOpen();
        out.append('<').append(tag);
        open.addLast(tag);
        startTagOpen = true;
        return this;
    }

    final HtmlWriter attribute(String name, String value) {
        out.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        return this;
    }

    final HtmlWriter numericAttribute(String name, Number value) {
        return attribute(name, value.toString());
    }

    /**
     * Completes an open start tag.
     */
    final HtmlWriter finishOpen() {
        if (startTagOpen) {
            out.append('>');
            startTagOpen = false;
        }
        return this;
    }

    final HtmlWriter text(String text) {
        finishOpen();
        out.append(text);
        return this;
    }

    /**
     * Closes the innermost element. Elements without content (br, hr, img, meta) get no end tag.
     */
    final HtmlWriter closeElement() {
        if (open.isEmpty()) {
            return this;
        }
        String tag = (String) open.removeLast();
        finishOpen();
        if (!isEmptyElement(tag)) {
            out.append("</").append(tag).append('>');
        }
        return this;
    }

    /**
     * Closes the innermost element as an empty element in its start tag.
     */
    final HtmlWriter closeTag() {
        if (startTagOpen && !open.isEmpty()) {
            open.removeLast();
            out.append(" />");
            startTagOpen = false;
            return this;
        }
        return closeElement();
    }

    final HtmlWriter lastElement() {
        return this;
    }

    /**
     * Ends the line.
     */
    final HtmlWriter endBlock() {
        finishOpen();
        out.append("\r\n");
        return this;
    }

    final String render() {
        finishOpen();
        return out.toString();
    }

    public final String toString() {
        return render();
    }

    private static boolean isEmptyElement(String tag) {
        return "br".equals(tag) || "hr".equals(tag) || "img".equals(tag) || "meta".equals(tag);
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
