/*
 * Turns the grid blocks of a document node's page view into iText tables, one PdfPTable per block,
 * all set in a single font taken from the style registry. exportTables builds a mapper whose
 * constructor caches the font, the view and its blocks. buildTables then calls buildTable for each
 * block index in order. buildTable walks the rows of a block and skips any row the view does not
 * mark as highlighted. It turns each non-null TextBox into a styled PdfPCell through buildCells
 * and buildCell. Any exception while building is logged, and a one-cell error table is appended
 * instead.
 */
package app.export;

import com.itextpdf.text.DocumentException;

import base.DocumentNode;
import base.TextBox;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import app.loader.PageGrid;
import app.loader.PageView;
import app.log.AppUtils;
import app.style.FontSource;
import app.style.StyleRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * PDF elemek előállításáért felelős.
 */
public final class ElementMapper
{

	/**
	 * A single Font instance shared by every cell phrase and by the error message.
	 */
	private Font font;
	private PageView tableModel;
	/**
	 * Block array cached once; buildTable indexes into it by block number.
	 */
	private PageGrid[] tables;
	private StyleRegistry context;

	private ElementMapper(DocumentNode tableHandler,
			StyleRegistry styles)
	{
		this.context = styles;
		// The cast throws ClassCastException if the style at this tag is not a FontSource, and
		// nothing here catches it, so it reaches the caller of exportTables.
		FontSource source = (FontSource) this.context
				.getStyleByTag(37);
		this.font = source.getFont();
		this.tableModel = tableHandler.getImage();
		this.tables = this.tableModel.getBlocks();
	}

	/**
	 * Returns a raw List of PdfPTable in block order; the list is never empty, because a failure
	 * adds the error table.
	 */
	public static List exportTables(DocumentNode tableModel,
			StyleRegistry styles)
	{
		ElementMapper builder = new ElementMapper(tableModel, styles);
		return builder.buildTables();
	}

	private List buildTables()
	{
		List tables = new ArrayList(this.tableModel.getBlocks().length);

		try
		{
			// Highlighted rows previously collected.
			this.tableModel.getHighlightRows();

			// Build a PdfPTable for each table.
			PdfPTable table;
			for (int i = 0, n = this.tableModel.getBlocks().length; i < n; i++)
			{
				table = buildTable(i);
				tables.add(table);
			}

			// Create space before first and last table.
			table = (PdfPTable) tables.get(0);
			// With zero blocks, get(0) throws IndexOutOfBoundsException, so the result holds only
			// the error table; with one block, first and last are the same table and its spacing
			// ends at 3.0 because the second call overwrites it.
			table.setSpacingBefore(2.0f);
			table = (PdfPTable) tables.get(tables.size() - 1);
			table.setSpacingBefore(3.0f);

		} catch (Exception ex)
		{
			// Tables were not exported.
			AppUtils.logError(ex);

			// Report an error and continue export.
			PdfPTable table = new PdfPTable(1);
			Phrase cell;
			// Resizes the shared font object itself before it is used for the message phrase.
			this.font.setSize(14f);
			cell = new Phrase("A táblázat nem exportálható.", this.font);
			table.addCell(cell);
			// The error table follows any tables built before the failure: if block 1 of 3 fails,
			// the list holds table 0, then the error table.
			tables.add(table);
		}

		return tables;
	}

	private PdfPTable buildTable(int k) throws DocumentException
	{
		PageGrid table = tables[k];
		TextBox cells[][] = table.getCells();
		// Thrown here and caught in buildTables, which ends the export of the remaining blocks.
		if (cells == null)
			throw new IllegalStateException("Table's cells missing. Table index: "+k);
		PdfPTable element;
		// Cells fill this column count row by row, and spans take several slots.
		element = new PdfPTable(table.getColumnCount());
		element.setWidthPercentage(100.0f);

		PdfPCell dCell = element.getDefaultCell();
		dCell.setHorizontalAlignment(Element.ALIGN_LEFT);
		dCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		dCell.setPaddingBottom(2.0f);
		dCell.setUseBorderPadding(true);

		element.setSpacingBefore(0f);
		element.setSpacingAfter(0f);

		List cellModels;

		// Walk the rows; when highlighted rows are set, only those are exported.
		for (int row = 0; row < cells.length; row++)
		{

			if (this.tableModel.getHighlightRows() != null)
			{
				// Rows are matched together with block index k, so the same row number can be kept
				// in one block and dropped in another.
				if (!PageView.containsCell(this.tableModel.getHighlightRows(), row, k))
					continue;
			}

			cellModels = buildCells(cells[row]);

			for (Object cellModel : cellModels)
			{

				element.addCell((PdfPCell) cellModel);
			}

		}

		float[] widths = toFloatArray(table.getColumnWidths());
		// iText sums these values and applies them as column widths; a length that differs from
		// the column count throws DocumentException.
		element.setTotalWidth(widths);

		return element;
	}

