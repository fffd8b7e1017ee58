/*
 * Rebuilds a form's pages and screen elements from a binary DataInputStream and applies page
 * settings, XML schema data and page-number settings to the target XmlDocument. readElements reads
 * the file header and then calls readElement once per top-level element. readElement recurses into
 * group children and fills each element's lines through readObjectList/readChars or readStream.
 * The version read by readElements is kept in a field and gates optional fields in every later
 * readElement and readObjectList call, so those must run after readElements, setVersion or reset
 * on the same instance. The static helpers store and load single strings under the user profile
 * directory.
 */
package utils.form.io;

import app.log.AppSettings;
import app.log.ProgressWorker;

import app.form.FormElement;
import app.form.PaperSize;
import app.form.XmlDocument;
import app.form.editor.Paragraph2;
import app.form.editor.Selection;
import app.form.editor.StyledChar;
import app.schema.SchemaDocument;
import app.schema.SchemaPath;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Űrlap-adatokat olvasó-író segédosztály.
 */
public final class FormReader {

  /**
   * Version that reset() installs and that a header byte of -1 then falls back to.
   */
  private static int defaultVersion = 5;  

  /** 
   * Kulcs-érték párokat kereső reguláris kifejezés.
   */
  private static final Pattern keyValuePattern =
    Pattern.compile("^(.+)=(.+)");

  /** 
   * Bemeneti érték-megfeleltetést kereső reguláris kifejezés.
   */
  private static final Pattern linkPattern =
    Pattern.compile("^(\\d+):(\\d+):(.*)|(\\d+):\\-(:(.+))*");

  /**
   * Counted up in the constructor and down in finalize, so it tracks instances not yet finalized.
   */
  private static int instanceCount = 0; /* példányok száma */

  /** A készülő űrlap. */
  private XmlDocument form;

  /** Az űrlapot szerkesztő felhasználói felület. */
  private Selection host;

  /** Elmentett fájl verziója. */
  private int version = -1;

  /**
   * Bit masks tested against the flags byte in readElement: TAG_ONE applies to groups with a
   * non-negative index, TAG_TWO to groups with a negative index.
   */
  static private byte TAG_ZERO = 0;
  static private byte TAG_ONE = 1;
  static private byte TAG_TWO = 2;
  static private byte TAG_THREE = 3;
  
  /**
   * form receives everything read unless skipApply is set; host is used only for group tag
   * counting and line shifting.
   */
  public FormReader(XmlDocument form, Selection host) {
    instanceCount++;
    this.form = form;
    this.host = host;
  }

  /** Visszaállítja az alapértelmezett fájlverziót. */
  public final void reset() {
    // Used by readElements when the header version byte is -1.
    version = defaultVersion;
  }

