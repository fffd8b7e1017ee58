/*
 * Modal print-options dialog that lists the system's print services, preselects a remembered or
 * default printer, and takes a page range, a copy count and whether to add the marked extra pages.
 * validateInput checks the input and also writes the parsed values into static fields. On confirm,
 * the chosen service and an attribute set with the page range and copies go into the public static
 * fields selectedPrinter and printAttributes, which callers read after the dialog closes. The
 * remembered printer name is kept in a small text file across runs.
 */
package app.ui;

import java.awt.event.KeyEvent;
import java.awt.print.PrinterJob;
import java.util.Hashtable;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.PageRanges;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import app.BinaryDataStore;
import app.print.PrintPreviewDialog;
import app.log.AppUtils;
import app.resources.AppState;

public final class PrintDialog extends JDialog {

    /**
     * Filled in the same order as the combo entries, so a combo index maps straight to a service
     * here.
     */
    PrintService printServices[];
    /**
     * Name of the file that stores the remembered printer; empty content means no printer is
     * remembered.
     */
    static String printerFile;
    /**
     * Output of the dialog; it stays null unless confirmPrint gets as far as assigning it, so null
     * tells a caller the user cancelled.
     */
    public static PrintService selectedPrinter;
    public static PrintRequestAttributeSet printAttributes;
    JComboBox printerCombo;
    private String defaultPrinterName;
    private int totalPages;
    /**
     * Keys are zero-based page indexes wrapped as Integer, so page n is looked up under key n-1.
     */
    private Hashtable markedPageTable;
    /**
     * Static, so it is shared by every instance and keeps its value between dialogs until
     * countMarkedPages succeeds again.
     */
    static int markedPages;
    public static int firstPage;
    public static int lastPage;
    public static int pagesToPrint;
    static int copies;
    private String pageCountPrefix;
    private String pageCountSuffix;
    private JLabel pageCountLabel;
    JCheckBox printMarkedCheck;
    JCheckBox rememberPrinterCheck;
    private JButton printButton;
    private JButton cancelButton;
    private JTextField fromPageField;
    private JTextField toPageField;
    private JTextField copiesField;

    static {
        markedPages = 0;
        printerFile = "lastPrinterUsed.dat";
        selectedPrinter = null;
        printAttributes = null;
    }

    public PrintDialog(PrintPreviewDialog parent, PrinterJob job, int totalPages, Hashtable markedPageTable) {
        super(parent, true);
        printServices = null;
        printerCombo = new JComboBox();
        pageCountPrefix = "P\u00F3tlapok sz\u00E1ma: ";
        pageCountSuffix = " lap";
        pageCountLabel = new JLabel();
        printMarkedCheck = new JCheckBox("P\u00F3tlapok nyomtat\u00E1sa");
        rememberPrinterCheck = new JCheckBox("Jegyezze meg a haszn\u00E1lt nyomtat\u00F3t");
        printButton = new JButton("Nyomtat\u00E1s");
        cancelButton = new JButton("M\u00E9gsem");
        fromPageField = new JTextField();
        toPageField = new JTextField();
        copiesField = new JTextField();
        this.totalPages = totalPages;
        this.markedPageTable = markedPageTable;
        // Cleared on each construction, so a choice made in an earlier dialog does not carry over
        // into this one.
        selectedPrinter = null;
        // The job's current service name is the fallback preselection when no printer is
        // remembered; null becomes empty so the later trim() call does not throw.
        defaultPrinterName = job.getPrintService().getName();
        if (defaultPrinterName == null) {
            defaultPrinterName = "";
        }
        setBounds(AppUtils.centerRect(AppState.getDataSource().getBounds(), 375, 195));
        setTitle("Nyomtat\u00E1s");
        setResizable(false);
        initComponents();
    }

