package app.form.editor;

import base.ExtensionFileFilter;
import com.itextpdf.text.pdf.PdfGraphics2D;

import enter.AppStart;

import app.form.FormElement;
import app.form.PaperSize;
import app.form.XmlDocument;
import app.form.rules.SectionElement;
import app.form2.FormXmlFrame;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.ProgressWorker;
import app.lookup.DataCatalog;
import app.resources.UiResources;
import app.ui2.MainFrame;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import utils.form.io.FormObjectRef;
import utils.form.io.FormReader;

/**
 * Editor canvas for a form: holds the top-level form elements, loads and saves them, forwards edit
 * commands to the selection and paints each element kind.
 */
public final class FormCanvas extends JComponent implements ClipboardOwner, Printable {

  static boolean enabled = true;
  private static boolean busy = false;

  private static AffineTransform identityTransform = new AffineTransform();

  private static BufferedImageOp scaleOp = new AffineTransformOp(identityTransform, 1);

  private static byte MODE_IDLE = 0;

  private static byte ACTION_UNDO = 6, ACTION_REDO = 7, ACTION_CUT = 8;
  private static byte ACTION_COPY = 100, ACTION_PASTE = 101, ACTION_DELETE = 102;

  private static byte HANDLE_START = 0, modeCreate = 1, HANDLE_COUNT = 5, HANDLE_BOX = 6,
      HANDLE_BOTTOM = 7;

  private int clickCount = 0;
  int selectedIndex = -1;

  Selection selection;
  XmlDocument host;
  Vector elements = new Vector();
  private Vector candidates = null;
  private Color backgroundColor = UiResources.getColor("documentBackground");

  /**
   * Writes the item count as a short, then per item seven ints and a byte in a fixed order, then
   * its fields. The reader must consume them in exactly this order. The count only round-trips up
   * to 32767 items.
   */
  public final String writeItems(DataOutputStream dos, Vector v, boolean b) throws IOException {
    StringBuffer sb = new StringBuffer();
    dos.writeShort((short) v.size());
    for (int i = 0; i < v.size(); i++) {
      Paragraph2 p = (Paragraph2) v.get(i);
      dos.writeInt(p.h());
      dos.writeInt(p.j());
      dos.writeInt(p.i());
      dos.writeInt(p.k());
      dos.writeByte(p.n());
      dos.writeInt(p.l());
      dos.writeInt(p.m());
      // An item with a null or empty field list still writes a zero count, so the reader never has
      // to tell the two cases apart.
      if (p.f() != null && p.f().size() != 0) {
        writeElementFields(dos, p.f());
        // When b is set, each written item adds one line, made of its field objects' string form,
        // to the returned text.
        if (b) {
          for (int j = 0; j < p.f().size(); j++)
            sb.append(p.f().get(j));
          sb.append('\n');
        }
      } else {
        dos.writeShort(0);
      }
    }
    return sb.toString().intern();
  }

  /**
   * Per entry: one char, one UTF string, two bytes and five floats, always in this order. writeUTF
   * throws once a string encodes to more than 65535 bytes.
   */
  private static void writeElementFields(DataOutputStream dos, Vector v) throws IOException {
    dos.writeShort((short) v.size());
    for (int i = 0; i < v.size(); i++) {
      StyledChar pe = (StyledChar) v.get(i);
      dos.writeChar(pe.a());
      dos.writeUTF(pe.b());
      dos.writeByte(pe.c());
      dos.writeByte(pe.d());
      dos.writeFloat(pe.e());
      dos.writeFloat(pe.f());
      dos.writeFloat(pe.g());
      dos.writeFloat(pe.h());
      dos.writeFloat(pe.i());
    }
  }