  /**
   * Tetszőleges szintű sorfolytonos képernyőobjektumok hierarchiáját olvassa be.
   * 
   * @param in beolvasandó adatfolyam.
   * @param skipApply {@code true} esetén csak beolvassa, de nem menti el az adatokat.
   * @param flags a paraméterezés bitmezője.
   * @param targetMarker ha nem {@code null}: keresett marker, amelyen keresztül
   *    az illesztett objektum és a sorszáma lekérdezhető.
   * @param progress folyamatjelző, vagy {@code null}.
   *
   * @see #readElement
   */
  public final Vector readElements(DataInputStream in, boolean skipApply,
      byte flags, FormObjectRef targetMarker, ProgressWorker progress)
      throws IOException {
    int i, m, n;

    /* fájlverzió beolvasása */
    byte fileVersion = in.readByte();
    // A header byte of -1 reuses the version this reader already holds: -1 until reset() or
    // setVersion() is called, then 5 after reset().
    if (fileVersion == -1) 
      fileVersion = (byte)version; /* tárolt verzió, vagy alapérték */
    this.setVersion(fileVersion);

    /* képernyőelemszám */
    int elementCount = in.readInt();
    // Provisional page count; it is replaced below by one derived from the highest element index
    // actually read.
    if (!skipApply)
      form.getEditor().setPageCount(elementCount);

    /* Oldalméret; alapértelmezés az A4-es méret. */
    float pageWidth = 210f, pageHeight = 297f;
    // From version 2 on, the header holds a paper name and its width and height; older files keep
    // the A4 defaults of 210 × 297.
    if (fileVersion >= 2) {
      String s = in.readUTF();
      pageWidth = in.readFloat();
      pageHeight = in.readFloat();
      if (!skipApply) {
        PaperSize paper = new PaperSize(s, pageWidth, pageHeight, (byte)0);
        form.setPaperSize(paper);
      }
    }

    /* 1-es verziójú fájl: A4-es papírméret */
    if (fileVersion == 1 && !skipApply) {
      PaperSize paper = new PaperSize("A4", pageWidth, pageHeight, (byte)0);
      form.setPaperSize(paper);
    }

    // Version 4 and later add two length-prefixed UTF-8 blocks: schema text for the element
    // registry, then a root path to resolve in it.
    if (fileVersion >= 4) {

      /* XML-sémára hivatkozó adatok beolvasása */

      n = in.readInt();
      // 22 extra progress steps are reserved before the schema is built, since SchemaDocument also
      // receives the progress worker.
      if (n > 0) {
        if (progress != null) {
          progress.extendMaximum(22);
          progress.publishStep();
        }
        byte[] buf = readBytes(in, n);
        if (progress != null)
          progress.publishStep();

        String text;
        if (!skipApply) {
          try {
            text = new String(buf, "UTF-8");
            form.setElementRegistry(new SchemaDocument(text, false, progress));
          }
          catch (Exception exc) {
            throw new IOException(exc.getMessage());
          }
        }
      }
      if ((n = in.readInt()) > 0) {
        byte[] buf = readBytes(in, n);

        String path;
        // When the path block is empty or form.parse rejects it, the root element and all element
        // values are cleared.
        if (!skipApply && (buf.length == 0 || !form.parse(path = new String(buf, "UTF-8")))) {
          form.setRootElement((SchemaPath)null);
          form.getElementValues().clear();
        }
      }
    }

    if (progress != null)
      progress.publishStep();
    
    /* műveletek a "form" objektumon */
    if (!skipApply) {
      // These reads must stay in file order: a boolean, four ints, a UTF font name, three ints,
      // then five horizontal and five vertical guide ints.
      form.getCanvas().getPageNumberSettings().setEnabled(in.readBoolean());
      form.getCanvas().getPageNumberSettings().setHorizontalAlign(in.readInt());
      form.getCanvas().getPageNumberSettings().setVerticalAlign(in.readInt());
      form.getCanvas().getPageNumberSettings().setHorizontalMargin(in.readInt());
      form.getCanvas().getPageNumberSettings().setVerticalMargin(in.readInt());
      form.getCanvas().getPageNumberSettings().setFontName(in.readUTF());
      form.getCanvas().getPageNumberSettings().setFontSize(in.readInt());
      form.getCanvas().getPageNumberSettings().setFontStyle(in.readInt());
      form.getCanvas().getPageNumberSettings().setNumberingFormat(in.readInt());
      for (i = 0; i < 5; i++) {
        form.getCanvas().getHorizontalGuides()[i] = in.readInt();
      }
      for (i = 0; i < 5; i++) {
        form.getCanvas().getVerticalGuides()[i] = in.readInt();
      }
    }
    else {
      // Skips the same fields without applying them: 17 = 1 boolean byte + 4 ints; the font name
      // has its own length prefix; 12 = 3 ints; 40 = 10 guide ints.
      in.skipBytes(17);
      in.readUTF();
      in.skipBytes(12);
      in.skipBytes(40);
    }

    /* képernyőobjektumok beolvasása */

    n = in.readInt();
    if (n < 0)
      throw new IOException("Hibás elemszám: " + n);
    Vector elements = new Vector();
    short maxIndex = 0;
    int maxLevel = 0;
    int d = 0; // progressz frissítési idő
    // k spreads about five progress steps over the loop. For n = 10, k = 2, and steps fire at i =
    // 0, 2, 4, 6, 8, leaving d = 5.
    float k = n / 5f;
    for (i = 0; i < n; i++) {
      FormElement fe = readElement(in, (short)-9999, flags, targetMarker);
      // Non-negative indices give the highest page index; negative indices count as extra pages by
      // magnitude. A kind 50 element whose child list is empty is not added to the result, but one
      // with a null list is.
      if (fe.getIndex() >= 0 && fe.getIndex() > maxIndex) {
        maxIndex = fe.getIndex();
      }
      if (fe.getIndex() < 0 && Math.abs(fe.getIndex()) > maxLevel) {
        maxLevel = Math.abs(fe.getIndex());
      }
      if (progress != null && i >= d * k) {
        progress.publishStep();
        d++;
      }
      /* Tetszőleges szinten lévő üres sorfolytonos objektumot ne vegyünk fel! */
      if (fe.getKind() != 50 || fe.getChildren() == null || fe.getChildren().size() != 0) {
        elements.add(fe);
      }
    }
    // Tops up to five loop steps in all; with n = 0 the loop never runs and all five are published
    // here.
    if (progress != null) {
      for (i = 0; i < 5 - d; i++) {
        progress.publishStep();
      }
    }

    /* Továbbléptetjük a "maximális" indexet. */
    if (!skipApply) {
      // Editor state is reset to page 0 and sized from what was read: a highest index of 3 and a
      // lowest negative index of -2 give 4 pages and 2 extra pages.
      form.getEditor().setLastIndex(-1);
      form.getEditor().setCurrentPage(0);
      form.getEditor().setPageCount(maxIndex+1);
      form.getEditor().setExtraPageCount(maxLevel);
      form.getEditor().setBaseIndex(0);
      form.getEditor().setPageCount(maxIndex + 1);
    }

    if (progress != null)
      progress.publishStep();

    return elements;
  }

