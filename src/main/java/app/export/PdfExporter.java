/*
 * Turns a list of span groups into iText elements (paragraphs, images, tables) and passes them to
 * a PdfReport, together with labels, settings, page size and margins; the report lays them out and
 * writes them to a stream that the subclass supplies. export() resets the static style caches and
 * may register system TrueType fonts once per process. It then collects elements and runs the
 * report stages, calling checkCancelled between stages so progress advances and cancellation stops
 * the work. Text groups become one Paragraph each, built from per-node chunks with link, footnote,
 * change-mark and bullet handling. The style sheet and its cached lookups are static, so all
 * instances share them.
 */
package app.export;

import com.itextpdf.text.DocumentException;

import app.loader.ChangeType;
import app.loader.DocumentLoadThread;
import app.log.AppUtils;
import app.log.Pair;
import app.pdf.PdfReport;
import app.resources.AppState;
import app.style.Alignment;
import app.style.FontSource;
import app.style.StyleRegistry;
import app.ui.SettingsFrame;
import app.widget.FontLoadGate;
import app.data.Settings;

import base.DocumentNode;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.html.HtmlUtilities;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.Utilities;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;

import enter.AppStart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

public abstract class PdfExporter extends DocumentExportWorker {
   
   /**
    * Used only in compact mode, and there as the value of all four page margins rather than as a
    * font size.
    */
   private static final int DEFAULT_FONT_SIZE = 18;
   
   /**
    * Pairs of (Element, Boolean marked) in collection order; PdfReport receives this list as built
    * by collectElements.
    */
   private List elements = new ArrayList();
   /**
    * Rebuilt from the UI scale at the start of each export; the static helpers read it, so it must
    * be set before any element is built.
    */
   private static StyleRegistry styleSheet = null;
   protected Settings settings = new Settings();
   /**
    * Counts over the whole export, so footnote numbers keep rising across paragraphs instead of
    * restarting.
    */
   private int footnoteCount = 0;
   /**
    * Reference font size for footnote markers; reset to null for each paragraph group and updated
    * as nodes are added.
    */
   private Integer maxFootnoteSize;
   protected OutputStream outputStream;
   /**
    * Lazily filled from styleSheet and cleared by export so a newly built sheet is consulted.
    */
   private static FontSource innerTextStyle;
   private static FontSource unifiedViewStyle;
   /**
    * Serves both as the once-per-process flag and as the lock for the font scan.
    */
   private static Boolean fontsRegistered = false;
   
   /**
    * One-based page numbers that filterPages keeps; left null here and set by subclasses.
    */
   protected Set pageNumbers = null;
   protected Rectangle pageSize = PageSize.A4;
   private int marginTop = 0;
   private int marginBottom = 0;
   private int marginLeft = 0;
   private int marginRight = 0;

   /**
    * Delegates with all four margins set to zero.
    */
   public PdfExporter(final DocumentLoadThread loader, final List listToBeExported, final String fileName) {
      this(loader, listToBeExported, fileName, 0, 0, 0, 0);
   }

   public PdfExporter(final DocumentLoadThread loader, final List listToBeExported, 
         final String fileName, final int marginTop, final int marginBottom, 
         final int marginLeft, final int marginRight) {
      super(loader, listToBeExported, fileName);
      this.marginTop = marginTop;
      this.marginBottom = marginBottom;
      this.marginLeft = marginLeft;
      this.marginRight = marginRight;

      checkExportDisabled(PdfExporter.class, AppState.isLocked2());
   }
   
   /**
    * Called by export only after elements are collected; export closes the returned stream in a
    * finally block.
    */
   protected abstract OutputStream openOutputStream() throws FileNotFoundException;

   /**
    * Must be called before export, which reads these settings for margins, scale, grid,
    * full-screen and compact mode.
    */
   public final void setSettings(final Settings settings) {
      this.settings = settings;
   }

