/*
 * Holds one piece of text in two forms, a plain String and an AttributedString, with a byte
 * alignment code and an array of FontStyle entries. Setters store the references as given, with no
 * check that the two text forms or the styles agree.
 */
package base;

import java.text.AttributedString;

public final class StyledText {
    private AttributedString attributedText;
    private String text;
    private byte alignment;
    private FontStyle[] styles;

    public final void setAttributedText(AttributedString value) {
        this.attributedText = value;
    }

    public final AttributedString getAttributedText() {
        return this.attributedText;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    public final byte getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(byte value) {
        this.alignment = value;
    }

    public final FontStyle[] getStyles() {
        return this.styles;
    }

    public final void setStyles(FontStyle[] value) {
        this.styles = value;
    }
}
