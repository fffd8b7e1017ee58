package app.form.editor;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.Line2D;
import java.io.Serializable;

/**
 * Formázott megjelenésű karaktert megvalósító osztály.
 *
 */
public final class StyledChar implements Serializable, Cloneable {

    private String fontName = "Arial";          // betűtípus neve

    private byte fontSize = 12;                 // betűméret pontokban
    /**
     * Bit values: 1 bold, 2 italic, 4 underline, 8 superscript, 0x10 subscript.
     */
    private byte styleFlags = 0x0;              // betűstílusok
    /**
     * A value of -1 means not measured yet. measureGlyph sets this and the other metrics.
     */
    private float advance = -1;                 // karakterszélesség képernyőkoordinátákban

    private float ascent = -1;
    private float descent = -1;
    private float leading = -1;
    private char ch;                            // tárolt karakter
    private float underlineThickness = -1;      // aláhúzás vastagsága
    public StyledChar() {
    }

    /**
     * Copies only the font name, size and style, so the metrics of the copy keep their -1 defaults
     * until measured.
     */
    private StyledChar(final StyledChar that, final char ch) {
        this.fontName = that.fontName;
        this.fontSize = that.fontSize;
        this.styleFlags = that.styleFlags;
        this.ch = ch;
    }

    public StyledChar(final String fontName,
                      final byte fontSize,
                      final byte styleFlags,
                      final char ch) {
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.styleFlags = styleFlags;
        this.ch = ch;
    }

    /**
     * Megváltoztatja a karakter egy jellemzőjét; a módosítandó jellemzőt az op adja meg.
     *
     * @param font betűtípus neve (op == 0)
     * @param size betűméret (op == 1)
     * @param bold félkövér (op == 2)
     * @param italics dőlt (op == 3)
     * @param underlined aláhúzott (op == 4; op == 5 átváltja)
     * @param supersctipt felső index (op == 6)
     * @param subscript alsó index (op == 7)
     * @param op a módosítandó jellemző kódja
     */
    public final void applyStyle(final String font,
                                 final byte size,
                                 final boolean bold,
                                 final boolean italics,
                                 final boolean underlined,
                                 final boolean supersctipt,
                                 final boolean subscript,
                                 final int op) {

        if (op == 0) this.fontName = font;
        if (op == 1) this.fontSize = size;
        if (op == 2) {
            if (bold) this.styleFlags |= 1;
            else if ((this.styleFlags & 1) == 1) {
                this.styleFlags ^= 1;
            }
        }
        if (op == 3) {
            if (italics) this.styleFlags |= 2;
            else if ((this.styleFlags & 2) == 2) {
                this.styleFlags ^= 2;
            }
        }
        if (op == 4) {
            if (underlined) this.styleFlags |= 4;
            else if ((this.styleFlags & 4) == 4) {
                this.styleFlags ^= 4;
            }
        }
        // Superscript and subscript exclude each other: setting one clears the other.
        if (op == 6) {
            if (supersctipt) {
                this.styleFlags |= 8;
                if ((this.styleFlags & 0x10) == 0x10) {
                    this.styleFlags ^= 0x10;
                }
            } else if ((this.styleFlags & 8) == 8) {
                this.styleFlags ^= 8;
            }
        }
        if (op == 7) {
            if (subscript) {
                this.styleFlags |= 0x10;
                if ((this.styleFlags & 8) == 8) {
                    this.styleFlags ^= 8;
                }
            } else if ((this.styleFlags & 0x10) == 0x10) {
                this.styleFlags ^= 0x10;
            }
        }
        // op 5 toggles underline whatever the value of underlined.
        if (op == 5) {
            if ((this.styleFlags & 4) == 4) {
                this.styleFlags ^= 4;
            } else this.styleFlags |= 4;
        }
        // Every change discards the cached width, so the glyph has to be measured again.
        this.advance = -1;
    }

    /**
     * Létrehozza a karakterre eső "betűtípus-szelet" megjelenítéséhez szükséges betűtípust.
     *
     * @return betűtípus
     */
    private Font createFont() {
        float scale = fontSize;
        if ((this.styleFlags & 8) == 8) {
            // Superscript and subscript use two thirds of the size, rounded up. For example 12
            // gives 8, and 10 gives 6.67, which becomes 7.
            scale = fontSize * 2 / 3f;

        } else if ((this.styleFlags & 0x10) == 0x10) {
            scale = fontSize * 2 / 3f;
        }
        // Only bits 1 and 2 are passed on, since Font.BOLD is 1 and Font.ITALIC is 2.
        return new Font(fontName, (this.styleFlags & 0x3), (int) Math.ceil(scale));
    }

