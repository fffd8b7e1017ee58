/*
 * Enumerates the text of the text elements (kinds 6 and 4) in a list of form elements, including
 * those nested inside kind 50 groups. The list comes either from a stream read by a FormReader
 * with skipApply set and no form, host, marker or progress, or from an element vector already
 * read. position always points at the current matching item, and advance() moves it on. Each
 * nextElement call builds a string from the item's glyphs and then advances.
 */
package utils.form.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import app.form.FormElement;
import app.form.XmlDocument;
import app.form.editor.Paragraph2;
import app.form.editor.StyledChar;

/**
 * Szövegelemeket gyűjt egy beolvasott képernyőelem-listából. 
 */
public final class TextEnumeration implements Enumeration {

  private FormReader reader;
  private Vector items;
  private int position = -1;
  private boolean hasMore = true;

  public TextEnumeration(DataInputStream in) {
    super();
    reader = new FormReader((XmlDocument)null, null);
    try {
      // Flags 0 keep readElement off the group tag-counting path that needs a host; an IOException
      // is rethrown unchecked because Enumeration constructors cannot declare it.
      items = collectTexts(reader.readElements(in, true, (byte)0, null, null));
    }
    catch (IOException t) {
      throw new IllegalStateException(t);
    }
    hasMore = advance();
  }

  private TextEnumeration(Vector v) {
    items = collectTexts(v);
    hasMore = advance();
  }

  /**
   * Szövegelemeket szűr ki a bemeneti listából.
   */
  private Vector collectTexts(Vector v) {
    // Kind 50 groups are not added themselves; only their matching descendants are collected,
    // depth first and in order.
    Vector u = new Vector();
    for (int i = 0; i < v.size(); i++) {
      FormElement fe = (FormElement)v.get(i);
      if (fe.getKind() == 6 || fe.getKind() == 4)
        u.add(fe);
      if (fe.getKind() == 50) {
        u.addAll(collectTexts(fe.getChildren()));
      }
    }
    return u;
  }

  /**
   * Szöveges képernyőelemet keres: a következő szöveges objektum pozicionálása.
   */
  private boolean advance() {
    // position starts at -1, so the first call lands on index 0; returns false once position
    // reaches the end of the list.
    boolean retVal = false;
    FormElement fe;
    position++;
    while (position < items.size() && ((fe = (FormElement)items.get(position)).getKind() != 6 && 
        fe.getKind() != 4)) {
      position++;
    }
    if (position < items.size())
      retVal = true;
    return retVal;
  }

  public final boolean hasMoreElements() {
    return hasMore;
  }

  public final Object nextElement() {
    // Must be called only while hasMoreElements is true, or the Vector lookup fails. Paragraphs
    // "ab" and "c" with template "T" on a kind 6 element give "ab c  T": a space after each
    // paragraph, one more, then the template.
    FormElement fe = (FormElement)items.get(position);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; fe.getLines() != null && i < fe.getLines().size(); i++) {
      Paragraph2 p = (Paragraph2)fe.getLines().get(i);
      for (int j = 0; p.getGlyphs() != null && j < p.getGlyphs().size(); j++) {
        sb.append(((StyledChar)p.getGlyphs().get(j)).getCh());
      }
      sb.append(" ");
    }
    sb.append(" ");
    if (fe.getKind() == 6) {
      sb.append(fe.getTemplate());
    }
    hasMore = advance();
    return sb.toString();
  }

  public final void clear() {
    items.clear();
  }
}