   /**
    * Order: build style sheet, optionally register fonts and retarget styles, collect elements,
    * open the stream, then run the report stages. A cancellation check between steps throws
    * CancellationException; the stream is still closed.
    */
   @Override
   public void export() throws FileNotFoundException, DocumentException {
      styleSheet = StyleRegistry.withScale(settings.getUiScale());
      innerTextStyle = null;
      unifiedViewStyle = null;
      // Example: in compact mode with constructor margins 10, 10, 10, 10, the report receives 18
      // for every side; otherwise it receives the constructor margins.
      Integer desiredFontSize = settings.isCompact() ? DEFAULT_FONT_SIZE : null;
      // Sets the progress range that each checkCancelled call steps through.
      publishMaximum(9);

      // Font files are scanned at most once per process, and only when a document font is set;
      // that font then replaces the fonts of every PDF style.
      if (AppStart.getMode().getSettings().getViewSettings().getFontName() != null) {
         // Double-checked under the lock; the flag is set to true even when no family choices
         // exist, so the scan is never retried in this process.
         synchronized (fontsRegistered) {
            if (!fontsRegistered) {
               FontLoadGate.awaitFonts();
               final HashSet requested = new HashSet();

               // Collections.addAll returns true only if the set changed, so an empty choice array
               // skips scanning entirely.
               if (SettingsFrame.getFontFamilyChoices() != null && Collections.addAll(requested, SettingsFrame.getFontFamilyChoices())) {
                  // The Windows font folder is derived from the windir variable and searched
                  // without recursion; the Unix folders are searched recursively and the macOS
                  // folders are not.
                  String winDir = System.getenv("windir");
                  String fileSep = System.getProperty("file.separator");

                  if (winDir != null && fileSep != null) {
                     registerFonts(requested, new File(winDir + fileSep + "fonts"), false);
                  }

                  registerFonts(requested, new File("/usr/share/X11/fonts"), true);
                  registerFonts(requested, new File("/usr/X/lib/X11/fonts"), true);
                  registerFonts(requested, new File("/usr/openwin/lib/X11/fonts"), true);
                  registerFonts(requested, new File("/usr/share/fonts"), true);
                  registerFonts(requested, new File("/usr/X11R6/lib/X11/fonts"), true);
                  registerFonts(requested, new File("/Library/Fonts"), false);
                  registerFonts(requested, new File("/System/Library/Fonts"), false);
               }

               fontsRegistered = true;
            }
         }

         // Runs on every export that has a font name set, even after the fonts were registered by
         // an earlier export.
         StyleRegistry.applyToTargets(AppStart.getMode().getSettings().getViewSettings().getFontName(), styleSheet);
      }

      checkCancelled();
      collectElements();
      checkCancelled();
      // Opened only after collection succeeds, so failures during collection leave no stream open.
      this.outputStream = openOutputStream();

      try {
         checkCancelled();
         // The report stages run in this fixed order, each followed by a cancellation check.
         final PdfReport pdfReport = new PdfReport(cleanText(getLabel1()),
               cleanText(getLabel2()), getPages(),
               settings, elements, outputStream, pageSize, 
               desiredFontSize != null ? (float) desiredFontSize : marginTop, 
               desiredFontSize != null ? (float) desiredFontSize : marginBottom, 
               desiredFontSize != null ? (float) desiredFontSize : marginLeft, 
               desiredFontSize != null ? (float) desiredFontSize : marginRight);
         checkCancelled();
         pdfReport.collectLines();
         checkCancelled();
         pdfReport.layoutLines();
         checkCancelled();
         pdfReport.writeContent();
         checkCancelled();
         pdfReport.writeTableOfContents();
         checkCancelled();
         pdfReport.closeDocument();
         checkCancelled();
      } finally {
         // Closes the stream even when a stage throws or the export is cancelled; the exception
         // still propagates afterwards.
         AppUtils.closeOutput(outputStream);
      }
      checkCancelled();
   }
   
