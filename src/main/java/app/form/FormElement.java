/*
 * Models one element of a form layout: a positioned box whose kind byte selects its behaviour.
 * Group elements (kind 50) hold child elements, and text elements hold either Paragraph2 lines of
 * StyledChar glyphs or a character template whose '#', 'C' and 'D' positions line up with
 * displayText character by character. Queries such as getText, isEmpty and isValid branch on kind
 * and flags, and getFormattedText then reshapes that text according to the XSD types resolved from
 * the attached SchemaPath list. Layout runs through paint, layoutLabels and setTextAndFlush, which
 * cache the last laid-out bounds and relink paragraph parents. A long flags word carries
 * single-bit options plus an 8-bit level in bits 7-14.
 */
package app.form;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.ws.jaxme.xs.XSType;

import app.form.editor.BufferedState;
import app.form.editor.Paragraph2;
import app.form.editor.StyledChar;
import app.log.AppUtils;
import app.schema.SchemaPath;
import app.schema.XsdFormField;

/**
 * Elements sort by index and then by order through compareTo, and clone copies the object
 * shallowly.
 */
public class FormElement implements Serializable, Comparable, Cloneable
{ 
  /**
   * Local XSD type name that makes hasIntegerType true and makes getFormattedText keep only
   * digits.
   */
  private static final String integerTypeName = "integer";

  /**
   * Compared as exact strings against schema pattern facets, not used as regexes on the text; a
   * match makes getFormattedText strip non-digits.
   */
  private static final String[] digitPatterns =
  {
    "\\d{11}",
    "8\\d{9}"
  };

  /**
   * Also compared as exact strings against schema patterns; a match makes getFormattedText
   * upper-case the text.
   */
  private static final String[] letterPatterns =
  {
    "[A-Z]{2}",
    "[A-Z]{3}"
  };
  /**
   * Label prefixes and fragments that normalizeGroup and findTeaorField use to recognise one
   * specific two-child group layout.
   */
  private static String activityWord = "tevékenység";
  private static String teaorCode = "TEÁOR";
  private static String activityGroupName = "Tevékenységi kör neve";
  private static String teaor2Code = "TEÁOR_2";
  /**
   * Values of kind: 6 and 7 are the input kinds, 7 uses template and displayText, and 50 is a
   * group whose children live in the children vector.
   */
  private static byte typeFive = 5;
  private static byte typeOne = 1;
  private static byte typeTwo = 2;
  private static byte typeThree = 3;
  private static byte typeFour = 4;
  private static byte typeSix = 6;
  private static byte typeSeven = 7;
  private static byte typeEight = 8;
  private static byte typeFifty = 50;
	/**
	 * Single-bit options tested with hasFlag; flagThirtyTwo switches a kind 6 element from lines
	 * to rawText.
	 */
	private static long flagOne = 1l;
	private static long flagTwo =  2l;
  private static long flagFour = 4l;
  private static long flagEight = 8l;
	private static long flagSixteen =  16l;
	private static long flagThirtyTwo =  32l;
	private static long flagSixtyFour =  64l;
  /**
   * Raised in the constructor and lowered in finalize, so it counts instances that have not yet
   * been finalized.
   */
  private static int instanceCount = 0;
  public static final Color defaultBackground = Color.WHITE;
  private static String labelSeparator = ";;";

	private int left;
  private int right;
  private int top;
  private int bottom;
 
  /**
   * Bounds at the last layout in paint; paint lays out again only when these differ from
   * left/right/top/bottom.
   */
  private int cachedLeft;
	private int cachedRight;
	private int cachedTop;
  private int cachedBottom;
 
	/**
	 * Line width passed to PaperSize.tenthMmToPx for the stroke, and the base length for dash
	 * segments.
	 */
	private int sizeUnits;
  private Color color = new Color(0, 0, 0);
  private byte kind;
  private Vector lines;
  /**
   * Child FormElements, read when kind is typeFifty.
   */
  private Vector children;
 
	/**
	 * Text for kind 6 elements that have flagThirtyTwo set, used there in place of lines.
	 */
	private String rawText = null;

  /**
   * SchemaPath entries whose resolved XSD types drive hasIntegerType and getFormattedText.
   */
  private List attributes = null;
  
	/**
	 * Checkbox texts keyed by Integer 1 for an "X" mark and 0 otherwise.
	 */
	private Map options = new HashMap();
 
	/**
	 * Passed to dashPattern as the line style by refreshStroke.
	 */
	private byte alignment;
  
	/**
	 * Zero-based; toString shows it plus one, and it is the first sort key.
	 */
	private short index;
  private int order = 0;
	private boolean selected = false;
  private boolean hidden = false;
  private Color frameColor = Color.BLACK;
  private BasicStroke stroke;
  private int gapSize = 0;
  private int spacingTop = 10;
  private int spacingBottom = 10;
  
	private int spacingLeft = 10;
  private int spacingRight = 10;
  private boolean wordWrap = false;
  private int offsetX = 0;
  private int offsetY = 0;
  private int minimumWidth = 0;
  
	/**
	 * Kept aligned position by position with template, so template index i describes displayText
	 * index i.
	 */
	private String displayText = null;
  private boolean enabled = false;
  private boolean checked = false;
  private String label = null;
  private int rowIndex;
  private int columnIndex;
  private int spanCount;
  private int maxColumns = 3;
  private short ordinal = 0;
  /**
   * Either a template of '#', 'C' or 'D' placeholders and literal characters, or a pattern
   * starting with {#r} or {#R} that getResolvedPattern fills.
   */
  private String template = null;
  /**
   * Also read by parseIndexes as a comma-separated index list.
   */
  private String fontName = null;
  private byte fontSize = 12;
  private byte fontStyle = 0;
  
	private byte borderStyle = 0;
  private String fontFamily = null;
  private byte textSize = 12;
  private byte textStyle = 0;
  private FormElement parent = null;
  /**
   * Bits 7-14 hold the level set by setLevelBits; the other bits are single-bit options.
   */
  private long flags = 0;
  private boolean marked = false;
  private boolean highlighted = false;
	/**
	 * Only used when marked is true; getResolvedPattern drops its first character before
	 * substituting it.
	 */
	private String referenceName;
  /**
   * Null until isInput computes it; normalizeGroup sets it directly to FALSE.
   */
  private Boolean cachedInput = null;
  /**
   * When true, getFormattedText collapses every whitespace run into a single space first.
   */
  private boolean normalizeWhitespace = false;

