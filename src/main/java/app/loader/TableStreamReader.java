/*
 * Decodes one compressed table stream into PageGrid blocks, wraps them in a PageView attached to a
 * DocumentNode, and renders the blocks as plain text, HTML or a nested iText PdfPTable. readTable
 * inflates the stream, reads the block count, then for each block reads its position, calls
 * readCellLayout for default alignment, column widths and packed 2-bit span flags, and then
 * readCellText, which depends on those flags and widths to read cell strings, row heights and
 * spans. All methods share the rows and tableData fields, so flush and the renderers only work
 * after readTable or setTableData has supplied a view.
 */
package app.loader;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import app.log.AppUtils;
import app.resources.UiResources;

import base.DocumentNode;
import base.FontLoadException;
import base.TextBox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

/**
 * Egy egyszerű olvasási rutint csinál a stream elemzésére.
 */
public final class TableStreamReader
{
	/**
	 * Number of blocks actually decoded; readTable lowers it when the stream ends before the
	 * declared count.
	 */
	private int rowCount = 0;
	/**
	 * Decoded blocks; after readTable its length equals rowCount.
	 */
	private PageGrid[] rows = null;
	/**
	 * View built over rows; flush, toHtml and toPdfTable read it, and it stays null until
	 * bindTableData or setTableData runs.
	 */
	private PageView tableData = null;
	private DocumentNode table = null;

	/**
	 * The node is required for decoding: readTable returns at once when it is null.
	 */
	public TableStreamReader(DocumentNode tableObject)
	{
		this.table = tableObject;
	}

	/**
	 * Leaves table null, so readTable does nothing on such an instance and only the renderers and
	 * flush apply to the given view.
	 */
	private TableStreamReader(PageView tableData)
	{
		this.tableData = tableData;
	}

	/**
	 * Felépíti a táblázat nézetét a sorokból, és hozzárendeli az objektumhoz.
	 */
	private DocumentNode bindTableData(DocumentNode tableObject)
	{
		// Each call builds a fresh view from the current rows array, so the second call after
		// trimming replaces a view that still held trailing null entries.
		tableData = new PageView(rows);

		if (tableObject != null)
		{
			// With a null node the view is still built and kept in tableData, just not attached.
			tableObject.setImage(tableData);
		}

		return tableObject;
	}

	public final void setTableData(PageView view)
	{
		System.out.println("Table reader error: TableReader.java - line 39");
		this.tableData = view;
	}

	/**
	 * Beolvassa a tömörített táblázat-streamet.
	 */
	public final void readTable(ByteArrayInputStream csv) throws FontLoadException
	{
		if (table == null) return;

		DataInputStream dis;

		try
		{
			// Rewinds the byte array stream to its mark, so a buffer that was already read can be
			// decoded again.
			csv.reset(); //visszaugrás az elejére - mindig!
			dis = new DataInputStream(AppUtils.inflateToStream(new InflaterInputStream(csv)));
			// The first inflated byte is the block count; read returns 0 to 255 or -1 at end, so
			// zero or an empty stream both fail here.
			rowCount = dis.read();
			if (rowCount <= 0) throw new FontLoadException((byte) -120);

			rows = new PageGrid[rowCount];
			// The view is attached before any block is filled, so the node holds a view even if
			// decoding stops partway.
			table = bindTableData(table); //integráljuk az adatokkal a taget

			for (int i = 0; i < rowCount; i++)
			{
				// Each block starts with one byte Y followed by a two-byte big-endian X, e.g.
				// bytes 0x01 0x2C give X = 256 + 44 = 300.
				int labelYPos = dis.read();

				if (labelYPos != -1)
				{
					int labelXPos = (dis.read() << 8) + dis.read();
					rows[i] = new PageGrid(labelXPos, labelYPos);
					readCellLayout(rows[i], dis);
					readCellText(rows[i], dis);
				}
				else
				{
					// Example: a declared count of 5 with the stream ending at i = 3 leaves three
					// blocks, and the view is rebuilt over them.
					this.rowCount = i; //csökkentjük a sorok darabszámát
					PageGrid[] shrunk = new PageGrid[rowCount];

					//minden sort feltöltünk a sorok számához mérten
					for (int j = 0; j < i; j++)
					{
						shrunk[j] = rows[j];
					}

					rows = shrunk;
					table = bindTableData(table);
					break;
				}
			}

			dis.close();
		}
		catch (Exception ex)
		{
			// Any failure, including the count check above and IllegalStateException from the
			// helpers, is printed and rethrown as the same FontLoadException code.
			ex.printStackTrace();
			throw new FontLoadException((byte) -120);
		}
	}