    private void initComponents() {
        ResetAction escapeAction = new ResetAction(this);
        // The input map is WHEN_IN_FOCUSED_WINDOW, so Escape cancels whichever field has focus.
        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKey, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escapeAction);
        printButton.addActionListener(new SearchActionListener(this));
        cancelButton.addActionListener(new ResetActionListener(this));
        getContentPane().setLayout(null);
        DefaultComboBoxModel printerModel = new DefaultComboBoxModel();
        printerCombo.setModel(printerModel);
        printServices = PrintServiceLookup.lookupPrintServices(null, null);
        String savedPrinter;
        // A non-empty saved name drives the preselection and ticks the remember box; a missing or
        // empty file falls back to the job's printer.
        if ((savedPrinter = BinaryDataStore.readTextFile(printerFile)) == null || savedPrinter.equals("")) {
            savedPrinter = defaultPrinterName;
        } else {
            rememberPrinterCheck.setSelected(true);
        }
        int index = -1;
        // If several services share the saved name, the last one wins; with no match the combo
        // keeps the model's default selection, the first entry added.
        for (int i = 0; i < printServices.length; i++) {
            String printerName = printServices[i].getName();
            if (savedPrinter.trim().length() != 0 && printerName.equals(savedPrinter)) {
                index = i;
            }
            printerModel.addElement(printerName);
        }

