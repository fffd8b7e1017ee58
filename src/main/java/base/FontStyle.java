/*
 * Formatting attributes for a span of text: font name, byte size, six style flags, a color index
 * and start and end offsets. Setters store values without checks, and matches compares every
 * attribute except the offsets, so two spans at different positions with the same formatting
 * match.
 */
package base;

/**
 * Text formatting record. Defaults are Times New Roman at size 12, with every flag off and offsets
 * and color index at zero.
 */
public final class FontStyle {
    private String fontName = "Times New Roman";
    /**
     * Stored as a byte, so sizes above 127 cannot be represented.
     */
    private byte size = 12;
    private boolean bold = false;
    private boolean italic = false;
    private boolean underlined = false;
    private boolean strikethrough = false;
    private boolean superscript = false;
    private boolean shadow = false;
    /**
     * Offsets default to 0 and are not checked against each other or against any text length.
     */
    private int startOffset;
    private int endOffset;
    /**
     * Unlike the offsets, colorIndex takes part in matches.
     */
    private byte colorIndex;

    public FontStyle() {
    }

    /**
     * A null argument gives false. Offsets are not compared, so two styles that differ only in
     * startOffset or endOffset still match. fontName must be non-null, because equals is called
     * on it.
     */
    public final boolean matches(FontStyle other) {
        // For example, two default styles with offsets 0 to 5 and 10 to 20 match, but changing
        // either one's colorIndex from 0 to 1 makes them differ.
        return other != null && this.fontName.equals(other.fontName) && this.size == other.size && this.bold == other.bold && this.italic == other.italic && this.underlined == other.underlined && this.strikethrough == other.strikethrough && this.superscript == other.superscript && this.shadow == other.shadow && this.colorIndex == other.colorIndex;
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final void setFontName(String value) {
        this.fontName = value;
    }

    public final byte getSize() {
        return this.size;
    }

    public final void setSize(byte value) {
        this.size = value;
    }

    public final boolean getBold() {
        return this.bold;
    }

    public final void setBold(boolean value) {
        this.bold = value;
    }

    public final boolean getItalic() {
        return this.italic;
    }

    public final void setItalic(boolean value) {
        this.italic = value;
    }

    public final boolean getUnderlined() {
        return this.underlined;
    }

    public final void setUnderlined(boolean value) {
        this.underlined = value;
    }

    public final boolean getStrikethrough() {
        return this.strikethrough;
    }

    public final void setStrikethrough(boolean value) {
        this.strikethrough = value;
    }

    public final boolean getSuperscript() {
        return this.superscript;
    }

    public final void setSuperscript(boolean value) {
        this.superscript = value;
    }

    public final boolean getShadow() {
        return this.shadow;
    }

    public final void setShadow(boolean value) {
        this.shadow = value;
    }

    public final int getStartOffset() {
        return this.startOffset;
    }

    public final void setStartOffset(int value) {
        this.startOffset = value;
    }

    public final int getEndOffset() {
        return this.endOffset;
    }

    public final void setEndOffset(int value) {
        this.endOffset = value;
    }

    public final byte getColorIndex() {
        return this.colorIndex;
    }

    public final void setColorIndex(byte value) {
        this.colorIndex = value;
    }
}
