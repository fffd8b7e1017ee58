/*
 * Holds one paragraph of styled characters for a form text editor, wraps them into lines, paints
 * them with caret and selection, and maps between pixel positions and character offsets.
 * layoutLines builds the line list and line count that paint, hit-testing and caret positioning
 * read, so it has to run after content changes. Each line records only its start offset and
 * metrics, and a line ends just before the next line's start. Paragraphs are chained through
 * parent, and the editing and navigation methods take absolute offsets and convert them to local
 * ones with toAbsolute. Margins, indents and spacings are in tenths of a millimetre and become
 * pixels through PaperSize.tenthMmToPx.
 */
package app.form.editor;

import app.form.FormElement;
import app.form.PaperSize;
import app.form.XmlDocument;
import app.resources.UiResources;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Vector;

public final class Paragraph2 implements Serializable {
    /**
     * Alignment codes 0 to 3, kept in alignment and compared by paint, paintLine, lineStartX, xAt
     * and offsetAt.
     */
    private static byte ALIGN_LEFT = 0x00;
    private static byte ALIGN_RIGHT = 0x01;
    private static byte ALIGN_CENTER = 0x02;
    private static byte ALIGN_JUSTIFY = 0x03;

    /**
     * The paragraph's content, one StyledChar per character including a trailing newline when
     * present; indices into it are local offsets.
     */
    private Vector glyphs = new Vector();

    private int leftMargin;
    private int rightMargin;
    private int hangingIndent;
    /**
     * Takes the place of rightMargin on the single line indentLine - 1.
     */
    private int bottomMargin;
    /**
     * Gap that paint adds between consecutive lines, not after the last one.
     */
    private int lineSpacing = 5;
    private int topPadding = 0;

    private byte alignment = 0;
    private FormElement settings;
    /**
     * One BufferedState per laid-out line, holding its start offset and the metrics of its tallest
     * glyph.
     */
    private Vector lines = new Vector(100,100);

    private float baseline;
    private float lineHeight;
    /**
     * Number of lines from the last layoutLines run; line lineCount - 1 runs to the end of glyphs.
     */
    private short lineCount;
    private short indentLine = -1;

    /**
     * Rectangle shared with the caller; paint writes its position and size when the caret lies in
     * this paragraph.
     */
    private Rectangle2D.Float caretRect;

    /**
     * Preceding paragraph in the chain; the glyph counts of all paragraphs up the chain separate
     * absolute from local offsets.
     */
    private Paragraph2 parent = null;
    /**
     * Local selection bounds, ordered so start <= end by setSelection; the end is exclusive.
     */
    private int selectionStart;
    private int selectionEnd;
    /**
     * Set by paint when some line did not fit into the element's height.
     */
    private boolean overflowed = false;

    /**
     * Copies alignment, spacing, padding and margins from parent so a split-off paragraph keeps
     * its formatting; bottomMargin and indentLine are not copied.
     */
    public Paragraph2(FormElement settings, Paragraph2 parent) {
        this.settings = settings;
        this.parent = parent;
        if(parent != null) {
            this.alignment = parent.alignment;
            this.lineSpacing = parent.lineSpacing;
            this.topPadding = parent.topPadding;
            this.leftMargin = parent.leftMargin;
            this.hangingIndent = parent.hangingIndent;
            this.rightMargin = parent.rightMargin;
        }
    }

    public final StyledChar lastGlyph() {
        if (glyphs != null && glyphs.size() != 0)
            return (StyledChar) glyphs.lastElement();
        return null;
    }

    /**
     * paint and lineEndOffset use this to keep the caret before a final newline.
     */
    public final boolean endsWithNewline() {
        boolean ends = false;
        if (glyphs != null && glyphs.size() != 0)
            ends = ((StyledChar) glyphs.lastElement()).getCh() == '\n';
        return ends;
    }

    public final int glyphCount() {
        return glyphs.size();
    }

    /**
     * Inserts a glyph with a fixed Arial 12 plain style at a local position.
     */
    private void insertGlyph(int pos, char ch) {
        StyledChar g = new StyledChar("Arial", (byte) 12, (byte) 0, ch);
        glyphs.add(pos, g);
    }

    private float remainingWidth(float width, int line) {
        float result = 0;
        if(line == 0)
            result = width - PaperSize.tenthMmToPx(leftMargin + (indentLine != -1 && indentLine - 1 == line ? bottomMargin : rightMargin) + settings.getSpacingBottom() + settings.getSpacingTop());
        else
            result = width - PaperSize.tenthMmToPx(hangingIndent + (indentLine != -1 && indentLine - 1 == line ? bottomMargin : rightMargin) + settings.getSpacingBottom() + settings.getSpacingTop());
        return result;
    }

