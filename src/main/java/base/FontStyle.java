package base;

/**
 * Text formatting record. Defaults are Times New Roman at size 12, with every flag off and indents
 * and alignment at zero.
 */
public final class FontStyle {
    private String fontName = "Times New Roman";
    private byte size = 12;
    private boolean bold = false;
    private boolean italic = false;
    private boolean underlined = false;
    private boolean strikethrough = false;
    private boolean superscript = false;
    private boolean shadow = false;
    private int indentLeft;
    private int indentRight;
    private byte alignment;

    public FontStyle() {
    }

    /**
     * A null argument gives false. Indents are not compared, so two styles that differ only in
     * indentLeft or indentRight still match. fontName must be non-null, because equals is called
     * on it.
     */
    public final boolean matches(FontStyle other) {
        return other != null && this.fontName.equals(other.fontName) && this.size == other.size && this.bold == other.bold && this.italic == other.italic && this.underlined == other.underlined && this.strikethrough == other.strikethrough && this.superscript == other.superscript && this.shadow == other.shadow && this.alignment == other.alignment;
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

    /**
     * Size is a byte, so only values from -128 to 127 can be stored.
     */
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

    public final int getIndentLeft() {
        return this.indentLeft;
    }

    public final void setIndentLeft(int value) {
        this.indentLeft = value;
    }

    public final int getIndentRight() {
        return this.indentRight;
    }

    public final void setIndentRight(int value) {
        this.indentRight = value;
    }

    public final byte getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(byte value) {
        this.alignment = value;
    }
}
