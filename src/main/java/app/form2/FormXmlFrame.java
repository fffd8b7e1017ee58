/*
 * Shows a form document as an HTML preview window on the main desktop and lets the user save that
 * HTML. Either constructor turns the form XML into HTML with the XSLT stylesheet named in its
 * xml-stylesheet instruction and stores the result in xml. The XML comes either as text or as a
 * whole file read as ISO-8859-2. initWindow adds a save button, registers the frame with the
 * window manager and the desktop, and starts the asynchronous page load. buildPageHtml serves the
 * stored HTML without its first META tag and first COLGROUP block, while saveHtml writes the
 * stored HTML as UTF-8 to a file the user picks.
 */
package app.form2;

import enter.AppStart;

import app.SelectionRange;
import app.log.AppUtils;
import app.ui2.PagedSearchFrame;
import app.ui2.MainFrame;
import base.ExtensionFileFilter;
import codec.DateFormatter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public final class FormXmlFrame extends PagedSearchFrame {
    
    /**
     * Holds the transformed HTML, not the source XML; saveHtml writes exactly this text.
     */
    String xml;

    /**
     * The transformation runs before initWindow, so xml already holds HTML when the asynchronous
     * page load starts; a string that is not a form makes this constructor throw.
     */
    public FormXmlFrame(String FormXml) {
        super("", false);
        this.xml = transformToHtml(FormXml);
        initWindow();
    }

    public FormXmlFrame(File f) throws FileNotFoundException {
        super("", false);

        // The start-of-input delimiter never matches again after position zero, so next returns
        // the whole file as one token; an empty file makes next throw NoSuchElementException.
        Scanner s = new Scanner(f, "ISO-8859-2").useDelimiter("\\A");
        try {
            this.xml = transformToHtml(s.next());
        } finally {
            s.close();
        }

        initWindow();
    }
    
    /**
     * Removes the first <META ...> tag and the first COLGROUP block, case-sensitively. Example:
     * <HEAD><META x><TABLE><COLGROUP><COL></COLGROUP><TR> becomes <HEAD><TABLE><TR>; 11 is the
     * length of </COLGROUP>. If <META or <COLGROUP> is absent, indexOf gives -1 and substring
     * throws.
     */
    @Override
    protected final String buildPageHtml() {
                
        final String FormXml = xml;

        StringBuilder sb = new StringBuilder(FormXml.length());
        int p = FormXml.indexOf("<META");
        sb.append(FormXml.substring(0, p));
        p = FormXml.indexOf(">", p);
        int s = FormXml.indexOf("<COLGROUP>", p);
        sb.append(FormXml.substring(p + 1, s));
        p = FormXml.indexOf("</COLGROUP>", s) + 11;
        sb.append(FormXml.substring(p));

        return sb.toString();

    }

    private void initWindow() {
        setName("FormShowXML");
        setClosable(true);
        setMaximizable(true);
        setIconifiable(true);
        setResizable(true);
        
        JPanel pPageSelector = new JPanel();
        pPageSelector.setLayout(new FlowLayout(FlowLayout.LEFT));

        JButton saveHtmlButton = new JButton("Mentés HTML formátumba");
        saveHtmlButton.addActionListener(new SaveHtmlListener(this));

        pPageSelector.add(saveHtmlButton);
        add(pPageSelector, BorderLayout.NORTH);
        setSize(200, 200);
        setTitle("Előnézet");

        // The title is set before this call because the window manager registers the frame under
        // getTitle.
        AppStart.getMode().getMainWindow().getWindowManager().addWindow(getTitle(), this);

        AppStart.getMode().getMainWindow();
        MainFrame.getDesktop().add(this);

        setGlassVisible(true);
        loadPageAsync(false);
    }

    @Override
    public final void openTreeNode(int page) {
    }

    /**
     * Brings the preview in front of the other frames and selects it, once it is shown.
     */
    public final void loadForm() {
        // restoreFromIcon comes first, so an iconified preview is reopened before it is raised and
        // selected; a vetoed selection is only logged.
        restoreFromIcon();
        moveToFront();
        try {
            setSelected(true);
        } catch (java.beans.PropertyVetoException e) {
            AppUtils.logError(e);
        }
    }

    // Az XML-ben hivatkozott XSLT stíluslappal HTML-lé alakítja az űrlapot.
    private String transformToHtml(final String FormXml) {

        try {
            // Both the opening and the closing Nyomtatvány tag must be present; otherwise the
            // Exception below is thrown and passed on by the catch.
            if (FormXml.contains("<Nyomtatvány")
                    && FormXml.contains("</Nyomtatvány>")) {
                StringWriter sw = new StringWriter();
                StreamResult res = new StreamResult(sw);
                String stylesheet = FormXml;
                String search = "<?xml-stylesheet type=\"text/xsl\" href=\"";

                // The href is whatever lies between this exact prefix and the next "?>; for
                // example <?xml-stylesheet type="text/xsl" href="f.xsl"?> yields f.xsl. Attribute
                // order, quotes and spacing must match the prefix exactly.
                int p1 = stylesheet.indexOf(search);
                int p2 = stylesheet.indexOf("\"?>", p1);

                // The href is used as a system ID, so the stylesheet is loaded from that location,
                // not from the form text.
                StreamSource xslt_src = new StreamSource(stylesheet.substring(p1 + search.length(), p2));
                StreamSource xml_src = new StreamSource(new StringReader(FormXml));
                TransformerFactory factory = TransformerFactory.newInstance();
                factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                try {
                    // külső DTD-k és stíluslapok betöltésének tiltása
                    factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                    factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
                } catch (IllegalArgumentException ignored) {
                    // a megvalósítás nem ismeri az attribútumot
                }
                Transformer tr = factory.newTransformer(xslt_src);

                tr.transform(xml_src, res);

                return sw.getBuffer().toString();
            } else {
                throw new Exception("Incorrect form XML.");
            }
        } catch (Throwable e) {
            // rethrow never returns; the throw keyword only lets the compiler see that the method
            // ends here, and checked errors such as TransformerException reach the constructors
            // undeclared.
            throw rethrow(e);
        }
    }

    private static String stylesheetHref(final String FormXml) {
        String search = "<?xml-stylesheet type=\"text/xsl\" href=\"";
        int p1 = FormXml.indexOf(search);
        int p2 = FormXml.indexOf("\"?>", p1);
        return FormXml.substring(p1 + search.length(), p2);
    }

    private static String stripMetaAndColgroup(final String FormXml) {
        StringBuilder sb = new StringBuilder(FormXml.length());
        int p = FormXml.indexOf("<META");
        sb.append(FormXml.substring(0, p));
        p = FormXml.indexOf(">", p);
        int s = FormXml.indexOf("<COLGROUP>", p);
        sb.append(FormXml.substring(p + 1, s));
        sb.append(FormXml.substring(FormXml.indexOf("</COLGROUP>", s) + 11));
        return sb.toString();
    }
    
    /**
     * Loops until a file is written, a write fails, or the user cancels either the chooser or the
     * overwrite question; answering No reopens the chooser.
     */
    void saveHtml() {

        JFileChooser fc = new JFileChooser();
        ExtensionFileFilter filt = new ExtensionFileFilter("html", "HTML állomány");
        fc.addChoosableFileFilter(filt);
        fc.setFileFilter(filt);
        fc.setApproveButtonText("Választ");
        fc.setDialogTitle("Formanyomtatvány mentése HTML-be");
        String download_dir = AppStart.getMode().getSettings().getExportPath();
        // Proposes a file in the export folder named FNY, followed by the output of
        // DateFormatter.formatNow(false), followed by .html.
        fc.setSelectedFile(new File(download_dir + File.separator + "FNY" + DateFormatter.formatNow(false) + ".html"));

        while (fc.showSaveDialog(this) != JFileChooser.CANCEL_OPTION) {
            File writefile = fc.getSelectedFile();
            String writefilename = writefile.getPath();

            // The check is case-sensitive, so a chosen name of report.HTML is saved as
            // report.HTML.html.
            if (!writefilename.endsWith(".html")) {
                writefilename = writefilename + ".html";
            }
            File f = new File(writefilename);

            if (f.exists()) {

                int k = AppUtils.askConfirmObject(this, "A kiválasztott állomány (" + writefilename + ") már létezik!\\nKívánja felülírni?", "Létező fájl", JOptionPane.YES_NO_CANCEL_OPTION);

                // Any answer other than No or Cancel falls through to the write below.
                switch (k) {
                    case JOptionPane.NO_OPTION:
                        continue;
                    case JOptionPane.CANCEL_OPTION:
                        return;
                }
            }


            OutputStreamWriter os = null;

            try {
                // Always writes UTF-8, whatever charset the source XML was read with.
                os = new OutputStreamWriter(new FileOutputStream(new File(writefilename)), "UTF-8");

                os.write(xml);
            } catch (Exception ex) {
                // A failed write ends the method without reopening the chooser.
                AppUtils.showError(this, "A HTML állomány mentésében hiba történt!\\nA hiba oka: " + ex.getMessage());
                return;
            } finally {
                SelectionRange.closeQuietly(os);
            }
            return;
        }

    }

    // Az eredeti kivételt csomagolás nélkül dobja tovább.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so any
        // Throwable leaves unwrapped; the return type exists only so callers can write throw
        // rethrow(e).
        throw (T) thrown;
    }

}