        if (index != -1) {
            printerCombo.setSelectedIndex(index);
        }
        JLabel printerLabel = new JLabel("Nyomtat\u00F3:");
        printerLabel.setBounds(10, 10, 100, 15);
        getContentPane().add(printerLabel);
        printerCombo.setBounds(80, 8, 280, 19);
        getContentPane().add(printerCombo);
        rememberPrinterCheck.setBounds(75, 30, 250, 20);
        getContentPane().add(rememberPrinterCheck);
        JLabel fromPageLabel = new JLabel("Nyomtatand\u00F3 tartom\u00E1ny:");
        fromPageLabel.setBounds(45, 57, 150, 15);
        getContentPane().add(fromPageLabel);
        fromPageField.setBounds(190, 53, 30, 19);
        toPageField.setBounds(265, 53, 30, 19);
        fromPageField.setText("1");
        toPageField.setText(String.valueOf(totalPages));
        copiesField.setText("1");
        JLabel fromLabel = new JLabel("lapt\u00F3l");
        fromLabel.setBounds(225, 57, 35, 15);
        getContentPane().add(fromLabel);
        JLabel toLabel = new JLabel("lapig");
        toLabel.setBounds(300, 57, 30, 15);
        getContentPane().add(toLabel);
        getContentPane().add(fromPageField);
        getContentPane().add(toPageField);
        JLabel copiesLabel = new JLabel("M\u00E1solatok sz\u00E1ma:");
        copiesLabel.setBounds(45, 81, 100, 15);
        getContentPane().add(copiesLabel);
        copiesField.setBounds(190, 77, 30, 19);
        getContentPane().add(copiesField);
        pageCountLabel.setBounds(205, 105, 150, 15);
        getContentPane().add(pageCountLabel);
        // Must run after the fields get their defaults, because it validates and reads them; the
        // updateCountLabel call after it still sets the text when validation fails, for example
        // when totalPages is 0.
        countMarkedPages();
        updateCountLabel();
        printMarkedCheck.setBounds(40, 102, 150, 20);
        getContentPane().add(printMarkedCheck);
        printButton.setBounds(60, 135, 100, 20);
        cancelButton.setBounds(210, 135, 100, 20);
        getContentPane().add(printButton);
        getContentPane().add(cancelButton);
        SearchFieldKeyListener fieldListener = new SearchFieldKeyListener(this);
        fromPageField.addKeyListener(fieldListener);
        toPageField.addKeyListener(fieldListener);
    }

    /**
     * Validates the fields without showing errors, then counts marked pages from firstPage to
     * lastPage inclusive. Example: a range of 2 to 4 checks keys 1, 2 and 3, and if only key 3 is
     * present markedPages becomes 1. On invalid input nothing is recounted.
     */
    final void countMarkedPages() {
        boolean valid;
        if (!(valid = validateInput(false))) {
            return;
        }
        markedPages = 0;
        for (int i = firstPage; i <= lastPage; i++) {
            if (markedPageTable.containsKey(new Integer(i - 1))) {
                markedPages++;
            }
        }
        updateCountLabel();
    }

    private void updateCountLabel() {
        pageCountLabel.setText(pageCountPrefix + String.valueOf(markedPages) + pageCountSuffix);
    }

    /**
     * Looks up the remembered name among the current print services by exact match, and the first
     * hit wins; selectedPrinter stays null when the file is missing, blank or names no current
     * service.
     */
    private static void findSavedPrinter() {
        selectedPrinter = null;
        PrintService allPrinters[] = PrintServiceLookup.lookupPrintServices(null, null);
        String savedPrinter;
        if ((savedPrinter = BinaryDataStore.readTextFile(printerFile)) == null || savedPrinter.trim().length() <= 0) {
            return;
        }
        if (allPrinters.length > 0) {
            for (int i = 0; i < allPrinters.length; i++) {
                if (allPrinters[i].getName().equals(savedPrinter)) {
                    selectedPrinter = allPrinters[i];
                    return;
                }
            }
        }
    }

    /**
     * All three fields are parsed before any range check, so bad text in any one of them fails the
     * whole check in the catch branch. Parsed values are written to the static fields even when a
     * later check rejects them. Accepted input is 1 ≤ firstPage ≤ lastPage ≤ totalPages and 1 ≤
     * copies ≤ 5; passing false for showErrors suppresses the message dialogs.
     */
    private boolean validateInput(boolean showErrors) {
        try {
            firstPage = Integer.parseInt(fromPageField.getText());
            lastPage = Integer.parseInt(toPageField.getText());
            copies = Integer.parseInt(copiesField.getText());
            if (firstPage <= 0 || firstPage > totalPages) {
                if (showErrors) {
                    AppUtils.showError(AppState.getDataSource(), "Kezd\u0151 lapsz\u00E1m null\u00E1n\u00E1l nagyobb, de az \u00F6sszlapsz\u00E1mn\u00E1l kisebb sz\u00E1m!");
                }
                return false;
            }
            if (lastPage <= 0 || lastPage > totalPages) {
                if (showErrors) {
                    AppUtils.showError(AppState.getDataSource(), "Utols\u00F3 lapsz\u00E1m null\u00E1n\u00E1l nagyobb, de az \u00F6sszlapsz\u00E1mn\u00E1l kisebb sz\u00E1m!");
                }
                return false;
            }
            if (firstPage > lastPage) {
                if (showErrors) {
                    AppUtils.showError(AppState.getDataSource(), "Kezd\u0151 lapsz\u00E1m kisebb kell, hogy legyen, mint az utols\u00F3!");
                }
                return false;
            }
            if (copies <= 0 || copies > 5) {
                if (showErrors) {
                    AppUtils.showError(AppState.getDataSource(), "A m\u00E1solat sz\u00E1ma 1-5 k\u00F6z\u00F6tt legyen!");
                }
                return false;
            }
        } catch (NumberFormatException nfe) {
            if (showErrors) {
                AppUtils.showError(AppState.getDataSource(), "Rossz sz\u00E1mform\u00E1tumot adott meg!");
            }
            return false;
        }
        return true;
    }

    void confirmPrint() {
        // On a validation failure it returns without disposing, so the modal dialog stays open for
        // correction.
        if (!validateInput(true)) {
            return;
        }
        // The upper bound of the range is lastPage, plus the marked-page count when the box is
        // ticked. Example: pages 2 to 5 with 3 marked pages gives PageRanges from 2 to 8.
        pagesToPrint = lastPage;
        if (printMarkedCheck.isSelected()) {
            pagesToPrint += markedPages;
        }
        try {
            // With an empty printer list the selected index is -1 and the array lookup throws; the
            // catch below takes the exception, selectedPrinter stays null, and the dialog still
            // closes.
            selectedPrinter = printServices[printerCombo.getSelectedIndex()];
            printAttributes = new HashPrintRequestAttributeSet();
            printAttributes.add(new PageRanges(firstPage, pagesToPrint));
            printAttributes.add(new Copies(copies));
            String selectedPrinterName = selectedPrinter.getName();
            rememberPrinter(selectedPrinterName);
        } catch (Exception exception) {
        }
        dispose();
    }

    /**
     * Writing an empty string keeps an older choice from being preselected next time, because both
     * readers treat empty content as no saved printer.
     */
    private void rememberPrinter(String printerName) {
        if (rememberPrinterCheck.isSelected()) {
            BinaryDataStore.writeTextFile(printerName, printerFile);
        } else {
            BinaryDataStore.writeTextFile("", printerFile);
        }
    }

    /**
     * A null selectedPrinter is how the caller sees a cancel.
     */
    void cancelDialog() {
        selectedPrinter = null;
        dispose();
    }

}
