/*
 * Modal dialog that lists the XML produced by a SchemaXmlBuilder, one numbered line per row, in an
 * upper table and the builder's validation messages in a lower one. It marks in the upper table
 * each line a message refers to. The constructor does all the work: it sizes the dialog, splits
 * the output into rows, parses each message into line, problem and text, and fills the shared
 * renderer's marked rows. The save and close buttons record which one was pressed in result and
 * then dispose the dialog, and the caller reads that choice through getResult.
 */
package app.form2;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import app.log.AppUtils;
import app.schema.SchemaXmlBuilder;

// Az elkészített XML állományban felsorolt hibákat megjelenítő párbeszédablak.
public final class XmlErrorsDialog extends JDialog {
	/**
	 * These are the values getResult can return. Only onSave and onClose change result, so closing
	 * the window from its frame leaves noAction.
	 */
	private static byte noAction = 0, saveAction = 1, closeAction = 2;
	private static final int ROW_HEIGHT = 20, GAP = 4;
	
	private DefaultTableModel topModel = new TopErrorTableModel(this);
	private JTable topTable = new JTable(topModel);
	private JScrollPane topScroll = new JScrollPane(topTable);

	private DefaultTableModel bottomModel = new BottomErrorTableModel(this);
	private JTable bottomTable = new JTable(bottomModel);
	private JScrollPane bottomScroll = new JScrollPane(bottomTable);

	private JButton saveButton = new JButton("XML mentése"), closeButton = new JButton("Bezárás");

	// A bezáráskor választott művelet.
	private byte result = noAction;

	
	public XmlErrorsDialog(JFrame owner, SchemaXmlBuilder builder) {
		super(owner, "Az elkészített XML állomány hibái", true);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		setPreferredSize(new Dimension(720, 550));
		setBounds(AppUtils.centerRect(builder.getModel().getEditor().getBounds(), getPreferredSize().width, getPreferredSize().height));
		
		Container content = getContentPane();
		content.setLayout(null);
		pack();
		// The content size comes after pack() realizes the dialog at 720x550, and every child is
		// placed from it by absolute bounds. The upper pane takes two thirds of the height, for
		// example 344 pixels of a 516-pixel content pane.
		final int width = content.getWidth(), height = content.getHeight();
		int pos;
		
		// A felső panelen található a fájl kimenete.
		content.add(topScroll).setBounds(GAP, GAP, width - (GAP << 1), (height << 1) / 3);
		topScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		topScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		topScroll.getVerticalScrollBar().setUnitIncrement(5);
		topScroll.setBorder(BorderFactory.createEtchedBorder());
		pack();

		topTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		topTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
		topModel.addColumn("Sor"); topModel.addColumn("Tartalom");
		TableColumnModel tableModel;
		(tableModel = topTable.getColumnModel()).getColumn(0).setPreferredWidth(50);
		tableModel.getColumn(1).setPreferredWidth(topTable.getWidth() - 50);
		// One renderer serves both columns, so its marked rows, filled later from the messages,
		// tint the whole line.
		MarkedRowRenderer2 topRenderer = new MarkedRowRenderer2(this); 
		tableModel.getColumn(0).setCellRenderer(topRenderer); 
		tableModel.getColumn(1).setCellRenderer(topRenderer);
		
		// Táblázat feltöltése.
		String s;
		// With no output, the upper table stays empty and is disabled.
		if ((s = builder.getOutput()) != null) {
			topTable.setShowGrid(false);
			topTable.setShowHorizontalLines(false);
			topTable.setShowVerticalLines(false);
			topTable.setBorder(null);
			pos = 0;
			char c = ' ', c0 = ' ';
			String[] row;
			int n = 0;
			// Each line break ends a row numbered from 1, so row n shows line n, which matches the
			// row + 1 lookup in MarkedRowRenderer2. Consecutive breaks produce empty rows.
			for (int i = 0; i < s.length(); i++) {
				// A CR-LF és LF-CR párokat egyetlen sortörésnek vesszük.
				if (((c = s.charAt(i)) == '\n') || (c == '\r')) {
					// The second character of a CR-LF or LF-CR pair only moves pos. c is reset to
					// a space so that this character cannot pair with the next break. For
					// "a\r\n\r\nb" this yields the rows "a", an empty row and "b".
					if (((c == '\n') && (c0 == '\r')) || ((c == '\r') && (c0 == '\n'))) {
						c = ' '; pos = i + 1;
					} else {
						n++;
						try {
							row = new String[] {n + "", s.substring(pos, i)};
							topModel.addRow(row);
						} catch (Exception e0) {}
						pos = i + 1;
					}
				}
				c0 = c;
			}
			// The last line has no line break after it when the output does not end with one.
			if (pos < s.length()) {
				n++;
				try {
					row = new String[] {n + "", s.substring(pos)};
					topModel.addRow(row);
				} catch (Exception e0) {}
			}
		} else
			topTable.setEnabled(false);
		
		// Az alsó panelen a validálás hibalistája található.
		pos = topScroll.getY() + topScroll.getHeight();
		// The lower pane starts right under the upper one and stops 32 pixels above the bottom,
		// which leaves three gaps and the button row.
		content.add(bottomScroll).setBounds(GAP, pos, width - (GAP << 1), height - pos - (GAP * 3) - ROW_HEIGHT);
		bottomScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		bottomScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		bottomScroll.getVerticalScrollBar().setUnitIncrement(5);
		bottomScroll.setBorder(BorderFactory.createEtchedBorder());
		pack();

		bottomTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
		bottomModel.addColumn("Sor"); bottomModel.addColumn("Probléma"); bottomModel.addColumn("Üzenet");
		(tableModel = bottomTable.getColumnModel()).getColumn(0).setPreferredWidth(50);
		tableModel.getColumn(1).setPreferredWidth(80);
		tableModel.getColumn(2).setPreferredWidth(bottomTable.getWidth() - (50 + 80));

		ErrorCellRenderer renderer = new ErrorCellRenderer(this);
		tableModel.getColumn(0).setCellRenderer(renderer);
		tableModel.getColumn(1).setCellRenderer(renderer);
		tableModel.getColumn(2).setCellRenderer(renderer);
		
		Pattern p = Pattern.compile("(.+)\\s\\(sor:\\s(\\d+)\\):\\s(.*)");
		Matcher m;
		for (String e: (Vector<String>) builder.validate()) {
			if ((m = p.matcher(e)).matches()) {
				String[] row = new String[] {m.group(2), m.group(1), m.group(3)};
				topRenderer.getMarkedRows().add(new Integer(m.group(2)));
				bottomModel.addRow(row);
			}
		}
		
		JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
		bPanel.add(saveButton).setPreferredSize(new Dimension(saveButton.getPreferredSize().width, GAP * 5));
		bPanel.add(closeButton).setPreferredSize(new Dimension(closeButton.getPreferredSize().width, GAP * 5));
		// The button row is 20 pixels high, spans the full width and ends 4 pixels above the
		// bottom edge.
		content.add(bPanel).setBounds(0, height - GAP - GAP * 5, width, GAP * 5);
		content.validate();
		
		closeButton.addActionListener(new CloseButtonListener(this));
		saveButton.addActionListener(new XmlSaveListener(this));
	}
	
	/**
	 * No saving happens here; only the choice is recorded before the dialog closes.
	 */
	protected final void onSave() {
		result = saveAction;
		dispose();
	}
	
	protected final void onClose() {
		result = closeAction;
		dispose();
	}
	
	public final byte getResult() {
		return result;
	}
}