    /**
     * Returns the existing line at index lineCount with its stored start untouched; otherwise
     * appends a new line at the end of the vector, which lands at that index only when lineCount
     * equals lines.size().
     */
    private BufferedState getOrCreateLine(short start, int lineCount) {
        BufferedState state;
        if(lineCount < lines.size() && lineCount >= 0) {
            state = (BufferedState) lines.get(lineCount);
        } else {
            state = new BufferedState();
            state.setStart(start);
            lines.add(state);
        }

        return state;

    }

    /**
     * Rebuilds lines by greedy wrapping: advances accumulate until the next glyph would pass
     * remainingWidth, then the line breaks after the last space or hyphen, or before the
     * overflowing glyph when there is none. Line states are reused while their start offsets still
     * match. Wrapping only happens while settings.isEnabled() is false.
     */
    public final void layoutLines(Graphics2D g2, int lineCount) {
        float maxLeading = 0, currentWidth = 0;
        short optimalBreak = -1;
        BufferedState state = null;
        int glyphCount = glyphs.size();
        StyledChar g2d;
        float width = settings.getWidth2();
        // Serves as the current line index during the loop and becomes the line count at the end.
        this.lineCount = 0;
        toAbsolute(lineCount, -1);
        boolean wrapped = false;

        float a = 0.0F;

        // Built from the element's font settings; the style keeps only bits 0x03, which match
        // Font.BOLD and Font.ITALIC.
        Font overrideFont = new Font(settings.getFontFamily(), settings.getTextStyle() & 0x03, settings.getTextSize());

        FontMetrics lineMetrics = g2.getFontMetrics(overrideFont);

        float leading;
        for (short i = 0; i < glyphCount; i++) {
            // A zero running width marks the first glyph of a new line, and the previous line's
            // metrics are committed first.
            if (currentWidth == 0) {
                if(state != null)
                    state.commit();
                // After a trailing break character wrapped, i is pushed past it, so the new line
                // starts at glyphCount.
                if(wrapped)
                    i++;
                state = getOrCreateLine(i, this.lineCount);
                // A start mismatch means the text before this point changed, so stored lines from
                // here on no longer fit it; after a wrap of the final glyph the empty line just
                // created ends the loop.
                if(state.getStart() != i || wrapped) {
                    // drop the stale lines from the current line on
                    for (int q = lines.size() - 1; lines.size() > 0 && q >= this.lineCount; q--)
                        lines.remove(q);
                    state = getOrCreateLine(i, this.lineCount);
                    if(wrapped)
                        break;
                }
            }
            g2d = (StyledChar) glyphs.get(i);
            // Remembers the last space or hyphen as the place to break.
            if (g2d.getCh() == ' ' || g2d.getCh() == '-')
                optimalBreak = i;
            float advance = g2d.getAdvance();
            // An advance of -1 marks a glyph not yet measured, as after resetLayout.
            if (advance == -1) {
                g2d.measureGlyph(g2);
                advance = g2d.getAdvance();
            }
            // The currentWidth > 0 test keeps a glyph wider than the line from breaking endlessly;
            // it is placed alone on its line.
            if (!settings.isEnabled() && currentWidth > 0 && currentWidth + advance > remainingWidth(width, this.lineCount)) {
                maxLeading = 0;
                currentWidth = 0;
                this.lineCount++;
                // A space or hyphen as the final glyph that overflows sets wrapped, so the next
                // pass opens an empty line after it.
                if (i == glyphCount - 1 && optimalBreak == i)
                    wrapped = true;
                // Backing up to optimalBreak lets the loop's i++ start the next line just after
                // the break character, while i-- retries the overflowing glyph. In 'ab cd'
                // overflowing at 'd' (index 4) with the space at 2, i becomes 2 and the next line
                // starts at 3.
                if (optimalBreak == -1 || wrapped)
                    i--;
                else
                    i = optimalBreak;
                
                optimalBreak = -1;
            } else {
                // The tallest glyph so far sets the line's ascent, descent and leading; span
                // height is leading plus ascent.
                if (g2d.getAscent() + g2d.getDescent() + g2d.getLeading() > maxLeading) {
                    maxLeading = g2d.getAscent() + g2d.getDescent() + g2d.getLeading();
                    state.setSpanHeight(g2d.getLeading() + g2d.getAscent());
                    state.setAscent(g2d.getAscent());
                    state.setDescent(g2d.getDescent());
                    state.setLeading(g2d.getLeading());
                }

                // Style bit 0x04 is underline; the line keeps the thickest underline among its
                // underlined glyphs.
                if ((g2d.getStyleFlags() & 0x04) == 0x04 &&
                        state.getUnderline() < g2d.getUnderlineThickness())
                    state.setUnderline(g2d.getUnderlineThickness());

                currentWidth += advance;
            }
        }

        // an empty paragraph still gets the height of the element's font
        if(state == null || (state != null && state.getHeight() == 0)) {
            if(state == null)
                state = getOrCreateLine((short) 0, this.lineCount);
            // Metrics come from the element's own font, not from any glyph.
            a = lineMetrics.getAscent();
            float d = lineMetrics.getDescent();
            leading = lineMetrics.getLeading();
            state.setSpanHeight(leading + a);
            state.setAscent(a);
            state.setDescent(d);
            state.setLeading(leading);
        }

        if (state != null)
            state.commit();

        // Drops lines left from a longer earlier layout; index lineCount is kept, and the
        // increment below turns the last index into a count.
        for (int f = lines.size() - 1; f > this.lineCount; f--) {
            lines.remove(f);
        }
        this.lineCount++;
    }

