/*
 * Models one cell of a text grid: text, a pixel width, a packed style byte, a packed border byte
 * and row and column spans. The constructor picks a font from bit 0x02 of the style byte and runs
 * a measuring pass on a scratch Graphics2D. That pass wraps the text into lines, stores each
 * line's start offset and pixel width, and records the block height. drawCell later draws the four
 * borders from the border bits, places the block vertically in the given cell height and replays
 * the stored lines with horizontal alignment and optional search highlights. The static border
 * scans read a TextBox[][] grid whose null slots are covered by spanning cells; no setter re-runs
 * layout.
 */
package base;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import app.resources.AppState;
import app.resources.UiResources;
import app.search.EntryList;
import app.search.HitKind;
import app.search.SubStringCoords;

public final class TextBox
{
    /**
     * Shared by every TextBox: layoutText overwrites it whenever a word alone on a line is more
     * than 6 px wider than the usable width, so it holds the last such line measured by any
     * instance.
     */
    private static String      CONTINUATION_TOKEN = null;
    private static BasicStroke BORDER_THIN        = new BasicStroke(1.0f);

    private static byte CELL_TEXT          = 0x05;
    /**
     * drawCell uses these strokes for border styles 1, 2 and 3; they are static, so replacing one
     * through its private setter affects every instance.
     */
    private static BasicStroke BORDER_MEDIUM = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    private static BasicStroke BORDER_THICK  = new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    private String             TEXT               = null;
    /**
     * Bit 0 is selected, bit 1 underlined (also the font choice), bits 2–3 vertical align, bits
     * 4–5 horizontal align and bits 6–7 cell mode.
     */
    private byte               STYLE_BITS         =    0;
    /**
     * Two bits per side: left in bits 6–7, top in 4–5, bottom in 2–3 and right in 0–1, matching
     * the indices 6, 4, 2 and 0 passed to getBorderStyle.
     */
    private byte               BORDER_BITS        =    0;

    /**
     * Rows and columns this cell covers; a value above 1 marks a span for hasSpan and the border
     * scans, while 0 and 1 both mean none.
     */
    private byte               SPAN_DOWNWARDS     =    0;
    private byte               SPAN_RIGHTWARDS    =    0;

    /**
     * Layout wraps to this width minus 10, and drawCell draws the top, bottom and right borders
     * from it.
     */
    private short              WIDTH              =    0;
    private short              HEIGHT             =    0;

    /**
     * LINE_INDICES_FROM[i] is the character offset where line i starts, and LINE_WIDTHS[i] is
     * that line's measured pixel width. Both are stored as short, so offsets and widths only hold
     * values up to 32767.
     */
    private short[]            LINE_INDICES_FROM  = null;
    private short[]            LINE_WIDTHS      = null;
    /**
     * -999 means no line measured yet; afterwards it holds the largest line width plus 10 minus
     * WIDTH, e.g. a 150 px line in a 200 px cell gives -40.
     */
    private short              TEXT_OVERFLOW     = -999;

    private static byte        CONTINUATION      = 0x06;
    private static byte        VERTICAL_MIDDLE   = 0x04;
    private static byte        VERTICAL_BOTTOM   = 0x02;
    private static byte        VERTICAL_TOP      = 0x00;

    /**
     * Set on the Graphics2D both when measuring and when drawing, so stored line widths match what
     * is rendered.
     */
    private Font               FONT;

    private static byte        ROW_SPAN = 0x04;
    private static byte        COLUMN_SPAN = 0x06;

    /**
     * drawCell maps 1 to BORDER_THIN, 2 to BORDER_MEDIUM and 3 to BORDER_THICK; 0 draws no line.
     */
    private final static byte   STYLE_NONE    = 0x00;
    private final static byte   STYLE_SOLID    = 0x01;
    private final static byte   STYLE_DASHED    = 0x02;

    public TextBox ( )
    {
    }

    private static String getCONTINUATION_TOKEN()
    {
        return CONTINUATION_TOKEN;
    }

    private static void setCONTINUATION_TOKEN(String cONTINUATION_TOKEN)
    {
        CONTINUATION_TOKEN = cONTINUATION_TOKEN;
    }

    private static BasicStroke getBORDER_THIN()
    {
        return BORDER_THIN;
    }

    private static void setBORDER_THIN(BasicStroke bORDER_THIN)
    {
        BORDER_THIN = bORDER_THIN;
    }

    private static BasicStroke getBORDER_MEDIUM()
    {
        return BORDER_MEDIUM;
    }

    private static void setBORDER_MEDIUM(BasicStroke bORDER_MEDIUM)
    {
        BORDER_MEDIUM = bORDER_MEDIUM;
    }