  /**
   * Egy képernyőobjektum teljes leírásának beolvasása.
   */
  public final FormElement readElement(DataInputStream in, short ordinal,
      byte flags, FormObjectRef targetMarker) throws IOException {

    // Fields are read in the fixed order of the numbered comments; any change here has to match
    // the writer's byte layout exactly.
    FormElement fe = new FormElement();

    fe.setLeft(in.readInt());
    fe.setTop(in.readInt());
    fe.setRight(in.readInt());
    fe.setBottom(in.readInt());
    fe.setColor(new Color(new Integer((int)(in.readShort()))/*R*/,
      new Integer((int)(in.readShort()))/*G*/, new Integer((int)(in.readShort()))/*B*/));
    fe.setOrder(in.readInt());          /*1*/
    fe.setIndex(in.readShort());        /*2*/
    // -9999 means keep the index stored in the stream; group children pass their parent's index,
    // which overrides the stored one.
    if (ordinal != -9999) {
      fe.setIndex(ordinal);
    }
    fe.setKind(in.readByte());          /*3*/
    fe.setSizeUnits(in.readInt());      /*4*/
    fe.setFlags(in.readLong());         /*5*/
    fe.setSpacingLeft(in.readInt());    /*6*/
    fe.setSpacingRight(in.readInt());   /*7*/
    fe.setSpacingBottom(in.readInt());  /*8*/
    fe.setSpacingTop(in.readInt());     /*9*/
    fe.setWordWrap(in.readBoolean());   /*10*/
    fe.setChecked(in.readBoolean());    /*11*/
    fe.setEnabled(in.readBoolean());    /*12*/
    fe.setOrdinal(in.readShort());      /*13*/
    fe.setDisplayText(emptyToNull(in.readUTF()));   /*14*/
    fe.setOffsetY(in.readInt());        /*15*/
    fe.setOffsetX(in.readInt());        /*16*/
    // For kind 7 the bottom edge is recomputed as top plus the X offset just read.
    if (fe.getKind() == 7)
      fe.setBottom(fe.getTop() + fe.getOffsetX());
    fe.setMinimumWidth(in.readInt());   /*17*/
    fe.setTemplate(emptyToNull(in.readUTF()));      /*18*/
    fe.setFontName(emptyToNull(in.readUTF()));      /*19*/
    fe.setFontSize(in.readByte());      /*20*/
    fe.setFontStyle(in.readByte());     /*21*/
    fe.setFontFamily(emptyToNull(in.readUTF()));    /*22: speciális font */
    fe.setTextSize(in.readByte());      /*23: betűméret */
    fe.setTextStyle(in.readByte());     /*24: betűstílus */

    /*25: címke; "|" elválasztó esetén előtte a sorindex áll */
    fe.setLabel(emptyToNull(in.readUTF())); 
    // A label such as "R12|Name" gives row index 12 (the text between the first character and
    // "|"), label "Name" and column index 1; without "|" the column index is 0.
    int sep = fe.getLabel().indexOf("|");
    if (sep >= 0) {
      fe.setRowIndex(Integer.parseInt(fe.getLabel().substring(1, sep)));
      fe.setLabel(fe.getLabel().substring(sep+1));
      fe.setColumnIndex(1);
    }
    else
      fe.setColumnIndex(0);

    /* XML-hozzárendelések (26) */
    if (this.getVersion() >= 4) {
      // The XML binding string is always consumed from the stream when the version is 4 or later,
      // even when no registry is loaded and it is only reported.
      String s = in.readUTF();
      fe.setAttributes((List)null);
      fe.getOptions().clear();
      if (!s.equals("") && form.getElementRegistry() != null) {
        String name, link;
        Matcher matcher = keyValuePattern.matcher(s);
        // The greedy first group splits at the last "=": the part before it is the registry lookup
        // name, the rest is the chain of value links.
        name = matcher.matches() ? matcher.group(1) : s;

        List oList = form.getElementRegistry().findNodes(name);
        if (oList == null) {
          System.err.println("XML-hiba: az objektumhoz tartozó XML-hozzárendelés nem találhat!" + 
            "\n - Objektum neve: '" + fe.getLabel() + "'" +
            "\n - Hozzárendelés: '" + name + "'");
        }
        else {
          fe.setAttributes(oList);
          if (matcher.matches()) {
            link = matcher.group(2);
            fe.getOptions().clear();
            /* utolsó megfeleltetés figyelése */
            L: while (link.length() > 0) {
              // Each link is either "key:length:value…", which stores the first length characters
              // of the value, or "key:-", which stores null. "3:2:ab:5:-" stores 3→"ab", then
              // continues with "5:-" and stores 5→null.
              matcher = linkPattern.matcher(link);
              if (!matcher.matches()) {
                System.err.println("XML-hiba: az objektumhoz tartozó XML-hozzárendelés nem találhat!" + 
                  "\n - Objektum neve: '" + fe.getLabel() + "'" +
                  "\n - Hozzárendelés: '" + name + "'");
                break L;
              }
              if (matcher.group(1) != null) {
                // If the remaining text is shorter than the declared length, the loop stops and
                // the options stored so far are kept.
                int i1 = Integer.parseInt(matcher.group(2));
                if (matcher.group(3).length() < i1) {
                  System.err.println("XML-hiba: az objektumhoz tartozó érték hibás hosszúságú! " +
                    "- Objektum neve: '" + fe.getLabel() + "'" +
                    "\n - Hozzárendelés: '" + link + "'");
                  break L;
                }
                s = matcher.group(3);
                /*1*/fe.getOptions().put(Integer.parseInt(matcher.group(1)), s.substring(0, i1));
                // More than one character left after the value means a ":" separator and another
                // link follow, so the loop skips that separator and continues.
                if (s.length() - i1 > 1) {
                  link = s.substring(i1+1); // utolsó ":" figyelve
                  continue L;
                }
              }
              else {
                /*2*/fe.getOptions().put(Integer.parseInt(matcher.group(4)), null);
                // group(5) holds ":rest" after "key:-"; it is taken only when it is longer than
                // two characters, with the leading colon dropped.
                if (matcher.group(5) != null && matcher.group(5).length() > 2) {
                  link = matcher.group(5).substring(1);
                  continue L;
                }
              }
              break L;
            }
          }
        }
      }
      else if (!s.equals("") && form.getElementRegistry() == null) {
        System.err.println("XML-hiba: az objektum XML-hozzárendeléssel renelkezik," + 
          " de nincs hozzárendelt XSD állomány!" +
          "\n - Objektum neve: '" + fe.getLabel() + "'" +
          "\n - Hozzárendelés: '" + s + "'");
      }
    }

    fe.setBorderStyle(in.readByte());  /*27: keretstílus */
    fe.setAlignment(in.readByte());    /*28: igazítás */
    // Needs a non-null form even when skipApply is set, since the stroke is derived from the
    // canvas zoom and the parent is the canvas root.
    fe.refreshStroke(form.getCanvas().getZoom()); /* vonalvastagság, vonalstílus */
    fe.setParent(form.getCanvas().getRootElement()); /* beállítjuk a szülőhivatkozást */

    /* szöveges objektumokra csatolt állomány beolvasása/kitöltése */
    if ((fe.getFlags() & 0x20L) != 0L) {
      // Flag bit 0x20 means a boolean follows, then, if it is true, a length and that many bytes
      // of attached text.
      boolean found = false;
      if (in.readBoolean() == true) {
        int n = in.readInt();
        // Up to 128 KiB of text is read in 1 KiB chunks, and each byte is appended as one char.
        // Longer blocks are skipped, and an incomplete skip throws.
        if (n >= 0 && n <= 128 * 1024) {
          byte[] buf = new byte[1024];
          StringBuilder sb = new StringBuilder(n);
          int c;
          do {
            // A premature end of stream leaves found false, so the element gets the placeholder
            // text instead of partial content.
            if ((c = in.read(buf, 0, Math.min(buf.length, n))) == -1)
              break;
            for (int i = 0; i < c; ++i) {
              sb.append((char)buf[i]);
            }
          } while ((n -= c) != 0);
          if (c != -1) {
            fe.setRawText(sb.toString());
            found = true;
          }
        }
        else if (n < 0 || in.skipBytes(n) != n)
          throw new IOException("Hibás hossz: " + n);
      }
      if (!found) {
        fe.setRawText((String)null);
        fe.setTextAndFlush("(nincs csatolt állomány)");
      }
    }

    /* itt olvassuk be az objektumlistát */
    if (fe.getKind() == 8) {
      readStream(in, fe);
    }
    else {
      readObjectList(in, fe, null);
    }

    /* Csoportobjektumok beolvasása */
    if (fe.getKind() == 50) {
      // Kind 50 elements are groups: after their own fields they carry optional version-5 group
      // fields, then a count and that many nested elements.
      boolean fl = false; // a keresett marker ehhez a csoporthoz illeszkedett
      int n, i = 0;

      /* 5: csoporthoz tartozó mezők */
      if (this.getVersion() >= 5) {
        fe.setMarked(in.readBoolean());       /* check-mező */
        fe.setHighlighted(in.readBoolean());  /* check-mező polaritása */

        /* beolvasás, ha csoportorientált a címke (0/1) */
        fe.setReferenceName(in.readBoolean() == true ? in.readUTF() : null);

        // Matching or counting happens only for marked groups with a reference name when the flag
        // bit for the index's sign is set. The counting branch calls host.getHost(), so callers
        // passing those flags need a non-null host.
        if (fe.getReferenceName() != null && fe.isMarked()) {
          if (fe.getIndex() >= 0 && ((flags & TAG_ONE) != 0) 
              || fe.getIndex() < 0 && ((flags & TAG_TWO) != 0)) {
            // A name match pins this group as the marker's object while its children are read;
            // otherwise i is the host's count of that tag.
            if (targetMarker != null && targetMarker.getName().equals(fe.getReferenceName())) {
              fl = true;
              targetMarker.setObject(fe); // ide fixálja az illesztett objektumot 
            }
            else {
              i = host.getHost().countTag(fe.getReferenceName(), !fe.isHighlighted());
            }
          }
        }
      }
      n = in.readInt();             /* képernyőelemszám */
      if (n < 0)
        throw new IOException("Hibás elemszám: " + n);
      fe.setChildren(new Vector());
      for (int p = 0; p < n; p++) {

        // Children are read recursively with the parent's index, so a child's index always equals
        // its group's, and nested groups share the same flags and marker.
        FormElement e = readElement(in, fe.getIndex(), flags, targetMarker); /* az index öröklődik! */
        e.setIndex(fe.getIndex());
        e.setParent(fe);  /* beállítjuk a szülőhivatkozást */
        fe.getChildren().add(e);

        /* illesztett marker esetén annak sorszáma */
        if (targetMarker != null && targetMarker.getObject() != null)
          i = targetMarker.getIndex();
        // Text children of kind 6 with a row reference get the group's number written in, either
        // the marker's index while a marker object is set or the tag count, and only when it is
        // positive.
        if (e.getKind() == 6 && i > 0 && e.hasRowReference()) {
          e.setTextAndFlush(String.valueOf(i), true); /* sorszám beírása a szöveges gyerekelembe */
        }
      }
      // The marker is released once this group's children are read, so later groups do not take
      // its index.
      if (fl) {
        targetMarker.setObject(null);
      }

      fe.normalizeGroup();
    }

    return fe;
  }