  public final boolean openFormDialog(boolean ffn) {

    host.e().e(1);

    JFileChooser fileChooser = new JFileChooser(AppStart.b().b().e());
    ExtensionFileFilter efo = new ExtensionFileFilter();
    efo.a(ffn ? "ffn" : "kfn");
    efo.b("Formanyomtatványok");
    fileChooser.addChoosableFileFilter(efo);

    if (AppSettings.b()) {
      efo = new ExtensionFileFilter();
      efo.a("xml");
      efo.b("XML formanyomtatványok");
      fileChooser.addChoosableFileFilter(efo);

      efo = new ExtensionFileFilter();
      efo.a(ffn ? "ffn" : "kfn");
      efo.a("xml");
      efo.b("Formanyomtatványok");
      fileChooser.addChoosableFileFilter(efo);
    }

    fileChooser.setApproveButtonText("Választ");
    fileChooser.setDialogTitle("Betöltendő formanyomtatvány kiválasztása");
    int option = fileChooser.showOpenDialog(this);
    if (option != JFileChooser.APPROVE_OPTION)
      return false;
    String name = fileChooser.getSelectedFile().getPath();
    try {
      // XML forms open in their own frame and bypass this canvas entirely, so the current elements
      // stay untouched.
      if (name.endsWith(".xml")) {
        FormXmlFrame xmlFrame;
        xmlFrame = new FormXmlFrame(new File(name));
        xmlFrame.setVisible(true);
        xmlFrame.an();
        return true;
      }
      String s = fileChooser.getSelectedFile().getParent();
      if (!AppUtils.h(s)) {
        AppStart.b().b().a(s); // path
        AppStart.b().b().z().b(s, name); // name
        AppStart.b().k();
        MainFrame.L();
      }
      // Form files are zlib-compressed, so the data stream must sit on an InflaterInputStream.
      FileInputStream fileInputStream = new FileInputStream(name);
      InflaterInputStream inflaterInputStream = new InflaterInputStream(fileInputStream);
      DataInputStream dataInputStream = new DataInputStream(inflaterInputStream);
      // elements is replaced only after a full read succeeds. On any exception the old content
      // stays and only the error message is shown.
      elements = readElementsFrom(dataInputStream, false, (byte) 0, null, null);
      dataInputStream.close();
      host.e().a(fileChooser.getSelectedFile().getPath());
      // The draw candidate list must be rebuilt whenever elements is replaced, or it would point
      // at the previous form.
      candidates = removeGroupElements(collectDrawable(elements));
      host.e().M().a(elements);
      host.e().M().a((SectionElement) null);
      host.e().a((ProgressWorker) null);
      host.e().a();
      return true;
    } catch (Exception e) {
      AppUtils.a(DataCatalog.b(), "<html><b>Hiba történt a " + name
          + " olvasása közben. A file nem olvasható.</b><br><br>További részletek:<br><i>"
          + e.toString() + "</i></html>");
    }
    return false;
  }

  /**
   * Removes group elements (kind 50) in place and returns the same vector, not a copy.
   */
  private static Vector removeGroupElements(Vector v) {
    for (Iterator iterator = v.iterator(); iterator.hasNext();) {
      FormElement fe = (FormElement) iterator.next();
      if (fe.getKind() == 50)
        iterator.remove();
    }
    return v;
  }

  public final void loadTemplate() {

    JFileChooser fileChooser = new JFileChooser();

    ExtensionFileFilter efo = new ExtensionFileFilter();
    efo.a("ftm");
    efo.b("Formanyomtatvány sablonok");
    fileChooser.addChoosableFileFilter(efo);

    fileChooser.setApproveButtonText("Választ");
    fileChooser.setDialogTitle("Válassza ki a betöltendő sablont");

    String path = null;
    // The last template folder is kept in frmLoadTemplatePath.dat. An empty result falls back to
    // the C: drive root.
    if ((path = FormReader.a("frmLoadTemplatePath.dat")).length() == 0)
      fileChooser.setCurrentDirectory(new File("c:" + File.separatorChar));
    else
      fileChooser.setCurrentDirectory(new File(path));

    FormElement fe = null;
    int option = fileChooser.showOpenDialog(this);
    if (option == JFileChooser.APPROVE_OPTION) {

      FormReader fr = new FormReader(host, selection);
      fr.a(5);

      path = fileChooser.getSelectedFile().getParent();
      // The path is stored with a trailing separator, so it can be joined directly to a file name.
      if (path.charAt(path.length() - 1) != File.separatorChar)
        path = path + File.separator;
      FormReader.a("frmLoadTemplatePath.dat", path);

      String name = fileChooser.getSelectedFile().getPath();
      // Only a "_ver1." that does not start the name switches the reader from mode 5 to mode 1.
      if (name.indexOf("_ver1.") > 0)
        fr.a(1);

      try {
        FileInputStream fileInputStream = new FileInputStream(name);
        InflaterInputStream inflaterInputStream = new InflaterInputStream(fileInputStream);
        DataInputStream dataInputStream = new DataInputStream(inflaterInputStream);
        fe = fr.a(dataInputStream, (short) -9999, (byte) 0, null);
        dataInputStream.close();
      } catch (Exception e) {
      }

      if (fe != null) {
        // The inserted template becomes the only selected element and is placed on the page
        // currently shown.
        deselectAll();
        fe.a(true);
        setElementPage(fe, host.e().x());
        elements.add(fe);
        refreshAfterChange(fe, false);
        host.e().b(false);
        redraw(false);
        repaint();
        host.d().repaint();
      }
    }
  }

