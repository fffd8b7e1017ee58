package app.form2;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import app.form.rules.RuleFileError;
import app.log.AppUtils;

/**
 * Ez az elem megjeleníti a szabályfájl tartalmát és hibáit,
 * a hibás sorokat megjelölve.
 */
@SuppressWarnings("serial")
public final class ErrorListDialog extends JDialog {

  /** Alapállapot. */
  private static byte STATUS_OK = 0;
  /** Jelzi, hogy a dialógust bezárták. */
  private static byte STATUS_CANCELLED = 1;

  /**
   * Legyen 20 pont a gombmagasság.
   */
  private static final int BUTTON_HEIGHT = 20;
  /**
   * Legyen 4 pont a térköz.
   */
  private static final int GAP = 4;
  /**
   * Legyenek nézetek és szolgák, amellyel a feledatát teljesítheti.
   */
  private DefaultTableModel summaryModel = new SummaryTableModel(this);
  private JTable summaryTable = new JTable(summaryModel);
  private JScrollPane summaryScroll = new JScrollPane(summaryTable);
  /**
   * A problémák táblázata.
   */
  private DefaultTableModel problemModel = new ProblemTableModel(this);
  private JTable problemTable = new JTable(problemModel);
  private JScrollPane problemScroll = new JScrollPane(problemTable);
  private JButton closeButton = new JButton("Bezárás");
  /**
   * Ide jegyezzék be a megadott eredményt.
   */
  private byte result = 0;