   /**
    * Dispatches each group on its kind: kind 38 yields images, kind 37 yields tables and every
    * other non-blank group yields one paragraph. Before its images or tables, an image or table
    * group emits a paragraph built from its tag-40 nodes.
    */
   private void collectElements() {
      for(final Iterator iter = items.iterator(); iter.hasNext();) {
         SpanList spanList = (SpanList) iter.next();
         
         switch(spanList.getKind()) {
            case 38:
               if(exportAnnotations) {
                  buildRowMap(spanList.filterByKind((byte) 40));
                  final List list = spanList.filterByKind((byte) 38); 

                  for(Iterator imgIter = list.iterator(); imgIter.hasNext();) {
                     final DocumentNode node = (DocumentNode) imgIter.next();
                     // rewind the image data stream before reading it
                     try {
                        // The image data stream may already have been read, for example by an
                        // earlier export; resetting it lets saveImage read from the start.
                        node.getImageData().reset();
                        Image img = Image.getInstance(saveImage(node, null, true));
                        img.setAlignment(Element.ALIGN_CENTER);
                        addElement(img, spanList);
                     } catch(Exception e) {
                        AppUtils.logError(e);
                     }
                  }
               }
               break;
            case 37:
               if(exportNotes) {
                  buildRowMap(spanList.filterByKind((byte) 40));
                  final List list = spanList.filterByKind((byte) 37);
                  
                  for(final Iterator tableIter = list.iterator(); tableIter.hasNext();) {
                     DocumentNode table = (DocumentNode) tableIter.next();
                     final List pdfTables = ElementMapper.exportTables(table, styleSheet);

                     for(final Iterator pdfIter = pdfTables.iterator(); pdfIter.hasNext();) {
                        addElement((PdfPTable)  pdfIter.next(), spanList);
                     }
                  }
               }
               break;
             // Blank groups produce no element at all.
             default:
                if(!spanList.isBlank()) {
                   applyLinkGroups(spanList);
                }
         }
      }
   }

