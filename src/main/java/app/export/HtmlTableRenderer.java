/*
 * Renders a document's page view as HTML tables, one table per PageGrid block, all inside a div
 * with class table. toString calls buildTable and turns any exception into a logged error plus a
 * fixed placeholder string. buildTable writes the column widths and then a td for each cell,
 * asking cellStyle for its inline CSS. cellStyle joins the registry style with small helpers, each
 * returning an empty string when it has nothing to add.
 */
package app.export;

import base.DocumentNode;
import base.TextBox;

import app.loader.PageGrid;
import app.loader.PageView;
import app.log.AppUtils;
import app.style.CssStyle;
import app.style.StyleRegistry;

public final class HtmlTableRenderer
{
	//Other constants
	private static final int MAX_WIDTH_TOTAL = 900;

	//Attributes
	private PageView pageView;
	private StyleRegistry registry;
	private DocumentNode document;
	
	/**
	 * Reads the page view from document.getImage() once here, and buildTable uses this stored
	 * view.
	 */
	public HtmlTableRenderer(final DocumentNode document, final StyleRegistry registry)
	{
		super();
		this.document = document;
		this.pageView = document.getImage();
		this.registry = registry;
	}

	private String buildTable()
	{
		final HtmlBuilder builder = new HtmlBuilder();
		final CssStyle tableStyle = (CssStyle) registry.getStyleByTag(37);
		final String styleAttr = tableStyle != null ? tableStyle.getValue() : null;
		final int[] highlightRows = pageView.getHighlightRows();
		int idx2 = 0;
		builder.divClass("table");

		for(final PageGrid grid : pageView.getBlocks())
		{
			builder.open("table");
			if(styleAttr != null)
				builder.attribute("style", styleAttr);

			int[] cols = grid.getColumnWidths();

			//# Oszlopszélességek méretjavítása 
			int sum = 0;
			for(int w : cols) 
				sum+=w;

			String unit = "";
			
			// Totals above 900 switch to percentages using integer division, overwriting the
			// entries of cols. For example, 600 and 400 (sum 1000) become 60% and 40% with table
			// width 100%, while three widths of 400 become 33% each, so the columns can add up to
			// less than the stated 100%.
			if(sum > MAX_WIDTH_TOTAL) 
			{
				unit = "%";
				final int oldSum = sum;
				sum = 100;
				for(int idx=0; idx<cols.length; idx++) 
					cols[idx] = cols[idx]*100/oldSum;
			}
			builder.attribute("width", sum+unit);
			for(int w : cols) 
				builder.open("col").attribute("width", w+unit).close();

			ResultPage.applyClass(builder, document);

			final TextBox[][] rows = grid.getCells();
			for(int row = 0; row < rows.length; row++)
			{
				// When highlightRows is set, a row is kept only if PageView.containsCell accepts
				// its index together with idx2; when it is null, every row is rendered.
				if(highlightRows != null && !PageView.containsCell(highlightRows, row, idx2)) 
					continue;
				final TextBox[] cells = rows[row];
				builder.open("tr");
				for(int col = 0; col < cells.length; col++)
				{
					final TextBox cell = cells[col];
					// Null entries produce no td at all, and colspan or rowspan is written only
					// for spans greater than 1.
					if(cell == null)
						continue;
					builder.open("td")
											.attribute("style", cellStyle(row, rows.length, col, cells.length, rows, cell))
											;
					if(cell.getColumnSpan() > 1)
						builder.numericAttribute("colspan", cell.getColumnSpan());
					if(cell.getRowSpan() > 1)
						builder.numericAttribute("rowspan", cell.getRowSpan());
					// Line breaks in the cell text become br tags before the text is added and the
					// td is closed.
					builder.text(cell.getText().replaceAll("\n", "<br/>")).close();
				}
				builder.close();
			}
			builder.close();
			// Advances only after a block is finished, so it counts blocks for the highlight
			// check.
			idx2++;
		}
		return builder.toString();
	}