  public FormElement()
  {
		instanceCount++;
	}
	
  /**
   * Setting ORs the bits in; clearing XORs them out only when all bits of flag are present, so
   * clearing 0b0011 from flags 0b0110 changes nothing.
   */
  public final void setFlag(long flag, boolean state)
  {
    if (state)
    {
      this.flags = this.flags | flag;
    }
    else
    {
			if ((this.flags & flag) == flag)
      {
				this.flags = this.flags ^ flag;
      }
    }
  }

  // Stores the level (0..255) in bits 7-14 of the flags.
  public final void setLevelBits(long value)
  {
    // Values above 255 are ignored and leave the old level in place.
    if (value > 0xFF)
    {
      return;
    }

    value = value << 7;
    // x is 32767 - 127 = 32640, the mask of bits 7-14.
    final long x = (long) (Math.pow(2, 15)-1 - (Math.pow(2, 7)-1));

    // y has bits 7-14 cleared, so ANDing with it wipes the old level before the new one is ORed
    // in.
    final long y = (long) (Math.pow(2, 64)-1) - x;

    // For value 3 the stored bits are 3 << 7 = 384.
    this.flags = this.flags & y;
    this.flags = this.flags | value;
  }

  // Reads the level stored in bits 7-14 of the flags.
  public final int getLevel()
  {
    final double s = Math.pow(2, 15)-1 - (Math.pow(2, 7)-1);

    // Masks bits 7-14 and shifts them down, so flags holding 384 in that field give 3.
    long result = this.flags & (long)s;
    
    int ret = (int)(result >> 7);
    
    return ret;
  }

  /**
   * True only when every bit of flag is set, so a multi-bit argument needs all of its bits.
   */
  public final boolean hasFlag(long flag)
  {
    if ((this.flags & flag) == flag)
    {
      return true;
    }

    return false;
  }

	/**
	 * Rebuilds the stroke and frame colour; call it again after sizeUnits, alignment, color or the
	 * scale change.
	 */
	public final void refreshStroke(float scale)
  {
    stroke =
			new BasicStroke(
      PaperSize.tenthMmToPx(this.sizeUnits),
      BasicStroke.CAP_ROUND,
      BasicStroke.JOIN_MITER,
      1f,
      dashPattern(
				this.alignment,
				Math.round(this.sizeUnits * scale)),
      0f);

		// new Color(r, g, b) is opaque, so any alpha in color does not carry over to the frame.
		frameColor = new Color(color.getRed(), color.getGreen(), color.getBlue());
	}
  
	/**
	 * The dash lengths come from sizeUnits, so thicker lines get longer dashes.
	 */
	public static float[] dashPattern(byte lineStyle, int sizeUnits)
  {
    // A null dash array gives BasicStroke a solid line.
    if (lineStyle == 0)
    {
      return null;
    }

    // Style 1 is a dotted pattern: one unit drawn, two units of gap.
    if (lineStyle == 1)
    {
      return new float[]
      {
				PaperSize.tenthMmToPx(sizeUnits), (2f * PaperSize.tenthMmToPx(sizeUnits))
      };
    }

    // Every other style draws seven units and leaves seven units of gap.
    return new float[]
    {
      (7f * PaperSize.tenthMmToPx(sizeUnits)), (7f * PaperSize.tenthMmToPx(sizeUnits))
    };
  }

 
  /**
   * Uses the absolute difference, so swapped edges still give a positive width.
   */
  public final float getWidth2()
  {
    int width = Math.abs(right - (left));
    return PaperSize.tenthMmToPx(width);
  }

	public final float getHeight()
  {
    int height = Math.abs(bottom - (top));
    return PaperSize.tenthMmToPx(height);
  }