  /**
   * Paragrafusok beolvasása a képernyőobjektum sorlistájába.
   *
   * @param in bemeneti folyam.
   * @param owner a feltöltendő objektum.
   * @param sup eredeti szülőobjektum.
   */
  public final void readObjectList(DataInputStream in, FormElement owner, 
      FormElement sup) throws IOException {
    // A short count of paragraphs follows; when the owner already has lines, the new paragraphs
    // are appended to them.
    short i, n = in.readShort();

    Vector v = owner.getLines();
    // With a zero count and no existing list, no list is created and the owner's lines stay null.
    if (n == 0 || v != null) {
      ;
    }
    else {
      v = new Vector(n);
      owner.setLines(v);
    }

    /* paragrafusok olvasása */
    for (i = 0; i < n; i++) {
      // New paragraphs belong to sup when it is given, otherwise to the owner; the bottom margin
      // is present only from file version 3 on.
      Paragraph2 p = new Paragraph2((sup == null) ? owner : sup, null);
      p.setLeftMargin(in.readInt());
      p.setHangingIndent(in.readInt());
      p.setRightMargin(in.readInt());
      if (this.getVersion() >= 3) {
        p.setBottomMargin(in.readInt());
      }
      p.setAlignment(in.readByte());
      p.setLineSpacing(in.readInt());
      p.setTopPadding(in.readInt());
      readChars(in, p);
      v.add(p);
    }
    // Paragraphs of text-like owners are merged across line breaks, except when the owner carries
    // an attached text block (flag 0x20).
    if (v != null && v.size() > 1 && owner != null && owner.isTextLike() &&
        ((owner.getFlags() & 0x20L) == 0L)) {
      joinSplitWords(v);
    }
    // Line shifting is done only when the reader was built with a host.
    if (owner.getLines() != null && host != null)
      owner.shiftLines();
  }