    /**
     * Paints each line that fits inside the element from vertical position h, updates the caret
     * rectangle and selection highlight, and returns the y below the last painted line, topPadding
     * and line gaps included. The lineCount argument is used as a caret offset: it is made local
     * here and also picks the glyph whose style the editor controls show.
     */
    public final float paint(Graphics g, float h, int lineCount, boolean selected, XmlDocument d) {

        overflowed = false;
        Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        int lines = this.lines.size();

        lineCount = toAbsolute(lineCount, -1);
        BufferedState state;

        h += PaperSize.tenthMmToPx(topPadding);
        float y = h;

        // l keeps the caret for positioning, because lineCount is reused below for the glyph whose
        // style is shown.
        int l = lineCount;
        // With a selection, the style shown is that of the last selected glyph, selectionEnd - 1.
        if(selectionStart != selectionEnd) {
            if(selectionStart < selectionEnd)
                lineCount = selectionEnd - 1;
            if(selectionStart > selectionEnd)
                lineCount = selectionStart;
        }
        
        if(lineCount >= 0 && lineCount < glyphs.size()) {
            StyledChar m = (StyledChar) glyphs.get(lineCount);
            StyledChar k = m;
            if (k != null) {
                // setUpdating brackets the control changes; style bits 0x01 to 0x10 map to bold,
                // italic, underline, superscript and subscript.
                d.getEditor().setUpdating(true);
                d.getEditor().getFontNameCombo().getModel().setSelectedItem(k.getFontName());
                d.getEditor().getFontSizeCombo().getModel().setSelectedItem(String.valueOf(k.getFontSize()));
                if (d.getEditor().isFormattingEnabled()) {
                    d.getEditor().getBoldBox().setSelected((k.getStyleFlags() & 0x01) == 0x01);
                    d.getEditor().getItalicBox().setSelected((k.getStyleFlags() & 0x02) == 0x02);
                    d.getEditor().getUnderlineBox().setSelected((k.getStyleFlags() & 0x04) == 0x04);
                    d.getEditor().getSuperscriptBox().setSelected((k.getStyleFlags() & 0x08) == 0x08);
                    d.getEditor().getSubscriptBox().setSelected((k.getStyleFlags() & 0x10) == 0x10);
                    d.getEditor().getCenterButton().setSelected(alignment == ALIGN_CENTER);
                    d.getEditor().getLeftButton().setSelected(alignment == ALIGN_LEFT);
                    d.getEditor().getRightButton().setSelected(alignment == ALIGN_RIGHT);
                    d.getEditor().getJustifyButton().setSelected(alignment == ALIGN_JUSTIFY);
                }
                d.getEditor().setUpdating(false);
            }
        }
        int j;
        for (j = 0; j < lines; j++) {
            state = (BufferedState) this.lines.get(j);

            int end;
            // A line ends one before the next line's start, keeping the break character out; the
            // last line ends before a trailing newline.
            if (j < lines - 1) {
                end = ((BufferedState) this.lines.get(j + 1)).getStart() - 1;
            } else
                end = glyphs.size() - (endsWithNewline() ? 1 : 0);

            // On the line whose inclusive range holds the caret, caretRect gets that line's top,
            // height and x.
            if (state.getStart() <= l && l <= (end)) {
                if(caretRect != null && l != -1){
                    caretRect.y = y + PaperSize.tenthMmToPx(settings.getTop());
                    caretRect.height = state.getAscent() + state.getDescent() + state.getLeading();
                    positionCaret(j, l);
                }
            }
            // Stops at the first line whose bottom would pass the element height less its right
            // spacing; the rest stay unpainted and overflowed is set below.
            if (y + state.getAscent() + state.getDescent() + state.getLeading() - 1 > settings.getHeight() - PaperSize.tenthMmToPx(settings.getSpacingRight()))
                break;

                // paintLine draws at the origin, so the graphics move to the element's left and
                // the line's top and back again, with the same int values both ways so the moves
                // cancel.
                g2.translate((int) PaperSize.tenthMmToPx(settings.getLeft()), (int) Math.ceil(y + PaperSize.tenthMmToPx(settings.getTop())));
                paintLine(g2, state, j, selected);
                g2.translate(-(int) PaperSize.tenthMmToPx(settings.getLeft()), -(int) Math.ceil(y + PaperSize.tenthMmToPx(settings.getTop())));
                // The highlight is drawn only outside selected mode; XOR with pink inverts the
                // colors already painted in the range, and paint mode is restored after.
                if(selectionStart != selectionEnd && !selected) {
                    // Covers lines holding the selection start, the selection end, or lying wholly
                    // inside it; the band runs from xAt of the later start to xAt of the earlier
                    // end.
                    if((selectionStart >= state.getStart() && selectionStart < end) || (selectionEnd >= state.getStart() && selectionEnd < end) || (selectionStart < state.getStart() && selectionEnd >= end)) {
                        float sxl, sxr;
                        int st = Math.max(selectionStart, state.getStart());
                        int en = Math.min(selectionEnd, end);
                        sxl = xAt(j, st) + PaperSize.tenthMmToPx(settings.getLeft());
                        sxr = xAt(j, en) + PaperSize.tenthMmToPx(settings.getLeft());
                        g2.setXORMode(Color.pink);
                        g2.fill(new Rectangle2D.Float(sxl, (int) Math.ceil(y + PaperSize.tenthMmToPx(settings.getTop())), sxr - sxl, state.getAscent() + state.getDescent() + state.getLeading()));
                        g2.setPaintMode();
                    }
                }

            y += state.getAscent() + state.getDescent() + state.getLeading();

            // lineSpacing goes only between lines, so the returned y ends at the last line's
            // bottom.
            if (j < lines - 1 )
                y += PaperSize.tenthMmToPx(lineSpacing);
        }

        // not every line fit into the element
        if(j - 1 != lines - 1 && !glyphs.isEmpty()) {
                // j falls short of lines only after a break; with 3 lines and a break at j = 2 the
                // test 1 != 2 holds.
                overflowed = true;
        }

        if(lines == 0 && l == 0 && caretRect != null && l != -1) {
            caretRect.y = y + PaperSize.tenthMmToPx(settings.getTop());
            positionCaret(0, l);
            FontMetrics metrics = g2.getFontMetrics();
            caretRect.height = metrics.getAscent() + metrics.getDescent() + metrics.getLeading();
        }
        return y;
    }