   /**
    * Builds one Paragraph for a group. The leading starts at 12 × UI scale and updateLeading only
    * raises it. Example: at scale 1.5 it starts at 18, and a node style of size 12 at 200% raises
    * it to 24.
    */
   private void applyLinkGroups(final SpanList group) {
      boolean isHyperLink = false;
      boolean isChecked = false;
      FontSource fontSource = (FontSource) styleSheet.getStyleByTag(group.getKind());
      final Paragraph paragraph = new Paragraph((float) (12.0 * settings.getUiScale().getScale()));

      isHyperLink = hasLinks(group);
      isChecked = hasEditable(group);

      if(fontSource != null) {
         // Link groups work on a copy so the shared sheet entry is not changed; each .INNERTEXT
         // property that is set overrides the group style.
         if(isHyperLink) {
            fontSource = new FontSource(fontSource);

            if(innerTextStyle == null) {
               innerTextStyle = (FontSource) styleSheet.getStyleByName(".INNERTEXT");
            }

            fontSource.setSpacingPercent(innerTextStyle.getSpacingPercent() != null ? innerTextStyle.getSpacingPercent() : fontSource.getSpacingPercent());
            fontSource.setFirstLineIndent(innerTextStyle.getFirstLineIndent() != null ? innerTextStyle.getFirstLineIndent() : fontSource.getFirstLineIndent());
            fontSource.setSpaceLeft(innerTextStyle.getSpaceLeft() != null ? innerTextStyle.getSpaceLeft() : fontSource.getSpaceLeft());
            fontSource.setSpaceRight(innerTextStyle.getSpaceRight() != null ? innerTextStyle.getSpaceRight() : fontSource.getSpaceRight());
            fontSource.setSpaceBefore(innerTextStyle.getSpaceBefore() != null ? innerTextStyle.getSpaceBefore() : fontSource.getSpaceBefore());
            fontSource.setSpaceAfter(innerTextStyle.getSpaceAfter() != null ? innerTextStyle.getSpaceAfter() : fontSource.getSpaceAfter());
            fontSource.setAlignment(innerTextStyle.getAlignment() != null ? innerTextStyle.getAlignment() : fontSource.getAlignment());
         }

         // Editable groups add the .UNIFIEDVIEW spacing on top of the group style.
         if(isChecked) {
            fontSource = mergeUnifiedView(fontSource);
         }

         // A missing alignment becomes "left" and missing spacings become 0.
         paragraph.setAlignment(HtmlUtilities.alignmentValue(alignmentName(fontSource.getAlignment())));
         paragraph.setSpacingBefore(orDefault(fontSource.getSpaceBefore(), 0));
         paragraph.setSpacingAfter(orDefault(fontSource.getSpaceAfter(), 0));
         paragraph.setFirstLineIndent(orDefault(fontSource.getFirstLineIndent(), 0));
         paragraph.setIndentationLeft(orDefault(fontSource.getSpaceLeft(), 0));
         paragraph.setIndentationRight(orDefault(fontSource.getSpaceRight(), 0));
         updateLeading(paragraph, fontSource);
      }

      // Lets consecutive footnotes be joined as "1, 2" instead of "12".
      boolean precedingFootnote = false;
      maxFootnoteSize = null;
      final List elements = group.getElements();
      final int size = elements.size();

      for(int i = 0; i < size; i++) {
         DocumentNode node = (DocumentNode) elements.get(i);
         // Node styles also feed updateLeading, so the final leading is the largest value over the
         // group style and every node style.
         FontSource style = (FontSource) styleSheet.getStyleByTag(node.getTag());

         updateLeading(paragraph, style);

         switch(node.getTag()) {
            // Footnotes are emitted only when the grid setting is on. If no size is known yet, the
            // size of the next non-footnote node is used, so a footnote at the start matches the
            // text after it.
            case 40:
               if(settings.isShowGrid()) {
                  FontSource nextStyle;
                  if(maxFootnoteSize == null && (nextStyle = findNextStyle(elements, i)) != null) {
                     maxFootnoteSize = orDefault(nextStyle.getFontSize(), 12);
                  }
                  
                  paragraph.add(applyUnderlineAndStrike(createFootnoteChunk(style, node, precedingFootnote)));
               }
               break;
            // When exportImages is true this falls through to the default branch; otherwise the
            // node is dropped.
            case 61:
               if(!exportImages) {
                  break;
               }
            default:
               // Each ordinary node resets the reference to its own size (12 if unset), so a
               // following footnote is sized against the text just before it.
               maxFootnoteSize = orDefault(style.getFontSize(), 12);
               
               final List chunks = createChunks(style, node, group.isMerged(), isHyperLink, isChecked);
               for(final Iterator iter = chunks.iterator(); iter.hasNext();) {
                  paragraph.add(applyUnderlineAndStrike((Chunk) iter.next()));
               }
         }

         // Set from the tag alone, also when the footnote itself was not emitted.
         precedingFootnote = node.getTag() == 40;
      }

      // Groups whose nodes produced no chunks add no element.
      if (!paragraph.getChunks().isEmpty()) {
         addElement(paragraph, group);
      }
   }

   /**
    * Returns the style of the first node after currentIndex whose tag is not 40, or null if only
    * footnotes follow.
    */
   private static FontSource findNextStyle(final List nodes, final int currentIndex) {
      for (int i = currentIndex + 1, n = nodes.size(); i < n; i++) {
         final DocumentNode following = (DocumentNode) nodes.get(i);
         if (following.getTag() != 40) {
            return (FontSource) styleSheet.getStyleByTag(following.getTag());
         }
      }
      return null;
   }

   /**
    * Replaces the font's underline and strikethrough flags with explicit Chunk lines. Example: a
    * 12 pt strikethrough chunk with no rise gets a line at 12 / 3 = 4 above the baseline; an
    * underline sits at -1. The font is copied so shared fonts stay unchanged.
    */
   private static Chunk applyUnderlineAndStrike(final Chunk chunk) {
      Font font = null;
      
      if (chunk.getFont().isUnderlined()) {
         font = new Font(chunk.getFont());
         font.setStyle(font.getStyle() & ~Font.UNDERLINE);
         addUnderline(chunk, 0.0625f, -1.0f + chunk.getTextRise());
      }
      if (chunk.getFont().isStrikethru()) {
         font = font != null ? font : new Font(chunk.getFont()); 
         font.setStyle(font.getStyle() & ~Font.STRIKETHRU);
         addUnderline(chunk, 0.0625F, font.getSize() / 3.0F + chunk.getTextRise());
      }
      
      if (font != null) {
         chunk.setFont(font);
      }
      
      return chunk;
   }