  /**
   * Recurses into groups, so every nested child ends up on the same page as its group.
   */
  private void setElementPage(FormElement fe, int page) {
    fe.a((short) page);
    if (fe.getKind() == 50)
      for (int i = 0; i < fe.getChildren().size(); i++)
        setElementPage((FormElement) fe.getChildren().get(i), page);
  }

  /**
   * Returns 0 when elements is null.
   */
  private int countSelectedOnPage() {
    int result = 0;
    if (elements != null)
      for (int i = 0; i < elements.size(); i++) {
        FormElement fe = (FormElement) elements.get(i);
        if (fe.getIndex() == host.e().x() && fe.isSelected())
          result++;
      }
    return result;
  }

  public final void readElements(DataInputStream dis, byte b, ProgressWorker p) throws IOException {
    elements = readElementsFrom(dis, false, (byte) 0, null, p);
    candidates = removeGroupElements(collectDrawable(elements));
  }

  /**
   * Keeps elements with a nonnegative index that are either text-like without a row reference or
   * groups containing a field node. The result is sorted and renumbered.
   */
  private Vector collectDrawable(Vector v) {

    Vector result = new Vector();
    for (int i = 0; i < v.size(); i++) {
      FormElement fe = (FormElement) v.get(i);
      if (fe.getIndex() >= 0)
        if ((fe.isTextLike() && !fe.hasRowReference())
            || (fe.getKind() == 50 && fe.containsFieldNode()))
          result.add(fe);
    }

    Collections.sort(result);
    sortAndRenumber(result, false);

    // children of a group are inserted right after the group itself
    for (int i = 0; i < result.size(); i++) {
      FormElement fe = (FormElement) result.get(i);
      if (fe.getKind() == 50) {
        Vector v1 = collectDrawable(fe.getChildren());
        result.addAll(i + 1, v1);
        i += v1.size();
        sortAndRenumber(result, false);
      }
    }

    return result;
  }

  private Vector readElementsFrom(DataInputStream dis, boolean b1, byte b2, FormObjectRef r1,
      ProgressWorker p) throws IOException {
    FormReader r = new FormReader(host, selection);
    return r.a(dis, b1, b2, r1, p);
  }

  public final void undo() {
    // Each edit command does nothing unless selection.b() holds, and only then takes keyboard
    // focus.
    if (selection.b()) {
      selection.h();
      grabFocus();
    }
  }

  public final void redo() {
    if (selection.b()) {
      selection.i();
      grabFocus();
    }
  }

  public final void cutSelection() {
    if (selection.b()) {
      selection.j();
      grabFocus();
    }
  }

  public final void copySelection() {
    if (selection.b()) {
      selection.k();
      grabFocus();
    }
  }

  public final void pasteSelection() {
    if (selection.b()) {
      selection.m();
      grabFocus();
    }
  }

  public final void deleteSelection() {
    if (selection.b()) {
      selection.n();
      grabFocus();
    }
  }

  public final void selectAll() {
    if (selection.b()) {
      selection.l();
      grabFocus();
    }
  }

  public final void nudgeSelection(byte b) {
    if (selection.b()) {
      selection.a(b, false);
      grabFocus();
    }
  }