    private static BasicStroke getBORDER_THICK()
    {
        return BORDER_THICK;
    }

    private static void setBORDER_THICK(BasicStroke bORDER_THICK)
    {
        BORDER_THICK = bORDER_THICK;
    }


    /**
     * Changes WIDTH without a new layout, so the line arrays, HEIGHT and TEXT_OVERFLOW still
     * reflect the old width.
     */
    private void setWIDTH(short wIDTH)
    {
        WIDTH = wIDTH;
    }


    public final short getWIDTH()
    {
        return WIDTH;
    }

    // a dysfunctional instance of TextBox can be created by passing zero values.
    public TextBox ( short width, String text, byte client_style_bits )
    {
        // Only this exact triple skips setup, leaving FONT, TEXT and the line arrays null and
        // HEIGHT 0; any other combination, such as width 0 with text, runs the measuring pass.
        if ( ( width == 0 ) && ( text == null ) && ( client_style_bits == 0x00 ) )
            return;

        TEXT = text;

        WIDTH = width;

        STYLE_BITS = client_style_bits;

        // the model keeps a copy of the font
        if ( ( STYLE_BITS & 0x02 ) == 0x02 )
            FONT = UiResources.getVerdanaPlainFont16();

        // Bit 0x02, the bit isUnderlined reads, picks getVerdanaPlainFont16 when set and
        // getVerdanaPlainFont13 when clear; setting that bit later does not change FONT.
        if ( ( STYLE_BITS & 0x02 ) == 0x00 )
            FONT = UiResources.getVerdanaPlainFont13();

        // The blank image only supplies font metrics for measuring; nothing is drawn on it, and
        // its graphics are disposed right after.
        Graphics2D g2 = AppState.getBlankImage().createGraphics();

        g2.setFont( FONT );

        // Measuring pass (draw flag false): fills the line arrays and TEXT_OVERFLOW and returns the
        // block height.
        HEIGHT =
        layoutText
        (                                g2,
                                            0,
                                            0,
                                        WIDTH,
                                         TEXT,
                                    (byte) 0,
                                        false,
                                        false,
                                         null );

        g2.dispose();
    }

    private static boolean isEmpty(TextBox tb)
    {
        if ( ( (tb.TEXT == null) || (tb.TEXT.equals("")) ) )
            return true;

        return false;
    }

    /**
     * Only a reset value of 0 clears the text, to the empty string rather than null; layout
     * results are left unchanged.
     */
    private static void resetText(TextBox tb, byte client_reset_bits)
    {
        if ( client_reset_bits == 0x00 )
         tb.TEXT = "";

        return;
    }

    private static boolean hasSpan(TextBox tb, byte client_signal)
    {
        if ( (client_signal == ROW_SPAN) ) { if ( tb.SPAN_DOWNWARDS > 1 ) return true; else return false; }

        if ( (client_signal == COLUMN_SPAN) ) { if ( tb.SPAN_RIGHTWARDS > 1 ) return true; else return false; }

        return false;
    }

    public static byte getRowSpan(TextBox tb) { return tb.SPAN_DOWNWARDS; }

    public static byte getColumnSpan(TextBox tb) { return tb.SPAN_RIGHTWARDS; }

    /**
     * Stores the span unchecked; a signal other than ROW_SPAN or COLUMN_SPAN changes nothing.
     */
    public static void setSpan(TextBox tb, byte client_signal, byte client_new_span)
    {
        if ( client_signal == ROW_SPAN )
            tb.SPAN_DOWNWARDS = client_new_span;

        if ( client_signal == COLUMN_SPAN )
            tb.SPAN_RIGHTWARDS = client_new_span;

        return;
    }

    /**
     * The byte cast drops bits above 7, so only the low two bits of the mode survive, e.g. mode 5
     * becomes 1.
     */
    private static void setCellMode(TextBox tb, byte client_mode_bits)
    {
        tb.STYLE_BITS = (byte) (tb.STYLE_BITS & 0x3f);

        tb.STYLE_BITS = (byte) (tb.STYLE_BITS | (client_mode_bits << 6));

        return;
    }

    /**
     * Masking before the shift removes the sign bits added by byte-to-int promotion, so the result
     * is 0–3; e.g. 0xC5 (-59) gives 3.
     */
    public static byte getCellMode(TextBox tb)
    {
        return (byte) ( ( tb.STYLE_BITS & 0xc0 ) >> 6 );
    }