   /**
    * Appends to the chunk's UNDERLINE attribute array, so underline and strikethrough lines
    * coexist. In iText's layout the thickness goes in the font-size multiplier slot: 0.0625 × 12
    * pt gives a 0.75 line.
    */
   private static void addUnderline(final Chunk chunk, float thickness, float yPosition) {
      HashMap attributes = chunk.getAttributes();
      
      if (attributes == null) {
         attributes = new HashMap();
         chunk.setAttributes(attributes);
      }
      
      Object[] obj = new Object[] {null, new float[] {0, thickness, yPosition, 0, 0}};
      Object[][] objarray = (Object[][]) attributes.get(Chunk.UNDERLINE);
      objarray = Utilities.addToArray(objarray, obj);
      attributes.put(Chunk.UNDERLINE, objarray);
   }

   /**
    * For link groups, toOffsets gives boundaries whose last entry is replaced by the text length.
    * Segments alternate: even indexes use the plain style and odd indexes the link style. Example:
    * boundaries {3, 7, 10} on a 10-character text give [0,3) plain, [3,7) link and [7,10) plain.
    * Empty segments are skipped.
    */
   private List createChunks(final FontSource fontSource,
         final DocumentNode node, final boolean isMerged,
         final boolean isHyperLink, final boolean isChecked) {
      final List listOut = new ArrayList();
      final int[] positions = isHyperLink ? toOffsets(node.getOwner(), isMerged) : null;
      final FontSource style;

      // Marks a copy so the sheet entry stays unmarked; update() is called after the change.
      if (isChecked) {
         (style = new FontSource(fontSource)).setMarked(Boolean.valueOf(true));
         style.update();
      } else {
         style = fontSource;
      }
      final String text = cleanText(node.getText());
      
      if(positions == null) {
         listOut.add(createChunk(style, text, node.getChangeState()));
      }
      else {
         positions[positions.length - 1] = text.length(); 
         final FontSource hyperLinkFontStyle = new FontSource(style);

         // The link style is underlined, bold and 2 points smaller than the surrounding text.
         hyperLinkFontStyle.getFont().setStyle(hyperLinkFontStyle.getFont().getStyle() | Font.UNDERLINE | Font.BOLD);
         hyperLinkFontStyle.getFont().setSize(hyperLinkFontStyle.getFont().getSize() - 2);
         int start = 0;

         for (int i = 0; i < positions.length; i++) {
            if (start < positions[i]) {
               final String str = text.substring(start, positions[i]);

               if(i % 2 == 1) {
                  listOut.add(createChunk(hyperLinkFontStyle, str, node.getChangeState()));
               }
               else {
                  listOut.add(createChunk(style, str, node.getChangeState()));
               }
            }
            start = positions[i];
         }
      }

      // In full-screen mode, plain-type nodes tag their first chunk with "TITLE" followed by the
      // cleaned text.
      if(settings.isFullScreen() && AppState.isPlainType(node.getTag(), true)) { 
         final Chunk ch = (Chunk) listOut.get(0);
         ch.setGenericTag("TITLE" + text);
      }  

      // Reference comparison: bullets are split only when cleanText returned a different String
      // object than the node's own text.
      if(text != node.getText()) {
         splitBulletChunks(listOut);
      }
      return listOut;
   }

   /**
    * The change style is applied before the optional text rise from the style.
    */
   private static Chunk createChunk(final FontSource fontSource, final String text, final ChangeType changeState) {
      final Chunk chunk = new Chunk(text, applyChangeStyle(fontSource.getFont(), changeState));
      final Integer textRise = fontSource.getTextRise();

      if (textRise != null) {
         chunk.setTextRise(textRise.floatValue());
      }

      return chunk;
   }