	/**
	 * Object.clone copies fields shallowly, so a clone shares lines, children, options and
	 * attributes with the source.
	 */
	@Override
  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {      
			throw new InternalError();
    }
  } 

  public String getLabel()
  {
    return label;
  }

  /**
   * Returns the label up to the first '#'; "Name#x" gives "Name", while "#x", null or empty give
   * the fixed default title.
   */
  public final String getTitle()
	{
		if (label != null && label.length() != 0)
    {
      final int p;

      if((p=label.indexOf("#")) < 0)
			{
				return label;
      }

			final String s = label.substring(0, p);
			
			return (s.length() == 0) ? "Névtelen objektum" : s;
    }
    else
    {
      return "Névtelen objektum";
    }
  }

  @Override
	public String toString()
  {
    // Index 4 with label "Name#x" gives "5 Name", and for a group it gives "(5) Name".
    String id = String.valueOf(index + 1);
    if (kind == FormElement.typeFifty)
    {
      id = "(" + id + ")";
    }

    if (label != null && label.length() != 0)
    {
      final int p;

      if((p=label.indexOf("#")) < 0)
			{
				return id + " " + label;
      }

			final String s = label.substring(0, p);

      return (s.length() == 0) ? id + " Névtelen objektum" : (id + " " + s);
    }
    else
    {
      return id + " Névtelen objektum";
    }
  }

  private int compareStructure(final FormElement element)
  {
    if(index < element.index)
    {
      return -1;
    }

    if(index > element.index)
    {
      return 1;
    }

    if(order < element.order)
    {
      return -1;
    }

    if(order > element.order)
    {
      return 1;
    }

    return 0; 
  }

  /**
   * Searches recursively through nested groups for any text-like child.
   */
  public final boolean containsFieldNode()
  {
    if (children != null)
    {
			for (int i = 0; i < children.size(); i++)
      {
				final FormElement f = (FormElement)children.get(i);

        if(f.isTextLike())
        {
          return true;
        }

        if(f.kind == FormElement.typeFifty)
        {
          if(f.containsFieldNode())
          {
            return true;
          }
        }
      }
    }

    return false;
  }
  
	/**
	 * True only for a kind 7 checkbox (template "C" or "D") whose label starts with "Folytatás".
	 */
	public final boolean isContinuation()
	{
    if (kind == typeSeven)
    {
			if (label != null && template != null)
      {
        if (template.equals("C") || template.equals("D"))
        {
          return label.startsWith("Folytatás");
        }
      }
    }

    return false;
  }

  /**
   * Kinds 7 and 6 count as text-like, and kind 4 counts only when flagOne is set.
   */
  public final boolean isTextLike()
  {
    if((this.kind == FormElement.typeSeven)
			|| (this.kind == FormElement.typeSix)
			|| ((this.kind == FormElement.typeFour) && (hasFlag(flagOne))))
    {
      return true;
    }

    return false;
  }

  @Override
	protected void finalize()
  {
		instanceCount--;
	}

	/**
	 * Starts with this element itself, then follows parent links up to the root.
	 */
	public final FormElement findMarkedAncestor()
  {
    FormElement current = this;

    while (current != null)
    {
			if (current.marked)
      {
				return current;
      }

			current = current.parent;
    }

    return null;
  }

	/**
	 * For {#r}/{#R} templates, the nearest marked ancestor supplies the row reference; without one
	 * the template is returned unchanged.
	 */
	public final String getResolvedPattern()
  {
    if (template == null)
    {
      return null;
    }

    if (hasRowReference())
		{
			final FormElement element = findMarkedAncestor();

			if (element != null && element.marked)
      {
				if (element.referenceName == null)
        {
          return template;
        }

        // {#r} is removed and {#R} becomes referenceName without its first character, so "{#R}.1"
        // with referenceName "A12" becomes "12.1".
        String p = template.replaceAll("\\{#r\\}", "");
        p = p.replaceAll("\\{#R\\}", element.referenceName.substring(1));
        
				return p;
      }
    }

    return template;
  }

	/**
	 * True when the template begins with {#r} or {#R}; matches needs the whole string, so ".*"
	 * accepts any tail.
	 */
	public final boolean hasRowReference()
  {
    return template.matches("\\{#[rR]\\}.*");
  }

	/**
	 * Stops at the first attribute whose resolved type has the local name "integer".
	 */
	public final boolean hasIntegerType()
	{
		if (attributes != null)
    {
			for (Iterator it = attributes.iterator(); it.hasNext();)
      {
				final SchemaPath entry = (SchemaPath)it.next();
        
				try
				{
					XSType type = XsdFormField.resolveType(entry.getObject());
        
					if(type != null)
          {
            if(type.getName() != null)
						{
							if (integerTypeName.equals(type.getName().getLocalName()))
              {
                return true;
              }
            }
         
          }
        }
				catch (Exception ex)
        {
          // A failure on one attribute is logged, and the loop goes on to the next one.
          AppUtils.logError(ex);
        }
      }
    }

    return false;
  }

  /**
   * A group is valid when all of its children are valid, non-text elements are valid, and a
   * text-like element is valid when empty, row-referenced or of integer type.
   */
  public final boolean isValid()
  {
    if(kind == FormElement.typeFifty)
    {
			for (Iterator it = children.iterator(); it.hasNext();)
      {
				final FormElement f = (FormElement)it.next();
        if(!f.isValid())
        {
          return false;
        }
      }

      return true;
    }

		if (isTextLike())
    {
      if (isEmpty())
      {
        return true;
      }

			if (hasRowReference())
      {
        return true;
      }

      if(hasIntegerType())
      {
        return true;
      }
      return false;
    }
    return true;
  }

  /**
   * Only the positions of '#' in template are checked in displayText, so displayText must be at
   * least as long as template.
   */
  private boolean hasPlaceholderNonBlank()
  {
    for (int z = 0; z < template.length(); z++)
    {
			if (template.charAt(z) == '#')
      {
        if (!Character.isWhitespace(displayText.charAt(z)))
        {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Keeps only the characters under '#' placeholders: template "##-##" with displayText "12-34"
   * gives "1234".
   */
  private String collectPlaceholders()
  {
    StringBuilder s = new StringBuilder(template.length());

    for (int z = 0; z < template.length(); z++)
    {
      if(template.charAt(z) == '#')
      {
        s.append(displayText.charAt(z));
      }
    }

    return s.toString();
  }

	/**
	 * Which text source is read depends on kind; kinds other than 6 and 7 give an empty string.
	 */
	public final String getText()
  {
    StringBuilder sb = new StringBuilder();

    if (kind == FormElement.typeSix)
		{
			// Elements with flagThirtyTwo take their text from rawText instead of the paragraphs.
			if ((this.flags & flagThirtyTwo) != 0)
      {
				if (rawText == null)
        {
          return "";
        }

				return rawText;
      }

      // Paragraphs are joined with '\n' and the result is trimmed at the end.
      for (int i = 0; i < this.lines.size(); i++)
      {
        if (i > 0)
        {
          sb.append('\n');
        }

				final Paragraph2 n = (Paragraph2)this.lines.get(i);

        for (Iterator itm = n.getGlyphs().iterator();
             itm.hasNext();)
        {
					final StyledChar sc = (StyledChar)itm.next();

          sb.append(sc.getCh());
        }
      }
    }
    else if(kind == FormElement.typeSeven)
    {
      // Checkboxes return the option text rather than the typed characters.
      if (template.equals("C") || template.equals("D"))
      {
        if (options == null)
        {
					return null;
        }

				// A displayText of exactly "X" selects key 1, and any other value selects key 0.
				final Integer key = (displayText.length() == 1 && displayText.charAt(0) == 'X') ? 1 : 0;
				return (String)options.get(key);
      }

			return collectPlaceholders().trim();
    }

    return sb.toString().trim();
  }

  /**
   * Applies at most one rewrite: the first attribute whose type matches a rule decides the result.
   */
  public String getFormattedText()
  {
    String text = getText();
    
		// Whitespace is collapsed before the type rules run, so the rules see the collapsed text.
		if(normalizeWhitespace)
    {
      text = text.replaceAll("\\s+", " ");
    }

    if(attributes == null)
    {
      return text;
    }

    for (Iterator it=attributes.iterator(); it.hasNext(); )
    {
			final SchemaPath entry = (SchemaPath)it.next();

			try
      {
        XSType type = XsdFormField.resolveType(entry.getObject());

        if(type != null)
        {
          if(type.getName() != null)
					{
						// For integer types only digits are kept, so "12 345-678" becomes
						// "12345678".
						if (integerTypeName.equals(type.getName().getLocalName()))
            {
              return text.replaceAll("\\D", "");
            }
          }

          // getPattern returns a two-level array, and all of its strings are checked in order.
          if(type.getSimpleType() != null && type.getSimpleType().getPattern() != null)
					{
						final String[][] matrix = type.getSimpleType().getPattern();

						for (int z = 0; z < matrix.length; z++)
            {
              if (matrix[z] != null)
              {
                for (int y = 0; y < matrix[z].length; y++)
                {
	               	final String s = matrix[z][y];

                 	// For these digit patterns non-digits are dropped as well.
                 	for(String patStr : digitPatterns)
                  {
                    if(patStr.equals(s))
                    {
                      return text.replaceAll("\\D", "");
                    }    
                  }

                  // For these letter patterns the text is upper-cased, so "hu" becomes "HU".
                  for(String patStr : letterPatterns)
                  {
                    if(patStr.equals(s))
                    {
                      return text.toUpperCase();
                    }    
                  }

                  // For this certificate pattern the text is re-encoded through getEncodedText.
                  if(s.equals("-----BEGIN CERTIFICATE-----[a-zA-Z0-9\\+\\n\\r=/]+-----END CERTIFICATE-----"))
                  {
                    return getEncodedText();
                  }
                }
              }
            }
          }
        }
			}
      catch (Exception e)
      {
        // A failing attribute is logged and skipped, and the next attribute is still tried.
        AppUtils.logError(e); 
      }
    }

    // Reached when there are attributes but none matched a rule.
    return text;
  }

  /**
   * Works like getText, but only decides whether any non-whitespace content exists; kinds other
   * than 6 and 7 count as non-empty.
   */
  public boolean isEmpty()
	{
		if (kind == FormElement.typeSix)
    {
      // With flagThirtyTwo, a kind 6 element is empty only while rawText is null, so an empty
      // string counts as content.
      if ((this.flags & flagThirtyTwo) != 0)
      {
        if (rawText == null)
        {
          return true;
        }

        return false;
      }

      // A kind 6 element with no lines vector is empty.
      if (this.lines == null)
      {
        return true;
      }

      for (int i = 0; i < this.lines.size(); i++)
			{
				final Paragraph2 n = (Paragraph2)this.lines.get(i);

				for (Iterator itm = n.getGlyphs().iterator();
             itm.hasNext();)
        {
					final StyledChar sc = (StyledChar)itm.next();

          if (!Character.isWhitespace(sc.getCh()))
          {
            return false;
          }
        }
      }

      return true;
    }
    else if (kind == typeSeven)
    {
      // A checkbox is non-empty when displayText starts with 'X'.
      if (template.equals("C") || template.equals("D"))
      {
        if (!displayText.isEmpty() && displayText.charAt(0) == 'X')
        {
          return false;
        }

        return true;
      }

      // Other templates are empty when every '#' position of displayText holds whitespace.
      boolean nonBlankCharDetected = false;

      for (int z = 0; z < template.length(); z++)
			{
				if (template.charAt(z) == '#')
        {
					if (!Character.isWhitespace(displayText.charAt(z)))
          {
						nonBlankCharDetected = true;
            break;
          }
        }
      }

    	if (!nonBlankCharDetected)
      {
        return true;
      }

      return false;
		}

		return false;
  }

  public final boolean isCheckbox()
  {
    return (kind == typeSeven && (template.equals("C") || template.equals("D")));
	}

	/**
	 * Requires displayText to be exactly "X", which is stricter than the checkbox test in isEmpty.
	 */
	public final boolean hasXMark()
  {
    return (isCheckbox() && displayText.length() == 1 && displayText.charAt(0) == 'X');
  }

	/**
	 * Only marked elements with a referenceName look for a number, and all others give 0.
	 */
	public final int getNumber()
  {
    if (marked && referenceName != null)
    {
      return parseNumber(children);
    }

    return 0;
  }

  /**
   * Looks only at direct children of kind 6 that have a row reference, and returns the first one
   * that parses.
   */
  private static int parseNumber(final Vector v)
  {
		for(Iterator it = v.iterator(); it.hasNext(); )
    {
			final FormElement n = (FormElement)it.next();

			if (n.kind == FormElement.typeSix && n.hasRowReference())
      {
				try
        {
					// Non-digits become spaces before parsing, and a parse failure moves on to the
					// next child.
					int val = Integer.parseInt(n.getText().replaceAll("\\D", " "));
          
					return val;
        }
        catch(Exception e)
        {

        }
      }

      
    }

    return 0;
  }

	public final String getAttributesText()
  {
    return joinAttributes(attributes);
  }

	/**
	 * A null list gives null, an empty list gives "", and two paths a and b give "a;b".
	 */
	public static String joinAttributes(final List list)
  {
    if(list == null)
    {
      return null;
    }

    StringBuilder sb = new StringBuilder();

		for (Iterator it = list.iterator(); it.hasNext();)
    {
			final SchemaPath p = (SchemaPath)it.next();
			sb.append((sb.length() == 0) ? "" : ";").append(p.toString());
    }

    return sb.toString();
  }

  /**
   * Replaces the character under placeholder number gapSize, counting from zero, in displayText.
   */
  public final void setMarkedChar(char ch)
  {
    int index = 0;
    String temp = template;
		int a = 0;

		for (; temp != null && a < temp.length(); a++)
    {
			final char c = temp.charAt(a);

			// The same placeholder characters as countPlaceholders, so template "##-##" with
			// gapSize 2 stops at position 3.
			if (c == '#' || c == 'C' || c == 'D')
      {
        if(gapSize == index)
        {
          break;
        }

        index++;
      }
    }

    // gapSize must be below countPlaceholders() and displayText must be as long as template, or a
    // points past the last placeholder.
    char[] r = displayText.toCharArray(); 
    r[a] = ch;
    String s1 = new String(r); 
    displayText = s1;
  }
 
	/**
	 * Lays out the paragraphs rather than drawing them, and passes dr on to them as the caret
	 * rectangle.
	 */
	public final void paint(Graphics2D g, boolean layout, Rectangle2D.Float dr)
  {
    if (this.lines != null && this.lines.size() > 0 && ((Paragraph2)this.lines.get(0)).getGlyphs() != null && ((Paragraph2)this.lines.get(0)).getGlyphs().size() > 0)
    {
			final StyledChar ch = (StyledChar)((Paragraph2)this.lines.get(0)).getGlyphs().get(0);

      // An advance of -1 on the first glyph means the glyphs are not measured yet, so layout is
      // forced.
      if (ch.getAdvance() == -1)
      {
        layout = true;
      }
    }
  
    // Skips the work when the bounds match the cache from the last layout; the setCached* setters
    // can change the cache to force a new layout.
    if(left == cachedLeft && top == cachedTop && right == cachedRight && bottom == cachedBottom && !layout)
    {
      return;
    }
    
		cachedLeft = this.left;
		cachedRight = this.right;
		cachedTop = this.top;
		cachedBottom = this.bottom;

    if (this.lines != null)
    {
      for (int a = 0; a < this.lines.size(); a++)
      {
				final Paragraph2 n = (Paragraph2)this.lines.get(a);

				// gapSize is passed through as the layout parameter of each paragraph.
				n.layoutLines(g, gapSize);
        
				Paragraph2 m = (Paragraph2)this.lines.get(a); 
        m.setCaretRect(dr);
      }
    }
  }

	/**
	 * Sets the element font on g as a side effect and returns {x, y} offsets for drawing the
	 * labels.
	 */
	public final float[] layoutLabels(Graphics2D g)
  {
    // Uses fontName, fontStyle and fontSize, not fontFamily, textStyle and textSize, which the
    // glyphs use.
    Font f = new Font(fontName, fontStyle, fontSize);
    g.setFont(f);

    final FontMetrics metrics = g.getFontMetrics();
    // h2 is the y offset: spacingLeft converted to pixels plus ascent and leading.
    float height = metrics.getAscent()+ metrics.getLeading();
    float h2 = PaperSize.tenthMmToPx(spacingLeft) + height;
   
		float f2 = PaperSize.tenthMmToPx(this.spacingBottom);
    String left = "";
    String right = ""; 

    String strVal = getResolvedPattern();
    int p;

    // The resolved pattern holds a left label and an optional right label separated by ";;";
    // template must be set and lines must hold a paragraph.
    if ((p = strVal.indexOf(";;")) >= 0)
    {
      left = strVal.substring(0, p);
      right = strVal.substring(p + ";;".length());
    }
    else
    {
      left = strVal;
    }

    Rectangle2D xbounds = metrics.getStringBounds(left, g);
		float w = (float)xbounds.getWidth();

    Rectangle2D xRightbounds = metrics.getStringBounds(right, g);
    float wr = (float)xRightbounds.getWidth();

		// With flagFour the left label is reserved inside the box as the first paragraph's left
		// margin.
		if (hasFlag(flagFour))
    {
      // Margin is (ceil of width in mm + 2) * 10, so a label 5.2 mm wide gives (6 + 2) * 10 = 80.
      int valMm = (int)((Math.ceil(PaperSize.pxToMm(w)) + 2) * 10);

      if (w == 0)
      {
        valMm = 0;
      }

			// flagSixteen raises the margin to at least minimumWidth.
			if (hasFlag(flagSixteen))
      {
        if (valMm < minimumWidth)
        {
          ((Paragraph2)this.lines.get(0)).setLeftMargin(minimumWidth);
        }
        else
        {
					((Paragraph2)this.lines.get(0)).setLeftMargin(valMm);
        }
      }
      else
      {
				((Paragraph2)this.lines.get(0)).setLeftMargin(valMm);
      }    
		}
    else
    {
      ((Paragraph2)this.lines.get(0)).setLeftMargin(0);
    }

		// A right label reserves room the same way through the bottom margin, and without a right
		// label the margin is 0.
		if (wr != 0)
    {
      ((Paragraph2)this.lines.get(0)).setBottomMargin((int)((Math.ceil(PaperSize.pxToMm(wr)) + 2) * 10));
    }
    else
    {
      ((Paragraph2)this.lines.get(0)).setBottomMargin(0);
    }

    float[] ret = new float[2];
    
		if (hasFlag(flagFour))
    {
      ret[0] = f2;
    }
    else
    {    
			// Without flagFour the label is drawn outside, to the left of the box, its width plus
			// 2 pixels away.
			ret[0] = -w - 2;
    }
    
		ret[1] = h2;
    return ret;
  }

  /**
   * Makes each paragraph the parent of the one after it, and the first paragraph gets no parent.
   */
  public final void shiftLines()
	{
    int m = this.lines.size();

    for (int z = (m - 1); z > 0; z--)
    {
			final Paragraph2 n = (Paragraph2)this.lines.get(z);
			n.setParent((Paragraph2)this.lines.get(z - 1));
    }

    if (m > 0)
    {
      ((Paragraph2)this.lines.firstElement()).setParent((Paragraph2)null);
    }
  }

  /**
   * Counts '#', 'C' and 'D' for kind 7 only, giving the number of slots setMarkedChar can address.
   */
  public final int countPlaceholders()
  {
    int count = 0;

    if (kind == FormElement.typeSeven)
    {
      String temp = template;

      for (int a = 0; temp != null && a < temp.length(); a++)
			{
				if (temp.charAt(a) == '#' || temp.charAt(a) == 'C' || temp.charAt(a) == 'D')
        {
					count++;
        }
      }
    }

    return count;
  }
 
	/**
	 * Grows the size from 3 until the advance of "W" exceeds offsetY (in pixels) minus one unit,
	 * then returns one size less.
	 */
	public final Font fitFont(Graphics2D g)
  {
    boolean lessThanPlaceholder = false;
    int size = 3;

    final float phWidth = PaperSize.tenthMmToPx(offsetY);
    final FontRenderContext frc = g.getFontRenderContext();

    // If size 15 is the first one too wide, the loop ends there and size 14 is returned; if size 3
    // is already too wide, size 2 is returned.
    while (!lessThanPlaceholder)
    {
      Font f2 = new Font(this.fontFamily, textStyle, size);

			final GlyphVector glyphs = f2.createGlyphVector(frc, "W");
			float charsWidth = glyphs.getGlyphMetrics(0).getAdvance();

			if (charsWidth > (phWidth - PaperSize.tenthMmToPx(1)))
      {
        lessThanPlaceholder = true;
      }
      else
      {
        size++;
      }
    }

    return new Font(this.fontFamily, textStyle, size - 1);
  }
 
	/**
	 * Reads fontName as comma-separated indexes; "1, 3, p2" gives {0, 2, -2}.
	 */
	public final short[] parseIndexes()
  {
    if (this.fontName != null && !(this.fontName != null && this.fontName.trim().length() == 0))
    {
			final Vector v = new Vector();
			final StringTokenizer st = new StringTokenizer(this.fontName, ",");

      while (st.hasMoreElements())
      {
				String s1 = st.nextToken().trim();

        // A leading 'p' or 'P' turns the number negative.
        if (s1.charAt(0) == 'p' || s1.charAt(0) == 'P')
        {
          s1 = s1.substring(1);
          s1 = "-" + s1;
        }

        // Tokens that fail to parse are dropped, so the array can be shorter than the token count.
        try
        {
          v.add(new Short(Short.parseShort(s1.trim())));
        }
        catch (Exception e)
        {
          
        }
      }

			final short[] numbers = new short[v.size()];

      for (int i = 0; i < v.size(); i++)
      {
				short s = ((Short)v.get(i)).shortValue();

        // Non-negative values go from one-based to zero-based, while negative values stay as they
        // are.
        if (s >= 0)
        {
          s--;
        }

        numbers[i] = s;
			}

			return numbers;
    }
    else
    {
			// A null or blank fontName gives the element's own index as the only entry.
			final short[] numbers = new short[1];
      numbers[0] = index;
      return numbers;
    }
  }

	public final void setTextAndFlush(String text)
  {
    setTextAndFlush(text, false);
  }

	/**
	 * Replaces the glyphs of the first paragraph with text, and creates the paragraph vector and
	 * first paragraph when they are missing.
	 */
	public final void setTextAndFlush(String text, boolean doNewLine)
  {
    if (lines == null)
    {
      lines = new Vector();
    }

    if (lines.size() == 0)
    {
			lines.add(new Paragraph2(this, null));
    }

		final Paragraph2 paragraph = (Paragraph2)lines.get(0);
    paragraph.getGlyphs().clear();

    // doNewLine only matters when the paragraph has no lines yet.
    if(paragraph.getLines().size() == 0)
    {
      if(doNewLine)
      {
        paragraph.newLine();
      }
    }

    // With no lines the glyphs stay cleared and text is not added.
    if(paragraph.getLines().size() != 0)
    {
			final String family = fontFamily;
			final byte fontSze = textSize;

      if (text.length() == 0)
      {
        // Empty text collapses the paragraph to one line that starts at glyph 0.
        while(paragraph.getLines().size() > 1)
        {
          paragraph.getLines().remove(1);
        }

        BufferedState b = (BufferedState)paragraph.getLines().get(0);
        b.setStart((short)0);
			}

			for (int i = 0; i < text.length(); i++)
      {
				// Glyphs get fontFamily and textSize, and only the bold and italic bits of
				// textStyle.
				final StyledChar sch = new StyledChar(family, fontSze, (byte)(textStyle & (Font.BOLD | Font.ITALIC)), text.charAt(i)); 
				paragraph.getGlyphs().add(sch);
      }
    }

    // Relinks the paragraph parents after the change.
    shiftLines();
	}
	
  /**
   * Clears user input: groups reset their children recursively, and kinds other than 6 and 7 are
   * left unchanged.
   */
  public final void reset()
  {
    if(kind == FormElement.typeFifty)
    {
			for (Iterator it=children.iterator(); it.hasNext(); )
      {
				final FormElement child = (FormElement)it.next();

        child.reset();
      }

			return;
    }
  
		if (kind == FormElement.typeSix)
		{
			// Attachment-style elements lose rawText and get the fixed placeholder text shown.
			if ((this.flags & flagThirtyTwo) != 0)
      {
        this.rawText = null;
        
				setTextAndFlush("(nincs csatolt állomány)", false);
        return;
      }

			// Row-referenced kind 6 fields keep their text, and all other kind 6 fields are
			// emptied.
			if (!hasRowReference())
      {
				setTextAndFlush("", false);
        return;
      }
    }
    else if(kind == FormElement.typeSeven)
    {
      // Placeholder and '=' positions become spaces while literal characters are copied, so
      // template "##-##" turns "12-34" into "  -  ".
      String s = "";

      for(int i = 0; i < template.length(); i++)
			{
				if (template.charAt(i) == 'C' || template.charAt(i) == 'D' || template.charAt(i) == '#' || template.charAt(i) == '=')
        {
          s += " ";
        }
        else
        {
          s += displayText.charAt(i);
        }
      }

			displayText = s;

      // Plain "C" checkboxes and "D" continuation checkboxes also get their level reset to 0.
      if(template.equals("C") || (template.equals("D") && getLabel() != null && getLabel().startsWith("Folytatás")))
      {
        setLevelBits(0);
      }
    }
  }

	/**
	 * For a two-child group whose label contains activityWord and whose children fit the expected
	 * labels, the TEÁOR_2 field is made non-input and reset.
	 */
	public final void normalizeGroup()
  {
    if (kind == typeFifty)
    {
      if (children.size() == 2 && getLabel().toLowerCase().contains(activityWord))
      {
        FormElement teaor2 = null;

				for (Iterator it = children.iterator(); it.hasNext();) {
					final FormElement field = (FormElement)it.next();

					if (field.kind == FormElement.typeFifty) {
						for (Iterator itm = field.children.iterator(); itm.hasNext();) {
							final FormElement elem = (FormElement)itm.next();

							// Any unlabelled child or child not of kind 7 in the nested group
							// cancels the whole adjustment.
							if (elem.kind != FormElement.typeSeven || elem.getLabel() == null) {
								return;
							}

							// The TEÁOR_2 field is matched by title, so any text after '#' in its
							// label is ignored.
							if (elem.getTitle().equals(teaor2Code)) {
								teaor2 = elem;
							}
							else {
								if (!elem.getLabel().startsWith(teaorCode)) {
									return;
								}
							}
						}
					}
					else {
						// The non-group child must carry the activity group name label, or nothing
						// is changed.
						if (!field.getLabel().startsWith(activityGroupName)) {
							return;
						}
					}
				}

				// cachedInput is set before reset, so isInput reports false from then on.
				if (teaor2 != null) {
					teaor2.cachedInput = Boolean.FALSE;
					teaor2.reset();
        }
      }
    }
  }

  /**
   * Computed once and cached, so later changes to kind, label or parent do not change the answer.
   */
  public final boolean isInput()
	{
		if (cachedInput != null)
    {
      return cachedInput;
    }

    cachedInput = (kind == FormElement.typeSix || kind == FormElement.typeSeven);

    // A kind 6 field paired with a TEÁOR field by findTeaorField is not treated as input.
    if (cachedInput && findTeaorField() != null)
    {
      cachedInput = false;
    }

    return cachedInput;
  }

  /**
   * Looks for the TEÁOR field next to a kind 6 field labelled with activityGroupName, in a
   * two-child parent whose label contains activityWord.
   */
  public final FormElement findTeaorField()
  {
    if(kind != FormElement.typeSix)
    {
	    return null;
    }
    
		if(parent == null)
    {
      return null;
    }
    
		if(getLabel() != null)
    {
			final FormElement grand = parent;

	    // The parent needs exactly two children, this field and one other.
	    if(grand.children.size() != 2)
      {
        return null;
      }

			if (getLabel().startsWith(activityGroupName) && parent.getLabel() != null && parent.getLabel().toLowerCase().contains(activityWord)) {
				for (Iterator it = parent.children.iterator(); it.hasNext();) {
					final FormElement child = (FormElement)it.next();

					// The first group sibling ends the search: it is searched only when its own
					// label lacks activityWord.
					if (child.kind == FormElement.typeFifty)
          {
            if(!child.getLabel().toLowerCase().contains(activityWord))
            {
              for(Iterator it2 = child.children.iterator(); it2.hasNext(); )
              {
								final FormElement child2 = (FormElement)it2.next();

								if (child2.kind == FormElement.typeSeven) {
									if (child2.getLabel().startsWith(teaorCode)) {
										return child2;
              }
            }
          } 
              // No matching kind 7 child in that group gives null.
              return null;
            }
            return null;
          }
					else {
						// A non-group kind 7 sibling whose label starts with teaorCode is returned
						// directly.
						if (child.kind == FormElement.typeSeven && child.getLabel().startsWith(teaorCode)) {
              return child;
            }
          }
        }
      }
    }

    return null;
  }

  public final int getLeft()
  {
    return left;
  }

  public final void setLeft(final int left)
  {
    this.left = left;
  }

  public final int getRight()
  {
    return right;
  }

  public final void setRight(final int right)
  {
    this.right = right;
  }

  public final int getTop()
  {
    return top;
  }

  public final void setTop(final int top)
  {
    this.top = top;
  }

  public final int getBottom()
  {
    return bottom;
  }

  public final void setBottom(final int bottom)
  {
    this.bottom = bottom;
  }

  private int getCachedLeft()
  {
    return cachedLeft;
  }

  /**
   * paint compares against the cached bounds, so changing them can force or suppress the next
   * layout.
   */
  public final void setCachedLeft(final int cachedLeft)
  {
    this.cachedLeft = cachedLeft;
  }

  private int getCachedRight()
  {
    return cachedRight;
  }
 
	public final void setCachedRight(final int cachedRight)
  {
    this.cachedRight = cachedRight;
  }

	private int getCachedTop()
  {
    return cachedTop;
  }

	public final void setCachedTop(final int cachedTop)
  {
    this.cachedTop = cachedTop;
  }

	private int getCachedBottom()
  {
    return cachedBottom;
  }

	public final void setCachedBottom(final int cachedBottom)
  {
    this.cachedBottom = cachedBottom;
  }

	public final int getSizeUnits()
  {
    return sizeUnits;
  }

	public final void setSizeUnits(final int sizeUnits)
  {
    this.sizeUnits = sizeUnits;
  }

	public final Color getColor()
  {
    return color;
  }

	public final void setColor(final Color color)
  {
    this.color = color;
  }

	public final byte getKind()
  {
    return kind;
  }

	/**
	 * isInput caches its result, so changing kind afterwards does not update it.
	 */
	public final void setKind(final byte kind)
  {
    this.kind = kind;
  }

	public final Vector getLines()
  {
    return lines;
  }

	public final void setLines(final Vector lines)
  {
    this.lines = lines;
  }

	public final Vector getChildren()
  {
    return children;
  }

	public final void setChildren(final Vector children)
  {
    this.children = children;
  }

	public final String getRawText()
  {
    return rawText;
  }

	public final void setRawText(final String rawText)
  {
    this.rawText = rawText;
  }

	public final List getAttributes()
  {
    return attributes;
  }

	public final void setAttributes(final List attributes)
  {
    this.attributes = attributes;
  }

	public final Map getOptions()
  {
    return options;
  }

	private void setOptions(final Map options)
  {
    this.options = options;
  }

	public final byte getAlignment()
  {
    return alignment;
  }

	public final void setAlignment(final byte alignment)
  {
    this.alignment = alignment;
  }

	public final short getIndex()
  {
    return index;
  }

	public final void setIndex(final short index)
  {
    this.index = index;
  }

	public final int getOrder()
  {
    return order;
  }

	public final void setOrder(final int order)
  {
    this.order = order;
  }

	public final boolean isSelected()
  {
    return selected;
  }

	public final void setSelected(final boolean selected)
  {
    this.selected = selected;
  }

	public final boolean isHidden()
  {
    return hidden;
  }

	public final void setHidden(final boolean hidden)
  {
    this.hidden = hidden;
  }

	public final Color getFrameColor()
  {
    return frameColor;
  }

	private void setFrameColor(final Color frameColor)
  {
    this.frameColor = frameColor;
  }

	public final BasicStroke getStroke()
  {
    return stroke;
  }

	private void setStroke(final BasicStroke stroke)
  {
    this.stroke = stroke;
  }

	public final int getGapSize()
  {
    return gapSize;
  }

	/**
	 * Also selects the placeholder that setMarkedChar writes and is passed to paragraph layout.
	 */
	public final void setGapSize(final int gapSize)
  {
    this.gapSize = gapSize;
  }

	public final int getSpacingTop()
  {
    return spacingTop;
  }

	public final void setSpacingTop(final int spacingTop)
  {
    this.spacingTop = spacingTop;
  }

	public final int getSpacingBottom()
  {
    return spacingBottom;
  }

	public final void setSpacingBottom(final int spacingBottom)
  {
    this.spacingBottom = spacingBottom;
  }

	public final int getSpacingLeft()
  {
    return spacingLeft;
  }

	public final void setSpacingLeft(final int spacingLeft)
  {
    this.spacingLeft = spacingLeft;
  }

	public final int getSpacingRight()
  {
    return spacingRight;
  }

	public final void setSpacingRight(final int spacingRight)
  {
    this.spacingRight = spacingRight;
  }

	public final boolean isWordWrap()
  {
    return wordWrap;
  }

	public final void setWordWrap(final boolean wordWrap)
  {
    this.wordWrap = wordWrap;
  }

	public final int getOffsetX()
  {
    return offsetX;
  }

	public final void setOffsetX(final int offsetX)
  {
    this.offsetX = offsetX;
  }

	public final int getOffsetY()
  {
    return offsetY;
  }

	/**
	 * fitFont reads this as the width the "W" glyph must fit in.
	 */
	public final void setOffsetY(final int offsetY)
  {
    this.offsetY = offsetY;
  }
  
	public final int getMinimumWidth()
  {
    return minimumWidth;
  }

  public final void setMinimumWidth(final int minimumWidth)
  {
    this.minimumWidth = minimumWidth;
  }

	public final String getDisplayText()
  {
    return displayText;
  }

	/**
	 * Must stay as long as template for the template-based methods.
	 */
	public final void setDisplayText(final String displayText)
  {
    this.displayText = displayText;
  }

	public final boolean isEnabled()
  {
    return enabled;
  }

	public final void setEnabled(final boolean enabled)
  {
    this.enabled = enabled;
  }

	public final boolean isChecked()
  {
    return checked;
  }

	public final void setChecked(final boolean checked)
  {
    this.checked = checked;
  }

	public final void setLabel(final String name)
  {
    this.label = name;
  }

	public final int getRowIndex()
  {
    return rowIndex;
  }

	public final void setRowIndex(final int rowIndex)
  {
    this.rowIndex = rowIndex;
  }

	public final int getColumnIndex()
  {
    return columnIndex;
  }

	public final void setColumnIndex(final int columnIndex)
  {
    this.columnIndex = columnIndex;
  }

	private int getSpanCount()
  {
    return spanCount;
  }

	private void setSpanCount(final int spanCount)
  {
    this.spanCount = spanCount;
  }

	private int getMaxColumns()
  {
    return maxColumns;
  }

	private void setMaxColumns(final int maxColumns)
  {
    this.maxColumns = maxColumns;
  }

	public final short getOrdinal()
  {
    return ordinal;
  }

	public final void setOrdinal(final short ordinal)
  {
    this.ordinal = ordinal;
  }

	public final String getTemplate()
  {
    return template;
  }

	public final void setTemplate(final String template)
  {
    this.template = template;
  }

	public final String getFontName()
  {
    return fontName;
  }

	/**
	 * parseIndexes reads the same value as an index list.
	 */
	public final void setFontName(final String fontName)
  {
    this.fontName = fontName;
  }

	public final byte getFontSize()
  {
    return fontSize;
  }

	public final void setFontSize(final byte fontSize)
  {
    this.fontSize = fontSize;
  }

	public final byte getFontStyle()
  {
    return fontStyle;
  }

	public final void setFontStyle(final byte fontStyle)
  {
    this.fontStyle = fontStyle;
  }

	public final byte getBorderStyle()
  {
    return borderStyle;
  }

	public final void setBorderStyle(final byte borderStyle)
  {
    this.borderStyle = borderStyle;
  }

	public final String getFontFamily()
  {
    return fontFamily;
  }

	public final void setFontFamily(final String fontFamily)
  {
    this.fontFamily = fontFamily;
  }

	public final byte getTextSize()
  {
    return textSize;
  }

  public final void setTextSize(final byte textSize)
  {
    this.textSize = textSize;
  }

	public final byte getTextStyle()
  {
    return textStyle;
  }

	public final void setTextStyle(final byte textStyle)
  {
    this.textStyle = textStyle;
  }

	public final FormElement getParent()
  {
    return parent;
  }

	public final void setParent(final FormElement parent)
  {
    this.parent = parent;
  }

	public final long getFlags()
  {
    return flags;
  }

	/**
	 * Overwrites the level bits in bits 7-14 as well.
	 */
	public final void setFlags(final long flags)
  {
    this.flags = flags;
  }

	public final boolean isMarked()
  {
    return marked;
  }

	public final void setMarked(final boolean marked)
  {
    this.marked = marked;
  }

	public final boolean isHighlighted()
  {
    return highlighted;
  }


	public final void setHighlighted(final boolean highlighted)
  {
    this.highlighted = highlighted;
  }

  public final String getReferenceName()
  {
    return referenceName;
  }

  public final void setReferenceName(final String referenceName)
  {
    this.referenceName = referenceName;
  }

	public final void setNormalizeWhitespace(final boolean normalize)
  {
    this.normalizeWhitespace = normalize;
  }

  /**
   * The certificate text comes from getText and is converted by XsdFormField.toPemCertificate.
   */
  private String getEncodedText()
  {
  	return XsdFormField.toPemCertificate(getText());
  }

  /**
   * Orders by index and then by order; elements equal in both compare as 0, and a non-FormElement
   * argument fails the cast.
   */
  @Override
  public int compareTo(Object o)
  {
    final FormElement element = (FormElement)o;

    if(this.index < element.index)
    {
      return -1;
    }

    if(this.index > element.index)
    {
      return 1;
    }

    if(this.order < element.order)
    {
      return -1;
    }

    if(this.order > element.order)
    {
      return 1;
    }

    return 0;
  }
}