    /**
     * Values must be 0–3, since 4 << 4 is 0x40 and lands in the cell-mode bits; drawWrappedText
     * reads 1 as right, 2 as centred and anything else as left.
     */
    private static void setHorizontalAlign(TextBox tb, byte client_h_align_bits)
    {
        tb.STYLE_BITS = (byte) (tb.STYLE_BITS & 0xcf);

        tb.STYLE_BITS = (byte) (tb.STYLE_BITS | (client_h_align_bits << 4));

        return;
    }

    /**
     * Values must be 0–3 for the same reason; drawCell reads 0 as bottom, 1 as top and 2 as
     * centred.
     */
    private static void setVerticalAlign(TextBox tb, byte client_v_align_bits)
    {
        tb.STYLE_BITS = (byte) (tb.STYLE_BITS & 0xf3);

        tb.STYLE_BITS = (byte) (tb.STYLE_BITS | (client_v_align_bits << 2));

        return;
    }

    public static byte getHorizontalAlign(TextBox tb)
    {
        return (byte) ( ( tb.STYLE_BITS & 0x30 ) >> 4 );
    }

    public static byte getVerticalAlign(TextBox tb)
    {
        return (byte) ( ( tb.STYLE_BITS & 0x0c ) >> 2 );
    }

    private static void setUnderlined(TextBox tb, byte client_underlined_bits)
    {
        tb.STYLE_BITS = (byte) (tb.STYLE_BITS & 0xfd);

        tb.STYLE_BITS = (byte) (tb.STYLE_BITS | (client_underlined_bits << 1));

        return;
    }

    public static byte isUnderlined(TextBox tb)
    {
        return (byte) ( ( tb.STYLE_BITS & 0x02 ) >> 1 );
    }

    /**
     * The flag is ORed in unshifted, so only 0 or 1 leaves the other style bits intact.
     */
    private static void setSelected(TextBox tb, byte client_flag)
    {
        tb.STYLE_BITS = (byte) (tb.STYLE_BITS & 0xfe);

        tb.STYLE_BITS = (byte) (tb.STYLE_BITS | client_flag);

        return;
    }

    public static byte isSelected(TextBox tb)
    {
        return (byte) ( tb.STYLE_BITS & 0x01 );
    }

    /**
     * The mask covers the two bits starting at the index, e.g. index 4 gives 16 + 32 = 0x30; those
     * are cleared before the style is ORed in, so use indices 0, 2, 4 or 6.
     */
    private static void setBorderStyle(TextBox tb, byte client_border_index, byte client_border_style_bits)
    {
        byte _mask = (byte)(Math.pow(2, client_border_index) + Math.pow(2, client_border_index + 1));

        tb.BORDER_BITS = (byte)(tb.BORDER_BITS & (0xff - _mask));

        tb.BORDER_BITS = (byte) (tb.BORDER_BITS | (client_border_style_bits << client_border_index));

        return;
    }

    /**
     * Index 0 reads the right border, 2 the bottom, 4 the top and 6 the left.
     */
    public static byte getBorderStyle(TextBox tb, byte client_border_index)
    {
        return (byte) ( (tb.BORDER_BITS >> client_border_index) & 0x03);
    }

    /**
     * Passes no highlight map, so drawHighlights returns at once for every line.
     */
    public final void drawCell(Graphics2D client_g2, int client_x, int client_y, int client_cell_height)
    {
        drawCell(client_g2, client_x, client_y, client_cell_height, null);
    }