  private void paintElement(Graphics2D g, FormElement element, boolean graphicsMode) {
    selection.a(g, element, graphicsMode);
    // Handles are painted here only when selection.b() is false.
    if (!selection.b())
      if (element.isSelected() && host.e().s()) {
        // Eight 4×4 handles sit at the corners and edge midpoints, centred by the -2 offset.
        // Midpoints use integer division, e.g. left 100 and right 301 give 200.
        int i = element.getLeft(),
            j = element.getRight(),
            k = element.getTop(),
            l = element.getBottom();
        Color color = g.getColor();
        g.setColor(Color.LIGHT_GRAY);
        g.fill(handleRect(PaperSize.a(i) - 2, PaperSize.a(k) - 2, 4, 4));
        g.fill(handleRect(PaperSize.a(i) - 2, PaperSize.a(l) - 2, 4, 4));
        g.fill(handleRect(PaperSize.a(j) - 2, PaperSize.a(k) - 2, 4, 4));
        g.fill(handleRect(PaperSize.a(j) - 2, PaperSize.a(l) - 2, 4, 4));
        g.fill(handleRect(PaperSize.a((i + j) / 2) - 2, PaperSize.a(k) - 2, 4, 4));
        g.fill(handleRect(PaperSize.a((i + j) / 2) - 2, PaperSize.a(l) - 2, 4, 4));
        g.fill(handleRect(PaperSize.a(i) - 2, PaperSize.a((k + l) / 2) - 2, 4, 4));
        g.fill(handleRect(PaperSize.a(j) - 2, PaperSize.a((k + l) / 2) - 2, 4, 4));
        g.setColor(color);
      }
  }

  private void paintElementBody(FormElement element, Graphics2D g) {
    int radius = element.getSizeUnits();;
    // The corner radius only applies to word-wrapped elements. All others get square corners.
    if (!element.isWordWrap())
      radius = 0;
    fillBoxWithRadius(element.getLeft(), element.getTop(), element.getRight(), element.getBottom(),
        radius, g);
    // Kind 6 without flag 4 also draws its template text, offset from the element's top-left
    // corner by the laid-out label position.
    if (element.getKind() == 6 && !element.hasFlag(4L)) {
      float[] offsets = element.layoutLabels(g);
      g.setColor(backgroundColor);
      g.setFont(
          new Font(element.getFontName(), element.getFontStyle(), element.getFontSize()));
      float orig_x = PaperSize.a(element.getLeft());
      float orig_y = PaperSize.a(element.getTop());
      g.drawString(element.getTemplate(), offsets[0] + orig_x, offsets[1] + orig_y);
    }
  }

  private void paintElementHandles(FormElement element, Graphics2D g, boolean graphicsMode) {
    selection.a(element, g, graphicsMode);
    if (!selection.b())
      if (element.isSelected() && host.e().s()) {
        drawHandle(g, (byte) 0, element);
        drawHandle(g, (byte) 1, element);
        drawHandle(g, (byte) 2, element);
      }
  }

  private void fillBox(int left, int top, int right, int bottom, Graphics2D g) {
    fillBoxWithRadius(left, top, right, bottom, 0, g);
  }

  private void fillBoxWithRadius(int left, int top, int right, int bottom, int radius,
      Graphics2D g) {
    Color color = g.getColor();
    g.setColor(backgroundColor);
    // The filled area reaches 1 unit beyond the left and top edges and 2 beyond the right and
    // bottom edges.
    g.fill(scaledBoundsOf(left - 1, top - 1, right + 2, bottom + 2, radius));
    g.setColor(color);
  }

  private void fillElementBounds(FormElement element, Graphics2D g) {
    int left = element.getLeft();
    int top = element.getTop();
    int right = element.getRight();
    int bottom = element.getBottom();
    fillBoxWithRadius(left, top, right, bottom, 0, g);
  }

