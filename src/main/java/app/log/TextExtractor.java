package app.log;

import javax.swing.text.html.HTMLEditorKit;

/**
 * HTML parser callback that appends every text chunk to the shared buffer, with no separator
 * between chunks.
 */
final class TextExtractor extends HTMLEditorKit.ParserCallback {
   private StringBuilder buffer;

   TextExtractor(StringBuilder buffer) {
      this.buffer = buffer;
   }

   public final void handleText(char[] data, int pos) {
      this.buffer.append(data);
   }
}