   /**
    * The marker is half the reference size plus one and is raised by the difference. Example:
    * reference 12 gives a 7 pt number raised by 5, plus any style rise. The background is black
    * when the style has none.
    */
   private Chunk createFootnoteChunk(final FontSource fontSource,
         final DocumentNode node, final boolean isPrevFootNote) {
      footnoteCount++;

      final int size = (int) fontSource.getFont().getSize();

      if (maxFootnoteSize == null || maxFootnoteSize < size) {
         maxFootnoteSize = size;
      }

      final int fontSize = maxFootnoteSize / 2 + 1;
      
      // the footnote number is drawn as smaller, raised text
      Font smallerFont = new Font(fontSource.getFont());
      smallerFont.setSize(fontSize);
      // Every footnote after the first in a run is prefixed with ", ".
      final Chunk chunk = new Chunk((isPrevFootNote ? ", " : "") + Integer.toString(footnoteCount), applyChangeStyle(smallerFont, node.getChangeState()));
      final BaseColor color = fontSource.getBackgroundColor();
      chunk.setBackground(color != null ? color : BaseColor.BLACK);
      final Integer textRise = fontSource.getTextRise();
      chunk.setTextRise(maxFootnoteSize - fontSize + (textRise != null ? textRise.floatValue() : 0));
      // The generic tag carries both the running number and the footnote text.
      chunk.setGenericTag("FOOTNOTE*[" + footnoteCount + "] " + node.getText());

      return chunk;
   }

   /**
    * Wraps the notes in an owner-less group, so addElement marks the result unmarked. The empty
    * tag-39 node goes through the default branch, adding its style's leading and setting the
    * reference size before the first footnote.
    */
   private void buildRowMap(final List linkedNotes) {
      if (linkedNotes.size() > 0) {
         final SpanList group = new SpanList(null);
         final ArrayList list = new ArrayList(linkedNotes);
         list.add(0, new DocumentNode("", (byte) 39));
         group.setElements(list);
         applyLinkGroups(group);
      }
   }

   /**
    * Integer arithmetic with defaults 12 and 100%. Example: size 14 at 150% gives 21; size 11 at
    * 115% gives 12.
    */
   private static int computeLeading(final FontSource fontSource) {
      return orDefault(fontSource.getFontSize(), 12) * orDefault(fontSource.getSpacingPercent(), 100) / 100;
   }

   private static void updateLeading(final Paragraph paragraph, final FontSource fontSource) {
      final int leading = computeLeading(fontSource);

      if (leading > paragraph.getLeading()) {
         paragraph.setLeading(leading);
      }
   }
   
   /**
    * Same path as the kind-38 branch of collectElements, applied to a single group.
    */
   private void renderImages(final SpanList group) {
      if(exportAnnotations) {
         buildRowMap(group.filterByKind((byte) 40));
         final List list = group.filterByKind((byte) 38);
         
         for(final Iterator imgIter = list.iterator(); imgIter.hasNext();) {
            final DocumentNode node = (DocumentNode) imgIter.next();
            // rewind the image data stream before reading it
            try {
               node.getImageData().reset();
               Image img = Image.getInstance(saveImage(node, null, true));
               img.setAlignment(Element.ALIGN_CENTER);
               addElement(img, group);
            } catch(Exception e) {
               AppUtils.logError(e);
            }
         }
      }
   }

   /**
    * Same path as the kind-37 branch of collectElements, applied to a single group.
    */
   private void renderTables(final SpanList group) {
      if(exportNotes) {
         buildRowMap(group.filterByKind((byte) 40));
         final List list = group.filterByKind((byte) 37);
         
         for(final Iterator tableIter = list.iterator(); tableIter.hasNext();) {
            DocumentNode table = (DocumentNode) tableIter.next();
            final List pdfTables = ElementMapper.exportTables(table, styleSheet);
            
            for(final Iterator pdfIter = pdfTables.iterator(); pdfIter.hasNext();) {
               addElement((PdfPTable)  pdfIter.next(), group);
            }
         }
      }
   }

   /**
    * The flag is true only when the group has an owner and that owner reports a marked row.
    */
   private void addElement(final Element element, final SpanList group) {
      elements.add(new Pair(element, Boolean.valueOf(group.getOwner() != null && group.getOwner().hasMarkedRow())));
   }

