package base;

import java.text.AttributedString;

/**
 * Stores references exactly as given. The styles array and attributed text are shared with
 * callers, not copied.
 */
public final class StyledText {
    private AttributedString attributedText;
    private String title;
    private byte status;
    private FontStyle[] styles;

    public final void setAttributedText(AttributedString value) {
        this.attributedText = value;
    }

    public final AttributedString getAttributedText() {
        return this.attributedText;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final byte getStatus() {
        return this.status;
    }

    public final void setStatus(byte value) {
        this.status = value;
    }

    public final FontStyle[] getStyles() {
        return this.styles;
    }

    public final void setStyles(FontStyle[] value) {
        this.styles = value;
    }
}