    public final void drawDecorated(final Graphics2D g2, final BufferedState bs, float x, float y) {
        g2.setFont(this.createFont());
        if ((this.styleFlags & 4) == 4) {
            // The underline sits one unit above the bottom of the line box taken from bs. Its
            // length is advance + 1, so measureGlyph must run first; with advance at -1 the line
            // has zero length.
            float uy = bs.getLeading() + bs.getAscent() + bs.getDescent() - 1;

            Line2D.Float line =
                    new Line2D.Float(x, uy, x + this.advance + 1, uy);

            Stroke stroke = g2.getStroke();
            g2.setStroke(new BasicStroke(bs.getUnderlineThickness()));
            g2.draw(line);
            g2.setStroke(stroke);
        }

        if ((this.styleFlags & 8) == 8) {
            // A superscript starts from the top of the line box and moves down by its own ascent
            // and leading, so the smaller glyph hangs from the top.
            float ky = bs.getBaseline() - bs.getAscent() - bs.getLeading();
            ky += this.ascent;
            ky += this.leading;
            g2.drawString(toString(), x, ky);
        } else if ((this.styleFlags & 0x10) == 0x10) {
            // A subscript is moved by the subscript offset of bs and then raised by its own
            // descent.
            float ky = bs.getBaseline() + bs.getSubscriptOffset();
            ky -= this.descent;
            g2.drawString(toString(), x, ky);
        } else g2.drawString(toString(), x, bs.getBaseline());
    }

    public final void measureGlyph(final Graphics2D g2) {
        // Measures with the reduced font for super- and subscripts. The font stays set on g2.
        Font font = this.createFont();
        g2.setFont(font);

        FontRenderContext context = g2.getFontRenderContext();
        GlyphVector glyphs = g2.getFont().createGlyphVector(context, String.valueOf(this.ch));
        LineMetrics lm = g2.getFont().getLineMetrics(String.valueOf(this.ch), 0, 1, context);

        // karakterszelesseg es egyeb jellemzok kideritese
        this.advance = glyphs.getGlyphMetrics(0).getAdvance();
        this.underlineThickness = lm.getUnderlineThickness();
        this.ascent = lm.getAscent();
        this.descent = lm.getDescent();
        this.leading = lm.getLeading();
    }

    /**
     * Visszaadja a karakter értékét.
     *
     * @return karakter értéke.
     */
    public final char getCh() {
        return ch;
    }

    /**
     * Beállítja a karakter értékét.
     *
     * @param ch karakter érteke
     */
    public final void setCh(final char ch) {
        this.ch = ch;
    }

    /**
     * Visszaadja a karakterhez rendelt betűtípust.
     *
     * @return betűtípus
     */
    public final String getFontName() {
        return fontName;
    }

    /**
     * Beállítja a karakterhez rendelt betűtípust.
     *
     * @param fontName betűtípus
     */
    public final void setFontName(final String fontName) {
        this.fontName = fontName;
    }

    /**
     * Visszaadja a betűméretet pontokban.
     *
     * @return betűméret
     */
    public final byte getFontSize() {
        return fontSize;
    }

    /**
     * Beállítja a betűméretet pontokban.
     *
     * @param fontSize betűméret
     */
    public final void setFontSize(final byte fontSize) {
        this.fontSize = fontSize;
    }

    public final byte getStyleFlags() {
        return styleFlags;
    }

    /**
     * Beállítja a karaktehez rendelt stílusmaszkot.
     *
     * @param styleFlags stílusmaszk
     */
    public final void setStyleFlags(final byte styleFlags) {
        this.styleFlags = styleFlags;
    }

    public final float getAdvance() {
        return advance;
    }

    /**
     * Beállítja a karakter szélességét.
     *
     * @param advance karakter szélessége
     */
    public final void setAdvance(final float advance) {
        this.advance = advance;
    }

    /**
     * Visszaadja a karakter ascent értékét.
     */
    public final float getAscent() {
        return ascent;
    }

    /**
     * Beállítja a karakter ascent értékét.
     */
    public final void setAscent(final float ascent) {
        this.ascent = ascent;
    }

    /**
     * Visszaadja a karakter descent értékét.
     */
    public final float getDescent() {
        return descent;
    }

    /**
     * Beállítja a karakter descent értékét.
     */
    public final void setDescent(final float descent) {
        this.descent = descent;
    }

    /**
     * Visszaadja a karakter leading értékét.
     */
    public final float getLeading() {
        return leading;
    }

    /**
     * Beállítja a karakter leading értékét.
     */
    public final void setLeading(final float leading) {
        this.leading = leading;
    }

    public final float getUnderlineThickness() {
        return underlineThickness;
    }

    /**
     * Beállítja az aláhúzás vastagságát.
     */
    public final void setUnderlineThickness(final float underlineThickness) {
        this.underlineThickness = underlineThickness;
    }

    /**
     * Egy megadott karakterről eldönti, hogy az új sort indít-e vagy sem.
     *
     * @param ch karakter
     * @return új sort indít-e
     */
    public static boolean isLineBreak(final char ch) {
        if (ch == '\n' || ch == '\r') return true;
        else return false;
    }

    public final String toString() {
        return String.valueOf(this.ch);
    }

    /**
     * A clone keeps the character, font and style but drops the metrics. advance goes back to -1
     * so it is measured again.
     */
    public final Object clone() {
        try {
            StyledChar ch = (StyledChar) super.clone();
            ch.ascent = 0;
            ch.descent = 0;
            ch.leading = 0;
            ch.underlineThickness = 0;
            ch.advance = -1;
            return ch;
        } catch (CloneNotSupportedException e) {
            // Cannot occur, since the class implements Cloneable.
            throw new InternalError();
        }
    }
}
