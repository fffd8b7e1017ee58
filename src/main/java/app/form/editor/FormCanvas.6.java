package app.form.editor;

import enter.AppStart;

import app.ui2.MainFrame;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import codec.DateFormatter;
import app.form.DocumentSettings;
import app.form.FormElement;
import app.form.PaperSize;
import app.form.XmlDocument;
import app.schema.SchemaPath;
import app.log.AppUtils;
import app.resources.UiResources;
import base.ExtensionFileFilter;
import utils.form.io.ObjectTransferable;

/**
 * Form editing canvas. The clipboard and save methods here write elements in one binary layout, so
 * the field order in writeHeader, writeDocument and writeElement must stay in step with the code
 * that reads it back.
 */
public final class FormCanvas extends JComponent implements ClipboardOwner, Printable {

    static boolean enabled = true;
    private static boolean busy;
    private static AffineTransform identityTransform = new AffineTransform();
    private static byte MODE_IDLE = 0,
            kindText = 2,
            modeResize = 3,
            modeRotate = 4,
            ACTION_DELETE = 102,
            ACTION_SELECT_ALL = 0;
    private static byte HANDLE_ANY = -1,
            HANDLE_SW = 2,
            HANDLE_COUNT = 5,
            HANDLE_BOX = 6,
            HANDLE_BOTTOM = 7;
    private static final String NEWLINE = "\n";
    private static byte HANDLE_SIZE = 5;
    private static byte HANDLE_ANCHOR = HANDLE_SIZE;
    private static int idCounter = 0;
    private boolean modified;
    private boolean printAllPages;
    private int clickCount = 0;
    private JLabel statusLabel;
    /**
     * HANDLE_COUNT sets the size of both offset arrays, and writeDocument writes exactly that many
     * ints from each. Changing it changes the file layout.
     */
    private int[] gridOffsetsX = new int[HANDLE_COUNT];
    private int[] gridOffsetsY = new int[HANDLE_COUNT];
    int anchorX = -1, selectedIndex = -1;
    FormElement parentElement = null;
    Selection selection;
    XmlDocument host;
    Vector elements = new Vector();
    private Vector candidates = null;
    private Vector clipboardItems = new Vector();
    private boolean dirty = false;
    int defaultCursor;
    boolean dragging = false;
    int fixedY,
    fixedX;
    float mouseX, mouseY;
    boolean snapToGrid = false;
    private BufferedImage backBuffer;
    float zoom = 1f;
    int offsetY = 0;
    private Color backgroundColor = UiResources.getColor("documentBackground");
    private boolean antialias = true;
    byte mode = 0;
    int gridSize = 50;
    int anchorX2,
    anchorY,
    anchorX3,
    anchorY2,
    boundsRight,
    boundsBottom,
    deltaX,
    deltaY;
    private DocumentSettings history = new DocumentSettings();