  /** Összefűzi a sorvégi töréssel szétvágott paragrafusokat. */
  public static void joinSplitWords(Vector v) {
    // focus and the merge step share one iterator, so each merged paragraph is removed from v and
    // the outer loop resumes after it. "ab⏎", "cd⏎", "ef" become one paragraph "abcdef".
    boolean again;
    Iterator it = v.iterator();
    while (it.hasNext()) {
      Paragraph2 focus = (Paragraph2)it.next();
      do {
        if (stripTrailingBlanks(focus)) { // takarítás
          again = mergeNextWord(focus, it);
        }
        else
          again = false;
      } while (again);
    }
  }

  /** Levágja a sorvégi sortörés-karaktereket. */
  private static boolean stripTrailingBlanks(Paragraph2 focus) {
    // Removes every trailing character that StyledChar.isLineBreak accepts and reports whether any
    // was removed; that result decides whether a merge follows.
    char c;
    boolean found = false;
    Vector chars = focus.getGlyphs();
    if (chars != null && chars.size() > 0) {
      c = ((StyledChar)chars.lastElement()).getCh();
      while (StyledChar.isLineBreak(c)) {
        chars.removeElementAt(chars.size() - 1);
        c = chars.size() == 0 ? 0 : ((StyledChar)chars.lastElement()).getCh();
        found = true;
      }
    }
    return found;
  }