    /**
     * The caret is 2 pixels wide at the offset's x on the line, shifted by the element's left
     * edge.
     */
    private void positionCaret(int lineNo, int caret) {
        caretRect.width = 2;
        caretRect.x = xAt(lineNo, caret) + PaperSize.tenthMmToPx(settings.getLeft());
    }

    /**
     * Draws one line at y 0 in already translated coordinates. The start x follows the same
     * indent, centering and right-alignment arithmetic as lineStartX, so caret and hit-testing
     * match the drawing; centering a 200 px line in 400 px with 40 px of margins moves x by 80. In
     * selecting mode white and black replace the document colors.
     */
    private void paintLine(Graphics g, BufferedState state, int curLine, boolean selecting) {
        Graphics2D r;
        float x;
        int end;
        r = (Graphics2D) g;
        r.setBackground(selecting ? Color.WHITE : UiResources.getColor("documentBackground"));
        r.setColor(selecting ? Color.BLACK : UiResources.getColor("documentForeground"));

        float width = settings.getWidth2();
        end = glyphs.size();
        // Lines other than the last run up to the next line's start, break character included; if
        // the line list is shorter than lineCount nothing is drawn.
        if (curLine < lineCount - 1) {
            if (lines.size() > curLine + 1) {
                end = ((BufferedState) lines.get(curLine + 1)).getStart();
            } else
                return;
        }

        x = 0.0F + PaperSize.tenthMmToPx(curLine == 0 ? leftMargin + settings.getSpacingBottom() : hangingIndent + settings.getSpacingBottom());
        float baselineExtra = 0;
        // For justify, baselineExtra is the full stretched width of each space, not an extra
        // offset.
        if (alignment == ALIGN_JUSTIFY) {
            baselineExtra = justifySpace(curLine, width);
        }
        float widthOfLine = lineWidth(curLine);
        if (alignment == ALIGN_CENTER)
            x += (width - PaperSize.tenthMmToPx((indentLine != -1 && indentLine - 1 == curLine ? bottomMargin : rightMargin) + settings.getSpacingTop() + (curLine == 0 ? leftMargin + settings.getSpacingBottom() : hangingIndent + settings.getSpacingBottom())) - widthOfLine) / 2;

        if (alignment == ALIGN_RIGHT)
            x += width - widthOfLine - PaperSize.tenthMmToPx((indentLine != -1 && indentLine - 1 == curLine ? bottomMargin : rightMargin) + settings.getSpacingTop() + (curLine == 0 ? leftMargin + settings.getSpacingBottom() : hangingIndent + settings.getSpacingBottom()));
        int charCount = state.getStart();
        float xBeforeSpace;
        for (int n = charCount; n < end; n++) {
            float charWidth = ((StyledChar) this.glyphs.get(n)).getAdvance();

            xBeforeSpace = x;
            ((StyledChar) glyphs.get(n)).drawDecorated(r, state, x, 0);
            // spaces of a justified line get the stretched width, except on the last line
            x = xBeforeSpace + (((StyledChar) this.glyphs.get(n)).getCh() == ' ' && curLine + 1 != lineCount && alignment == ALIGN_JUSTIFY ? baselineExtra : charWidth);
        }
    }

