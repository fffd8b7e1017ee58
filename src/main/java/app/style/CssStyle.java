package app.style;

import java.awt.Color;
import java.util.Iterator;
import java.util.Map;

/**
 * A style written as CSS: the text part (font, colours) and the paragraph part (alignment,
 * spaces, line spacing, extra properties) are built by init.
 */
public final class CssStyle extends TextStyle {
    private String textCss;
    private String paragraphCss;

    public CssStyle(TextStyle other) {
        super(other);
    }

    /**
     * Rebuilds both CSS strings from the current values.
     */
    public void init() {
        StringBuilder text = new StringBuilder();
        if (this.getFontList() != null) {
            text.append("font-family:").append(this.getFontList()).append(';');
        }
        if (this.getFontSize() != null) {
            text.append("font-size:").append(this.getFontSize()).append("pt;");
        }
        if (this.getBold() != null) {
            text.append("font-weight:").append(this.getBold() ? "bold" : "normal").append(';');
        }
        if (this.getItalic() != null) {
            text.append("font-style:").append(this.getItalic() ? "italic" : "normal").append(';');
        }
        if (this.getUnderline() != null) {
            text.append("text-decoration:").append(this.getUnderline() ? "underline" : "none").append(';');
        }
        if (this.getForeground() != null) {
            text.append("color:").append(toHex(this.getForeground())).append(';');
        }
        if (this.getBackground() != null) {
            text.append("background-color:").append(toHex(this.getBackground())).append(';');
        }
        this.textCss = text.toString();

        StringBuilder paragraph = new StringBuilder();
        if (this.getAlignment() != null) {
            paragraph.append("text-align:").append(this.getAlignment().getName()).append(';');
        }
        appendSpace(paragraph, "margin-left", this.getSpaceLeft());
        appendSpace(paragraph, "margin-right", this.getSpaceRight());
        appendSpace(paragraph, "padding-top", this.getSpaceTop());
        appendSpace(paragraph, "padding-bottom", this.getSpaceBottom());
        appendSpace(paragraph, "margin-top", this.getSpaceBefore());
        appendSpace(paragraph, "margin-bottom", this.getSpaceAfter());
        if (this.getSpacingPercent() != null) {
            paragraph.append("line-height:").append(this.getSpacingPercent()).append("%;");
        }
        Map extras = this.getExtraProperties();
        if (extras != null) {
            for (Iterator iterator = extras.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                paragraph.append(entry.getKey()).append(':').append(entry.getValue()).append(';');
            }
        }
        this.paragraphCss = paragraph.toString();
    }

    private static void appendSpace(StringBuilder sb, String name, Integer value) {
        if (value != null) {
            sb.append(name).append(':').append(value).append("pt;");
        }
    }

    private static String toHex(Color color) {
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * CSS of the text part, for a span's style attribute.
     */
    public final String textStyle() {
        return this.textCss;
    }

    /**
     * CSS of the paragraph part, for a paragraph's style attribute.
     */
    public final String paragraphStyle() {
        return this.paragraphCss;
    }

    /**
     * Inline style of the text, as the clipboard HTML writes it.
     */
    public final String getInlineTextStyle() {
        return this.textStyle();
    }

    /**
     * Inline style of the paragraph, which the HTML page carries in the name_class rule.
     */
    public final String getInlineParagraphStyle() {
        return this.paragraphStyle();
    }

    /**
     * The whole style, paragraph and text, for a table or cell style attribute.
     */
    public final String getValue() {
        return this.paragraphStyle() + this.textStyle();
    }
}