  private void paintImageElement(FormElement element, Graphics2D g, boolean b) {

    BufferedImage bi = null;
    boolean flag2 = false;
    boolean flag3 = false;

    // getLines() slot 0 holds the encoded image bytes and slot 1 the decoded image. The first
    // paint decodes once and appends the result.
    if (element.getLines() != null && element.getLines().size() > 0) {
      ByteArrayInputStream bais = (ByteArrayInputStream) element.getLines().get(0);
      if (element.getLines().size() > 1)
        bi = (BufferedImage) element.getLines().get(1);
      else {
        bais.reset();
        try {
          bi = ImageIO.read(bais);
        } catch (IOException e) {
          AppUtils.a(e);
        }
        // A failed decode still appends null. Later paints then read null from slot 1 without
        // retrying and draw the placeholder instead.
        element.getLines().add(bi);
      }
      if (bi != null) {
        flag3 = true;

        // Page width and height are the host's page size times 10, converted with the same
        // PaperSize.a used for element coordinates.
        float pw = PaperSize.a((int) host.f().e() * 10);
        float pf = PaperSize.a((int) host.f().f() * 10);

        float w = element.getWidth2() / bi.getWidth();
        float h = element.getHeight() / bi.getHeight();
        float w2 = bi.getWidth();
        float h2 = bi.getHeight();

        // Bit 1 of the ordinal: natural image size, shifted back onto the page when it overruns
        // the right or bottom edge, then clamped at 0 on the left and top.
        if ((element.getOrdinal() & 1) == 1) { // nem nagyitjuk, csak pozicionaljuk
          element.setRight(element.getLeft() + PaperSize.b(w2));
          element.setBottom(element.getTop() + PaperSize.b(h2));
          w = 1;
          h = 1;
          if (element.getRight() > host.f().e() * 10) {
            int delta = element.getRight() - (int) host.f().e() * 10;
            element.setLeft(element.getLeft() - delta);
            element.setRight(element.getRight() - delta);
          }
          if (element.getBottom() > host.f().f() * 10) {
            int delta = element.getBottom() - (int) host.f().f() * 10;
            element.setTop(element.getTop() - delta);
            element.setBottom(element.getBottom() - delta);
          }
          if (element.getLeft() < 0) {
            int delta = 0 - element.getLeft();
            element.setRight(element.getRight() + delta);
            element.setLeft(0);
            flag2 = true;
          }
          if (element.getTop() < 0) {
            int delta = 0 - element.getTop();
            element.setBottom(element.getBottom() + delta);
            element.setTop(0);
            flag2 = true;
          }
          // If clamping was needed and b is set, bit 1 is cleared, and w = h = 0 forces the
          // fitting step below.
          if (flag2 && b) {
            element.setOrdinal((short) (element.getOrdinal() - 1));
            w = 0;
            h = 0;
          }
        } else if ((element.getOrdinal() & 2) == 2) { // arany
          // Bit 2 keeps the aspect ratio with the smaller factor, e.g. 0.5 and 0.8 both become
          // 0.5.
          w = h = Math.min(w, h);
        }

        // With a zero factor the image is fitted: scaled to the page when it reaches the page size
        // in either direction, otherwise shown at natural size.
        if (w == 0 || h == 0) {
          if (w2 >= pw || h2 >= pf) {
            w = pw / w2;
            h = pf / h2;
            if ((element.getOrdinal() & 2) == 2)
              w = h = Math.min(w, h);
            element.setRight(element.getLeft() + PaperSize.b(w2 * w));
            element.setBottom(element.getTop() + PaperSize.b(h2 * h));
          } else {
            w = h = 1;
            element.setRight(element.getLeft() + PaperSize.b(w2));
            element.setBottom(element.getTop() + PaperSize.b(h2));
          }
        }

        float orig_x = PaperSize.a(element.getLeft());
        float orig_y = PaperSize.a(element.getTop());
        g.translate(orig_x, orig_y);
        g.scale(w, h);
        try {
          // PdfGraphics2D gets no image op. Other targets draw through scaleOp.
          g.drawImage(bi, g instanceof PdfGraphics2D ? null : scaleOp, 0, 0);
        } catch (Exception e) {
          AppUtils.a(e);
        }
        // The transform is undone in the reverse order of scale and translate, so later elements
        // paint at unscaled coordinates.
        g.scale(1f / w, 1f / h);
        g.translate(-orig_x, -orig_y);

      }
    }
    // Without a decoded image a green box with both diagonals is drawn as a placeholder.
    if (!flag3) {
      Line2D.Float line = new Line2D.Float(PaperSize.a(element.getLeft()),
          PaperSize.a(element.getTop()), PaperSize.a(element.getRight()),
          PaperSize.a(element.getBottom()));
      Color color = g.getColor();
      g.setColor(Color.green);
      g.draw(line);
      g.draw(new Line2D.Float(PaperSize.a(element.getRight()), PaperSize.a(element.getTop()),
          PaperSize.a(element.getLeft()), PaperSize.a(element.getBottom())));
      g.draw(scaledBoundsOf(element.getLeft(), element.getTop(), element.getRight(),
          element.getBottom(), 0));
      g.setColor(color);
    }
    if (element.isSelected() && host.e().s()) {
      drawHandle(g, (byte) 0, element);
      drawHandle(g, (byte) 1, element);
      drawHandle(g, (byte) 2, element);
    }
  }