    /**
     * Styles the glyphs in the absolute range [start, end), with end clamped to the glyph count,
     * and returns limit - start. With no parent, start 3 and end 10 on 8 glyphs style glyphs 3 to
     * 7 and return 5.
     */
    public final int applyStyle(int start, int end, String fontFamily, byte textSize, boolean bold, boolean italic, boolean underline, boolean strike, boolean emboss, int superscript) {
        start = toAbsolute(start, -1);
        end = toAbsolute(end, -1);
        end = Math.min(end, glyphs.size());
        StyledChar k;
        int limit = end;
        for (int f = start; f < limit; f++) {
            k = ((StyledChar) glyphs.get(f));
            k.applyStyle(fontFamily, textSize, bold, italic, underline, strike, emboss, superscript);
        }
        return limit - start;
    }

    /**
     * Moves an absolute caret to a word start in direction 1 or -1, stepping until the glyph
     * before the position is a space once a non-space has been passed. At the local start going
     * back with a parent, or at the local end going forward, it returns start - 1 or start + 1 so
     * the caret crosses into the neighbouring paragraph. In 'ab cd', forward from 0 and back from
     * 5 both stop at 3.
     */
    public final int nextWordStart(int start, int direction) {

        int length = glyphs.size();
        int pos = toAbsolute(start, -1);
        if (pos == 0 && direction < 0 && parent != null)
            return start - 1;
        if (pos == length && direction > 0)
            return start + 1;
        boolean notFirstWord = false;
        StyledChar prev;
        if (pos > 0 && direction < 0 || pos < length && direction > 0) {
            do{
            if (!notFirstWord && pos > 0 && pos < length) {
                prev = ((StyledChar) glyphs.get(pos - 1));
                if (direction == -1 && prev.getCh() == ' ')
                    break;
                if (prev.getCh() != ' ')
                    notFirstWord = true;
            }
            pos += direction;
            }while (pos > 0 && pos < length && (((StyledChar) glyphs.get(pos - 1)).getCh() != ' ' || !notFirstWord));
        }
        pos = toAbsolute(pos, 1);
        return pos;
    }

    /**
     * Line height of the graphics' current font: ascent plus descent plus leading.
     */
    private static float measureLineHeight(Graphics2D r) {
        
        float lineHeight = 0;
        FontMetrics metrics = r.getFontMetrics();
        lineHeight = metrics.getAscent() + metrics.getDescent() + metrics.getLeading();
        return lineHeight;
    }

    /**
     * Shows glyph b's font, size and style bits in the editor controls with the same bit mapping
     * as paint; a null glyph leaves them as they are.
     */
    private void syncStyleControls(StyledChar b, XmlDocument d) {
        if(b == null)
            return;
        d.getEditor().setUpdating(true);
        d.getEditor().getFontNameCombo().getModel().setSelectedItem(b.getFontName());
        d.getEditor().getFontSizeCombo().getModel().setSelectedItem(String.valueOf(b.getFontSize()));
        if (d.getEditor().isFormattingEnabled()) {
            d.getEditor().getBoldBox().setSelected((b.getStyleFlags() & 0x01) == 0x01);
            d.getEditor().getItalicBox().setSelected((b.getStyleFlags() & 0x02) == 0x02);
            d.getEditor().getUnderlineBox().setSelected((b.getStyleFlags() & 0x04) == 0x04);
            d.getEditor().getSuperscriptBox().setSelected((b.getStyleFlags() & 0x08) == 0x08);
            d.getEditor().getSubscriptBox().setSelected((b.getStyleFlags() & 0x10) == 0x10);
            d.getEditor().getCenterButton().setSelected(alignment == ALIGN_CENTER);
            d.getEditor().getLeftButton().setSelected(alignment == ALIGN_LEFT);
            d.getEditor().getRightButton().setSelected(alignment == ALIGN_RIGHT);
            d.getEditor().getJustifyButton().setSelected(alignment == ALIGN_JUSTIFY);
        }
        d.getEditor().setUpdating(false);

    }

