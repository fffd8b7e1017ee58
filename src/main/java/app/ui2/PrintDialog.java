/*
 * Builds a print window that turns the active document, form or component into a PDF, previews it
 * page by page and sends chosen pages either to a printer or to a PDF file. Each constructor runs
 * configure to build the controls and attach listeners, then loadSettings to restore the stored
 * print options. It then either starts a background preview export or writes a PDF at once into
 * memory or a file and shows it through setDocument. For printing, collectPages turns the range
 * controls into selectedPages and a PageRanges attribute, setupPrintAttributes prepares the
 * document attributes, and renderPages cuts the PDF down to the chosen pages. The state these
 * methods share is pdfFile, pdfBytes, selectedPages, exportPages, pageCount and currentPage.
 */
package app.ui2;

import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;

import app.widget.ComboBoxTools;

import enter.AppStart;

import jComponents.ToolTipButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.DocumentName;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.Sides;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import app.data.Settings;
import app.export.PageRenderer;
import app.export.PdfStreamExporter;
import app.export.DocumentExportWorker;
import app.form.XmlDocument;
import app.form2.FormInternalFrame;
import app.log.AppUtils;
import app.log.Pair;
import app.resources.UiResources;
import app.ui.DocFrameKind;
import app.ui.DocumentFrame;
import app.SelectionManager;
import app.TextRow;
import jComponents.MultilineButton;
import jComponents.PrintPreviewPanel;
import utils.form.io.PdfExporter;

public final class PrintDialog extends JFrame implements PageRenderer
{

  /**
   * Alias for the window itself, used by startExport to close the dialog when export is refused.
   */
  JFrame frame = this;

  /**
   * The single job for this dialog: collectPages sets its print service, and the constructors set
   * its job name.
   */
  PrinterJob printerJob = PrinterJob.getPrinterJob();

  /**
   * Filled step by step: collectPages adds Copies and PageRanges, startExport adds JobName, and
   * setupPrintAttributes adds the printable area. A javax.print attribute set keeps one value per
   * category, so adding again replaces the old value instead of adding a second one.
   */
  PrintRequestAttributeSet printRequestAttributes = new HashPrintRequestAttributeSet();

  /**
   * Set in configure from the source DocumentFrame's canPrintOrCopy. When true, printing goes
   * through the remaining-quota check in pagesToPrint, and whole-document printing is switched
   * off.
   */
  boolean editableMode = false;

  /**
   * The PDF now shown in the preview. It stays null until setDocument runs, yet collectPages and
   * updatePageLabel read it without a null check.
   */
  PDFFile pdfFile = null;

  /**
   * Set only when the PDF was written to a file and memory-mapped. A non-null value makes
   * startExport return at once, so the file-based preview is never replaced. closeFile releases
   * it.
   */
  RandomAccessFile randomFile = null;

  /**
   * Number of pages to print, summed by collectPages from the final ranges. It appears in the
   * confirmation text and limits pagesToPrint when no page list is given.
   */
  int pageCount;

  /**
   * Page numbers chosen by collectPages. In odd/even mode this is a new vector; otherwise it is
   * the parsed list itself.
   */
  Vector selectedPages;

  /**
   * One-based number of the page in the preview. setDocument resets it to 1.
   */
  int currentPage = 1;

  /**
   * Page size in points (1/72 inch). setupPrintAttributes divides these values by 72 to get
   * inches.
   */
  Dimension pageSize = new Dimension(595, 841);

  /**
   * Margin in points on every side: 36 / 72 = 0.5 inch. It is passed to each exporter and to the
   * printable area.
   */
  int margin = 36;

  DocAttributeSet docAttributes;

  /**
   * Raw bytes of the current PDF. They are written out as is when saving without a page selection,
   * and they are the input that filterPages cuts down.
   */
  byte[] pdfBytes;

  private JPanel mainPanel = new JPanel();

  private JPanel printerPanel = new JPanel();

  private JPanel rangePanel = new JPanel();

  private JPanel documentSettingsPanel = new JPanel();

  private JPanel formPanel = new JPanel();

  JToolBar navigationBar = new JToolBar();

  JPanel buttonPanel = new JPanel();

  private GroupLayout mainLayout = new GroupLayout(mainPanel);

  private GroupLayout rangeLayout = new GroupLayout(rangePanel);

  private GroupLayout settingsLayout = new GroupLayout(formPanel);

  JRadioButton allPagesButton = new JRadioButton("Minden oldal");

  private JRadioButton currentPageButton = new JRadioButton("Aktuális oldal");

  JRadioButton pagesButton = new JRadioButton("Oldalak");

  private JRadioButton singleSidedButton = new JRadioButton("Egy hasábos nyomtatás");

  private JRadioButton doubleSidedButton = new JRadioButton("Két hasábos nyomtatás");

  private ButtonGroup rangeGroup = new ButtonGroup();

  private ButtonGroup duplexGroup = new ButtonGroup();

  /**
   * Its initial model is replaced in configure by the installed-printer model, with pdfPrinterItem
   * put at index 0.
   */
  JComboBox printerCombo = new JComboBox(new String[] { "HP LasetJet P 1005" });

  /**
   * The selected index drives the switch in collectPages. Index 0 keeps every page. Index 1 keeps
   * entries 1, 3, 5… of the parsed page list, and index 2 keeps entries 2, 4, 6….
   */
  private JComboBox rangeTypeCombo = new JComboBox(new String[] { "A tartomány minden oldala", "Csak a páratlan oldalak", "Csak a páros oldalak" });

  JButton propertiesButton = new ToolTipButton("Tulajdonságok");

  JButton saveSettingsButton = new MultilineButton("<center>Beállítások\nmentése</center>");

  JButton loadSettingsButton = new MultilineButton("<center>Beállítások\nbetöltése</center>");

  private JButton cancelButton = new ToolTipButton("Mégsem");

  private JButton printButton = new ToolTipButton("Nyomtatás");

  JCheckBox onlyFilledCheck = new JCheckBox("csak a kitöltött oldalak nyomtatása");

  JTextField copiesField = new JTextField("1");

  JTextField pageRangeField = new JTextField();

  JTextField pageNumberField = new JTextField("1");

  private static final String PAGE_RANGE_HINT = "<html>Írja be az oldalszámokat a dokumentum elejétől,<br/>például: 1; 7; 9; 11-13</html>";

  private static final String SAVE_SETTINGS_TOOLTIP = "A 'Dokumentum beállítások' elmentése";

  private static final String LOAD_SETTINGS_TOOLTIP = "Az elmentett 'Dokumentum beállítások' betöltése";

  JLabel copiesLabel = new JLabel("Példányszám:");

  private JLabel printLabel = new JLabel("Nyomtatás:");

  private JLabel printerLabel = new JLabel("Nyomtató:");

  private JLabel printModeLabel = new JLabel("Nyomtatási mód:");

  JLabel columnsLabel = new JLabel("Hasábok:");

  private JLabel fontSizeLabel = new JLabel("Betűméret:");