    public final void drawCell(Graphics2D client_g2, int client_x, int client_y, int client_cell_height, Map client_highlight_map)
    {
        // A side whose two bits are 0 is skipped; the stroke of the last side drawn stays set on
        // client_g2 afterwards.
        byte _border_style_left        = (byte) ( ( BORDER_BITS & 0xc0 ) >> 6 );

        byte _border_style_top        = (byte) ( ( BORDER_BITS & 0x30 ) >> 4 );

        byte _border_style_bottom    = (byte) ( ( BORDER_BITS & 0x0c ) >> 2 );

        byte _border_style_right        = (byte) (   BORDER_BITS & 0x03 );

        byte _vertical_align_bits         = (byte) ( ( STYLE_BITS  & 0x0c ) >> 2 );

        byte _horizontal_align_bits       = (byte) ( ( STYLE_BITS  & 0x30 ) >> 4 );

        /// case (usg): no left style info -> draw none.

        if ( _border_style_left          !=   STYLE_NONE )
        {
            // Style 1 uses the 1 px stroke, 2 the 2 px round stroke and 3 the 3 px round stroke;
            // the other three sides repeat this mapping.
            if ( _border_style_left   == STYLE_SOLID )
                client_g2.setStroke( TextBox.BORDER_THIN );

           if ( _border_style_left   == STYLE_DASHED )
               client_g2.setStroke( TextBox.BORDER_MEDIUM );

           if ( _border_style_left   == 0x03 )
               client_g2.setStroke( TextBox.BORDER_THICK );

            /// draw the left border of the cell:

            client_g2.drawLine
            (         client_x, client_y,
                      client_x, client_y + client_cell_height  );
        }

        ///  case (usg): no top style info -> draw none.

        if ( _border_style_top   != STYLE_NONE )
        {
            if ( _border_style_top   == STYLE_SOLID )
                client_g2.setStroke( TextBox.BORDER_THIN );

           if ( _border_style_top   == STYLE_DASHED )

               client_g2.setStroke( TextBox.BORDER_MEDIUM );

           if ( _border_style_top   == 0x03 )

               client_g2.setStroke( TextBox.BORDER_THICK );

            /// draw the top border of the cell:

            client_g2.drawLine
            ( client_x,                 client_y,
              client_x + WIDTH,  client_y                );
        }

        ///   case (usg): no bottom style info -> draw none.

        if ( _border_style_bottom  !=   STYLE_NONE )
        {
            if ( _border_style_bottom  == STYLE_SOLID )
                client_g2.setStroke( TextBox.BORDER_THIN );

           if ( _border_style_bottom  == STYLE_DASHED )

               client_g2.setStroke( TextBox.BORDER_MEDIUM );

           if ( _border_style_bottom  == 0x03 )

               client_g2.setStroke( TextBox.BORDER_THICK );

            /// draw the bottom border of the cell:

            client_g2.drawLine
            ( client_x,                 client_y + client_cell_height,
              client_x + WIDTH,  client_y + client_cell_height
            );
        }

        ///  case (usg): no right style info -> draw none.

        if ( _border_style_right    !=   STYLE_NONE )
        {
            if ( _border_style_right    == STYLE_SOLID )
                client_g2.setStroke( TextBox.BORDER_THIN );

           if ( _border_style_right    == STYLE_DASHED )

               client_g2.setStroke( TextBox.BORDER_MEDIUM );

           if ( _border_style_right    == 0x03 )

               client_g2.setStroke( TextBox.BORDER_THICK );

            /// draw the right border of the cell:

            client_g2.drawLine
            ( client_x +  WIDTH, client_y,
              client_x +  WIDTH, client_y + client_cell_height
            );

        }

        int _first_base_line_debug_v = 0;

        // Sets the block's top: 0 puts it flush with the cell bottom, 1 at the cell top and 2
        // centred; e.g. y 100, cell height 60 and HEIGHT 40 give 120, 100 and 110.
        if ( _vertical_align_bits == 0x00 )

            _first_base_line_debug_v =  client_y + client_cell_height - HEIGHT;

        if ( _vertical_align_bits == 0x01 )

            _first_base_line_debug_v = client_y;

        if ( _vertical_align_bits == 0x02 )

            _first_base_line_debug_v = client_y + ( client_cell_height - HEIGHT ) / 2;

        /// only text:

        client_g2.setFont( FONT );

        // The drawing pass reuses the offsets and widths stored at construction rather than
        // wrapping again.
        layoutText( client_g2,
                                  client_x,
                  _first_base_line_debug_v,
                                    WIDTH,
                                      TEXT,
                        _horizontal_align_bits,
                                      false,
                                       true,
                              client_highlight_map);
    }

    /**
     * Includes the 10 px padding; drawCell compares it with the cell height to align the block.
     */
    public final short getTextHeight()
    {
        return HEIGHT;
    }

    /**
     * Each line runs from its own start offset to the next line's start, or to the text's end for
     * the last line.
     */
    private void drawWrappedText(Graphics2D client_g2, int client_x, int client_y, short client_width, String client_text, byte client_horizontal_align_bits,
            Map client_highlight_map)
    {
        FontMetrics fm = client_g2.getFontMetrics();

        int _height_incr = fm.getAscent();

        int _descent = fm.getDescent();

        // The first baseline lies 5 px plus one ascent below client_y; each line then advances by
        // ascent plus descent, the same amount layoutText adds per line.
        int _line_y = client_y + 5;

        int _line_index_from = 0;

        int _line_index_to   = 0;

        int _x      = 0;

        int _line_width = 0;

        for ( int _i = 0; _i < LINE_INDICES_FROM.length; _i += 1 )

            try {

        // start index
        _line_index_from = LINE_INDICES_FROM[_i] ;

        // stop index
         _line_index_to = client_text.length();

       if ( ( _i  + 1 ) < LINE_INDICES_FROM.length )

        _line_index_to = LINE_INDICES_FROM[ _i + 1];

        _line_width = LINE_WIDTHS[ _i];

        _x = client_x + 5;

       // Left starts 5 px in, right leaves 10 px and centred splits the slack; e.g. width 200 and
       // a 120 px line give offsets 5, 70 and 40.
       if ( client_horizontal_align_bits == 0x01 )

           _x = client_x + client_width - _line_width - 10;

       if ( client_horizontal_align_bits == 0x02 )
        _x = client_x + ( client_width - _line_width ) / 2;

        _line_y += _height_incr;

       client_g2.drawString(client_text.substring(_line_index_from,  _line_index_to), _x, _line_y);

       // Passes the line's top, its full height and its start x, so highlight boxes cover the same
       // area as the text.
       drawHighlights(client_g2, fm, client_text, _line_index_from, _line_index_to, client_highlight_map, _line_y - _height_incr, _height_incr + _descent, _x, _height_incr);

         _line_y += _descent;

           } catch ( Exception _e ) { /* a line that cannot be drawn is skipped */ }

        return;
    }

