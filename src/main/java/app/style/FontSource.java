package app.style;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.pdf.BaseFont;

import java.awt.Color;

/**
 * A style for the PDF output: init builds the iText font from the font names, size, weight and
 * colour. Besides the TextStyle values it carries the first line indent and the text rise (extra
 * keys "indent" and "rise") and a marked flag that sets the font italic, as edited rows are shown.
 */
public final class FontSource extends TextStyle {
    private Font font;
    private Integer firstLineIndent;
    private Integer textRise;
    private Boolean marked;

    public FontSource(TextStyle other) {
        super(other);
        if (other instanceof FontSource) {
            this.firstLineIndent = ((FontSource) other).firstLineIndent;
            this.textRise = ((FontSource) other).textRise;
            this.marked = ((FontSource) other).marked;
        } else if (other.getExtraProperties() != null) {
            this.firstLineIndent = toInteger((String) other.getExtraProperties().get("indent"));
            this.textRise = toInteger((String) other.getExtraProperties().get("rise"));
        }
        this.init();
    }

    private static Integer toInteger(String value) {
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the font: the first registered family of the font names, else Helvetica in the
     * Central European code page, so Hungarian letters show in either case.
     */
    public void init() {
        int style = Font.NORMAL;
        if (Boolean.TRUE.equals(this.getBold())) {
            style |= Font.BOLD;
        }
        if (Boolean.TRUE.equals(this.getItalic()) || Boolean.TRUE.equals(this.marked)) {
            style |= Font.ITALIC;
        }
        if (Boolean.TRUE.equals(this.getUnderline())) {
            style |= Font.UNDERLINE;
        }
        float size = this.getFontSize() != null ? this.getFontSize().floatValue() : 12.0F;
        Color color = this.getForeground();
        BaseColor baseColor = color != null ? new BaseColor(color.getRGB()) : BaseColor.BLACK;
        Font built = null;
        String[] names = this.getFontNames();
        if (names != null) {
            for (int i = 0; i < names.length && built == null; i++) {
                if (FontFactory.isRegistered(names[i])) {
                    built = FontFactory.getFont(names[i], BaseFont.IDENTITY_H, BaseFont.EMBEDDED, size, style, baseColor);
                }
            }
        }
        if (built == null) {
            built = FontFactory.getFont(FontFactory.HELVETICA, BaseFont.CP1250, BaseFont.NOT_EMBEDDED, size, style, baseColor);
        }
        this.font = built;
    }

    /**
     * Rebuilds the font after a value changed.
     */
    public final void update() {
        this.init();
    }

    public final Font getFont() {
        return this.font;
    }

    public final BaseColor getBackgroundColor() {
        Color color = this.getBackground();
        return color != null ? new BaseColor(color.getRGB()) : null;
    }

    public final Integer getFirstLineIndent() {
        return this.firstLineIndent;
    }

    public final void setFirstLineIndent(Integer firstLineIndent) {
        this.firstLineIndent = firstLineIndent;
    }

    public final Integer getTextRise() {
        return this.textRise;
    }

    public final Boolean getMarked() {
        return this.marked;
    }

    public final void setMarked(Boolean marked) {
        this.marked = marked;
    }
}