    /**
     * Stores the selection in each paragraph from the given one up its parent chain, converted to
     * that paragraph's local offsets and ordered start <= end. A child whose parent holds 10
     * glyphs gets 14..12 as 2..4, while the parent keeps 12..14, past its own length;
     * deleteSelection clamps that.
     */
    public static void setSelection(Paragraph2 paragraph, int start, int end) {
        while(paragraph != null) {
            paragraph.selectionStart = paragraph.toAbsolute(start, -1);
            paragraph.selectionEnd = paragraph.toAbsolute(end, -1);

            int tmp = Math.min(paragraph.selectionStart, paragraph.selectionEnd);
            paragraph.selectionEnd = Math.max(paragraph.selectionStart, paragraph.selectionEnd);
            paragraph.selectionStart = tmp;

            paragraph = paragraph.parent;
        }
    }

    /**
     * Hit-tests x on a line: walks the glyphs from lineStartX, widening spaces when justified, and
     * stops at the glyph boundary nearest x, returning its absolute offset. Left of the line gives
     * the line start, past it the line end. With 10 px glyphs from x 0, x 14 gives offset 1, since
     * 14 lies between 5 and 15.
     */
    public final int offsetAt(int line, float x) {
        int end;
        float k;
        float xAti;
        int glyphCount = glyphs.size();
        StyledChar lastGlyph;
        if((lastGlyph = lastGlyph()) != null && lastGlyph.getCh() == '\n')
            glyphCount--;
        xAti = lineStartX(line);
        k = 0;
        float baselineExtra = 0;
        // Without lines there is nothing to hit, so 0 is returned before lines.get could run.
        if(lines.size() == 0)
            return 0;
        BufferedState state = (BufferedState) lines.get(line);
        int curCol = state.getStart();
        if (this.alignment == ALIGN_JUSTIFY)
            baselineExtra = justifySpace(line, settings.getWidth2());
        end = glyphCount;
        if (line < lineCount - 1) {
            if (lines.size() > line + 1) {
                end = ((BufferedState) lines.get(line + 1)).getStart() - 1;
            } else
                return 0;
        }

        if (xAti < x)
            for (curCol = state.getStart(); curCol < end; curCol++) {
                StyledChar shpChar = (StyledChar) this.glyphs.get(curCol);
                float charPixelWidth = this.alignment == ALIGN_JUSTIFY && line != lineCount - 1 ? shpChar.getCh() == ' ' ? baselineExtra : shpChar.getAdvance() : shpChar.getAdvance();
                // k holds the previous glyph's width, so the range runs from the middle of the
                // previous glyph to the middle of this one.
                if (xAti - k / 2 <= x && x <= xAti + charPixelWidth / 2) {
                    break;
                }
                k = charPixelWidth;
                xAti += k;
            }
        return toAbsolute(curCol, 1);
    }

    /**
     * Cuts everything from the local caret to the end and returns the removed glyphs in their
     * original order, since each goes to index 0 while walking backwards.
     */
    public final Vector removeFrom(int caret) {
        caret = toAbsolute(caret, -1);
        Vector removed = new Vector();
        for (int f = glyphs.size() - 1; f >= caret; f--) {
            removed.add(0, glyphs.remove(f));
        }
        return removed;
    }

    /**
     * Removes and returns the glyph before the caret, or null at local offset 0 or past the end.
     */
    public final Object removeBefore(int caret) {
        if((caret = toAbsolute(caret, -1)) > 0 && glyphs.size() >= caret)
            return glyphs.remove(caret - 1);
        return null;
    }

    /**
     * Removes the selected glyphs from the highest index down so lower indices stay valid; bounds
     * are clamped to 0 and the glyph count, and the selection fields stay unchanged.
     */
    public final void deleteSelection() {
        int len = glyphs.size();
        for (int f = Math.min(this.selectionEnd, len) - 1; f >= Math.max(this.selectionStart, 0); f--)
            glyphs.remove(f);
    }

    /**
     * Same test as removeBefore, but only returns the glyph.
     */
    private StyledChar glyphBefore(int caret) {
        if((caret = toAbsolute(caret, -1)) > 0 && glyphs.size() >= caret)
            return (StyledChar) glyphs.get(caret - 1);
        return null;
    }

    /**
     * Shifts a caret offset by the glyph counts of all parent paragraphs:
     * a modifier of -1 makes it local to this paragraph, 1 makes it absolute again.
     */
    public final int toAbsolute(int caret, int modifier) {
        Paragraph2 p = this;
        while(p != null) {
            if((p = p.parent) == null)
                break;
            caret += modifier * p.glyphs.size();
        }
        return caret;
    }

    /**
     * Inserts a glyph at an absolute caret, measuring it first when unmeasured, and keeps
     * caretRect for the next paint; a caret outside 0 to the glyph count drops the glyph. Lines
     * are not updated, so layoutLines has to run again.
     */
    public final void insertAt(int caret, StyledChar charAt, Graphics2D g2, Rectangle2D.Float caretRect) {
        caret = toAbsolute(caret, -1);
        this.caretRect = caretRect;
        if(charAt.getAdvance() == -1)
            charAt.measureGlyph(g2);
        if(caret <= glyphs.size() && caret >= 0)
            glyphs.add(caret, charAt);
    }