    /**
     * With client_draw true it only delegates to drawWrappedText and returns 0; with false it
     * wraps the text, fills the line arrays, updates TEXT_OVERFLOW and returns the block height.
     */
    private short layoutText(Graphics2D          client_g2,
                               int client_x,
                               int client_y,
                             short                 client_width,
                             String                client_text,
                             byte                  client_horizontal_align_bits,
                             boolean               client_begin_line,
                             boolean               client_draw,
                             Map  client_highlight_map                )
    {
                               /// draw text:

        if ( client_draw )

            {
                drawWrappedText(client_g2, client_x, client_y, client_width, client_text, client_horizontal_align_bits, client_highlight_map);

                return 0x00;
            }

                              /// compute and return HEIGHT:

        int _sub_str_index_from   = 0;
        int _sub_str_index_to     = 0;

        // The same 10 px is cut from client_width for fitting and added back when comparing a line
        // with WIDTH for TEXT_OVERFLOW.
        int _padding = 10;

        int _line_width = 0;

        // ----------------------------------------

        client_width = (short) ( client_width - 10 );

        // ----------------------------------------

        Vector<Short> _vLineIndices = new Vector<Short>();

        short _height = 0;

        FontMetrics fm = client_g2.getFontMetrics();

        int _ascent = fm.getAscent();

        int _descent = fm.getDescent();

        // Spaces are never measured as words; each run of them is charged to the next word at this
        // width per space.
        int _word_space = fm.stringWidth(" ");

        fm.getHeight();

        int _count_word_spaces = 0;

        int _word_width = 0;

        String _word = "";

        // set when the current word has to be processed again on the next line
        int _skip_break = 0;

        boolean _equal_to_break = false;

        // Delimiters come back as one-character tokens, so a line can break right after any space,
        // newline, '-', '/', '+', '.' or ','.
        StringTokenizer _st1 = new StringTokenizer( client_text, " --\n/+.,", true);

        while ( ( _st1.hasMoreTokens() )

               || ( _skip_break == 0x01 ) )
        {

                   // A word deferred by the previous pass is handled again rather than reading a
                   // new token.
                   if ( _skip_break != 0x00 ) { _skip_break = 0x00; } else _word = _st1.nextToken();

                  // True while tokens remain and false for the final token, which must close the
                  // current line.
                  boolean _very_last_one = _st1.hasMoreTokens();

                  // Skipping the reset at the loop's end keeps spaces counted, so three spaces add
                  // three space widths to the next word.
                  if ( _word.equals( " " ) ) { _count_word_spaces += 1; continue; }

                  _word_width = fm.stringWidth(_word) + ( _count_word_spaces * _word_space );

                  _equal_to_break = _word.equals("\n");

                  /// simple "in between" case: current word fits next to last word(s):

                  if (    ( ! _equal_to_break )

                          && ( ( _line_width + _word_width    ) <=  client_width )

                          && ( _very_last_one ) )

                  {

                      _sub_str_index_to += _word.length() + _count_word_spaces;

                      _line_width += _word_width;

                  } else   {

                                // set when the current word does not belong to the line being closed
                                int _defer_word = 0x01;

                                  /// last word fits: keep it on this line

                           if ( ( ! _very_last_one )
                                  && ( ( _line_width + _word_width ) <=  client_width )              
                                  &&             ( ! _equal_to_break ) )

                 {

                             // A final token that fits joins the line, which is then closed below
                             // with the word included.
                             _sub_str_index_to += _word.length() + _count_word_spaces;

                                 _defer_word = 0x00;
                 }

                                     /// last word doesn't fit or is a line break:

                           if ( ( ! _very_last_one )
                                 &&  ( ( ( _line_width + _word_width ) >  client_width )

                                 || ( _equal_to_break ) )

                           ) {

                                  // A word first on its line is always kept there, even when too
                                  // wide, so it is never deferred twice.
                                  if ( _line_width == 0 )
                                 {

                                      _sub_str_index_to +=    _word.length() + _count_word_spaces;

                                            // A 6 px tolerance applies: with a usable width of 90,
                                            // a 97 px word is stored as overlong and a 95 px one
                                            // is not.
                                            if ( ( _line_width + _word_width ) >  client_width + 6 )

                                        {

                                        /// store the overlong line:

                   CONTINUATION_TOKEN  =  client_text.substring( _sub_str_index_from, _sub_str_index_to   );

                                      }

                                               _defer_word = 0x00;

                                     } else {

                                                 /// skip to new line:

                                                 _defer_word = 0x01;

                                 // Adding the newline's single character to the end offset
                                 // consumes it here, so it is not handled again.
                                 if ( _equal_to_break  ) {

                                _sub_str_index_to += 1;

                                }

                                     }

                           }

                       /// word doesn't fit or is a line break, more tokens follow:

                       if ( ( _very_last_one )

                               && ( ( _line_width + _word_width ) > client_width || ( _equal_to_break ) ) )

                             {

                                  // Same lone-word rule for non-final tokens; a newline on an
                                  // empty line becomes a line of its own.
                                  if ( _line_width == 0 )
                                 {

                                      _sub_str_index_to += _word.length() + _count_word_spaces;

                                      _defer_word = 0x00;

                                      if ( ( _line_width + _word_width ) > client_width + 6 )

                                          CONTINUATION_TOKEN = client_text.substring( _sub_str_index_from, _sub_str_index_to );

                                 } else if ( _equal_to_break ) {

                                      _sub_str_index_to += 1;

                                 }

                           }

                  // A deferred word belongs to the next line, so only the width already on the
                  // line is recorded.
                  int _effective_line_width = _line_width + _word_width;

                              if ( _defer_word != 0x00 )  _effective_line_width = _line_width;

                /// in any case, record recycled or new line attributes:

                              if ( ( this.TEXT_OVERFLOW == -999 ) || ( this.TEXT_OVERFLOW < ( ( _effective_line_width + _padding ) - this.WIDTH ) ) )

                                  this.TEXT_OVERFLOW = (short)( ( _effective_line_width + _padding ) - this.WIDTH );

                _vLineIndices.add( (short) _sub_str_index_from );

                _vLineIndices.add( (short) _effective_line_width );

                     /// new height in any case

                          _height += ( _ascent + _descent );

                 _sub_str_index_from  = _sub_str_index_to;

                        // Deferring repeats the loop for the same word and moves the next line's
                        // start past its leading spaces; e.g. usable width 90, 'aa' 50 px, space 5
                        // px, 'bb' 50 px: 'aa bb' gives lines at offsets 0 and 3, each 50 px.
                        if ( _defer_word != 0x00 ) {

                                 _skip_break = 0x01;

                              if ( _equal_to_break )

                                  _skip_break = 0x00;

                           _sub_str_index_from += _count_word_spaces;

                             }

                   _sub_str_index_to = _sub_str_index_from;

                      _line_width = 0;

                                   }

                      _count_word_spaces = 0;
        }

        // A line still open after the last token (text ending in a space) is closed here.
        if ( _line_width > 0 )
        {
            if ( ( this.TEXT_OVERFLOW == -999 ) || ( this.TEXT_OVERFLOW < ( ( _line_width + _padding ) - this.WIDTH ) ) )

                this.TEXT_OVERFLOW = (short)( ( _line_width + _padding ) - this.WIDTH );

            // The tail line's end is not stored; drawWrappedText ends it at the text length.
            _vLineIndices.add( (short) _sub_str_index_from );

            _vLineIndices.add( (short) _line_width );

            _height += ( _ascent + _descent );
        }

             /// copy values in vector _vLineIndices to arrays LINE_INDICES_FROM and LINE_WIDTHS:

        int _size = 0;

        _size = _vLineIndices.size();

        // One entry per line; empty text gives arrays of length 0 and a height of 10.
        LINE_INDICES_FROM = new short[_size / 2];

        LINE_WIDTHS = new short[_size / 2];

    for ( int _i = 0; _i < _size;  _i += 2 ) {

       LINE_INDICES_FROM[_i / 2] = _vLineIndices.get(_i);

          LINE_WIDTHS[_i / 2] = _vLineIndices.get(_i + 1);
                }

        _vLineIndices.clear();

        return (short) ( _height + 10 );
    }