  /** Hozzáfűzi a következő paragrafus karaktereit, majd eltávolítja azt. */
  private static boolean mergeNextWord(Paragraph2 focus, Iterator it) {
    boolean again;
    // Merging continues only while the combined paragraph again ends with a line break; with no
    // next paragraph it stops.
    if (it.hasNext()) {
      Paragraph2 q = (Paragraph2)it.next();
      Vector chars = q.getGlyphs();
      for (int i = 0; i < chars.size(); i++) {
        focus.getGlyphs().add(chars.get(i));
      }
      it.remove();
      again = focus.getGlyphs().size() > 0 &&
        StyledChar.isLineBreak(((StyledChar)focus.getGlyphs().lastElement()).getCh());
    }
    else
      again = false;
    return again;
  }

  /**
   * A karakterek/szóközök beolvasása a paragrafusba.
   */
  private static void readChars(DataInputStream in, Paragraph2 p)
      throws IOException {
    Vector v;
    StyledChar sc;
    // Each glyph record is a char, a UTF font name, size and style bytes, then five floats:
    // advance, ascent, descent, leading and underline thickness.
    short i, n = in.readShort();
    if ((v = p.getGlyphs()) == null) {
      v = new Vector(n);
      p.setGlyphs(v);
    }
    for (i = 0; i < n; i++) {
      sc = new StyledChar();
      sc.setCh(in.readChar());
      sc.setFontName(in.readUTF());
      sc.setFontSize(in.readByte());
      sc.setStyleFlags(in.readByte());
      sc.setAdvance(in.readFloat());
      sc.setAscent(in.readFloat());
      sc.setDescent(in.readFloat());
      sc.setLeading(in.readFloat());
      sc.setUnderlineThickness(in.readFloat());
      v.add(sc);
    }
  }