  /**
   * Legyen egy konstruktor.
   */
  public ErrorListDialog(JFrame parent, InputStream rules, Collection errors) {
    // Jelezze, hogy valaki akkor is bezárhatja, ha az [X]-re
    // nyomnak.
    super(parent, "Az szabályfájl hibái", true);
    // Closing from the window frame disposes the dialog without touching result, so it stays
    // STATUS_OK. Only the close button sets STATUS_CANCELLED.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // Legyen méretezhetõ!!
    setResizable(true);
    // Legyen egy prefered méret.
    setPreferredSize(new Dimension(720, 550));
    // Without a parent, the dialog keeps its default position.
    if (parent != null)
      setBounds(AppUtils.centerRect(parent.getBounds(),
        getPreferredSize().width, getPreferredSize().height));
    // Legyen egy hagyományos layoutunk.
    Container container = getContentPane();
    // Legyen egy manuális elrendezési panelünk, mivel könnyebb lesz
    // manuálisan csinálni.
    container.setLayout(null);
    // Pakoljuk össze.
    pack();
    // Kérjük le a méreteket.
    int width = container.getWidth();
    // With a null layout, the content pane's size after pack is used to place every child by hand.
    // The summary gets the top two thirds, e.g. a height of 510 gives (510 << 1) / 3 = 340.
    int height = container.getHeight();
    // Hozzáadjuk az összegzõ táblázatot.
    container.add(summaryScroll).setBounds(4, 4, width - 8, (height << 1) / 3);
    summaryScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    summaryScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    summaryScroll.getVerticalScrollBar().setUnitIncrement(5);
    summaryScroll.setBorder(BorderFactory.createEtchedBorder());
    // repack...
    pack();
    summaryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    summaryModel.addColumn("Sor");
    summaryModel.addColumn("Tartalom");
    TableColumnModel model;
    model = summaryTable.getColumnModel();
    model.getColumn(0).setPreferredWidth(50);
    // The content column takes the rest of the table width after the 50 px line-number column.
    model.getColumn(1).setPreferredWidth(summaryTable.getWidth() - 50);
    // One renderer serves both columns, so both share the highlighted and marked row sets filled
    // below.
    final MarkedRowRenderer renderer = new MarkedRowRenderer();
    model.getColumn(0).setCellRenderer(renderer);
    model.getColumn(1).setCellRenderer(renderer);
    StringBuilder content = new StringBuilder();
    try {
      Reader reader = new InputStreamReader(
          new BufferedInputStream(rules), "UTF-8");
      // Reads UTF-8 in 8192-char chunks until -1. On IOException the error is logged and the text
      // read so far is still shown.
      char buffer[] = new char[8192];
      int charsRead = 0;
      for(charsRead = reader.read(buffer, 0, buffer.length); charsRead != -1; charsRead = reader.read(buffer, 0, buffer.length))
        content.append(buffer, 0, charsRead);
    } catch (IOException e) {
        AppUtils.logError(e);
    }
    /**
     * Most adjuk a tartalmat.
     */
    String valueString;
    if ((valueString = content.toString()) != null) {
      summaryTable.setShowGrid(false);
      summaryTable.setShowHorizontalLines(false);
      summaryTable.setShowVerticalLines(false);
      summaryTable.setBorder(null);
      // Rows are numbered from 1. offset is where the current line starts.
      int lineno = 0;
      int offset = 0;
      char last = ' ';
      char previous = ' ';
      for (int i = 0; i < valueString.length(); i++) {
        previous = last;
        last = valueString.charAt(i);
        // Text followed by a CR or LF becomes a row; text after the last line break is added after
        // the loop.
        if (last == '\n' || last == '\r') {
          // A CR LF és LF CR párok második tagja nem kezd új sort.
          if (last == '\n' && previous == '\r' ||
              last == '\r' && previous == '\n') {
            // Clearing both characters lets the next CR or LF start a new line. For example,
            // "a\r\n\r\nb\n" yields rows "a", "" and "b".
            last = ' ';
            previous = ' ';
            offset = i + 1;
            continue;
          }
          lineno++;
          try {
            summaryModel.addRow(new String[] {
              String.valueOf(lineno),
                valueString.substring(offset, i)
            });
          } catch (Exception e) { }
          offset = i + 1;
        }
      }
      if (offset < valueString.length()) {
        lineno++;
        summaryModel.addRow(new String[] {
          String.valueOf(lineno),
            valueString.substring(offset)
        });
      }
    } else {
      summaryTable.setEnabled(false);
    }
    /**
     * Add a box.
     */
    int offsetY = summaryScroll.getY() + summaryScroll.getHeight();
    // The problem table fills the space from below the summary down to 12 px plus the button
    // height above the bottom.
    container.add(problemScroll).setBounds(4, offsetY, width - 8,
        height - offsetY - 12 - BUTTON_HEIGHT);
    problemScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    problemScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    problemScroll.getVerticalScrollBar().setUnitIncrement(5);
    problemScroll.setBorder(BorderFactory.createEtchedBorder());
    // Repack
    pack();
    // Set the components of the model.
    problemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    problemModel.addColumn("Sor");
    problemModel.addColumn("Probléma");
    problemModel.addColumn("Üzenet");
    // Set the column widths.
    model = problemTable.getColumnModel();
    model.getColumn(0).setPreferredWidth(50);
    model.getColumn(1).setPreferredWidth(120);
    // The message column gets what is left after the 50 px and 120 px columns.
    model.getColumn(2).setPreferredWidth(problemTable.getWidth() - 170);
    TooltipCellRenderer tipRenderer = new TooltipCellRenderer(this);
    // Every column uses the tooltip renderer.
    model.getColumn(0).setCellRenderer(tipRenderer);
    model.getColumn(1).setCellRenderer(tipRenderer);
    model.getColumn(2).setCellRenderer(tipRenderer);
    // Populate with the content from the parameter errors.
    for (Iterator i = errors.iterator(); i.hasNext(); ) { 
      RuleFileError error = (RuleFileError) i.next();
      // A line number of 0 or less leaves the column empty and marks nothing. Otherwise it is
      // shown as getLineNo() + 1, e.g. 4 becomes "5", and that same value goes into the renderer's
      // row set.
      String lineno = error.getLineNo() > 0 ? error.getLineNo() + 1 + "" : "";

      String row[] = new String [] {
        lineno,
        error.getSeverityLabel() + "",
        error.toString()
      };
      // Jelöljük meg a hibás sort a tartalomban.
      if (error.getLineNo() > 0) { 
        // Non-fatal errors go to the highlighted rows, fatal ones to the marked rows.
        if (!error.isFatal())
          renderer.getHighlightedRows().add(Integer.valueOf(error.getLineNo() + 1));
        else
          renderer.getMarkedRows().add(Integer.valueOf(error.getLineNo() + 1));
      }

      problemModel.addRow(row);
    }
    // Create a panel with the close button.
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
    panel.add(closeButton).setPreferredSize(
      new Dimension(closeButton.getPreferredSize().width, BUTTON_HEIGHT));
    // The button row is full width, BUTTON_HEIGHT tall, and sits 4 px above the bottom edge.
    container.add(panel).setBounds(0, height - 4 - BUTTON_HEIGHT, width, BUTTON_HEIGHT);
    // Végül hívjunk meg egy 'validate'-t.
    container.validate();
    // Add the action handlers.
    closeButton.addActionListener(new CloseListener(this));
  }

  /**
   * Ha a felhasználó a bezárás gombra nyomott, jegyezzük be
   * és zárjuk be a dialógust.
   */
  protected final void confirmClose() {
    // Only this path sets STATUS_CANCELLED.
    result = STATUS_CANCELLED;
    dispose();
  }

  /** Lehessen lekérdezni, hogy milyen szinten lett bezára a dialógus. */
  private byte getResult() {
    return result;
  }

}