    /**
     * A kijelölt elemek másolása a vágólapra.
     */
    public final boolean copy() {

        // A locked selection blocks copying, and cut inherits this through its own check and the
        // copy result.
        if (selection.isLocked()) {
            return false;
        }

        if (countSelectedOnPage() == 0) {
            return false;
        }

        // vágólapra helyezés
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            // Clipboard data uses the versioned layout but holds only the selected elements of the
            // current page. A write failure is ignored, so whatever bytes reached the buffer are
            // still offered.
            writeDocument(dos, true, elements, true);
            dos.close();
        } catch (IOException ioex) {
        }

        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ObjectTransferable(baos.toByteArray(), "Acme formanyomtatvány kitöltő felületi elemek."), this);

        return true;
    }

    /**
     * Ugyanúgy viselkedik, mint a <CODE>copy()</CODE> metódus, azonban a
     * kijelölt elemeket törli is.
     */
    public final void cut() {
        if (selection.isLocked()) {
            return;
        }

        // Copy runs before removal so the clipboard holds the elements before they leave the list.
        // If nothing was copied, nothing is removed.
        if (!copy()) {
            return;
        }

        Iterator i;
        FormElement cur;
        for (i = elements.iterator(); i.hasNext();) {
            // Only selected elements on the current page are removed, matching what copy wrote.
            // Selected elements on other pages stay.
            if ((cur = (FormElement) i.next()).isSelected() && cur.getIndex() == host.getResources().getCurrentPage()) {
                i.remove();
            }
        }

        redraw(false);
        repaint();
        host.getStyle().repaint();
    }

    /**
     * Ellenőrzi, hogy van-e már azonos típusú és helyzetű elem.
     *
     * @param fe the fe
     * @return true, if is duplicate
     */
    private boolean isDuplicate(FormElement fe) {
        FormElement next;
        for (int i = 0; i < elements.size(); i++) {
            next = (FormElement) elements.get(i);
            // The page test reads the candidate's page, not the listed element's. A match then
            // needs the same kind and all four edges equal, so the candidate must not be in the
            // list yet, or it would match itself.
            if (fe.getIndex() == host.getResources().getCurrentPage() && next.getKind() == fe.getKind()
                    && next.getLeft() == fe.getLeft()
                    && next.getRight() == fe.getRight()
                    && next.getTop() == fe.getTop()
                    && next.getBottom() == fe.getBottom()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A vágólap tartalmát (képet vagy elemeket) illeszti be.
     */
    public final void paste() {

        if (selection.isLocked()) {
            return;
        }

        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable t = clipboard.getContents(this);

        DataFlavor[] flavors = t.getTransferDataFlavors();
        Vector v = null;
        DataFlavor ser = new DataFlavor(Serializable.class, "Serialized Object");
        ByteArrayInputStream object = null;

        FormElement fe = null;

        float scaleWidth = 0, scaleHeight = 0;
        // An image flavor and the serialized flavor can both be read from one transfer. The loop
        // stops at the serialized flavor, so flavors after it are never read.
        for (int i = 0; i < flavors.length; i++) {
            try {
                if (flavors[i].equals(DataFlavor.imageFlavor)) {
                    BufferedImage img = (BufferedImage) t.getTransferData(DataFlavor.imageFlavor);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ImageIO.write(img, "png", baos);

                    v = new Vector();
                    // The element's lines hold the PNG bytes first and the image second.
                    // writeThumbnail later reads only item 0 as a stream.
                    v.add(new ByteArrayInputStream(baos.toByteArray()));
                    v.add(img);
                    scaleHeight = img.getHeight();
                    scaleWidth = img.getWidth();

                }

                if (flavors[i].equals(ser)) {
                    byte[] b = (byte[]) t.getTransferData(flavors[i]);
                    object = new ByteArrayInputStream(b);

                    break;
                }
            } catch (IOException ioe) {
            } catch (UnsupportedFlavorException e) {
            }
        }

        if (v != null) {
            deselectAll();
            fe = createElement(false);
            fe.setLines(v);
            fe.setLeft(0);
            fe.setTop(0);
            int width = PaperSize.pxToTenthMm(scaleWidth);
            int height = PaperSize.pxToTenthMm(scaleHeight);
            // Pixel size is converted to tenths of a millimetre and capped at the paper size.
            // Example: on 210 mm wide paper, a 2500-unit width gives 2500 / 10 = 250 > 210, so it
            // becomes 2100. The test uses integer division, so a width of up to 2109 is not
            // capped.
            if (width / 10 > (host.getPaperSize().getWidthMm())) {
                width = (int) (host.getPaperSize().getWidthMm()) * 10;
            }
            if (height / 10 > (host.getPaperSize().getHeightMm())) {
                height = (int) (host.getPaperSize().getHeightMm()) * 10;
            }
            fe.setRight(fe.getLeft() + width);
            fe.setBottom(fe.getTop() + height);
            // A pasted image goes to the front of the list; pasted elements are appended at the
            // end.
            elements.insertElementAt(fe, 0);
        }
        if (object != null) {
            deselectAll();
            Vector results = null;
            try {
                results = readElementsFrom(new DataInputStream(object), true, (byte) 0, null, null);
            } catch (IOException ioe) {
            }
            if (results != null) {
                for (int i = 0; i < results.size(); i++) {

                    FormElement tmpH;
                    tmpH = (FormElement) results.get(i);
                    placeElement(tmpH);

                    elements.add(tmpH);

                }

            }
        }

        redraw(false);
        repaint();
        host.getStyle().repaint();
    }

    /**
     * Eltolja a beillesztett elemet, amíg egy meglévővel egyezik, majd kijelöli.
     *
     * @param fe the fe
     */
    private void placeElement(FormElement fe) {
        // Children of a group (kind 50) are placed first, so nested elements get their offset and
        // selection before the group itself.
        if (fe.getKind() == 50) {
            for (int j = 0; j < fe.getChildren().size(); j++) {
                FormElement child = (FormElement) fe.getChildren().get(j);
                placeElement(child);
            }
        }
        // Nested groups keep their position, while top-level groups and every non-group element
        // are shifted.
        if (fe.getKind() != 50 || fe.getParent() == null) {

            // Coordinates are in tenths of a millimetre, so a step of 50 is 5 mm. Example: left
            // 100 becomes 150, then 200 if an identical element still sits at 150.
            int step = 50;

            fe.setLeft(fe.getLeft() + step);

            fe.setRight(fe.getRight() + step);

            fe.setTop(fe.getTop() + step);

            fe.setBottom(fe.getBottom() + step);

            // All four edges move together, so size is kept. The loop ends at the first position
            // with no same-kind element having equal edges.
            while (isDuplicate(fe)) {
                fe.setLeft(fe.getLeft() + step);

                fe.setRight(fe.getRight() + step);

                fe.setTop(fe.getTop() + step);

                fe.setBottom(fe.getBottom() + step);
            }
        }
        fe.setColumnIndex(0);
        // The parent is replaced by the canvas's current parent element for every placed element,
        // children included.
        fe.setParent(getParentElement());
        fe.setSelected(true);
        fe.refreshStroke(zoom);
    }

    public final void delete() {

        if (selection.isLocked()) {
            return;
        }

        Iterator i;
        FormElement cur;
        for (i = elements.iterator(); i.hasNext();) {
            if ((cur = (FormElement) i.next()).isSelected() && cur.getIndex() == host.getResources().getCurrentPage()) {
                i.remove();
            }
        }

        redraw(false);
        repaint();
        host.getStyle().repaint();
    }

    /**
     * A dokumentum mentése; üres név esetén fájlválasztó jelenik meg.
     *
     * @param fileName the file name
     * @return true, if successful
     */
    public final boolean saveAs(String fileName) {

        int interactiveMode = 0;
        // A null or blank name switches to the file chooser; otherwise the given name is written
        // once, without asking.
        if (fileName == null || fileName.trim().length()
                == 0) {
            interactiveMode = 1;
        }

        DataOutputStream out = null;
        boolean elementVersioning;

        JFileChooser chooser = new JFileChooser(AppStart.getMode().getConfig().getLastDirectory());
        String ext = "kfn";
        if (host.getResources().hasXmlSupport()) {
            // Both filters share one extension and are told apart only by identity in the loop
            // below.
            ext = "ffn";
        }
        ExtensionFileFilter xmlFilter = new ExtensionFileFilter(ext, "Formanyomtatványok XSD/XML támogatással");
        chooser.addChoosableFileFilter(xmlFilter);
        ExtensionFileFilter nonXmlFilter = new ExtensionFileFilter(ext, "Formanyomtatványok XSD/XML támogatás nélkül");
        if (host.getResources().hasXmlSupport()) {
            chooser.addChoosableFileFilter(nonXmlFilter);
        }
        chooser.setFileFilter(xmlFilter);
        chooser.setApproveButtonText("Választ");
        chooser.setDialogTitle("a fájl meghatározása");

        chooser.setSelectedFile(new File("FNY" + DateFormatter.format(false) + "." + ext));

        int result;

        // 0 is the chooser's approve result. In interactive mode the dialog reopens after a "No"
        // answer. With a given name the body runs once, since every path either returns or breaks.
        while ((interactiveMode != 0 && chooser.showSaveDialog(this) == 0) || interactiveMode == 0) {

            // Only choosing the "without XML" filter turns off the XML data. A given name always
            // saves with it.
            elementVersioning = interactiveMode == 0 || chooser.getFileFilter() != nonXmlFilter;

            if (interactiveMode != 0) {
                fileName = chooser.getSelectedFile().getPath();
            }
            // The extension is appended unless already present, compared without regard to case.
            if (!fileName.toLowerCase().endsWith("." + ext)) {
                fileName = fileName + "." + ext;
            }

            File f = new File(fileName);

            if (interactiveMode != 0) {

                if (f.exists()) {

                    // "No" reopens the chooser and "Cancel" aborts. Any other answer falls through
                    // and overwrites the file.
                    if ((result = AppUtils.askConfirmObject(this, "Ilyen nevű állomány már létezik.\nKívánja felülírni?",
                            "Létező fájl",
                            javax.swing.JOptionPane.YES_NO_CANCEL_OPTION)) == javax.swing.JOptionPane.NO_OPTION) {
                        continue;
                    } else if (result == javax.swing.JOptionPane.CANCEL_OPTION) {
                        break;
                    }
                }
            }

            try {

                // The document takes the new name before writing, so it stays set even when the
                // write fails.
                host.getResources().setFileName(fileName);

                String path = f.getParent();
                if (path.charAt(path.length() - 1) != File.separatorChar) {
                    path += File.separator;
                }

                FileOutputStream fos = new FileOutputStream(fileName);

                // The file content is zlib-deflated; a reader must inflate it before reading the
                // data stream.
                DeflaterOutputStream dos = new DeflaterOutputStream(fos);

                out = new DataOutputStream(dos);

                writeDocument(out, false, elements, elementVersioning);

                out.close();

                // a fájlt visszajelzi mentett állapotúnak
                host.getResources().setModified(false);
                if (!AppUtils.isEmptyString(path)) {
                    AppStart.getMode().getConfig().setLastDirectory(path);
                    AppStart.getMode().getConfig().getRecentFiles().add(path, fileName);
                    AppStart.getMode().saveConfig();
                    MainFrame.refreshSavedForms();
                }

                AppUtils.showWarningMessage(host.getResources(), "A dokumentum mentése sikeresen megtörtént."
                        + (host.getResources().hasXmlSupport() ? "\n" + "A dokumentum XML " + ((elementVersioning
                        ? "támogatással"
                        : "támogatás nélkül")) + " lett lementve."
                        : ""));

                return true;
            } catch (Exception ioe) {
                AppUtils.showError(host.getResources(),
                        "A dokumentum mentésében hiba lépett fel!\nA hiba oka: " + ioe.getMessage()
                        + "!");
                break;
            }
        }
        return false;
    }

    /**
     * A kijelölt elemek közül a kiválasztott template mentése külön a forma
     * többi elemétől.
     */
    public final void saveTemplate() {

        // kiválasztott template
        FormElement template = null;

        // számolás a kiválasztott template+ a kijelölés ellenőrzéséhez
        int count = 0;
        for (int i = 0; i < elements.size(); i++) {
            FormElement next =
                    (FormElement) elements.get(i);
            // Exactly one selected group may be saved. Zero or several selected groups are
            // reported and nothing is written.
            if (next.isSelected() && next.getKind() == 50) {
                template = next;
                count++;
            }
        }

        if (count != 1) {
            AppUtils.showError(host.getResources(),
                    count > 1 ? "Egy template fájlba csak egy template menthető ki."
                    : "Jelölje ki a template-et, melyet menteni kíván!");

            return;
        }

        String dialogTitle = null;

        JFileChooser chooser = new JFileChooser();
        ExtensionFileFilter templateFilter = new ExtensionFileFilter();
        templateFilter.addExtension("ftm");
        templateFilter.setDescription("Formanyomtatvány sablonok");
        chooser.addChoosableFileFilter(templateFilter);
        chooser.setApproveButtonText("Választ");
        chooser.setDialogTitle("Sablon mentése új néven");

        String path = utils.form.io.FormReader.loadText("frmSaveTemplatePath.dat");
        // An empty stored path falls back to a default name on drive c:.
        if (path.length() == 0) {
            chooser.setSelectedFile(new File("c:" + File.separatorChar + "FNY"
                    + DateFormatter.format(false) + ".ftm"));
        } else {
            chooser.setSelectedFile(new File(path + "FNY"
                    + DateFormatter.format(false) + ".ftm"));
        }

        int result;
        while ((result = chooser.showSaveDialog(this)) == 0) {

            String fileName = chooser.getSelectedFile().getPath();
            String ext = "ftm";
            if (!fileName.toLowerCase().endsWith(".ftm")) {
                fileName = fileName + "." + ext;
            }

            File f = new File(fileName);

            if (f.exists()) {
                if ((result = AppUtils.askConfirmObject(this, "Ilyen nevű fájl már létezik.\nKívánja felülírni?",
                        "Létező fájl", javax.swing.JOptionPane.YES_NO_CANCEL_OPTION))
                        == javax.swing.JOptionPane.NO_OPTION) {
                    continue;
                } else if (result == javax.swing.JOptionPane.CANCEL_OPTION) {
                    return;
                }
            }

            try {

                // The folder is stored with a trailing separator before the write, so it is
                // remembered even if the write then fails.
                path = f.getParent();
                if (path.charAt(path.length() - 1) != File.separatorChar) {
                    path += File.separator;
                }

                utils.form.io.FormReader.saveText("frmSaveTemplatePath.dat", path);

                FileOutputStream fos = new FileOutputStream(fileName);
                DeflaterOutputStream dos = new DeflaterOutputStream(fos);
                DataOutputStream out = new DataOutputStream(dos);

                // A template file has no document header, only this one element with its contents
                // and XML details.
                writeElement(template, out, true, true);
                out.close();

                return;
            } catch (IOException ioe) {
                return;
            }
        }
    }

    private void writeHeader(DataOutputStream out, boolean elementVersioning) throws IOException {
        out.writeInt(host.getResources().getVersion());
        out.writeUTF(host.getPaperSize().getName());
        out.writeFloat(host.getPaperSize().getWidthMm());
        out.writeFloat(host.getPaperSize().getHeightMm());
        if (elementVersioning) {
            // A missing registry still writes a zero-length XSD block, so the reader always finds
            // the length field.
            byte[] xsd = (host.getElementRegistry() != null ? host.getElementRegistry().getXsdText() : "").getBytes("UTF-8");
            out.writeInt(xsd.length);
            out.write(xsd);
            if (host.getRootElement() != null && host.getElementRegistry() != null) {
                String value = host.getRootElement().toString();
                if (value != null) {
                    StringBuilder values = new StringBuilder(value);
                    SchemaPath sp;
                    String sSp;
                    for (Iterator i = host.getElementValues().keySet().iterator(); i.hasNext();) {
                        sp = (SchemaPath) i.next();
                        sSp = sp.toString();
                        value = (String) host.getElementValues().get(sp);
                        // Each entry is a newline, the path, then "=0" for no value or "=1"
                        // followed by the value. Example: path p with value "x" gives "\np=1x", so
                        // a null value and an empty one stay distinct.
                        values.append('\n').append(sSp).append((value == null ? "=0" : "=1")).append((value != null ? value : ""));
                    }
                    byte[] entries = values.toString().getBytes("UTF-8");
                    out.writeInt(entries.length);
                    out.write(entries);
                } else {
                    // A root element whose text is null aborts the whole save.
                    throw new IOException("Az alapértelmezet XML-elem nem lekérdezhető!");
                }
            } else {
                out.writeInt(0);
            }
        }

        // document settings
        out.writeBoolean(history.getEnabled());
        out.writeInt(history.getMarginLeft());
        out.writeInt(history.getMarginTop());
        out.writeInt(history.getPageWidth());
        out.writeInt(history.getPageHeight());
        out.writeUTF(history.getFontName());
        out.writeInt(history.getSpacing());
        out.writeInt(history.getFontStyle());
        out.writeInt(history.getIndent());
    }

    /**
     * A dokumentum fejlécének és elemeinek kiírása a streambe.
     *
     * @param out the out
     * @param compressedOutput csak az aktuális oldal kijelölt elemeit írja ki
     * @param elements the elements
     * @param elementVersioning XML-adatokkal együtt írja-e ki
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private void writeDocument(DataOutputStream out, boolean compressedOutput, Vector elements, boolean elementVersioning) throws IOException {

        if (elements == null) {
            elements = this.elements;
        }

        // formátumverzió: 5 XML-adatokkal, 3 nélkülük
        if (elementVersioning) {
            // The leading byte tells the reader whether the XSD and value blocks and the element
            // attribute strings follow: 5 with them, 3 without.
            out.writeByte(5);
        } else {
            out.writeByte(3);
        }

        writeHeader(out, elementVersioning);

        for (int i = 0; i < HANDLE_COUNT; i++) {
            out.writeInt(gridOffsetsX[i]);
        }
        for (int i = 0; i < HANDLE_COUNT; i++) {
            out.writeInt(gridOffsetsY[i]);
        }

        // Elemek száma, mely része a továbbiakban tárolásra kerül
        int elementCount = elements.size();
        if (compressedOutput) {
            // The count written here must equal the number of elements the loop below writes. Both
            // use the same filter: selected and on the current page.
            elementCount = countSelectedOnPage();
        }
        out.writeInt(elementCount);
        FormElement cur;
        for (int i = 0;
                i < elements.size(); i++) {
            cur = (FormElement) elements.get(i);

            // A fájlba csak akkor mentjük, ha jelölt rajta
            if (compressedOutput && !cur.isSelected()) {
                continue;
            }

            if (compressedOutput && cur.getIndex() != host.getResources().getCurrentPage()) {
                continue;
            }

            writeElement(cur, out, true, elementVersioning);
        }
    }

    private void writeElement(FormElement fe, DataOutputStream out, boolean checkContents, boolean detailVersioning) throws IOException {
        out.writeInt(fe.getLeft());
        out.writeInt(fe.getTop());
        out.writeInt(fe.getRight());
        out.writeInt(fe.getBottom());
        // Color components are stored as three shorts, without alpha.
        out.writeShort(((short) fe.getColor().getRed()));
        out.writeShort(((short) fe.getColor().getGreen()));
        out.writeShort(((short) fe.getColor().getBlue()));
        out.writeInt(fe.getOrder());
        out.writeShort(fe.getIndex());
        out.writeByte(fe.getKind());
        out.writeInt(fe.getSizeUnits());
        out.writeLong(fe.getFlags());
        out.writeInt(fe.getSpacingLeft());
        out.writeInt(fe.getSpacingRight());
        out.writeInt(fe.getSpacingBottom());
        out.writeInt(fe.getSpacingTop());
        out.writeBoolean(fe.isWordWrap());
        out.writeBoolean(fe.isChecked());
        out.writeBoolean(fe.isEnabled());
        out.writeShort(fe.getOrdinal());
        // writeUTF cannot store null, so missing strings are written as empty and read back as
        // empty. It also throws UTFDataFormatException when the encoded text exceeds 65535 bytes.
        out.writeUTF(fe.getDisplayText() == null ? "" : fe.getDisplayText());
        out.writeInt(fe.getOffsetY());
        out.writeInt(fe.getOffsetX());
        out.writeInt(fe.getMinimumWidth());
        out.writeUTF(fe.getTemplate() == null ? "" : fe.getTemplate());
        out.writeUTF(fe.getFontName() == null ? "" : fe.getFontName());
        out.writeByte(fe.getFontSize());
        out.writeByte(fe.getFontStyle());
        out.writeUTF(fe.getFontFamily() == null ? "" : fe.getFontFamily());
        out.writeByte(fe.getTextSize());
        out.writeByte(fe.getTextStyle());

        // Row index and label share one string. Example: row 3 with label "A" gives "S3|A".
        out.writeUTF("S" + fe.getRowIndex() + "|" + (fe.getLabel() == null ? "" : fe.getLabel()));

        if (detailVersioning) {
            if (fe.getAttributes() != null && fe.getAttributes().size() > 0) {

                // Options follow the attribute text: '=' before the first, ':' between the others,
                // each as index:length:content or index:- for null. Example: text "T", options
                // {2:"ab", 5:null} gives "T=2:2:ab:5:-". The length lets the content itself hold
                // ':'.
                StringBuilder attrs = new StringBuilder(fe.getAttributesText());
                int n = 1;
                for (Iterator i = fe.getOptions().keySet().iterator(); i.hasNext();) {
                    int index = (Integer) i.next();
                    attrs.append(n == 1 ? '=' : ':');
                    n = 0;
                    String content = (String) fe.getOptions().get(index);
                    attrs.append(index).append(':');
                    if (content == null) {
                        attrs.append('-');
                    } else {
                        attrs.append(content.length()).append(':').append(content);
                    }
                }

                out.writeUTF(attrs.toString());
            } else {
                out.writeUTF("");
            }
        }

        out.writeByte(fe.getBorderStyle());

        out.writeByte(fe.getAlignment());

        // a nyers szöveg csak a 0x20 jelzőbit esetén kerül tárolásra
        if ((fe.getFlags() & 0x20L) != 0) {

            if (fe.getRawText() != null) {

                out.writeBoolean(true);
                out.writeInt(fe.getRawText().length());

                // The length counts chars, and writeBytes keeps only the low byte of each char.
                out.writeBytes(fe.getRawText());
            } else {

                out.writeBoolean(false);
            }
        }

        if (fe.getLines() == null || fe.getLines().size() == 0) {

            // The empty-lines marker is an int for kind 8 and a short for other kinds, so the
            // reader has to choose the width by kind.
            if (fe.getKind() == 8) {
                out.writeInt(0);
            } else {
                out.writeShort(0);
            }
        } else {

            // thumbnail tárolás: csak az első képet fűzi a stream-hez
            if (fe.getKind() == 8) {

                writeThumbnail(out, fe.getLines());
            } else {

                writeElements(out, fe.getLines());
            }
        }

        // Csoportelem tulajdonságai...
        if (fe.getKind() == 50 && checkContents) {

            if (detailVersioning) {
                out.writeBoolean(fe.isMarked());
                out.writeBoolean(fe.isHighlighted());
                out.writeBoolean(fe.getReferenceName() != null);
                if (fe.getReferenceName() != null) {
                    out.writeUTF(fe.getReferenceName());
                }
            }

            int n = fe.getChildren().size();
            out.writeInt(n); // elemszám
            for (int i = 0; i < n; i++) {
                writeElement((FormElement) fe.getChildren().get(i), out, checkContents, detailVersioning);
            }
        }
    }

    private static void writeThumbnail(DataOutputStream out, Vector children) throws IOException {

        if (children != null && children.size() > 0) {
            ByteArrayInputStream temp = (ByteArrayInputStream) children.get(0);
            // reset() rewinds the stream, so the same image is written in full on every save;
            // available() then gives the total length.
            temp.reset();

            int length = temp.available();
            out.writeInt(length);

            int currentByte = 0;
            // The buffer holds at most 4096 bytes. With no data it has length 0, read returns 0
            // and nothing is copied after the zero length.
            byte[] b = new byte[Math.min(temp.available(), 4096)];
            while ((currentByte = temp.read(b)) > 0) {
                out.write(b, 0, currentByte);
            }

        } else {
            // üres
            out.writeInt(0);
        }
    }

    private void writeElements(DataOutputStream out, Vector v) throws IOException {
        writeItems(out, v, false);
    }
}