	private PdfPCell buildCell(TextBox cellModel)
	{
		PdfPCell cellElement;
		cellElement = new PdfPCell(new Phrase(cellModel.getText(), this.font));
		cellElement.setMinimumHeight(4f);

		// Spans are set only above 1, so a span of 1 or less keeps the cell's default.
		if (cellModel.getRowSpan() > 1)
			cellElement.setRowspan(cellModel.getRowSpan());
		if (cellModel.getColumnSpan() > 1)
			cellElement.setColspan(cellModel.getColumnSpan());

		// Codes not listed keep the cell's default horizontal alignment.
		switch (TextBox.getHorizontalAlign(cellModel))
		{
		case 1:
			cellElement.setHorizontalAlignment(Element.ALIGN_RIGHT);
			break;
		case 2:
			cellElement.setHorizontalAlignment(Element.ALIGN_CENTER);
			break;
		case 3:
			cellElement.setHorizontalAlignment(Element.ALIGN_JUSTIFIED);
			break;
		default:
		}

		switch (TextBox.getVerticalAlign(cellModel))
		{
		case 0:
			cellElement.setVerticalAlignment(Element.ALIGN_BASELINE);
			break;

		case 1:
			cellElement.setVerticalAlignment(Element.ALIGN_TOP);
			break;

		default:
		}

		switch (TextBox.getCellMode(cellModel))
		{
		case 0:
			cellElement.setBackgroundColor(BaseColor.WHITE);
			break;

		case 1:
			cellElement.setBackgroundColor(BaseColor.BLACK);
			break;

		case 2:
			cellElement.setBackgroundColor(new BaseColor(229, 229, 229));
			break;

		case 3:
			cellElement.setBackgroundColor(new BaseColor(166, 166, 166));
			break;

		default:
		}

		// Border side codes: 4 top, 6 left, 0 right, 2 bottom.
		int style = TextBox.getBorderStyle(cellModel, (byte) 4);
		// Border widths: 0 gives none, 1 gives 0.5pt, and any other code gives 1.5pt, for example
		// code 2 → 1.5.
		switch (style)
		{
		case 0:
			cellElement.setBorderWidthTop(0.0f);
			break;

		case 1:
			cellElement.setBorderWidthTop(0.5f);
			break;

		default:
			cellElement.setBorderWidthTop(1.5f);
		}

		style = TextBox.getBorderStyle(cellModel, (byte) 6);
		switch (style)
		{
		case 0:
			cellElement.setBorderWidthLeft(0.0f);
			break;

		case 1:
			cellElement.setBorderWidthLeft(0.5f);
			break;

		default:
			cellElement.setBorderWidthLeft(1.5f);
		}

		style = TextBox.getBorderStyle(cellModel, (byte) 0);
		switch (style)
		{
		case 0:
			cellElement.setBorderWidthRight(0.0f);
			break;

		case 1:
			cellElement.setBorderWidthRight(0.5f);
			break;

		default:
			cellElement.setBorderWidthRight(1.5f);
		}

		style = TextBox.getBorderStyle(cellModel, (byte) 2);
		switch (style)
		{
		case 0:
			cellElement.setBorderWidthBottom(0.0f);
			break;

		case 1:
			cellElement.setBorderWidthBottom(0.5f);
			break;

		default:
			cellElement.setBorderWidthBottom(1.5f);
		}

		return cellElement;
	}
	
	private List buildCells(TextBox cellModel[])
	{
		List cells = new ArrayList(cellModel.length);

		for (TextBox cell : cellModel)
		{
			// Null entries add no cell, so the returned list can be shorter than the row.
			if (cell == null)
				continue;
			cells.add(buildCell(cell));
		}

		return cells;
	}

	private static float[] toFloatArray(int[] arr)
	{

		float[] result = new float[arr.length];
		for (int i = 0; i < arr.length; i++)
			result[i] = (float) arr[i];
		return result;
	}

}