  private JButton firstPageButton = new ToolTipButton(new ComboBoxTools("btIconFirst.png"));

  private JButton prevPageButton = new ToolTipButton(new ComboBoxTools("btIconPrev.png"));

  private JButton nextPageButton = new ToolTipButton(new ComboBoxTools("btIconNext.png"));

  private JButton lastPageButton = new ToolTipButton(new ComboBoxTools("btIconLast.png"));

  private JCheckBox changedRowsCheck = new JCheckBox("Változott sorok jelölése");

  private JCheckBox commentsCheck = new JCheckBox("Lábjegyzetek nyomtatása");

  private JCheckBox pageNumbersCheck = new JCheckBox("Oldalszámok jelölése a lapon");

  private JCheckBox tocCheck = new JCheckBox("Tartalomjegyzék készítése");

  JCheckBox narrowMarginCheck = new JCheckBox("<html>Keskeny<br/>margó</html>");

  PrintPreviewPanel previewPanel = new PrintPreviewPanel();

  /**
   * Paper shape given to the exporters. setupPrintAttributes swaps it for rotated A4 when the
   * requested orientation is landscape.
   */
  Rectangle paperRect = PageSize.A4;

  /**
   * Set by setupPrintAttributes for landscape orientations. When true and the source is a
   * DocumentFrame, runOrExport runs the print through PrintJobTask.
   */
  boolean landscape = false;

  JComboBox printModeCombo = new JComboBox(new String[] { "normál nyomtatás", "gyors nyomtatás" });

  private JLabel fontLabel = new JLabel("Nyomtatás betűtípusa:");

  private JComboBox fontCombo = new JComboBox();

  /**
   * Five positions, 0 to 4, labelled by createSliderLabels from fontSizeNames.
   */
  JSlider fontSizeSlider = new JSlider(JSlider.HORIZONTAL, 0, 4, 0);

  /**
   * Slider value recorded when startExport launches a preview. onFontSizeChanged compares the
   * slider against it to decide whether to export again.
   */
  Integer savedFontSize = null;

  /**
   * One label per slider position. Positions 1 and 3 are empty, so only every other tick shows
   * text.
   */
  private static final String[] fontSizeNames = new String[] { "Kicsi", "", "Normál", "", "Nagy" };

  /**
   * warnIfLarge warns once selectedPages has at least this many entries: 20 pages warn, 19 do not.
   */
  private static final int largeJobThreshold = 20;

  private static final int pageLimit = 13;

  /**
   * The internal frame active when the dialog is built. Its type decides which export path
   * renderPages and the range logic take.
   */
  JInternalFrame sourceFrame;

  /**
   * Entry with no PrintService that means "write a PDF file". collectPages keeps the current
   * service when it is chosen, and printDocument saves to disk instead of printing.
   */
  static final Pair pdfPrinterItem = new Pair(null, "PDF készítés");

  /**
   * Shared by all dialogs. It is created once around the LayoutStyle current at that moment and
   * then handed to whichever dialog called applyLayoutStyle last.
   */
  private static GapLayoutStyle layoutStyleOverride = null;

  /**
   * Sorted, quota-limited page list from pagesToPrint. In editable mode renderPages uses it in
   * place of its argument.
   */
  Vector exportPages;

  /**
   * Document mode: the preview comes from startExport, which exports the active or first document
   * in the background.
   */
  public PrintDialog()
  {
    configure(TemplateKind.DOCUMENT);

    this.pack();
    this.loadSettings();
    this.startExport();

  }

  public PrintDialog(Vector selectedPages, JComponent component, String jobName)
  {
    this(selectedPages, component, (XmlDocument) null, jobName);

  }

  public PrintDialog(Vector selectedPages, XmlDocument document)
  {
    this(selectedPages, null, document, null);

  }

  /**
   * The mode is FORM when a document is given and TEMPLATE otherwise, which decides which settings
   * controls configure shows. The PdfExporter writes into pdfStream, and loadPdf then reads
   * whatever was written there.
   */
  private PrintDialog(Vector selectedPages, JComponent component, XmlDocument document, String jobName)
  {

    TemplateKind type = document != null ? TemplateKind.FORM : TemplateKind.TEMPLATE;

    configure(type);

    this.pack();
    this.loadSettings();

    ByteArrayOutputStream pdfStream = new ByteArrayOutputStream();

    if (type == TemplateKind.FORM)
    {
      new PdfExporter(selectedPages, document, pdfStream, margin, margin, margin, margin);
    }
    else
    {
      new PdfExporter(selectedPages, component, pdfStream, margin, margin, margin, margin);
    }

    this.loadPdf(pdfStream.toByteArray());

    // A null or empty jobName falls back to the fixed default title.
    printerJob.setJobName(AppUtils.isEmptyString(jobName) ? "Lexora Dokumentumtár" : jobName);

  }

  public PrintDialog(Vector selectedPages, XmlDocument document, File file, String jobName)
  {
    this(selectedPages, null, document, file, jobName);

  }

  public PrintDialog(Vector selectedPages, JComponent component, File file, String jobName)
  {
    this(selectedPages, component, null, file, jobName);

  }

  /**
   * Same as the in-memory constructor, except the exporter writes to the given file, which is then
   * memory-mapped for preview. The RandomAccessFile stays open in randomFile, which stops
   * startExport from replacing this preview; closeFile closes it.
   */
  private PrintDialog(Vector selectedPages, JComponent component, XmlDocument document, File file, String jobName)
  {

    TemplateKind type = document != null ? TemplateKind.FORM : TemplateKind.TEMPLATE;

    configure(type);

    this.pack();
    this.loadSettings();

    if (type == TemplateKind.FORM)
    {
      new PdfExporter(selectedPages, document, file, margin, margin, margin, margin);
    }
    else
    {
      new PdfExporter(selectedPages, component, file, margin, margin, margin, margin);
    }

    try
    {
      randomFile = new RandomAccessFile(file, "r");
      FileChannel channel = randomFile.getChannel();
      // Maps the whole file read-only, so PDFFile parses straight from the mapped buffer.
      MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
      this.setDocument(new PDFFile(buffer));

      // Also copies the file into pdfBytes, the input that renderPages and the PDF save path need.
      // Reading starts at position 0 because mapping does not move the channel position.
      pdfBytes = new byte[(int) channel.size()];
      channel.read(ByteBuffer.wrap(pdfBytes));
    }
    catch (Exception ex)
    {
      // Errors are only logged, so pdfFile can stay null and later page-count reads would then
      // fail.
      AppUtils.logError(ex);
    }

    printerJob.setJobName(AppUtils.isEmptyString(jobName) ? "Lexora Dokumentumtár" : jobName);
  }