    /**
     * For each hit within the current line, it fills a background box at the line's height and
     * redraws the hit's characters in the foreground colour.
     */
    private static void drawHighlights
    (    Graphics2D client_g2,
      FontMetrics client_font_metrics,
               String client_text,
                  int client_line_index_from,
                  int client_line_index_to,
                  Map client_highlight_map,
                  int client_first_base_line,
                  int client_height,
                  int client_x,
                  int client_height_incr         )
    {
      if ( client_highlight_map == null || client_highlight_map.size() == 0 ) return;

      /// invert order in map:

      Map<SubStringCoords, Object> _color_map = new HashMap<SubStringCoords, Object>();

      // Keys are EntryList collections of SubStringCoords and values are hit kinds; this is
      // rebuilt as one kind per coordinate on every call, once per drawn line.
      Iterator _it_scp = client_highlight_map.keySet().iterator();

      while ( _it_scp.hasNext() )
      {
       EntryList _entries = (EntryList) _it_scp.next();

       for (Iterator _it = _entries.iterator(); _it.hasNext();) {

           SubStringCoords _ssc = (SubStringCoords) _it.next();

           // When the same coordinates appear in several lists, the kind put last wins.
           _color_map.put(_ssc, client_highlight_map.get( _entries ) );

       } // for

      }

      for ( SubStringCoords _ssc : _color_map.keySet() )
      {
           /// get correct color for highlighted substring:

           Object _hit_kind = _color_map.get( _ssc );

           Color _highlight_foreground = null;

           Color _highlight_background = null;

           // Compared by reference: only HitKind.SEARCH_RESULT gets the search-result colours, and
           // every other kind, null included, gets the document colours.
           if ( _hit_kind == HitKind.SEARCH_RESULT )

           {

         _highlight_foreground = UiResources.getColor("hitsSearchResultForeground");

         _highlight_background = UiResources.getColor("hitsSearchResultBackground");

           } else {

               _highlight_foreground = UiResources.getColor("hitsDocumentForeground");

                _highlight_background = UiResources.getColor("hitsDocumentBackground");

           }

           // Positions are 1-based, so position 5 with length 3 covers indices 4 to 7 exclusive.
           int _search_string_index_from = _ssc.getPosition() - 1;

           int _search_string_index_to   = _search_string_index_from + _ssc.getLength();

           // A hit crossing a line boundary fails one of these checks on each line, so it is drawn
           // on neither.
           if ( _search_string_index_from < client_line_index_from )

               continue;

           if ( _search_string_index_to   > client_line_index_to )

               continue;

           ///   shift coordinate origin to start of current line.

           int _rel_from = client_font_metrics.stringWidth( client_text.substring(client_line_index_from, _search_string_index_from ) );

           int _substring_length = client_font_metrics.stringWidth( client_text.substring(_search_string_index_from, _search_string_index_to) );

           client_g2.setColor(_highlight_background);

           client_g2.fillRect(client_x + _rel_from, client_first_base_line, _substring_length, client_height);

           client_g2.setColor(_highlight_foreground);

           client_g2.drawString( client_text.substring( _search_string_index_from, _search_string_index_to ), client_x + _rel_from, client_first_base_line + client_height_incr);

           client_g2.setColor(Color.black);

      }
  }