  /**
   * Nyers bájtfolyam beolvasása az objektum sorlistájába.
   */
  private static void readStream(DataInputStream in, FormElement comp)
      throws IOException {
    byte[] buf;
    // Used for kind 8: any previous lines are replaced by a list holding one stream over the
    // bytes, or by an empty list when the length is zero.
    comp.setLines(new Vector());
    buf = readBytes(in, in.readInt());
    if (buf.length > 0)
      comp.getLines().add(new ByteArrayInputStream(buf));
  }

  /**
   * Megadott számú bájt beolvasása; a puffer a ténylegesen olvasott adattal nő.
   */
  private static byte[] readBytes(DataInputStream in, int n) throws IOException {
    if (n < 0)
      throw new IOException("Hibás hossz: " + n);
    // Buffers hold at most 8192 bytes, so a large declared length does not allocate up front;
    // 20000 bytes arrive in chunks of up to 8192, 8192 and 3616. A negative length throws
    // IOException, and an early end throws EOFException.
    ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(n, 8192));
    byte[] chunk = new byte[Math.min(n, 8192)];
    while (n > 0) {
      int c = in.read(chunk, 0, Math.min(chunk.length, n));
      if (c < 0)
        throw new EOFException();
      bos.write(chunk, 0, c);
      n -= c;
    }
    return bos.toByteArray();
  }

  /**
   * Az üres karakterlánc helyett {@code null} értéket ad vissza.
   */
  private static String emptyToNull(String s) {
    return (s == "") ? null : s;
  }

  /**
   * Karakterláncot ment.
   */
  public static void saveText(String name, String s) {
    String path;
    String fileName;
    File file;
    FileOutputStream fileOut;
    DataOutputStream out;

    try {
      // A file separator is appended when the profile path lacks one; the "hvgform" subfolder is
      // created if missing, and any IOException is swallowed.
      if ((path = AppSettings.getUserProfileDir()).charAt(path.length() - 1) != File.separatorChar)
        path += File.separatorChar;
      fileName = path + "hvgform" + File.separatorChar;
      file = new File(fileName);
      if (!file.exists())
        file.mkdirs();
      fileOut = new FileOutputStream(fileName + name);
      try {
        out = new DataOutputStream(fileOut);
        out.writeUTF(s);
        fileOut.flush();
        fileOut.close();
        out.close();
      }
      finally {
        fileOut.close();
      }
    }
    catch (IOException ignore) { }
  }

  /**
   * Karakterláncot olvas. Sikertelenség esetén üres karakterláncot ad vissza.
   */
  public static String loadText(String name) {
    String s, path;
    String fileName;
    FileInputStream fileIn;
    DataInputStream in;

    // The empty default is returned whenever opening or reading fails.
    s = "";
    try {
      if ((path = AppSettings.getUserProfileDir()).charAt(path.length() - 1) != File.separatorChar)
        path += File.separatorChar;
      fileName = path + "hvgform" + File.separatorChar;
      fileIn = new FileInputStream(fileName + name);
      try {
        in = new DataInputStream(fileIn);
        s = in.readUTF();
        in.close();
      }
      finally {
        fileIn.close();
      }
    }
    catch (IOException ignore) { }
    return s;
  }

  /**
   * Bájtfolyam megnyitása elmentésre. Hiba esetén {@code null} értéket ad vissza.
   */
  private static OutputStream openOutput(String fileName) {
    String path;
    FileOutputStream fileStream = null;

    try {
      if ((path = AppSettings.getUserProfileDir()).charAt(path.length() - 1) != File.separatorChar)
        path += File.separatorChar;
      // Unlike saveText and loadText, the name is resolved directly under the profile directory,
      // without the subfolder.
      fileStream = new FileOutputStream(path + fileName);
    }
    catch (IOException ignore) { }
    return fileStream;
  }

  /**
   * Bájtfolyam megnyitása betöltésre. Hiba esetén {@code null} értéket ad vissza.
   */
  private static InputStream openInput(String fileName) {
    String path;
    FileInputStream fileStream = null;

    try {
      if ((path = AppSettings.getUserProfileDir()).charAt(path.length() - 1) != File.separatorChar)
        path += File.separatorChar;
      fileStream = new FileInputStream(path + fileName);
    }
    catch (IOException ignore) { }
    return fileStream;
  }

  protected final void finalize() { instanceCount--; }

  /**
   * Read by readElement and readObjectList to decide which optional fields are present.
   */
  private int getVersion() {
    return version;
  }

  public final void setVersion(int version) {
    this.version = version;
  }
}