  private void drawLineElement(FormElement element, Graphics2D g, boolean graphicsMode) {
    // applyStyle returns the previous stroke, which is restored before the handles are drawn.
    Stroke oldStroke = applyStyle(g, element, graphicsMode);
    int left = element.getLeft();
    int top = element.getTop();
    int right = element.getRight();
    int bottom = element.getBottom();
    g.draw(scaledBoundsOf(left, top, right, bottom, 0));
    g.setStroke(oldStroke);
    if (element.isSelected() && host.e().s()) {
      drawHandle(g, (byte) 0, element);
      drawHandle(g, (byte) 1, element);
      drawHandle(g, (byte) 2, element);
    }
  }

  private void drawElementOutline(FormElement element, Graphics2D g) {
    Stroke oldStroke = g.getStroke();
    // Elements without their own stroke are outlined with the current stroke.
    if (element.getStroke() != null)
      g.setStroke(element.getStroke());
    int left = element.getLeft();
    int top = element.getTop();
    int right = element.getRight();
    int bottom = element.getBottom();
    Color oldColor = g.getColor();
    g.setColor(backgroundColor);
    g.draw(scaledBoundsOf(left, top, right, bottom, 0));
    g.setColor(oldColor);
    g.setStroke(oldStroke);
  }

  private void drawBoxOutline(int left, int top, int right, int bottom, Graphics2D g) {
    Color color = g.getColor();
    g.setColor(backgroundColor);
    g.draw(scaledBoundsOf(left, top, right, bottom, 0));
    g.setColor(color);
  }

  private void drawBox(int left, int top, int right, int bottom, Graphics2D g) {
    g.draw(scaledBoundsOf(left, top, right, bottom, 0));
  }

  private void paintLineElementHandles(FormElement element, Graphics2D g, boolean graphicsMode) {
    Stroke stroke = applyStyle(g, element, graphicsMode);
    int left = element.getLeft();
    int top = element.getTop();
    int right = element.getRight();
    int bottom = element.getBottom();
    g.draw(new Line2D.Float(PaperSize.a(left), PaperSize.a(top), PaperSize.a(right),
        PaperSize.a(bottom)));
    g.setStroke(stroke);
    // Line handles are green squares with a red outline, one at each endpoint.
    if (element.isSelected() && host.e().s()) {
      Color color = g.getColor();
      g.setColor(Color.GREEN);
      g.fill(handleRect(PaperSize.a(element.getLeft()) - 2, PaperSize.a(element.getTop()) - 2, 4,
          4));
      g.fill(handleRect(PaperSize.a(element.getRight()) - 2,
          PaperSize.a(element.getBottom()) - 2, 4, 4));
      g.fill(handleRect(PaperSize.a(element.getLeft()) - 2, PaperSize.a(element.getTop()) - 2, 4,
          4));
      g.fill(handleRect(PaperSize.a(element.getRight()) - 2,
          PaperSize.a(element.getBottom()) - 2, 4, 4));
      g.setColor(Color.RED);
      g.draw(handleRect(PaperSize.a(element.getLeft()) - 2, PaperSize.a(element.getTop()) - 2, 4,
          4));
      g.draw(handleRect(PaperSize.a(element.getRight()) - 2, PaperSize.a(element.getBottom()) - 2,
          4, 4));
      g.draw(
          handleRect(PaperSize.a(element.getLeft()) - 2, PaperSize.a(element.getTop()) - 2, 4, 4));
      g.draw(handleRect(PaperSize.a(element.getRight()) - 2, PaperSize.a(element.getBottom()) - 2,
          4, 4));
      g.setColor(color);
    }
  }

}