  /**
   * Builds and lays out every control, centred as an 800×700 window over the main window. It reads
   * the source frame to decide editableMode and attaches all listeners. The Escape binding runs
   * PrintAction.
   */
  private void configure(TemplateKind type)
  {
    this.setBounds(AppUtils.centerRect(AppStart.getMode().getMainWindow().getBounds(), 800, 700));

    this.setTitle("Nyomtatás");

    this.setResizable(false);

    this.getContentPane().add(mainPanel, null);

    AppStart.getMode().getMainWindow();

    // The source frame is captured once here; later focus changes do not affect this dialog.
    sourceFrame = MainFrame.getActiveFrame();

    if (sourceFrame instanceof DocumentFrame)
    {
      editableMode = ((DocumentFrame) sourceFrame).canPrintOrCopy();
    }

    mainPanel.setLayout(mainLayout);

    mainPanel.setPreferredSize(new Dimension(800, 680));
    mainPanel.setBorder(BorderFactory.createEmptyBorder());
    printerCombo.setModel(AppUtils.createPrinterComboModel());
    printerCombo.insertItemAt(pdfPrinterItem, 0);
    printerCombo.setPreferredSize(new Dimension(300, 21));
    printModeCombo.setPreferredSize(new Dimension(150, 21));
    copiesField.setPreferredSize(new Dimension(60, 21));
    pageRangeField.setPreferredSize(new Dimension(230, 21));
    pageRangeField.setToolTipText(PAGE_RANGE_HINT);
    pageNumberField.setPreferredSize(new Dimension(60, 21));
    pageNumberField.setColumns(5);
    pageNumberField.setHorizontalAlignment(SwingConstants.CENTER);

    rangeTypeCombo.setMinimumSize(new Dimension(230, 20));

    firstPageButton.setBorder(BorderFactory.createEmptyBorder());
    prevPageButton.setBorder(BorderFactory.createEmptyBorder());
    nextPageButton.setBorder(BorderFactory.createEmptyBorder());
    lastPageButton.setBorder(BorderFactory.createEmptyBorder());

    firstPageButton.setPreferredSize(new Dimension(39, 23));
    prevPageButton.setPreferredSize(new Dimension(39, 23));
    nextPageButton.setPreferredSize(new Dimension(39, 23));
    lastPageButton.setPreferredSize(new Dimension(39, 23));

    firstPageButton.setToolTipText("Első oldal");
    prevPageButton.setToolTipText("Előző oldal");
    nextPageButton.setToolTipText("Következő oldal");
    lastPageButton.setToolTipText("Utolsó oldal");

    loadSettingsButton.setEnabled(true);
    loadSettingsButton.setToolTipText(LOAD_SETTINGS_TOOLTIP);

    saveSettingsButton.setEnabled(false);
    saveSettingsButton.setToolTipText(SAVE_SETTINGS_TOOLTIP);

    printerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Nyomtató"));
    rangePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Nyomtatási tartomány"));
    documentSettingsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Dokumentum beállítások"));

    printerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 25, 0));

    printerPanel.add(printerLabel);
    printerPanel.add(printerCombo);
    printerPanel.add(printModeCombo);
    printerPanel.add(propertiesButton);

    rangePanel.setLayout(rangeLayout);

    rangeGroup.add(allPagesButton);
    rangeGroup.add(currentPageButton);
    rangeGroup.add(pagesButton);

    // In editable mode the whole-document choice is disabled and the current page is preselected,
    // so a quota-limited print starts small.
    if (editableMode)
    {
      allPagesButton.setEnabled(false);
      currentPageButton.setSelected(true);
    }
    else
    {
      allPagesButton.setSelected(true);
    }

    documentSettingsPanel.setLayout(new BorderLayout());

    // Only DOCUMENT and FORM get the settings sub-panel; TEMPLATE leaves the settings box empty.
    if ((type == TemplateKind.DOCUMENT) || (type == TemplateKind.FORM))
    {
      documentSettingsPanel.add(formPanel, BorderLayout.NORTH);
    }

    formPanel.setLayout(settingsLayout);

    formPanel.setBorder(null);

    duplexGroup.add(singleSidedButton);
    duplexGroup.add(doubleSidedButton);

    fontCombo.addItem("Times New Roman (alapértelmezett)");
    fontCombo.addItem("A képernyőn megjelenített betűtípus");
    fontCombo.addItemListener(new ItemChangeListener2(this));

    fontSizeSlider.setSnapToTicks(true);
    fontSizeSlider.setPaintTicks(true);
    fontSizeSlider.setPaintLabels(true);
    fontSizeSlider.setMajorTickSpacing(1);
    // Passes maximum + 1 = 5, so createSliderLabels makes one label for each position 0 to 4.
    fontSizeSlider.setLabelTable(createSliderLabels(UiResources.getDialogPlainFont11(), fontSizeSlider.getMaximum() + 1));
    fontSizeSlider.updateUI();
    fontSizeSlider.addMouseListener(new SliderClickListener(this));
    fontSizeSlider.addKeyListener(new PrintKeyListener(this));

    navigationBar.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
    navigationBar.setOpaque(false);
    navigationBar.setFloatable(false);
    navigationBar.setMaximumSize(new Dimension(350, 30));

    navigationBar.add(this.firstPageButton, null);
    navigationBar.add(this.prevPageButton, null);
    navigationBar.add(this.pageNumberField, null);
    navigationBar.add(this.nextPageButton, null);
    navigationBar.add(this.lastPageButton, null);

    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 5));
    buttonPanel.setPreferredSize(new Dimension(700, 30));

    printButton.setPreferredSize(new Dimension(140, 21));
    cancelButton.setPreferredSize(new Dimension(140, 21));

    Color color = UiResources.getColor("mainButtonBackground");
    if (color != null)
    {
      printButton.setBackground(color);
    }

    buttonPanel.add(printButton, null);
    buttonPanel.add(cancelButton, null);

    mainLayout.setAutoCreateGaps(true);
    mainLayout.setAutoCreateContainerGaps(true);

    // printerPanel, left column (range, settings, navigation), previewPanel, buttonPanel
    mainLayout.setHorizontalGroup(mainLayout.createSequentialGroup()

    .addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)

    .addComponent(printerPanel)

    .addGroup(mainLayout.createSequentialGroup()

    .addGroup(mainLayout.createParallelGroup()

    .addGroup(mainLayout.createParallelGroup()

    .addComponent(rangePanel)

    .addComponent(documentSettingsPanel)

    .addComponent(navigationBar)))

    .addComponent(previewPanel))

    .addComponent(buttonPanel)));

    mainLayout.setVerticalGroup(mainLayout.createSequentialGroup()

    .addComponent(printerPanel)

    .addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)

    .addGroup(mainLayout.createParallelGroup()

    .addGroup(mainLayout.createSequentialGroup()

    .addComponent(rangePanel)

    .addComponent(documentSettingsPanel)

    .addComponent(navigationBar)))

    .addComponent(previewPanel))

    .addComponent(buttonPanel));

    // Installs the shared gap style before the group layouts below work out their automatic gaps.
    // LayoutStyle.setInstance is global for the whole Swing application.
    applyLayoutStyle();
    rangeLayout.setAutoCreateGaps(true);
    rangeLayout.setAutoCreateContainerGaps(true);

    applyLayoutStyle();

    rangeLayout.setHorizontalGroup(rangeLayout.createSequentialGroup()

    .addGroup(rangeLayout.createParallelGroup()

    .addGroup(rangeLayout.createSequentialGroup()
      .addComponent(copiesLabel)
      .addGap(5)
      .addComponent(copiesField))

    .addGroup(rangeLayout.createSequentialGroup()
      .addComponent(printLabel)
      .addGap(20)
      .addComponent(rangeTypeCombo))

    .addComponent(allPagesButton)

    .addComponent(currentPageButton)

    .addGroup(rangeLayout.createSequentialGroup()
      .addComponent(pagesButton)
      .addGap(20)
      .addComponent(pageRangeField))));

    rangeLayout.setVerticalGroup(rangeLayout.createSequentialGroup()

    .addGroup(rangeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(copiesLabel)
      .addComponent(copiesField))

    .addGroup(rangeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(printLabel)
      .addComponent(rangeTypeCombo))

    .addGap(5)

    .addComponent(allPagesButton)

    .addComponent(currentPageButton)

    .addGroup(rangeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(pagesButton)
      .addComponent(pageRangeField)));

    settingsLayout.setAutoCreateGaps(true);
    settingsLayout.setAutoCreateContainerGaps(true);

    // DOCUMENT mode lists the column choice, the marking check boxes, the font size and font
    // controls, and the margin and settings buttons in one column.
    if (type == TemplateKind.DOCUMENT)
    {
      settingsLayout.setHorizontalGroup(settingsLayout.createSequentialGroup()

      .addGroup(settingsLayout.createParallelGroup()

      .addComponent(columnsLabel)

      .addGroup(settingsLayout.createSequentialGroup()
        .addGap(20)
        .addComponent(singleSidedButton))

      .addGroup(settingsLayout.createSequentialGroup()
        .addGap(20)
        .addComponent(doubleSidedButton))

      .addComponent(changedRowsCheck)

      .addComponent(commentsCheck)

      .addComponent(pageNumbersCheck)

      .addComponent(tocCheck)

      .addComponent(fontSizeLabel)

      .addComponent(fontSizeSlider)

      .addComponent(fontLabel)

      .addGroup(settingsLayout.createSequentialGroup()
        .addComponent(fontCombo)
        .addGap(13))

      .addGroup(settingsLayout.createSequentialGroup()
        .addComponent(narrowMarginCheck)
        .addComponent(loadSettingsButton, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
        .addComponent(saveSettingsButton, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
        .addGap(13))));

      settingsLayout.setVerticalGroup(settingsLayout.createSequentialGroup()

      .addGap(0)

      .addComponent(columnsLabel)

      .addComponent(singleSidedButton)

      .addComponent(doubleSidedButton)

      .addComponent(changedRowsCheck)

      .addComponent(commentsCheck)

      .addComponent(pageNumbersCheck)

      .addComponent(tocCheck)

      .addGroup(settingsLayout.createSequentialGroup()
        .addGap(5)
        .addComponent(fontSizeLabel))

      .addComponent(fontSizeSlider)

      .addGroup(settingsLayout.createSequentialGroup()
        .addGap(10)
        .addComponent(fontLabel))

      .addGroup(settingsLayout.createSequentialGroup()
        .addGap(5)
        .addComponent(fontCombo)
        .addGap(10))

      .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        .addComponent(narrowMarginCheck)
        .addComponent(loadSettingsButton, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
        .addComponent(saveSettingsButton, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)));

    }
    else if (type == TemplateKind.FORM)
    {
      settingsLayout.setHorizontalGroup(settingsLayout.createSequentialGroup()

      .addGroup(settingsLayout.createParallelGroup()

      .addGroup(settingsLayout.createSequentialGroup()

      .addComponent(onlyFilledCheck))));

      settingsLayout.setVerticalGroup(settingsLayout.createSequentialGroup()

      .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)

      .addComponent(onlyFilledCheck)));

      // Enabled only when the form has filled pages. This cast assumes the active frame is a
      // FormInternalFrame whenever a form document was passed in.
      onlyFilledCheck.setEnabled(!((FormInternalFrame) sourceFrame).getContent().getFilledPages().isEmpty());

      allPagesButton.addItemListener(new ToggleEnableListener(this));
      onlyFilledCheck.addItemListener(new DeferredSelectionListener(this));
    }

    // Each listener gets the dialog and works through its package-visible fields and methods,
    // which is why many fields are not private.
    propertiesButton.addActionListener(new PrintAction2(this));
    printerCombo.addActionListener(new SelectionEnableListener(this));
    firstPageButton.addActionListener(new FirstPageAction(this));
    prevPageButton.addActionListener(new PreviousPageAction(this));
    nextPageButton.addActionListener(new NextPageListener2(this));
    lastPageButton.addActionListener(new LastPageListener2(this));

    loadSettingsButton.addActionListener(new HideToolbarListener(this));
    saveSettingsButton.addActionListener(new ShowToolbarListener(this));
    cancelButton.addActionListener(new DisposeListener(this));

    printButton.addActionListener(new ResetViewListener(this));
    pageNumberField.addKeyListener(new PageNumberKeyListener(this));
    pageRangeField.addFocusListener(new FocusGainListener(this));
    doubleSidedButton.addActionListener(new RefreshListener3(this));
    singleSidedButton.addActionListener(new RefreshListener22(this));
    changedRowsCheck.addActionListener(new RefreshListener4(this));
    printModeCombo.addActionListener(new EnableListener(this));
    commentsCheck.addActionListener(new ReloadListener2(this));
    pageNumbersCheck.addActionListener(new ClearListener(this));
    tocCheck.addActionListener(new ResetListener3(this));
    narrowMarginCheck.addActionListener(new PrintResetListener(this));

    KeyStroke closeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    // Condition 0x2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape fires whichever control inside
    // the window has focus.
    this.getRootPane().getInputMap(0x2).put(closeKeyStroke, "ESCAPE");
    this.getRootPane().getActionMap().put("ESCAPE", new PrintAction(this));
  }

  /**
   * Creates the wrapper on first use around whatever LayoutStyle is current, points it at this
   * dialog, and installs it globally. Every GroupLayout built afterwards anywhere in the
   * application also picks it up.
   */
  void applyLayoutStyle()
  {
    if (layoutStyleOverride == null)
    {
      layoutStyleOverride = new GapLayoutStyle(LayoutStyle.getInstance());
    }

    layoutStyleOverride.setOwner(this);
    LayoutStyle.setInstance(layoutStyleOverride);
  }

  void onFontSizeChanged()
  {
    // The stored value is an Integer and getValue is autoboxed, so equals compares numbers. When
    // the value differs, settings are saved as non-default, the preview is exported again, and
    // saving becomes possible.
    if (!savedFontSize.equals(fontSizeSlider.getValue()))
    {
      saveSettings(false);
      startExport();
      saveSettingsButton.setEnabled(true);
    }
  }

  /**
   * Spreads fontSizeNames over the slider positions. With maximum 5 and 5 names, step is 5 / 5 =
   * 1, so keys 0 to 4 each get fontSizeNames[n], and keys 1 and 3 show empty labels.
   */
  private static Hashtable createSliderLabels(Font font, int maximum)
  {
    Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
    int step = maximum / fontSizeNames.length;
    for (int n = 0; n < maximum; n += step)
    {
      JLabel label = new JLabel(fontSizeNames[n / step]);
      label.setFont(font);
      labels.put(n, label);
    }
    return labels;
  }

  /**
   * Turns the printer, copies and range controls into selectedPages, pageCount and the Copies and
   * PageRanges attributes. It returns false, after a message, when there is no printer or any step
   * throws; the outer catch turns every failure into false.
   */
  final boolean collectPages()
  {
    if (!this.hasPrinter())
    {
      AppUtils.showError(null, "Nincs nyomtató telepítve!");
      return false;
    }

    pageCount = 0;
    Vector pages = new Vector();

    try
    {
      // The PDF entry carries a null service, so the job keeps whatever service it already had.
      PrintService printService = (PrintService) ((Pair) printerCombo.getSelectedItem()).getFirst();
      if (printService != null)
      {
        printerJob.setPrintService(printService);
      }

      try
      {
        // A non-numeric entry throws NumberFormatException, a subclass of
        // IllegalArgumentException, and Copies rejects values below 1. Both are caught here, a
        // warning is shown, and the error is thrown on to the outer catch.
        printRequestAttributes.add(new Copies(Integer.valueOf(copiesField.getText())));
      }
      catch (IllegalArgumentException copiesEx)
      {
        AppUtils.showWarningMessage(null, "A megadott példányszám hibás: " + copiesField.getText());
        throw copiesEx;
      }

      if (rangeGroup.getSelection() == allPagesButton.getModel())
      {
        // All pages: 1 through the PDF's page count, in order.
        for (int j = 1; j <= pdfFile.getNumPages(); j++)
        {
          pages.add(Integer.valueOf(j));
        }
      }
      else if (rangeGroup.getSelection() == currentPageButton.getModel())
      {
        pages.add(currentPage);
      }
      else
      {
        // Commas and semicolons both separate entries. The hint "1; 7; 9; 11-13" gives the entries
        // "1", " 7", " 9" and " 11-13".
        String[] ranges = pageRangeField.getText().replace(",", ";").split(";");
        for (int i = 0, len = ranges.length; i < len; i++)
        {
          String range = ranges[i];

          if (range.trim().length() > 0)
          {
            if (range.trim().contains("-"))
            {
              String[] limits;

              if (range.trim().endsWith("-"))
              {
                // An open end such as "5-" means page 5 through the last page.
                limits = new String[] { range.split("-")[0], String.valueOf(pdfFile.getNumPages()) };
              }
              else if (range.trim().startsWith("-"))
              {
                // An open start such as "-3" splits into "" and "3", giving pages 1 to 3.
                limits = new String[] { "1", range.split("-")[1] };
              }
              else
              {
                // A closed range such as "11-13" splits into both bounds. Any further parts, as in
                // "1-2-3", are ignored.
                limits = range.split("-");

              }

              try
              {
                // The bounds may come in either order. The end is capped at the page count, so
                // "13-11" on a 12-page PDF adds 11 and 12.
                int start = Math.min(Integer.parseInt(limits[0].trim()), Integer.parseInt(limits[1].trim()));
                int end = Math.min(Math.max(Integer.parseInt(limits[0].trim()), Integer.parseInt(limits[1].trim())), pdfFile.getNumPages());

                for (int pageNo = start; pageNo <= end; pageNo++)
                {
                  // Pages already listed are skipped, and the list keeps input order rather than
                  // being sorted.
                  if (!pages.contains(pageNo))
                  {
                    pages.add(pageNo);
                  }
                }
              }
              catch (Exception exc)
              {
                // An unparsable range stops the whole collection with a warning instead of being
                // skipped like a bad single number.
                AppUtils.showWarningMessage(null, "A következő tartomány nem értelmezhető: " + range);
                throw new Exception("Invalid range set: " + range);

              }
            }
            else
            {
              try
              {
                // Single pages beyond the page count are dropped without a message.
                int p = Integer.parseInt(range.trim());
                if ((!pages.contains(p)) && (p <= pdfFile.getNumPages()))
                {
                  pages.add(p);
                }
              }
              catch (Exception exc)
              {
                // ignores silently
              }
            }
          }
        }
      }

      // Nothing usable parsed, for example only out-of-range numbers, which aborts with a warning.
      if (pages.size() == 0)
      {
        AppUtils.showWarningMessage(null, "A megadott nyomtatási tartomány hibás, nem található nyomtatásra váró oldal!");
        throw new Exception("Invalid range set.");
      }

      ArrayList ranges = new ArrayList();

      boolean includesEven = false;

      // Case 2 sets includesEven and then falls through into case 1's code. Both cases pick by
      // position in the list, not by page number: for [2, 3, 4, 5], index 1 keeps 2 and 4, and
      // index 2 keeps 3 and 5.
      switch (rangeTypeCombo.getSelectedIndex())
      {
      case 2:
        includesEven = true;

      case 1:
        selectedPages = new Vector();

        // A single page is kept for both odd and even choices, even though it sits at an odd
        // position.
        if (pages.size() == 1)
        {
          ranges.add(new Pair(pages.get(0), pages.get(0)));
          System.out.println("páratlan: " + pages.get(0) + " - " + pages.get(0));
          selectedPages.add(pages.get(0));
        }
        else
        {
          for (int i = 0; i < pages.size(); i++)
          {
            if (i % 2 == 0)
            {
              if (!includesEven)
              {
                ranges.add(new Pair(pages.get(i), pages.get(i)));
                System.out.println("páratlan: " + pages.get(i) + " - " + pages.get(i));
                selectedPages.add(pages.get(i));
              }
            }
            else
            {
              if (includesEven)
              {
                ranges.add(new Pair(pages.get(i), pages.get(i)));
                System.out.println("páros: " + pages.get(i) + " - " + pages.get(i));
                selectedPages.add(pages.get(i));
              }

            }
          }
        }
        break;

      case 0:
      default:
        // Whole-document printing becomes one range 1..N; otherwise each chosen page becomes its
        // own one-page range.
        if (rangeGroup.getSelection() == allPagesButton.getModel())
        {
          ranges.add(new Pair(Integer.valueOf(1), Integer.valueOf(pdfFile.getNumPages())));
          System.out.println("rage: 1 - " + pdfFile.getNumPages());
        }
        else
        {
          Iterator i = pages.iterator();
          while (i.hasNext())
          {
            int p = ((Integer) i.next()).intValue();
            ranges.add(new Pair(Integer.valueOf(p), Integer.valueOf(p)));
            System.out.println("rage: " + p + " - " + p);
          }
        }
        selectedPages = pages;
      }
      // pageCount adds up the range lengths: {1, 10} gives 10 and {12, 12} gives 1, for 11 in
      // total.
      int[][] rangeSet = new int[ranges.size()][2];
      for (int i = 0; i < ranges.size(); i++)
      {
        Pair range = (Pair) ranges.get(i);
        rangeSet[i][0] = ((Integer) range.getFirst()).intValue();
        rangeSet[i][1] = ((Integer) range.getSecond()).intValue();
        pageCount = pageCount + Math.abs(((Integer) range.getSecond()).intValue() - ((Integer) range.getFirst()).intValue()) + 1;
      }

      // PageRanges rejects bounds below 1 with IllegalArgumentException, which the outer catch
      // turns into false.
      printRequestAttributes.add(new PageRanges(rangeSet));

      return true;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    return false;
  }

  /**
   * Copies the stored print settings into the controls. Each getter here pairs with a setter in
   * saveSettings, for example a history limit of 1 selecting single columns, so the two methods
   * must change together.
   */
  final void loadSettings()
  {
    Settings s = AppStart.getMode().getSettings().getPrintSettings();

    if (s.getHistoryLimit() == 1)
    {
      singleSidedButton.setSelected(true);
    }
    else
    {
      doubleSidedButton.setSelected(true);
    }

    changedRowsCheck.setSelected(s.isAutoSave());
    commentsCheck.setSelected(s.isShowGrid());
    pageNumbersCheck.setSelected(s.isShowStatusBar());
    tocCheck.setSelected(s.isFullScreen());
    printModeCombo.setSelectedIndex(s.getZoomLevel());
    narrowMarginCheck.setSelected(s.isCompact());
    fontSizeSlider.setValue(s.getScaleIndex());

    fontCombo.setSelectedIndex(s.isAnimated() ? 0 : 1);
  }

  /**
   * Landscape printing from a DocumentFrame goes through a PrintJobTask that exports the selected
   * pages again on rotated paper and receives the runnable. Every other case runs the runnable
   * directly. selectedPages must already be set, because it is copied into a HashSet.
   */
  private void runOrExport(Runnable runnable)
  {
    if (landscape && (sourceFrame instanceof DocumentFrame))
    {
      List markings = ((DocumentFrame) sourceFrame).getSelectedRecords();

      PrintJobTask printJobTask = new PrintJobTask(this,

      ((DocumentFrame) sourceFrame).getInternalController(),

      (markings.size() > 0 ? markings : null),

      "Nyomtatás...",

      new HashSet<Integer>(selectedPages),

      paperRect,

      margin,

      margin,

      margin,

      margin, runnable);

      printJobTask.execute();
    }
    else
    {
      runnable.run();
    }
  }

  /**
   * Builds a fresh document attribute set and the printable area in inches. With margin 36 and a
   * 595×841 page, the area starts at 0.5 inch on each axis and is (595 − 72) / 72 ≈ 7.26 by (841 −
   * 72) / 72 ≈ 10.68 inches.
   */
  private void setupPrintAttributes()
  {
    docAttributes = new HashDocAttributeSet();

    MediaPrintableArea paper = new MediaPrintableArea(margin / 72f, margin / 72f, (float) (pageSize.getWidth() - 2 * margin) / 72f, (float) (pageSize.getHeight() - 2 * margin) / 72f, MediaPrintableArea.INCH);

    docAttributes.add(paper);
    printRequestAttributes.add(paper);

    // Sides and orientation are copied only when already present on the request attributes;
    // orientation otherwise defaults to portrait.
    if (printRequestAttributes.get(Sides.class) != null)
    {
      docAttributes.add(printRequestAttributes.get(Sides.class));
    }

    if (printRequestAttributes.get(OrientationRequested.class) != null)
    {
      docAttributes.add(printRequestAttributes.get(OrientationRequested.class));
    }
    else
    {
      docAttributes.add(OrientationRequested.PORTRAIT);
    }

    // Either landscape variant switches the exporters to rotated A4 and routes printing through
    // runOrExport's export task.
    if ((docAttributes.get(OrientationRequested.class) == OrientationRequested.LANDSCAPE) || (docAttributes.get(OrientationRequested.class) == OrientationRequested.REVERSE_LANDSCAPE))
    {
      paperRect = PageSize.A4.rotate();
      landscape = true;
    }

    // The job name added by startExport, when present, also becomes the document name.
    JobName jobName = (JobName) printRequestAttributes.get(JobName.class);
    if (jobName != null)
    {
      docAttributes.add(new DocumentName(jobName.getName(), Locale.getDefault()));
    }
  }

  /**
   * Snapshot of the controls in a fresh Settings object, the mirror of loadSettings. setAsDefault
   * is passed straight to savePrintSettings.
   */
  void saveSettings(boolean setAsDefault)
  {
    Settings s = new Settings();
    s.setAutoSave(changedRowsCheck.isSelected());
    s.setShowGrid(commentsCheck.isSelected());
    s.setShowStatusBar(pageNumbersCheck.isSelected());
    s.setFullScreen(tocCheck.isSelected());
    s.setHistoryLimit(singleSidedButton.isSelected() ? 1 : 2);
    s.setZoomLevel(printModeCombo.getSelectedIndex());
    s.setUiScaleByIndex(fontSizeSlider.getValue());
    s.setCompact(narrowMarginCheck.isSelected());
    s.setAnimated(fontCombo.getSelectedIndex() == 0);

    AppStart.getMode().getSettings().savePrintSettings(s, setAsDefault);
  }

  private void resetSettings()
  {
    AppStart.getMode().getSettings().reloadPrintSettings();
    this.loadSettings();
    this.startExport();
  }

  /**
   * Collects pages, asks for confirmation, prepares attributes, and then saves a PDF or prints.
   * The dialog closes afterwards, except when the user declines or cancels the file chooser; those
   * paths return and leave it open.
   */
  void printDocument()
  {
    if (this.collectPages())
    {
      int option;

      // In editable mode the confirmation lists the quota-limited, sorted pages. An empty list
      // counts as "no" without asking; pagesToPrint has already warned when the quota is used up.
      if (editableMode)
      {

        Vector pages = selectedPages;

        DocumentFrame frame = (DocumentFrame) sourceFrame;

        Vector validedPages = pagesToPrint(pages);

        if (validedPages == null)
        {
          exportPages = new Vector();
        }
        else
        {
          Collections.sort(validedPages);
          exportPages = validedPages;
        }

        if (!exportPages.isEmpty())
        {
          option = (AppUtils.askConfirm(PrintDialog.this, frame.getPrintLimitMessage() + "\nA következő oldal(ak) lesz(nek) kinyomtatva: " + exportPages.toString() + "\nBiztos, hogy ki akarja nyomtatni?", JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION ? 1
              : 0;
        }
        else
        {
          option = 0;
        }
      }
      else
      {
        // Otherwise the confirmation shows the page count summed by collectPages.
        option = (AppUtils.askConfirmObject(PrintDialog.this, "A nyomtató " + pageCount + " oldalt fog nyomtatni.\nBiztos, hogy ki akarja nyomtatni?", "Nyomtatás", JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION ? 1
            : 0;
      }

      if (option != 1)
      {
        return;
      }

      this.setupPrintAttributes();

      if (pdfPrinterItem.equals(printerCombo.getSelectedItem()))
      {
        File f = DocumentFrame.chooseSaveFile(false);
        if (f == null)
        {
          return;
        }

        // The stored bytes are written as is only when there is no page selection and not in
        // editable mode; otherwise renderPages builds a PDF of just the chosen pages.
        byte[] b = ((selectedPages == null) && (!editableMode)) ? pdfBytes : renderPages(selectedPages);

        FileOutputStream fo = null;
        try
        {
          fo = new FileOutputStream(f);
          fo.write(b);
        }
        catch (IOException ioe)
        {
          // Write errors become unchecked, and closeOutput still runs in finally.
          throw new IllegalStateException(ioe);
        }
        finally
        {
          AppUtils.closeOutput(fo);
        }
      }
      else
      {
        // Printing to a real printer is handed to PrintRunnable, possibly through the landscape
        // export task.
        this.runOrExport(new PrintRunnable(this));
      }
    }

    this.dispose();
  }

  void warnIfLarge()
  {
    if (largeJobThreshold <= selectedPages.size())
    {
      AppUtils.showWarningMessage(sourceFrame, "A kinyomtatandó anyag túl nagy méretű!\nAmennyiben a nyomtatás sikertelen vagy hosszú időt vesz igénybe használja " + "a gyors nyomtatás funkciót!");
    }
  }

  /**
   * The same confirmation rules as printDocument, returned as a boolean. In editable mode an empty
   * export list returns false without asking.
   */
  boolean confirmPrint()
  {
    boolean option;

    if (editableMode)
    {
      Vector pages = selectedPages;

      DocumentFrame frame = (DocumentFrame) sourceFrame;

      Vector validedPages = pagesToPrint(pages);

      if (validedPages == null)
      {
        exportPages = new Vector();
      }
      else
      {
        Collections.sort(validedPages);
        exportPages = validedPages;
      }

      if (!exportPages.isEmpty())
      {
        option = (AppUtils.askConfirm(PrintDialog.this, frame.getPrintLimitMessage() + "\nA következő oldal(ak) lesz(nek) kinyomtatva: " + exportPages.toString() + "\nBiztos, hogy ki akarja nyomtatni?", JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION ? true
            : false;
      }
      else
      {
        return false;
      }
    }
    else
    {
      option = (AppUtils.askConfirmObject(PrintDialog.this, "A nyomtató " + pageCount + " oldalt fog nyomtatni.\nBiztos, hogy ki akarja nyomtatni?", "Nyomtatás", JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION ? true
          : false;
    }

    return option;
  }

  /**
   * Keeps the bytes for later saving or filtering and shows page 1 of the parsed PDF. Parse errors
   * are only logged.
   */
  void loadPdf(byte[] pdfData)
  {
    try
    {
      pdfBytes = pdfData;

      System.out.println("Export memory size: " + pdfBytes.length);

      this.setDocument(new PDFFile(ByteBuffer.wrap(pdfData)));
    }
    catch (Exception ex)
    {
      AppUtils.logError(ex);
    }
  }

  private void loadPdfFile(File pdfFile)
  {
    try
    {
      randomFile = new RandomAccessFile(pdfFile, "r");
      FileChannel channel = randomFile.getChannel();
      MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());

      this.setDocument(new PDFFile(buffer));

      pdfBytes = new byte[(int) channel.size()];
      channel.read(ByteBuffer.wrap(pdfBytes));
    }
    catch (Exception ex)
    {
      AppUtils.logError(ex);
    }
  }

  /**
   * Stores the PDF, shows its first page (PDFFile pages are one-based) and resets the page
   * counter. A DocumentFrame with a selection then adjusts the range and table-of-contents
   * controls, and the page label is updated last.
   */
  void setDocument(PDFFile pdfFile)
  {
    this.pdfFile = pdfFile;
    PDFPage page = this.pdfFile.getPage(1);
    previewPanel.showPage(page);
    previewPanel.repaint();
    currentPage = 1;
    if ((sourceFrame instanceof DocumentFrame) && (((DocumentFrame) sourceFrame).getPageView() != null))
    {
      SelectionManager selectionManager = ((DocumentFrame) sourceFrame).getPageView().getSelectionManager();

      Vector selectedRowIndices = ((DocumentFrame) sourceFrame).getPageView().getSelectionManager().getRanges();
      // Only a non-empty text selection changes the controls. A one-page PDF then leaves no range
      // choice to make, so all range controls are disabled.
      if (!selectedRowIndices.isEmpty())
      {
        if (this.pdfFile.getNumPages() == 1)
        {
          allPagesButton.setEnabled(false);
          currentPageButton.setEnabled(false);
          pagesButton.setEnabled(false);
          pageRangeField.setEnabled(false);

        }

        List rows = ((DocumentFrame) sourceFrame).getPageView().getDocument().getItems();

        boolean allRowsSelected = true;

        for (Iterator i = rows.iterator(); i.hasNext();)
        {
          TextRow row = (TextRow) i.next();

          int[] rowSelection = selectionManager.spansFor(row);

          // A row counts as selected when the selection starts at offset 0 and its length covers
          // the whole text. On "abc", only {0, 3} matches.
          boolean allCharsSelected = (rowSelection != null) && (rowSelection[0] == 0) && (row.getText(false).length() == rowSelection[1]);

          // The first row that is not fully selected ends the loop, since the result cannot become
          // true again.
          allRowsSelected = allRowsSelected & allCharsSelected;

          if (!allRowsSelected)
          {
            break;
          }
        }

        // A partial selection turns off and disables the table-of-contents option.
        if (!allRowsSelected)
        {
          tocCheck.setEnabled(false);
          tocCheck.setSelected(false);
        }

      }
    }

    updatePageLabel();

  }

  private void updateRangeControls()
  {
    if ((sourceFrame instanceof DocumentFrame) && (((DocumentFrame) sourceFrame).getPageView() != null))
    {
      SelectionManager selectionManager = ((DocumentFrame) sourceFrame).getPageView().getSelectionManager();

      Vector selectedRowIndices = ((DocumentFrame) sourceFrame).getPageView().getSelectionManager().getRanges();
      if (!selectedRowIndices.isEmpty())
      {
        if (pdfFile.getNumPages() == 1)
        {
          allPagesButton.setEnabled(false);
          currentPageButton.setEnabled(false);
          pagesButton.setEnabled(false);
          pageRangeField.setEnabled(false);

        }

        List rows = ((DocumentFrame) sourceFrame).getPageView().getDocument().getItems();

        boolean allRowsSelected = true;

        for (Iterator i = rows.iterator(); i.hasNext();)
        {
          TextRow row = (TextRow) i.next();

          int[] rowSelection = selectionManager.spansFor(row);

          boolean allCharsSelected = (rowSelection != null) && (rowSelection[0] == 0) && (row.getText(false).length() == rowSelection[1]);

          allRowsSelected = allRowsSelected & allCharsSelected;

          if (!allRowsSelected)
          {
            break;
          }
        }

        if (!allRowsSelected)
        {
          tocCheck.setEnabled(false);
          tocCheck.setSelected(false);
        }

      }
    }
  }

  /**
   * Starts the background preview export unless a file-backed PDF is already shown. Settings are
   * saved as non-default before the task is given getPrintSettings, and the slider value is
   * recorded for onFontSizeChanged.
   */
  final void startExport()
  {
    if (randomFile != null)
    {
      return;
    }

    try
    {
      this.saveSettings(false);

      DocumentFrame frame = AppStart.getMode().getActiveOrFirstDocument();
      // An empty selection is passed as null, not as an empty list.
      List markings = frame.getSelectedRecords();

      PdfStreamExporter previewTask = new PrintPreviewTask(this,

      frame.getInternalController(),

      (markings.size() > 0 ? markings : null),

      "Előkészítés...",

      margin,

      margin,

      margin,

      margin);

      // The job name is the task title cut by truncateWords with a limit of 6.
      printRequestAttributes.add(new JobName(DocumentExportWorker.truncateWords(previewTask.getTitle(), 6), Locale.getDefault()));

      previewTask.setSettings(AppStart.getMode().getSettings().getPrintSettings());
      savedFontSize = fontSizeSlider.getValue();

      previewTask.execute();
    }
    catch (Exception ex)
    {
      // The exporter signals a refused export through the exception message "EXPORT_DISABLED"; the
      // user is warned and the dialog closes. Any other failure is only logged.
      if ("EXPORT_DISABLED".equals(ex.getMessage()))
      {
        AppUtils.showWarningMessage(null, "A dokumentum nyomtatása nem engedélyezett!");
        this.frame.dispose();
      }
      else
      {
        AppUtils.logError(ex);
      }
    }

  }

  /**
   * Closes the mapped file. Any exception, including a null randomFile, is swallowed.
   */
  void closeFile()
  {
    try
    {
      randomFile.close();
    }
    catch (Exception ex)
    {
      // ignore
    }
  }

  /**
   * The stream must be a ByteArrayOutputStream, otherwise the cast fails. Its bytes become
   * pdfBytes and are parsed again for preview.
   */
  PDFFile exportPdf(OutputStream output) throws IOException
  {
    pdfBytes = ((ByteArrayOutputStream) output).toByteArray();

    System.out.println("Export memory size: " + pdfBytes.length);

    return new PDFFile(ByteBuffer.wrap(pdfBytes));
  }

  final void updatePageLabel()
  {
    // Shows "current/total", for example "3/12"; pdfFile must already be set.
    pageNumberField.setText(currentPage + "/" + pdfFile.getNumPages());
  }

  private boolean hasPrinter()
  {
    // True whenever the combo holds any item, the PDF entry included.
    if (printerCombo.getItemCount() != 0)
    {
      return true;

    }
    else
    {
      return false;
    }
  }

  private void updateExportPages()
  {
    Vector pages = selectedPages;

    Vector validedPages = pagesToPrint(pages);

    if (validedPages == null)
    {
      exportPages = new Vector();
    }
    else
    {
      Collections.sort(validedPages);
      exportPages = validedPages;
    }
  }

  /**
   * Builds a PDF of only the chosen pages for the current source. Editable mode ignores the
   * argument and uses exportPages. A FormInternalFrame or an editable-viewer DocumentFrame is
   * exported again from its data. Any other DocumentFrame has its existing pdfBytes filtered, and
   * that result is returned directly.
   */
  @Override
  public final byte[] renderPages(Vector pages)
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();

    HashSet pageSet;

    if (editableMode)
    {
      pageSet = new HashSet(exportPages);
    }
    else
    {
      pageSet = new HashSet(pages);
    }

    if (sourceFrame instanceof FormInternalFrame)
    {
      XmlDocument document = ((FormInternalFrame) sourceFrame).getContent().getXmlDocument();

      Vector dataRow = document.getCanvas().getElements();

      new PdfExporter(dataRow, document, output, pageSet, margin, margin, margin, margin);

    }
    else if ((sourceFrame instanceof DocumentFrame) && (((DocumentFrame) sourceFrame).getFrameType() == DocFrameKind.EDITABLEVIEWER_DOCFRAME))
    {
      DocumentFrame frame = (DocumentFrame) sourceFrame;

      // Builds rows from the editable viewer with the argument 2 and passes them to PdfExporter.
      Vector rows = frame.getEditableViewer().buildRecords((byte) 2);

      new PdfExporter(rows, (DocumentFrame) sourceFrame, output, pageSet, margin, margin, margin, margin);
    }
    else if (sourceFrame instanceof DocumentFrame)
    {
      DocumentFrame frame = (DocumentFrame) sourceFrame;

      List markings = frame.getSelectedRecords();

      PdfStreamExporter printExporter = new PdfStreamExporter(frame.getInternalController(),

      (markings.size() > 0 ? markings : null),

      "Nyomtatás...",

      pageSet,

      paperRect,

      margin,

      margin,

      margin,

      margin);

      try
      {
        byte[] result = printExporter.filterPages(pdfBytes);

        return result;
      }
      catch (Exception e)
      {
        // A filtering failure shows an error and falls through to return the untouched, empty
        // output.
        AppUtils.showError(sourceFrame, "Nyomtatáskor hiba történt!");

        AppUtils.logError(e);
      }
    }

    // Source types not matched above also get an empty array.
    return output.toByteArray();
  }

  /**
   * Limits a page list to the frame's remaining print quota, and returns null after a warning when
   * no quota is left. A null list becomes 1..min(pageCount, quota). Otherwise the first quota
   * entries are kept in list order: with quota 3, [4, 7, 9, 11] gives [4, 7, 9], and callers sort
   * afterwards. sourceFrame must be a DocumentFrame.
   */
  private Vector pagesToPrint(Vector pages)
  {
    Vector validedPages = new Vector();

    DocumentFrame frame = (DocumentFrame) sourceFrame;

    int pageQuota = frame.getRemainingPrintQuota();

    if (pageQuota <= 0)
    {
      AppUtils.showWarningMessage(null, ((DocumentFrame) sourceFrame).getPrintLimitMessage());
      return null;
    }

    if (pages == null)
    {
      for (int j = 1; (j <= pageCount) && (j <= pageQuota); j++)
      {
        validedPages.add(Integer.valueOf(j));
      }
    }
    else
    {
      validedPages = new Vector(pages.subList(0, pages.size() < pageQuota ? pages.size() : pageQuota));
    }

    return validedPages;
  }
}