   private static String alignmentName(final Alignment alignment) {
      return alignment != null ? alignment.getName() : "left";
   }

   private static int orDefault(final Integer value, final int defaultValue) {
      return value != null ? value.intValue() : defaultValue;
   }

   /**
    * Inserted text gets underline and deleted text gets strikethrough, which
    * applyUnderlineAndStrike later turns into drawn lines. A null or UNCHANGED state returns the
    * base font itself; other states return a copy.
    */
   private static Font applyChangeStyle(final Font base, final ChangeType changeType) {
      if (changeType == null || changeType == ChangeType.UNCHANGED) {
         return base;
      }

      final Font out = new Font(base);
      int extraStyle = 0;

      switch (changeType) {
         case INSERTED:
            extraStyle = Font.UNDERLINE;
            break;
         case DELETED:
            extraStyle = Font.STRIKETHRU;
            break;
         default:
            break;
      }

      out.setStyle(out.getStyle() | extraStyle);
      return out;
   }

   /**
    * Returns the input unchanged when the sheet has no .UNIFIEDVIEW entry. Otherwise the margins
    * and spaces are added together, and the unified spacing percent replaces the style's own.
    * Example: left space 10 plus unified 5 gives 15.
    */
   private static FontSource mergeUnifiedView(final FontSource style) {
       // This is looked up once per export and then kept in a static field for the rest of it.
       if (unifiedViewStyle == null) {
          unifiedViewStyle = (FontSource) styleSheet.getStyleByName(".UNIFIEDVIEW");
       }
       
       final FontSource unified = unifiedViewStyle;
       if (unified == null) {
          return style;
       }

       final FontSource merged = new FontSource(style);
       merged.setSpaceLeft(Integer.valueOf(orDefault(merged.getSpaceLeft(), 0) + orDefault(unified.getSpaceLeft(), 0)));
       merged.setSpaceBefore(Integer.valueOf(orDefault(merged.getSpaceBefore(), 0) + orDefault(unified.getSpaceBefore(), 0)));
       merged.setSpaceRight(Integer.valueOf(orDefault(merged.getSpaceRight(), 0) + orDefault(unified.getSpaceRight(), 0)));
       merged.setSpaceAfter(Integer.valueOf(orDefault(merged.getSpaceAfter(), 0) + orDefault(unified.getSpaceAfter(), 0)));
       merged.setSpacingPercent(Integer.valueOf(orDefault(unified.getSpacingPercent(), orDefault(merged.getSpacingPercent(), 100))));
       merged.update();
       return merged;
    }

   /**
    * Uses the same lazy, per-export caching as the inline lookup in applyLinkGroups.
    */
   private static FontSource getInnerTextStyle() {
      if (innerTextStyle == null) {
         innerTextStyle = (FontSource) styleSheet.getStyleByName(".INNERTEXT");
      }

      return innerTextStyle;
   }

   /**
    * Uses the same lazy caching as mergeUnifiedView.
    */
   private static FontSource getUnifiedViewStyle() {
      if (unifiedViewStyle == null) {
         unifiedViewStyle = (FontSource) styleSheet.getStyleByName(".UNIFIEDVIEW");
      }

      return unifiedViewStyle;
   }

   private static void splitBulletChunks(final List listOut) {
      for(int i = 0; i < listOut.size(); i++) {
         final Chunk ch = (Chunk) listOut.get(i);
         final String text = ch.getContent();
         
         if(AppUtils.isNotEmptyString(text)) {
            final int index = AppUtils.indexOfAnyChar(text, "'\u2022");

            if(index != -1) {
               i += splitChunk(listOut, i, index);
            }
         }         
      }
   }