	public final void flush()
	{
		// Needs tableData to be set, so it must follow a readTable that got past the count check
		// or a setTableData call.
		this.tableData.computeMetrics();
	}

	/**
	 * Táblázat alapján szövegre konvertál.
	 */
	public final String toText(String delimiter)
	{
		StringBuilder sb = new StringBuilder();

		try
		{
			// Walks every block, its cell rows and columns, appending each non-null text followed
			// by the delimiter (a space when null), so "a" and "b" with ";" give "a;b;"; an
			// exception, such as rows still null, is printed and the partial text returned.
			for (int p = 0; p < rows.length; p++)
			{
				for (int i = 0, s = rows[p].getCells().length; i < s; i++)
				{
					for (int t = 0, l = rows[p].getCells()[i].length; t < l; t++)
					{
						if (rows[p].getCells()[i][t] != null && rows[p].getCells()[i][t].getText() != null)
						{
							sb.append(rows[p].getCells()[i][t].getText() + (delimiter == null ? " " : delimiter));
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * Konverzió a tábla HTML-formájához.
	 */
	private String toHtml(String tableClass)
	{
		// The class attribute is written only when tableClass is given and not the empty literal.
		String table = "<table" + (tableClass == null || tableClass == "" ? ">" : (" class=\"" + tableClass + "\">"));
		String endTable = "</table>";
		StringBuffer buffer = new StringBuffer();

		if (tableData == null)
		{
			return " --- HIBÁS TÁBLÁZAT ---";
		}

		// Each block becomes its own table element, appended one after another into the same
		// buffer.
		for (PageGrid grid : tableData.getBlocks()) //a táblák
		{
			buffer.append(table);

			TextBox[][] cells = grid.getCells();

			if (cells == null)
			{
				// A missing cell array discards everything built so far and returns only the error
				// marker.
				return " --- HIBÁS TÁBLÁZAT ---";
			}

			for (int row = 0; row < cells.length; row++)
			{
				buffer.append("<tr>");

				for (int col = 0; col < grid.getCells()[row].length; col++)
				{
					TextBox cell = grid.getCells()[row][col];

					// Positions readCellText skipped (span flags 2 and 3) stay null and emit no
					// td, so the rowspan or colspan of the covering cell fills them.
					if (cell == null)
					{
						continue;
					}

					/**
					 * Táblázatcella kezdete.
					 */
					buffer.append("<td");

					/**
					 * Táblázatcella összevonás-e?
					 */
					if (cell.getRowSpan() > 1)
					{
						buffer.append(" rowspan=\"" + cell.getRowSpan() + "\"");
					}

					if (cell.getColumnSpan() > 1)
					{
						buffer.append(" colspan=\"" + cell.getColumnSpan() + "\"");
					}

					/**
					 * Ha a szélesség meg vagyon adva, akkor a cella szélességét az oszlopéhoz képest kalkuláljuk...
					 */
					if(cell.getWIDTH() != 0)
					{
						// The width written comes from grid.getCellWidth for this position, not
						// from the cell's own width value.
						buffer.append(" width=\"" + grid.getCellWidth(row, col) + "\"");
					}

					// Horizontal code 1 is right, 2 center, 3 justify; any other code writes no
					// attribute.
					switch(TextBox.getHorizontalAlign(cell))
					{
						case 1:
						{
							buffer.append(" align=\"right\"");
							break;
						}
						case 2:
						{
							buffer.append(" align=\"center\"");
							break;
						}
						case 3:
						{
							buffer.append(" align=\"justify\"");
							break;
						}
						default:
						{
							break;
						}
					}

					// Vertical code 0 is bottom, 1 is top; any other code writes no attribute.
					switch(TextBox.getVerticalAlign(cell))
					{
						case 0:
						{
							buffer.append(" valign=\"bottom\"");
							break;
						}
						case 1:
						{
							buffer.append(" valign=\"top\"");
							break;
						}
						default:
						{
							break;
						}
					}

					buffer.append(" style=\""); //inline style

					// Cell mode picks the background: 0 white, 1 black, 2 light grey, 3 dark grey,
					// others none.
					switch(TextBox.getCellMode(cell))
					{
						case 0:
						{
							buffer.append("background:white;");
							break;
						}
						case 1:
						{
							buffer.append("background:black;");
							break;
						}
						case 2:
						{
							buffer.append("background:#E5E5E5;");
							break;
						}
						case 3: //sötét szürke
						{
							buffer.append("background:#A6A6A6;");
							break;
						}
						default:
						{
							break;
						}
					}

					/**
					 * Szegélyek.
					 */
					switch(TextBox.getBorderStyle(cell, (byte) 4))
					{
						// Border codes map the same way for every side: 0 draws nothing, 1 a 0.5pt
						// line, any other value 1.5pt.
						case 0:
						{
							break;
						}
						case 1:
						{
							buffer.append("border-top:solid windowtext 0.5pt;");
							break;
						}
						default:
						{
							buffer.append("border-top:solid windowtext 1.5pt;");
							break;
						}
					}

					switch(TextBox.getBorderStyle(cell, (byte) 6))
					{
						case 0:
						{
							break;
						}
						case 1:
						{
							buffer.append("border-left:solid windowtext 0.5pt;");
							break;
						}
						default:
						{
							buffer.append("border-left:solid windowtext 1.5pt;");
							break;
						}
					}

					// Right and bottom edges are resolved from the whole cell array, the cell's
					// span and the row or column extent, whereas the PDF output reads the cell's
					// own codes 0 and 2.
					switch(TextBox.getMaxRightBorder(row, cell.getColumnSpan(), grid.getCells()[row].length, col, grid.getCells()))
					{
						case 0:
						{
							break;
						}
						case 1:
						{
							buffer.append("border-right:solid windowtext 0.5pt;");
							break;
						}
						default:
						{
							buffer.append("border-right:solid windowtext 1.5pt;");
							break;
						}
					}

					switch(TextBox.getMaxBottomBorder(row, cell.getRowSpan(), cells.length, col, grid.getCells()))
					{
						case 0:
						{
							break;
						}
						case 1:
						{
							buffer.append("border-bottom:solid windowtext 0.5pt;");
							break;
						}
						default:
						{
							buffer.append("border-bottom:solid windowtext 1.5pt;");
							break;
						}
					}

					// A positive isUnderlined result enlarges the font to 14pt; a positive
					// isSelected result switches to vertical writing.
					if(TextBox.isUnderlined(cell) > 0) //fontsize
					{
						buffer.append("font-size:14.0pt;");
					}

					if(TextBox.isSelected(cell) > 0)
					{
						buffer.append("writing-mode:tb-rl;");
					}

					buffer.append("\">"); //mindig
					// Line breaks inside cell text become br tags so multi-line cells keep their
					// layout.
					buffer.append(cell.getText().replaceAll("\n", "<br>") + "</td>");
				}

				buffer.append("</tr>");
			}

			buffer.append(endTable); //mindig
		}

		return buffer.toString().intern();
	}

	/**
	 * Konverzió a tábla PDF-generáló műveletéhez.
	 */
	private PdfPTable toPdfTable(Font tableFont)
	{
		// Outer one-column table; each block is nested in its own borderless cell with top
		// padding, stacking the blocks vertically.
		PdfPTable pdfTable = new PdfPTable(1);

		try
		{
			for (PageGrid grid : tableData.getBlocks()) //a táblák
			{
				TextBox[][] cells = grid.getCells();

				if (cells == null)
				{
					throw new Exception();
				}

				PdfPTable table = new PdfPTable(grid.getColumnCount());

				table.setWidthPercentage(100f);
				table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.getDefaultCell().setPaddingBottom(2f);
				table.getDefaultCell().setUseBorderPadding(true);

				// Stream column widths are copied as relative widths, so columns of 100 and 50
				// split the full page width 2:1.
				int[] widths = new int[grid.getColumnCount()];

				for (int i = 0; i < grid.getColumnWidths().length; i++)
				{
					widths[i] = grid.getColumnWidths()[i];
				}

				table.setWidths(widths);

				for (int row = 0; row < cells.length; row++)
				{
					for (int col = 0; col < grid.getCells()[row].length; col++)
					{
						TextBox cell = grid.getCells()[row][col];

						// Null cells are skipped here, as in the HTML output.
						if (cell == null)
						{
						   continue;
						}

						com.itextpdf.text.pdf.PdfPCell pdfCell = new PdfPCell(new Phrase(cell.getText(), tableFont));
						pdfCell.setMinimumHeight(4f);

						/**
						 * Táblázatcella összevonás-e?
						 */
						if(cell.getRowSpan() > 1)
						{
							pdfCell.setRowspan(cell.getRowSpan());
						}

						if(cell.getColumnSpan() > 1)
						{
							pdfCell.setColspan(cell.getColumnSpan());
						}

						switch(TextBox.getHorizontalAlign(cell))
						{
							case 1:
							{
								pdfCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
								break;
							}
							case 2:
							{
								pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
								break;
							}
							case 3:
							{
								pdfCell.setHorizontalAlignment(Element.ALIGN_JUSTIFIED);
								break;
							}
							default:
							{
								break;
							}
						}

						switch(TextBox.getVerticalAlign(cell))
						{
							case 0: //alul
							{
								pdfCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
								break;
							}
							case 1: //felül
							{
								pdfCell.setVerticalAlignment(Element.ALIGN_TOP);
								break;
							}
							default:
							{
								break;
							}
						}

						switch (TextBox.getCellMode(cell))
						{
							case 0:
							{
								pdfCell.setBackgroundColor(BaseColor.WHITE);
								break;
							}
							case 1:
							{
								pdfCell.setBackgroundColor(BaseColor.BLACK);
								break;
							}
							case 2:
							{
								pdfCell.setBackgroundColor(new BaseColor(229, 229, 229));
								break;
							}
							case 3: //sötét szürke
							{
								pdfCell.setBackgroundColor(new BaseColor(166, 166, 166));
								break;
							}
							default:
							{
								break;
							}
						}

						// Border widths follow the HTML mapping, using style index 4 for top, 6
						// for left, 0 for right and 2 for bottom.
						switch(TextBox.getBorderStyle(cell, (byte) 4))
						{
							case 0:
							{
								pdfCell.setBorderWidthTop(0f);
								break;
							}

							case 1:
							{
								pdfCell.setBorderWidthTop(0.5f);
								break;
							}

							default:
							{
								pdfCell.setBorderWidthTop(1.5f);
								break;
							}
						}

						switch (TextBox.getBorderStyle(cell, (byte) 6))
						{
							case 0:
							{
								pdfCell.setBorderWidthLeft(0f);
								break;
							}

							case 1:
							{
								pdfCell.setBorderWidthLeft(0.5f);
								break;
							}

							default:
							{
								pdfCell.setBorderWidthLeft(1.5f);
								break;
							}
						}

						switch (TextBox.getBorderStyle(cell, (byte) 0))
						{
							case 0:
							{
								pdfCell.setBorderWidthRight(0f);
								break;
							}

							case 1:
							{
								pdfCell.setBorderWidthRight(0.5f);
								break;
							}

							default:
							{
								pdfCell.setBorderWidthRight(1.5f);
								break;
							}
						}

						switch (TextBox.getBorderStyle(cell, (byte) 2))
						{
							case 0:
							{
								pdfCell.setBorderWidthBottom(0f);
								break;
							}

							case 1:
							{
								pdfCell.setBorderWidthBottom(0.5f);
								break;
							}

							default:
							{
								pdfCell.setBorderWidthBottom(1.5f);
								break;
							}
						}

						table.addCell(pdfCell);
					}
				}

				PdfPCell cell = new PdfPCell(table);
				cell.setPaddingTop(5f);
				cell.setPaddingBottom(2f);
				cell.setBorder(PdfPCell.NO_BORDER);
				pdfTable.addCell(cell);
			}
		}
		catch (Exception ex)
		{
			// Any failure, such as a null cell array or an iText error, discards every nested
			// table built so far and returns a one-cell table with a message.
			ex.printStackTrace();

			/**
			 * Cseréljük le az objektumot egy olyanra, amely csak egyetlen üzenetet tartalmaz.
			 */
			pdfTable = new PdfPTable(1);
			// A copy of the caller's Font object is resized, so the change stays within this call.
			Font messageFont = new Font(tableFont);
			messageFont.setSize(14f);
			pdfTable.addCell(new Phrase("A táblázat nem exportálható.", messageFont));
		}

		return pdfTable;
	}

	/**
	 * Beolvassa az oszlopszélességeket és a cellák elrendezési jelzőit.
	 */
	private static void readCellLayout(PageGrid grid, DataInputStream dis)
	{
		// POLYGON_A is the "byte used up" marker: cellSign runs 1 to 4 picking 2-bit fields from
		// high to low, and on reaching 5 a new byte is read; since it is never reset per row,
		// packing continues across rows, e.g. 0x4E gives flags 1, 0, 3, 2.
		final byte POLYGON_A = 5;
		byte cellSign = POLYGON_A;
		int bits = 0;

		try
		{
			// One byte is skipped; the next two are the block's default alignment values, used by
			// readCellText for cells whose flag is 1.
			dis.read(); //kihagyott bájt
			grid.setAlignH((byte) dis.read());
			grid.setAlignV((byte) dis.read());

			/**
			 * Az utolsó utáni oszlop jelölése.
			 */
			for (int row = 0; row < grid.getRowCount(); row++)
			{
				// The flag array must have one extra column and row; setting them to 1 lets
				// readCellText look at column + 1 on the last column without leaving the array.
				grid.getSpanFlags()[row][grid.getColumnCount()] = 1;
			}

			/**
			 * Az utolsó utáni sor jelölése.
			 */
			for (int col = 0; col < grid.getColumnCount(); col++)
			{
				grid.getSpanFlags()[grid.getRowCount()][col] = 1;
			}

			/**
			 * Oszlopszélesség mérése
			 */
			for (int col = 0; col < grid.getColumnCount(); col++)
			{
				// Each column width is two big-endian bytes.
				grid.gap = (dis.read() << 8) + dis.read(); //beolvassa az oszlopszélességet
				grid.getColumnWidths()[col] = grid.gap;
			}

			//bájtonként négy 2 bites cellajelző
			for (int row = 0; row < grid.getRowCount(); row++)
			{
				for (int col = 0; col < grid.getColumnCount(); col++)
				{
					if (cellSign == POLYGON_A)
					{
						bits = dis.read();
						cellSign = 1; //beállítás
					}

					int gap = 0;

					switch(cellSign)
					{
						case 1:
						{
							gap = (byte) ((bits & 192) >>> 6);
							break;
						}

						case 2:
						{
							gap = (byte) ((bits & 48) >>> 4);
							break;
						}

						case 3:
						{
							gap = (byte) ((bits & 12) >>> 2);
							break;
						}

						case 4:
						{
							gap = (byte) ((bits & 3));
							break;
						}

						default:
						{
							break;
						}
					}

					// Flag meanings as readCellText uses them: 0 is a cell with its own alignment
					// bytes, 1 a cell using the block defaults, 2 covered by a rowspan from above,
					// 3 covered by a colspan from the left.
					grid.getSpanFlags()[row][col] = gap;
					cellSign++;
				}
			}
		}
		catch (EOFException ex)
		{
		}
		catch (IOException ex)
		{
			AppUtils.showError(UiResources.getMainWindow(), "<html><b>Hiba történt a táblázat-stream olvasása közben. A stream nem olvasható.</b><br><br>További részletek:<br><i>" + ex.toString() + "</i></html>");
			// The dialog is shown first, then the IllegalStateException reaches readTable, which
			// turns it into a FontLoadException.
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Ez az előbbi sikeres lefutása esetén beolvassa a cellák szövegét, és beállítja a méreteket.
	 *
	 * Továbbá a rowspan/colspan meghatározása is annak a végén zajlik le.
	 */
	private static void readCellText(PageGrid grid, DataInputStream dis)
	{
		try
		{
			byte alignH, alignV;
			int column = 0; //oszlopindex
			int row = 0; //sorindex

			/**
			 * Sorok végigolvasása.
			 */
			for (row = 0; row < grid.getRowCount(); row++)
			{
				// offsetY serves as the running tallest-cell height for the current row.
				grid.setOffsetY(0);

				for (column = 0; column < grid.getColumnCount(); column++)
				{
					/**
					 * Az adott oszlop az adott cellája...
					 */
					if (!(grid.getSpanFlags()[row][column] == 0 || grid.getSpanFlags()[row][column] == 1))
					{
						continue;
					}

					// The starting width is the column's own; the branch below replaces it, adding
					// getSpanWidth when the next column is a colspan continuation.
					grid.setOffsetX(grid.getColumnWidths()[column]);

					/**
					 * Egyesített cella: a következő oszlop szélességével bővül.
					 */
					if (grid.getSpanFlags()[row][column + 1] == 3)
					{
						int gap = grid.getSpanWidth(row, column + 1);
						grid.setOffsetX(grid.getColumnWidths()[column] + gap);
					}
					else
					{
						grid.setOffsetX(grid.getColumnWidths()[column]);
					}

					grid.getAlignV();

					alignH = grid.getAlignH();
					alignV = grid.getAlignV();

					// Flag 0 cells carry two bytes, horizontal alignment and border bits; flag 1
					// cells take the block defaults instead.
					if (grid.getSpanFlags()[row][column] == 0)
					{
						alignH = (byte) dis.read();
						alignV = (byte) dis.read();
					}

					// readUTF reads a two-byte length and modified UTF-8 text; at end of stream it
					// throws EOFException.
					grid.setLabel(dis.readUTF().intern());

					/**
					 * Űrlapjelölésnél a feldolgozás leáll.
					 */
					if (grid.getLabel().startsWith("<form name="))
					{
						// This label ends the whole block: later cells stay null and row heights
						// and spans for this block are not set, and readTable continues reading
						// the next block from the current stream position.
						return;
					}

					TextBox box = new TextBox((short) grid.getOffsetX(), grid.getLabel(), alignH);

					/**
					 * Az adott sor magassága a legnagyobb cella magasságának megfelelően
					 */
					if (grid.getOffsetY() < box.getTextHeight())
					{
						grid.setOffsetY(box.getTextHeight());
					}

					box.setBORDER_BITS(alignV);
					grid.getCells()[row][column] = box;
				}

				/**
				 * Sor magasságának beállítása
				 */
				grid.getRowHeights()[row] = grid.getOffsetY();
			}

			/**
			 * ROWSPAN és COLSPAN meghatározása
			 */
			for (row = 0; row < grid.getRowCount(); row++)
			{
				for (column = 0; column < grid.getColumnCount(); column++)
				{
					if (grid.getCells()[row][column] == null)
					{
						continue;
					}
					else
					{
						/**
						 * Sorspan megmérése
						 */
						byte rowSpan = 0, colSpan = 0;
						// Span counting: the first flag-2 cell below jumps the count from 0 to 2
						// and each further one adds 1, giving 1 plus the covered rows, e.g. rows 1
						// and 2 flagged under row 0 give rowSpan 3.
						int i = row + 1;

						while (i < grid.getRowCount() && grid.getSpanFlags()[i][column] == 2)
						{
							rowSpan++;

							if(rowSpan == 1)
							{
								rowSpan++;
							}

							i++;
						}

						if(rowSpan > 1)
						{
							/**
							 * Az összevonás mértékének hozzárendelése a cellához.
							 */
							TextBox.setSpan(grid.getCells()[row][column], (byte) 4, rowSpan);
						}

						/**
						 * Oszlopspan megmérése
						 */
						i = column + 1;

						// The same counting applies to consecutive flag-3 cells to the right for
						// colspan.
						while (i < grid.getColumnCount() && grid.getSpanFlags()[row][i] == 3)
						{
							colSpan++;

							if(colSpan == 1)
							{
								colSpan++;
							}

							i++;
						}

						if (colSpan >= 2)
						{
							/**
							 * Az összevonás mértékének hozzárendelése a cellához.
							 */
							TextBox.setSpan(grid.getCells()[row][column], (byte) 6, colSpan);
						}
					}
				}
			}
		}
		catch (EOFException ex)
		{
			// End of stream during text reading fails without a dialog, as an
			// IllegalStateException that readTable turns into a FontLoadException.
			throw new IllegalStateException(ex);
		}
		catch (IOException ex)
		{
			AppUtils.showError(UiResources.getMainWindow(), "<html><b>Hiba történt a táblázat-stream olvasása közben. A stream nem olvasható.</b><br><br>További részletek:<br><i>" + ex.toString() + "</i></html>");
			throw new IllegalStateException(ex);
		}
	}
}