    /**
     * Sums advances from the line start to one before the next line's start, leaving the break
     * character out; the last line runs to the end of glyphs.
     */
    private float lineWidth(int lineNo) {
        float width = 0;
        int length = glyphs.size();
        BufferedState state = (BufferedState) lines.get(lineNo);
        if(lineNo + 1 < lineCount)
            length = ((BufferedState) lines.get(lineNo + 1)).getStart() - 1;
        for (int i = state.getStart(); i < length; i++)
            width += ((StyledChar) glyphs.get(i)).getAdvance();
        return width;
    }

    /**
     * Width given to each space on a justified line: the width left after margins and non-space
     * glyphs, divided by the space count. 300 px available, 240 px of other glyphs and 3 spaces
     * give 20 px. A line without spaces divides by zero, which in float yields infinity or NaN;
     * without lines it returns 0.
     */
    private float justifySpace(int lineNo, float width) {
        float space = 0.0F, widthOfLine = 0.0F;
        int end = glyphs.size();

        width -= PaperSize.tenthMmToPx((lineNo == 0 ? leftMargin : hangingIndent) + (indentLine != -1 && indentLine - 1 == lineNo ? bottomMargin : rightMargin) + settings.getSpacingBottom() + settings.getSpacingTop());
        if(lines.size() > 0) {
            BufferedState state = (BufferedState) lines.get(lineNo);
            if(lineNo + 1 < lines.size())
                end = ((BufferedState) lines.get(lineNo + 1)).getStart() - 1;
            for(int i = state.getStart(); i < end; i++) {
                StyledChar curShapeChar = (StyledChar) glyphs.get(i);
                if(curShapeChar.getCh() == ' ')
                    space++;
                else
                    widthOfLine += curShapeChar.getAdvance();
            }
            return (width - widthOfLine) / space;
        }
        return 0;
    }

    /**
     * x of a line's first glyph relative to the element's left edge, matching paintLine's
     * arithmetic so xAt and offsetAt agree with the drawing; centered and right-aligned lines
     * depend on lineWidth.
     */
    private float lineStartX(int lineNo) {
        float result = 0;
        float indent = PaperSize.tenthMmToPx(lineNo == 0 ? leftMargin + settings.getSpacingBottom() : hangingIndent + settings.getSpacingBottom());

        if (alignment == ALIGN_LEFT || alignment == ALIGN_JUSTIFY)
            result = indent + 0;

        if (alignment == ALIGN_CENTER)
            result += (indent - PaperSize.tenthMmToPx((indentLine != -1 && indentLine - 1 == lineNo ? bottomMargin : rightMargin) + settings.getSpacingTop()) - lineWidth(lineNo) + settings.getWidth2()) / 2;

        if (alignment == ALIGN_RIGHT)
            result += settings.getWidth2() - PaperSize.tenthMmToPx((indentLine != -1 && indentLine - 1 == lineNo ? bottomMargin : rightMargin) + settings.getSpacingTop())  - lineWidth(lineNo);
        return result;
    }

    /**
     * x before local offset caret on a line: lineStartX plus the glyph widths from the line start,
     * with spaces widened on justified lines other than the last. A line index past the list gives
     * just the start x.
     */
    private float xAt(int lineNo, int caret) {
        int i, end;
        float widthOfLine = lineStartX(lineNo);
        float baselineExtra = 0;
        if (alignment == ALIGN_JUSTIFY)
            baselineExtra = justifySpace(lineNo, settings.getWidth2());
        if (lines.size() <= lineNo)
            return widthOfLine;
        BufferedState state = (BufferedState) lines.get(lineNo);
        i = state.getStart();
        for (end = caret; i < end; i++) {
            StyledChar shpChar = (StyledChar) glyphs.get(i);
            if (alignment == ALIGN_JUSTIFY && lineNo != lineCount - 1 && shpChar.getCh() == ' ')
                widthOfLine += baselineExtra;
            else
                widthOfLine += shpChar.getAdvance();
        }
        return widthOfLine;
    }

    /**
     * Absolute offset of the end of the line holding offset: one before the next line's start, or
     * the glyph count minus a trailing newline on the last line. With lines starting at 0 and 12,
     * offset 5 gives 11.
     */
    public final int lineEndOffset(int offset) {
        int lineNo = lineIndex(offset);
        offset = toAbsolute(offset, -1);
        int line;
        if(lineCount <= lineNo + 1)
            line = glyphs.size() - (endsWithNewline() ? 1 : 0);
        else {
            line = ((BufferedState) lines.get(lineNo + 1)).getStart() - 1;
        }
        return toAbsolute(line, 1);
    }