    public final String getText()
    {
        return TEXT;
    }

    /**
     * Replaces the text without a new layout, so the stored offsets still index the previous text.
     */
    private void setText(String tEXT)
    {
        TEXT = tEXT;
    }

    private byte getSTYLE_BITS()
    {
        return STYLE_BITS;
    }

    private void setSTYLE_BITS(byte sTYLE_BITS)
    {
        STYLE_BITS = sTYLE_BITS;
    }

    private byte getBORDER_BITS()
    {
        return BORDER_BITS;
    }

    /**
     * Takes the packed byte directly, e.g. left 1 and bottom 3 give (1 << 6) | (3 << 2) = 0x4C.
     */
    public final void setBORDER_BITS(byte bORDER_BITS)
    {
        BORDER_BITS = bORDER_BITS;
    }

    public final byte getRowSpan() {
        return SPAN_DOWNWARDS;
    }

    public final byte getColumnSpan() {
        return SPAN_RIGHTWARDS;
    }

    private short getSavedHeight() {
        return HEIGHT;
    }

    /**
     * maximum right border style an object is drawn with in some column
     */

    public static int getMaxRightBorder(int client_row_index, int client_span, int client_columns, int client_column_index, TextBox[][] client_texts)
    {
        /// this item is defaulted to ZERO
        int _max_right_border = 0;

        // A span of 0 or less is treated as 1, so the next column is examined.
        if ( client_span <= 0 ) client_span = 1;

        // no right border on this cell -> nothing to draw:

        if ( TextBox.getBorderStyle( client_texts[ client_row_index ][ client_column_index ], (byte) 0x00) == STYLE_NONE ) return 0;

        // [row][column] must not be null, since getBorderStyle reads its bits.
        _max_right_border = TextBox.getBorderStyle(client_texts[client_row_index][client_column_index], (byte) 0x00);

        // On the grid's right edge no neighbour exists and the cell's own style is the result.
        if ( client_column_index + client_span < client_columns )
        {
          // A null slot is covered by a cell spanning down from a row above; that cell's left
          // border is the shared edge.
          if ( client_texts[ client_row_index ][ client_column_index + client_span ] == null )
          {
              int _i_start = client_row_index - 1;

              // With _i_trattler at 0, the scan runs upward to row 0 and stops early at the first
              // cell spanning into this row; on row 0 it does not run.
              int _i_trattler = 0;

              /// look upwards for a cell to the right that spans down into this row:

        while ( client_row_index > 0 && ( client_row_index - _i_start ) >= _i_trattler )
        {
             if ( _i_start < _i_trattler )  break;

             if ( client_texts[_i_start][client_column_index + client_span] != null )
             {
                 TextBox _possible_borders = client_texts[_i_start][client_column_index + client_span];

                 byte _possible_row_span = _possible_borders.getRowSpan();

                 if ( ( _possible_row_span > 1 ) )
                 {
                     // A cell at row r spanning s rows reaches this row when r + s exceeds it;
                     // e.g. r 1 and s 3 cover row 3 but not row 4.
                     int _possible_span_row = _i_start + _possible_row_span;

                     if (_possible_span_row > client_row_index) {

                         byte _tentative_right_border = TextBox.getBorderStyle(client_texts[_i_start][client_column_index + client_span], (byte) 0x06);

                         // The heavier style wins, e.g. own right 1 and neighbour left 3 give 3.
                         if ( _tentative_right_border > _max_right_border ) { _max_right_border = _tentative_right_border; }

                         return _max_right_border;

                     }
                 }
             }

             _i_start--;
        }
          } else {

                /// left border of the regular cell to the right:

                byte _tentative_right_border = TextBox.getBorderStyle(client_texts[client_row_index][client_column_index + client_span], (byte) 0x06);

                if ( _tentative_right_border > _max_right_border )
                  {
                       _max_right_border = _tentative_right_border;
                  }

           }

        }

        return _max_right_border;
    }