	/**
	 * Starts with the registry's shared cell style, if there is one, then appends alignment,
	 * background, borders, font size and writing mode. Top and left borders depend on the cell
	 * alone, while right and bottom pass its position, span and the whole grid to TextBox helpers.
	 */
	private String cellStyle(final int row, final int rows, final int col, final int cols, final TextBox[][] cells, final TextBox cell)
	{
		final CssStyle style = (CssStyle) registry.getStyleByTag(68);
		return
			(style != null ?
			style.getValue() : "") + 
			alignStyle(cell) + 
			verticalAlignStyle(cell) + 
			backgroundStyle(cell) + 
			borderStyle("top", TextBox.getBorderStyle(cell, (byte) 4)) + 
			borderStyle("left", TextBox.getBorderStyle(cell, (byte) 6)) + 
			borderStyle("right", TextBox.getMaxRightBorder(row, cell.getColumnSpan(), cols, col, cells)) + 
			borderStyle("bottom", TextBox.getMaxBottomBorder(row, cell.getRowSpan(), rows, col, cells)) + 
			fontStyle(cell) + 
			writingModeStyle(cell)
			;
	}

	private static String alignStyle(final TextBox cell)
	{
		switch(TextBox.getHorizontalAlign(cell))
		{
			case 1:
				return "text-align:right;";
			case 2:
				return "text-align:center;";
			case 3:
				return "text-align:justify;";
			default:
				return "";
		}
	}

	private static String verticalAlignStyle(final TextBox cell)
	{
		switch(TextBox.getVerticalAlign(cell))
		{
			case 0:
				return "vertical-align:bottom;";
			case 1:
				return "vertical-align: top;";
			default:
				return "";
		}
	}

	private static String backgroundStyle(final TextBox cell)
	{
		switch(TextBox.getCellMode(cell))
		{
			case 0:
				return "background:white;";
			case 1:
				return "background:black;";
			case 2:
				return "background-color:#E5E5E5;";
			case 3:
				return "background-color:#A6A6A6;";
			default:
				return "";
		}
	}

	/**
	 * Type 0 yields nothing, 1 gives a 1.5pt line and any other value gives 0.5pt. For example,
	 * borderStyle("top", 2) returns border-top:0.5pt solid windowtext;.
	 */
	private static String borderStyle(final String direction, final int borderType)
	{
		if(borderType == 0) 
			return "";
		return "border-"+direction+":"+(borderType == 1 ? "1.5" : "0.5")+"pt solid windowtext;";
	}

	private static String fontStyle(final TextBox cell)
	{
		if(TextBox.isUnderlined(cell) > 0)
			return "font-size:14.0pt;";
		return "";
	}

	private static String writingModeStyle(TextBox cell)
	{
		if(TextBox.isSelected(cell) > 0)
			return "writing-mode:tb-rl;";
		return "";
	}
	
	@Override
	public final String toString() 
	{ 
		// Any exception during building is logged through AppUtils.logError, and the fixed
		// placeholder text below is returned instead of markup.
		try 
		{
			return this.buildTable();
		} 
		catch (Exception e) 
		{
			AppUtils.logError(e);
		}
		
		return "--- HIB\u00c1S T\u00c1BL\u00c1ZAT ---";
	}

	/**
	 * Applies the same scaling as buildTable, except that percentages are computed against the
	 * original sum before it is reset to 100. The passed array is overwritten.
	 */
	private static void writeColumnWidths(final HtmlBuilder builder, final int[] widths) 
	{
		int sum = 0;
		for(int w : widths) 
			sum+=w;

		String unit = "";

		if(sum > MAX_WIDTH_TOTAL) 
		{
			unit = "%";
			for(int idx=0; idx<widths.length; idx++) 
				widths[idx] = widths[idx]*100/sum;
			sum = 100;
		}
		builder.attribute("width", sum+unit);
		for(int w : widths) 
			builder.open("col").attribute("width", w+unit).close();
	}
}