    public final int lineIndex(int offset) {
        offset = toAbsolute(offset, -1);
        int length = glyphs.size();
        for (int i = 0; i < lineCount; i++) {
            int start = ((BufferedState) lines.get(i)).getStart();
            int end;
            if (lineCount > i + 1) {
                if (lines.size() > i + 1)
                    end = ((BufferedState) lines.get(i + 1)).getStart();
                else
                    return i;
            } else
                end = length + 1;
            if (start <= offset && offset < end) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds a paragraph chained to this one, with formatting copied by the constructor and clones
     * of the chosen glyphs; this paragraph's own glyphs are not removed.
     */
    public final Paragraph2 split(boolean clone) {
        Paragraph2 para = new Paragraph2(settings, this);
        int i = selectionStart;
        // The selection end is exclusive here; with clone the whole paragraph is copied. The copy
        // has this paragraph as parent, so its offsets are shifted by this paragraph's glyph
        // count.
        int end = selectionEnd;
        int length = glyphs.size();
        if(clone) {
            i = 0;
            end = length;
        }
        end = Math.min(end, length);
        StyledChar k;
        // Start is clamped to 0 and end to the glyph count, so an out-of-range selection copies
        // only what exists.
        for(i = Math.max(i, 0); i < end; i++) {
            k = (StyledChar) glyphs.get(i);
            para.glyphs.add((StyledChar) k.clone());
        }
        return para;
    }

    /**
     * Leaves things unchanged when a line at index 1 exists; otherwise appends a line starting at
     * 0 to the end of the list.
     */
    public final void newLine() {
        getOrCreateLine((short) 0, 1);
    }

    /**
     * Returns the live vector, so callers edit this paragraph's content directly.
     */
    public final Vector getGlyphs() {
        return glyphs;
    }

    /**
     * Joins the glyph characters into plain text, trailing newline included.
     */
    public final String getText() {
        StringBuilder builder = new StringBuilder();
        for (StyledChar styledChar : (Vector<StyledChar>) glyphs) {
            builder.append(styledChar.getCh());
        }
        return builder.toString();
    }

    /**
     * Clears each glyph's metrics and sets its advance to -1, so layoutLines and insertAt measure
     * it again with the next graphics context.
     */
    public final void resetLayout(Rectangle2D.Float caretRect) {
        this.caretRect = caretRect;
        for(int h = 0, glyphCount = glyphs.size(); h < glyphCount; h++) {
            StyledChar d = (StyledChar) glyphs.get(h);
            d.setAscent(0);
            d.setDescent(0);
            d.setLeading(0);
            d.setUnderlineThickness(0);
            d.setAdvance(-1);
        }
    }

    /**
     * Replaces the content vector; lines still describe the old content until layoutLines runs.
     */
    public final void setGlyphs(Vector glyphs) {
        this.glyphs = glyphs;
    }

    public final int getLeftMargin() {
        return leftMargin;
    }

    public final void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public final int getRightMargin() {
        return rightMargin;
    }

    public final void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public final int getHangingIndent() {
        return hangingIndent;
    }

    public final void setHangingIndent(int hangingIndent) {
        this.hangingIndent = hangingIndent;
    }

    public final int getBottomMargin() {
        return bottomMargin;
    }

    public final void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public final int getLineSpacing() {
        return lineSpacing;
    }

    public final void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public final int getTopPadding() {
        return topPadding;
    }

    public final void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public final byte getAlignment() {
        return alignment;
    }

    public final void setAlignment(byte alignment) {
        this.alignment = alignment;
    }

    public final FormElement getSettings() {
        return settings;
    }

    public final void setSettings(FormElement settings) {
        this.settings = settings;
    }

    /**
     * Returns the live line list, not a copy.
     */
    public final Vector getLines() {
        return lines;
    }

    private void setLines(Vector lines) {
        this.lines = lines;
    }

    private float getBaseline() {
        return baseline;
    }

    private void setBaseline(float baseline) {
        this.baseline = baseline;
    }

    private float getLineHeight() {
        return lineHeight;
    }

    private void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public final short getLineCount() {
        return lineCount;
    }

    private void setLineCount(short lineCount) {
        this.lineCount = lineCount;
    }

    private short getIndentLine() {
        return indentLine;
    }

    public final void setIndentLine(short indentLine) {
        this.indentLine = indentLine;
    }

    private Rectangle2D.Float getCaretRect() {
        return caretRect;
    }

    public final void setCaretRect(Rectangle2D.Float caretRect) {
        this.caretRect = caretRect;
    }

    public final Paragraph2 getParent() {
        return parent;
    }

    public final void setParent(Paragraph2 parent) {
        this.parent = parent;
    }

    public final boolean isOverflowed() {
        return overflowed;
    }

    private void setOverflowed(boolean overflowed) {
        this.overflowed = overflowed;
    }
}