    /**
     * maximum bottom border style an object is drawn with in some row
     */

    public static int getMaxBottomBorder(int client_row_index, int client_span, int client_rows, int client_column_index, TextBox[][] client_texts)
    {
        // Mirrors getMaxRightBorder for horizontal edges, comparing this cell's bottom (index 2)
        // with the top (index 4) of the cell below or of a cell spanning across from the left.
        int _max_bottom_border = 0;

        if ( client_span <= 0 ) client_span = 1;

        // Held at 0, so the leftward scan runs until _min_x drops below 0 or a covering cell is
        // found.
        int _inc = 0;

        if ( TextBox.getBorderStyle(client_texts[client_row_index][client_column_index], (byte) 0x02) == STYLE_NONE ) return 0;

        _max_bottom_border = TextBox.getBorderStyle(client_texts[client_row_index][client_column_index], (byte) 0x02);

    // On the last row, or when the span reaches the grid's bottom, the own style is the result.
    if ( (client_row_index + client_span < client_rows) )
        {
            if ( client_texts[client_row_index + client_span][client_column_index] != null ) {

    _max_bottom_border = Math.max( _max_bottom_border, (int) TextBox.getBorderStyle(client_texts[client_row_index + client_span][client_column_index], (byte) 0x04) );

            } else {

       // The search for a cell spanning rightward over the null slot starts one column to the
       // left.
       int _min_x = client_column_index - 1;
       int _span = 0;

       while ( client_column_index > 0 && ( client_column_index - _min_x ) >= _inc )
         {
        if ( _min_x < _inc ) break;

        if ( client_texts[client_row_index + client_span][_min_x] != null )
          {
                _span = client_texts[client_row_index + client_span][_min_x].getColumnSpan();

                // A cell at column c spanning s columns reaches this one when c + s exceeds it;
                // e.g. c 2 and s 2 cover column 3.
                if ( _span > 1 && ( _min_x + _span) > client_column_index )
                  {
                      _max_bottom_border = Math.max( _max_bottom_border,
                                (int) TextBox.getBorderStyle(client_texts[client_row_index + client_span][_min_x], (byte) 0x04));

                      return _max_bottom_border;
                  }

            }

            _min_x--;
         }
      }
   }

        // When nothing spans over a null slot below, only this cell's own style counts.
        return _max_bottom_border;
    }
}