   /**
    * The marker character gets a Times Roman font of the same size, style and color, while the
    * surrounding parts keep the original font. All pieces share the original attribute map
    * instance. Returns how many pieces precede the marker, 0 or 1.
    */
   private static int splitChunk(final List chunkList, final int idx, final int position) {
      final Chunk ch = (Chunk) chunkList.get(idx);
      final String text = ch.getContent();
      final Font font = ch.getFont();
      final HashMap attr = ch.getAttributes();
      final List list = new ArrayList();
      
      if(position > 0) {
         final Chunk chunk = new Chunk(text.substring(0, position), font);
         chunk.setAttributes(attr);
         list.add(chunk);
      }
      Chunk chunk = new Chunk(text.substring(position, position + 1));
      chunk.setAttributes(attr);
      chunk.setFont(toTimesRoman(font));
      list.add(chunk);
      
      if(position + 1 < text.length()) {
         chunk = new Chunk(text.substring(position + 1), font);
         chunk.setAttributes(attr);
         list.add(chunk);
      }

      chunkList.remove(idx);
      for(int i = 0; i < list.size(); i++) {
         chunkList.add(idx + i, list.get(i));         
      }
      return position > 0 ? 1 : 0;
   }

   /**
    * Keeps size, style and color and swaps only the family.
    */
   private static Font toTimesRoman(final Font font) {
      return new Font(Font.FontFamily.TIMES_ROMAN, font.getSize(), font.getStyle(), font.getColor());
   }

   /**
    * Copies the pages listed in pageNumbers, counted from 1, into a new PDF using page 1's size
    * and rotation. Any exception is logged and null is returned.
    */
   public final byte[] filterPages(final byte[] bArray) {
      try {
         PdfReader reader = new PdfReader(bArray);
         int numberOfPages = reader.getNumberOfPages();
         Document doc = new Document(reader.getPageSizeWithRotation(1));
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         PdfCopy pdfCopier = new PdfCopy(doc, out);
         doc.open();

         for(int i = 1; i <= numberOfPages; i++) {
            if(pageNumbers.contains(i)) {
               pdfCopier.addPage(pdfCopier.getImportedPage(reader, i));
            }
         }

         doc.close();
         pdfCopier.close();

         return out.toByteArray();
      } catch (Exception e) {
         AppUtils.logError(e);
      }

      return null;
   }
   
   /**
    * Performs the same directory scan as export, without the once-only guard.
    */
   private static void loadFonts() {
      final HashSet requested = new HashSet();

      if (SettingsFrame.getFontFamilyChoices() != null && Collections.addAll(requested, SettingsFrame.getFontFamilyChoices())) {
         String winDir = System.getenv("windir");
         String fileSep = System.getProperty("file.separator");

         if (winDir != null && fileSep != null) {
            registerFonts(requested, new File(winDir + fileSep + "fonts"), false);
         }

         registerFonts(requested, new File("/usr/share/X11/fonts"), true);
         registerFonts(requested, new File("/usr/X/lib/X11/fonts"), true);
         registerFonts(requested, new File("/usr/openwin/lib/X11/fonts"), true);
         registerFonts(requested, new File("/usr/share/fonts"), true);
         registerFonts(requested, new File("/usr/X11R6/lib/X11/fonts"), true);
         registerFonts(requested, new File("/Library/Fonts"), false);
         registerFonts(requested, new File("/System/Library/Fonts"), false);
      }
   }

   /**
    * One stage of the export is done: steps the progress dialog and stops the export when it was
    * cancelled.
    */
   private void checkCancelled() {
      publishStep();
      if (isCancelled()) {
         throw new CancellationException();
      }
   }

   /**
    * Registers only files ending in ".ttf" (case-sensitive) whose AWT family name is among the
    * requested families. A file that fails to load is printed and skipped.
    */
   private static void registerFonts(final HashSet requested, final File f, final boolean recursive) {
      if (f != null && f.exists() && f.isDirectory()) {
         final File[] files = f.listFiles();
         final int length = files.length;

         for (int i = 0; i < length; i++) {
            final File file = files[i];

            if (file.isDirectory()) {
               if (recursive) {
                  registerFonts(requested, file, recursive);
               }
            }
            else if (file.getName().endsWith(".ttf")) {
               try {
                  if (requested.contains(java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, file).getFamily())) {
                     FontFactory.register(file.getAbsolutePath());
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      }
   }
}
