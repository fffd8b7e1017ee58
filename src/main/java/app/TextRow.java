/*
 * Models one displayed paragraph of a document view as an ordered array of DocumentNode rows, and
 * turns it into flat text, clickable regions and per-line GlyphRun layouts. The main constructor
 * scans the rows once to set content flags, the change kind, per-row diff markers, the prefix
 * length and the set of link types present. getText and getSpans then read that state to build one
 * string in which tag 40 (footnote) rows become single marker characters and present link types
 * are appended as mark characters, plus the spans that colour it. createLayout needs setBaselines,
 * setLineStarts and setLineCount first; it slices that string per line and adds fonts, link
 * colours, diff runs, selection backgrounds and icon images. Hit testing goes through hitRegions,
 * and the static tables filled by initStyles map each link type to its mark character, width,
 * labels and icons.
 */
package app;

import base.LinkType;
import base.Locator;
import base.AttributeRun;
import base.PageNavigator;
import base.Document2;
import base.DocumentNode;
import base.Link2;

import app.ui.SettingsFrame;
import app.ui.DocumentFrame;

import app.loader.FuzzyDateRange;
import app.loader.ChangeType;
import app.loader.DocumentLoadThread;
import app.loader.PageView;

import app.resources.AppState;
import app.resources.UiResources;

import app.log.AppSettings;
import app.log.AppUtils;
import app.log.LruCache;
import app.log.Pair;

import app.main.DocumentWorkspace;
import app.config.DataSource;
import app.search.ResultRef;
import app.access.ProductRegistry;
import jComponents.PageViewPanel;

import enter.AppStart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.font.ImageGraphicAttribute;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * rows[0] picks the rendering branch (table image, picture, tag 67 or text), so most methods
 * assume at least one row; an empty row vector makes the constructor throw at its final setFlag
 * call, which indexes the last row.
 */
public final class TextRow implements Cloneable {

    /**
     * wrapMarks hands this and bulletMark to AppUtils.replaceChars on every string that getText
     * and getPlainText build.
     */
    private static String blackSquareMark = "■";
    private static String bulletMark = "•";

    // Row layout properties
    private int height;
    /**
     * Set through setLineCount; createLayout treats 0 as a row with no lines and uses lineCount -
     * 1 to recognise the last line.
     */
    private int lineCount;
    /**
     * One baseline per line, relative to baseOffset; createLayout returns null for any lineIndex
     * outside this array.
     */
    private int[] baselines;
    /**
     * Set only by cloneWithSelection, and only for table rows (tag 37), where it keeps the cell
     * selection passed in.
     */
    private int[] markerRanges;
    /**
     * Top of the row in panel coordinates: createLayout adds it to each baseline, findSpanAt
     * subtracts it from non-note y values, and containsY measures height from it.
     */
    private int baseOffset;
    private int[] lineStarts;
    /**
     * Clickable rectangles for this row; kept null rather than empty so findSpanAt can skip the
     * scan.
     */
    private Locator[] hitRegions;
    /**
     * Holds up to five decoded images, keyed by row line number.
     */
    private LruCache imageCache = new LruCache(5);
    private DocumentNode[] rows;
    private byte prefixLength;
    private int index;
    /**
     * Either 0 or 20 (set by a tag 70 row); passed to every GlyphRun and added to the panel's left
     * margin in getCharIndexAt.
     */
    private int leftIndent;

    // Content flags
    private boolean layoutReady;
    private boolean flagged;
    /**
     * Starts true and is cleared when a tag 37 or 38 row arrives with image data; createLayout
     * sets it again whenever it falls back to a placeholder image.
     */
    private boolean imagesPending;
    private boolean hasSpecialRow;
    private boolean hasMarkedRow;
    private boolean hasHighlight;
    private boolean hasWarning;
    private boolean hasExternal;
    private boolean hasHeader;
    private boolean annotated;
    private boolean hasInlineNote;
    private boolean endsSection;
    /**
     * True once any row carries a link type; firstLinkType and hasRowType return early without it.
     */
    private boolean hasAnnotations;
    private boolean showsText = true;

    /**
     * Only the last insertion or deletion seen in the constructor sticks; tag 37 rows set
     * EXTERNAL_DATA instead of INSERTED or DELETED.
     */
    private ChangeType changeKind = ChangeType.UNCHANGED;

    /**
     * Maps a changed row to its diff highlight spans; created lazily and read by getSpans, which
     * puts these spans in front of all others.
     */
    private Map rowMarkers;

    /**
     * First id returned by the data source lookup for a header or external row; stays 0 when
     * neither lookup ran or found anything.
     */
    private int sideIndex;
    /**
     * Span cache, filled by getSpans only when no navigator match maps are in play; calls that do
     * have matches rebuild the spans and leave this untouched.
     */
    private Link2[] renderedSpans;
    /**
     * Own copy of the extra rows passed in; set back to null as soon as any row has an anchor.
     */
    private Collection extraRows;

    /**
     * Filled by keepType and read by isKept and applyMarkImage; keepType and ignoreType keep this
     * set and unmarkedTypes disjoint.
     */
    private Set markedTypes;
    private Set unmarkedTypes;
    /**
     * Filled by suppressType and read by isSuppressed; suppressType removes the type only from
     * unmarkedTypes, so it can sit here and in markedTypes at once.
     */
    private Set keptTypes;

    private static final int LAYOUT_MARGIN = 20;
    /**
     * The same three characters getText writes for note rows in normal, deleted and inserted state
     * (U+00FF, U+02C6, U+00A1); rowsInRange counts them to find note markers.
     */
    private static String MARKER_CHARS = "ÿˆ¡";
    private static int MIN_WIDTH = 8;
    private static int PAD_UNIT = 1;
    /**
     * Caps how many markers rowsInRange records in one call.
     */
    private static int DEFAULT_SIZE = 10;

    /**
     * Link types waiting on something outside this row; lazily created by addPendingType, and
     * hasPendingTypes treats a null set as empty.
     */
    private Set pendingTypes = null; //<LinkType>

    // Marker metadata tables
    public static final Set EMPTY_TYPES = new HashSet(Arrays.asList(new LinkType[0]));
    /**
     * Reverse-link styles in insertion order; collectMarkedTypes tests nodes against these keys,
     * and getSpans, applyLinkStyles and isLinkSpan treat every key as a link.
     */
    public static final LinkedHashMap REVERSE_LINK_STYLES = new LinkedHashMap();
    /**
     * Text-icon styles; only these types can be added through addCustomSpan and carry labels from
     * getLinkNames.
     */
    public static final LinkedHashMap TEXT_ICON_STYLES = new LinkedHashMap();
    /**
     * Union of both tables in their insertion order; getText appends marks in this order, and
     * buildMarkedRegions places them walking it backwards.
     */
    private static final LinkedHashMap ALL_STYLES = new LinkedHashMap();

    /**
     * Text-icon type to Pair of (span, labels); buildMarkedRegions takes the clickable span from
     * here for types that are not reverse links.
     */
    private Map customRanges = new HashMap();
    /**
     * Link types that get a mark character; capacity uses ALL_STYLES as filled at construction
     * time, so initStyles is expected to run before the first TextRow.
     */
    private Set presentTypes = new HashSet(ALL_STYLES.size());


    public TextRow(Vector rowVector, PageNavigator navigator, Collection extraRowList) {
        // A null or empty list leaves extraRows null, which getMaxPosition and the type collection
        // below read as having no extra rows.
        if (extraRowList != null && !extraRowList.isEmpty()) {
            this.extraRows = new ArrayList(extraRowList);
        }

        // Both start true: imagesPending is cleared by rows with image data, layoutReady by hidden
        // tag 39 or 62 rows.
        this.imagesPending = true;
        this.layoutReady = true;

        Document2 document = navigator.getContext();
        // Valid range of the document; minPage and maxPage are compared with node start offsets
        // and the time range in the highlight test.
        short minPage = document.getValidFrom();
        short maxPage = document.getValidTo();

        String recordLabel = "";
        // The label is computed only when upgraded, and is appended further down to the row whose
        // line number is 1.
        if (AppState.isUpgraded()) {
            recordLabel = AppUtils.describeRecord(document, null, null);
        }

        int count = rowVector.size();
        this.rows = new DocumentNode[count];
        boolean onlyNotes = true;
        int offset = 0;

        if (count > 0) {
            byte firstType = ((DocumentNode) rowVector.firstElement()).getTag();
            DataSource dataSource = AppStart.getMode().getDatabase();
            // getType() is offset by 128 before comparison, so the values 14, 15 and 64 below
            // correspond to raw types -114, -113 and -64.
            int typeCode = document.getType() + 128;
            int[] ids;
            // A first row of tag 16 in a type 14 or 15 document marks a header; the first id found
            // becomes sideIndex.
            if (firstType == 16 && (typeCode == 14 || typeCode == 15)) {
                ids = dataSource.findIdsForTable(document.getNumber(), 1, false);
                if (ids.length > 0) {
                    this.hasHeader = true;
                    this.sideIndex = ids[0];
                }
            }

            // Same lookup with the flag set to true for tag 1 first rows in type 64 documents; a
            // hit marks the row external and overwrites sideIndex.
            if (firstType == 1 && typeCode == 64) {
                ids = dataSource.findIdsForTable(document.getNumber(), 1, true);
                if (ids.length > 0) {
                    this.hasExternal = true;
                    this.sideIndex = ids[0];
                }
            }

            if (firstType == 65) {
                this.annotated = true;
            }
        }

        // The local index shadows the field of the same name; only the loop counter is meant here.
        for (int index = 0; index < count; ++index) {
            DocumentNode node;
            // A failed read prints the trace and stops the loop, leaving later slots of rows null.
            try {
                node = (DocumentNode) rowVector.get(index);
                this.rows[index] = node;
            } catch (Exception error) {
                error.printStackTrace();
                break;
            }

            // Anchored rows drop extraRows and add nothing to presentTypes; only unanchored rows
            // are scanned for reverse-link types.
            if (node.hasAnchor()) {
                this.extraRows = null;
            } else {
                this.collectMarkedTypes(node);
            }

            byte type = node.getTag();
            // Without aligned rows, tag 37 rows and their images are re-marked as EXTERNAL_DATA
            // before the diff checks below run.
            if (navigator.getAlignedRows() == null && type == 37) {
                node.setChangeState(ChangeType.EXTERNAL_DATA);
                if (node.getImage() != null) {
                    node.getImage().setChangeType(ChangeType.EXTERNAL_DATA);
                }
            }

            // Hidden tag 39 or 62 rows register this TextRow as their source, and the row is not
            // ready for layout until setLayoutReady or setFlagged turns it back on.
            if ((type == 39 || type == 62) && !node.isVisible()) {
                node.setSource(this);
                this.layoutReady = false;
            }

            if ((type == 38 || type == 37) && node.getImageData() != null) {
                this.imagesPending = false;
            }

            // Each system-type row adds its text length plus one separator; two system rows of 4
            // and 2 characters give 4 + 1 + 2 + 1 = 8.
            if (AppState.isSystemType(type)) {
                this.prefixLength = (byte) (this.prefixLength + node.getText().length() + 1);
            }

            // Note rows add one character for their marker, but only while no non-system, non-note
            // row has been seen yet.
            if (type == 40 && onlyNotes) {
                ++this.prefixLength;
            }

            if (!AppState.isSystemType(type) && type != 40) {
                onlyNotes = false;
            }

            DocumentFrame frame = navigator.getView();
            FuzzyDateRange timeRange;
            // In a comparison the later compared state (the navigator's second cell) takes precedence
            // over the frame's selected time state.
            if (navigator.getComparedTimeStates() != null) {
                timeRange = navigator.getComparedTimeStates()[1];
            } else if (frame != null) {
                timeRange = frame.getSelectedTimeState();
            } else {
                timeRange = null;
            }

            // Because of the |= and the inner hasHighlight test, the flag stays on once set as
            // long as a time range exists whose start differs from maxPage. It turns on when a
            // row's start offset equals the range start and is none of -32768, -31 or minPage;
            // with from 200 and maxPage 300, a row starting at 200 sets it.
            this.hasHighlight |= timeRange != null && timeRange.getFrom() != maxPage
                    && (this.hasHighlight || node.getStartOffset() != -32768 && node.getStartOffset() != -31 && node.getStartOffset() != minPage
                    && node.getStartOffset() == timeRange.getFrom());
            // Fallback for anchored note rows: any start offset after the range start and no later
            // than the anchor's end also counts.
            if (!this.hasHighlight && timeRange != null && node.hasAnchor() && node.getTag() == 40 && node.getStartOffset() > timeRange.getFrom()
                    && node.getStartOffset() <= node.getAnchor().getTo()) {
                this.hasHighlight = true;
            }

            // Note rows are skipped. Text rows store their insertion spans at offset + 1, the
            // 1-based position of this row's text in the joined string; table images get only the
            // image change type and make the whole row EXTERNAL_DATA.
            if (node.getChangeState() == ChangeType.INSERTED && type != 40) {
                if (type != 37) {
                    this.changeKind = ChangeType.INSERTED;
                    if (node.getHighlights() != null) {
                        if (this.rowMarkers == null) {
                            this.rowMarkers = new HashMap();
                        }

                        this.rowMarkers.put(node, node.getInsertedHighlights(offset + 1));
                    }
                } else {
                    if (node.getImage() != null) {
                        node.getImage().setChangeType(ChangeType.INSERTED);
                    }

                    this.changeKind = ChangeType.EXTERNAL_DATA;
                }
            }

            // Same handling for deletions; a later changed row overwrites changeKind set by an
            // earlier one.
            if (node.getChangeState() == ChangeType.DELETED && type != 40) {
                if (type != 37) {
                    this.changeKind = ChangeType.DELETED;
                    if (node.getHighlights() != null) {
                        if (this.rowMarkers == null) {
                            this.rowMarkers = new HashMap();
                        }

                        this.rowMarkers.put(node, node.getDeletedHighlights(offset + 1));
                    }
                } else {
                    if (node.getImage() != null) {
                        node.getImage().setChangeType(ChangeType.DELETED);
                    }

                    this.changeKind = ChangeType.EXTERNAL_DATA;
                }
            }

            // Keeps offset in step with getText: a text row adds its length plus a separator, a
            // note row adds one for its marker. For rows "ab", note, "cd", offset reaches 4 before
            // "cd", which is where getText puts it in "ab", marker, space, "cd".
            if (type != 40) {
                if (node.getText() != null) {
                    offset += node.getText().length() + 1;
                }
            } else {
                ++offset;
            }

            // The contains check keeps the label from being appended twice when the same nodes are
            // wrapped again, as cloneWithSelection does.
            if (node.getLineNumber() == 1 && !node.getText().contains(recordLabel)) {
                node.setText(node.getText() + recordLabel);
            }

            this.updateFlags(node);
        }

        // The last row is flagged when some present types came from the rows rather than
        // addCustomSpan; this is the same test as hasUnmatchedTypes.
        this.rows[this.rows.length - 1].setFlag(this.presentTypes.size() - this.customRanges.size() > 0);
        // When every row was a system or note row, the trailing separator counted for the last one
        // is dropped; a single system row "Title" ends at 6 - 1 = 5.
        if (onlyNotes) {
            --this.prefixLength;
        }

        // Extra rows only feed presentTypes; they are not part of rows and are never drawn here.
        if (this.extraRows != null) {
            Iterator rowIterator = this.extraRows.iterator();

            while (rowIterator.hasNext()) {
                DocumentNode node = (DocumentNode) rowIterator.next();
                this.collectMarkedTypes(node);
            }
        }
    }

    /**
     * Builds foreground runs for inserted and deleted text rows, plus their highlight runs, at
     * each row's start offset in the joined text; offsets advance exactly as in the constructor so
     * the runs line up with getText. Returns null instead of an empty vector, which
     * applyDecorations skips.
     */
    private Vector buildDecorations() {
        Vector decorations = new Vector();
        int offset = 0;

        DocumentNode[] allRows = this.rows;
        int length = allRows.length;
        for (int index = 0; index < length; ++index) {
            DocumentNode node = allRows[index];
            byte type = node.getTag();
            if (node.getChangeState() == ChangeType.INSERTED && type != 40 && type != 37) {
                decorations.add(new AttributeRun(TextAttribute.FOREGROUND, UiResources.getColor("diffInsertedRowForeground"), offset, node));
                if (node.getHighlights() != null) {
                    decorations.addAll(node.buildHighlights(Arrays.asList(new AttributeRun[]{new AttributeRun(TextAttribute.FOREGROUND, UiResources.getColor("diffInsertedTextForeground"), 0, 0)}), offset));
                }
            }

            if (node.getChangeState() == ChangeType.DELETED && type != 40 && type != 37) {
                decorations.add(new AttributeRun(TextAttribute.FOREGROUND, UiResources.getColor("diffDeletedRowForeground"), offset, node));
                if (node.getHighlights() != null) {
                    decorations.addAll(node.buildHighlights(Arrays.asList(new AttributeRun[]{new AttributeRun(TextAttribute.FOREGROUND, UiResources.getColor("diffDeletedTextForeground"), 0, 0)}), offset));
                }
            }

            if (type != 40) {
                if (node.getText() != null) {
                    offset += node.getText().length() + 1;
                }
            } else {
                ++offset;
            }
        }

        return decorations.isEmpty() ? null : decorations;
    }

    /**
     * Flags only ever turn on. Tag 70 also sets a left indent of 20, which createLayout passes to
     * every line. Text stops showing once any row has a link type or ends a section.
     */
    private void updateFlags(DocumentNode node) {
        byte type = node.getTag();
        this.hasAnnotations |= node.getLinkType() != null;
        this.hasSpecialRow |= type == 69;
        this.hasMarkedRow |= node.hasAnchor();
        this.hasWarning |= node.isEnabled();
        if (type == 70) {
            this.endsSection = true;
            this.leftIndent = 20;
        }

        if (this.hasAnnotations || this.endsSection) {
            this.showsText = false;
        }
    }

    private void collectMarkedTypes(DocumentNode node) {
        // Only nodes without their own link type are scanned, and only when upgraded or when the
        // tag is non-plain or special; text-icon types never enter presentTypes here, only through
        // addCustomSpan.
        if ((AppState.isUpgraded() || !AppState.isPlainType(node.getTag(), true) || AppState.isSpecialType(node.getTag())) && node.getLinkType() == null) {
            Iterator typeIterator = REVERSE_LINK_STYLES.entrySet().iterator();

            while (typeIterator.hasNext()) {
                Entry entry = (Entry) typeIterator.next();
                LinkType type = (LinkType) entry.getKey();
                if (node.hasLinkType(type)) {
                    this.presentTypes.add(type);
                }
            }
        }
    }

    public final boolean hasLinks() {
        return this.hasAnnotations;
    }

    public final boolean endsSection() {
        return this.endsSection;
    }

    /**
     * Returns the link type of the first row, in row order, that has one; hasAnnotations being
     * false short-circuits to null without a scan.
     */
    public final LinkType firstLinkType() {
        if (this.hasAnnotations) {
            DocumentNode[] allRows;
            int length = (allRows = this.rows).length;

            for (int i = 0; i < length; ++i) {
                DocumentNode row = allRows[i];
                LinkType linkType = row.getLinkType();
                if (linkType != null) {
                    return linkType;
                }
            }
        }

        return null;
    }

    /**
     * Compares link types by identity over all rows, returning false early when no row has a link
     * type.
     */
    public final boolean hasRowType(LinkType type) {
        if (this.hasAnnotations) {
            DocumentNode[] allRows;
            int length = (allRows = this.rows).length;

            for (int i = 0; i < length; ++i) {
                DocumentNode row = allRows[i];
                if (row.getLinkType() == type) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Single-row form: only updateFlags runs, so there is no change kind, no diff markers, no
     * prefix length, no extra rows and no present types.
     */
    public TextRow(DocumentNode node) {
        imagesPending = true;
        layoutReady = true;
        rows = new DocumentNode[1];
        rows[0] = node;
        this.updateFlags(node);
    }

    public final Collection getExtraRows() {
        return this.extraRows;
    }

    /**
     * Reads markedTypes, the set that keepType fills.
     */
    public final boolean isKept(LinkType type) {
        if (this.markedTypes != null && this.markedTypes.contains(type)) {
            return true;
        }

        return false;
    }

    /**
     * Reads keptTypes, the set that suppressType fills.
     */
    public final boolean isSuppressed(LinkType type) {
        if (this.keptTypes != null && this.keptTypes.contains(type)) {
            return true;
        }

        return false;
    }

    /**
     * Lazily creates markedTypes and removes the type from both other sets, so after this call
     * only isKept reports it.
     */
    public final void keepType(LinkType type) {
        if (this.markedTypes == null) {
            this.markedTypes = new HashSet(REVERSE_LINK_STYLES.size());
        }

        this.markedTypes.add(type);
        if (this.unmarkedTypes != null) {
            this.unmarkedTypes.remove(type);
        }

        if (this.keptTypes != null) {
            this.keptTypes.remove(type);
        }

    }

    /**
     * Removes the type from markedTypes and keptTypes and records it in unmarkedTypes, which makes
     * applyMarkImage skip the pressed-image check unless suppressType adds it back.
     */
    public final void ignoreType(LinkType type) {
        if (this.markedTypes != null) {
            this.markedTypes.remove(type);
        }

        if (this.keptTypes != null) {
            this.keptTypes.remove(type);
        }

        if (this.unmarkedTypes == null) {
            this.unmarkedTypes = new HashSet(REVERSE_LINK_STYLES.size());
        }

        this.unmarkedTypes.add(type);
    }

    /**
     * Adds the type to keptTypes and drops it from unmarkedTypes, leaving markedTypes as it was.
     */
    public final void suppressType(LinkType type) {
        if (this.keptTypes == null) {
            this.keptTypes = new HashSet(REVERSE_LINK_STYLES.size());
        }

        this.keptTypes.add(type);
        if (this.unmarkedTypes != null) {
            this.unmarkedTypes.remove(type);
        }

    }

    public final void setRegions(Vector regionList) {
        // An empty vector clears the regions to null so findSpanAt returns null straight away.
        this.hitRegions = regionList.size() > 0 ? (Locator[]) regionList.toArray(new Locator[regionList.size()]) : null;
    }

    /**
     * Builds an array one shorter than the current one, copying every region whose item is not the
     * link; with a single region the array is dropped without checking its item. hitRegions must
     * be non-null here.
     */
    public final void removeRegion(Link2 link) {
        if (this.hitRegions.length == 1) {
            this.hitRegions = null;
        } else {
            Locator[] remaining = new Locator[this.hitRegions.length - 1];
            int index = 0;

            for (int i = 0; i < this.hitRegions.length; ++i) {
                if (this.hitRegions[i].getItem() != link) {
                    remaining[index] = this.hitRegions[i];
                    ++index;
                }
            }

            this.hitRegions = remaining;
        }

    }

    /**
     * Copy-and-append: each call allocates a new array one longer, and a null array starts a new
     * single-element one.
     */
    public final void addRegion(Locator region) {
        if (this.hitRegions != null) {
            int length;
            Locator[] expanded = new Locator[(length = this.hitRegions.length) + 1];
            System.arraycopy(this.hitRegions, 0, expanded, 0, length);
            expanded[length] = region;
            this.hitRegions = expanded;
        } else {
            this.hitRegions = new Locator[]{region};
        }

    }

    /**
     * Returns the note rows whose markers lie between rangeStart and rangeEnd (-1 meaning end of
     * text). The first loop records the ordinal of each marker at or after rangeStart, up to
     * DEFAULT_SIZE of them; the second walks tag 40 rows, the n-th of which owns the n-th marker.
     */
    public final DocumentNode[] rowsInRange(int rangeStart, int rangeEnd) {
        String text = this.getText(false);
        int[] boundaries = new int[DEFAULT_SIZE];
        if (rangeEnd == -1) {
            rangeEnd = text.length();
        }

        int markerCount = 0;
        int markerIndex = 0;
        int charIndex = 0;

        // collect the ordinal numbers of the footnote markers from rangeStart on
        for (int len = text.length(); charIndex < len; ++charIndex) {
            if (MARKER_CHARS.indexOf(text.charAt(charIndex)) >= 0) {
                if (charIndex >= rangeStart && markerCount < boundaries.length) {
                    boundaries[markerCount] = markerIndex;
                    ++markerCount;
                }

                ++markerIndex;
            }

            if (charIndex >= rangeEnd) {
                break;
            }
        }

        int noteIndex = 0;
        int matchCount = 0;
        // No marker in range gives null; otherwise slots that no note row matched stay null at the
        // end of the array.
        if (markerCount <= 0) {
            return null;
        } else {
            DocumentNode[] rowsInRange = new DocumentNode[markerCount];
            int nodeLen = this.rows.length;

            for (int rowIndex = 0; rowIndex < nodeLen; ++rowIndex) {
                if (this.rows[rowIndex].getTag() == 40) {
                    if (containsIndex(boundaries, noteIndex, markerCount)) {
                        rowsInRange[matchCount] = this.rows[rowIndex];
                        ++matchCount;
                    }

                    ++noteIndex;
                }
            }

            return rowsInRange;
        }
    }

    /**
     * Searches only the first limit entries, since the rest of the fixed-size array holds unused
     * zeros that would match ordinal 0.
     */
    private static boolean containsIndex(int[] array, int value, int limit) {
        int i = 0;

        for (int len = limit; i < len; ++i) {
            if (array[i] == value) {
                return true;
            }
        }

        return false;
    }

    /**
     * Moves every span whose order is at or after from one character to the right, to leave room
     * for a note marker inserted at that position.
     */
    private static void shiftSpans(Vector spans, int from) {
        for (Link2 span : (Vector<Link2>) spans) {
            if (span.getOrder() >= from) {
                span.setFlags(span.getFlags() + 1);
            }
        }

    }

    /**
     * Builds the spans applyLinkStyles draws: footnote spans for note rows, the rows' own link
     * spans, diff markers and search hits. Each text span keeps its 1-based order within its row
     * and gets the row's start in the joined text as its flags.
     */
    public final Link2[] getSpans(PageNavigator navigator) {
        Vector spans = new Vector(10, 10);
        Map docMatches = navigator != null ? navigator.getDocumentMatches() : null;
        Map flatMatches = navigator != null ? navigator.getFlatResults() : null;
        boolean useCache;
        // With no navigator, or no match maps, the result is cached in renderedSpans and reused;
        // any call with matches builds a fresh array.
        if ((useCache = navigator == null || docMatches == null && flatMatches == null) && this.renderedSpans != null) {
            return this.renderedSpans;
        } else {
            int accumulated = 0;
            int prevLength = 0;
            int notesFound = 0;


            int prevLineLen = 0;
            int textPos = 0;
            boolean trackPrev = false;
            int rowCount;
            int rowIndex;

            // A row made of a single note gets no footnote span, since its text is the note
            // itself.
            boolean shiftEnabled = (rowCount = this.rows.length) > 1 || this.rows[0].getTag() != 40;

            for (rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
                DocumentNode row = this.rows[rowIndex];

                if (shiftEnabled && row.getTag() == 40) {
                    Link2 noteSpan;
                    (noteSpan = new Link2()).setTarget(row);
                    // Position of the marker right after the text so far and the earlier markers:
                    // after a row "abc" and no earlier note, order is 3 + 1 + 0 = 4. A note with a
                    // depth instead sits at depth + notesFound, and spans at or after it are
                    // shifted right.
                    noteSpan.setOrder((int) (short) (prevLineLen + 1 + notesFound));
                    if (row.getDepth() != 0) {
                        noteSpan.setOrder((int) (short) (row.getDepth() + notesFound));
                        shiftSpans(spans, noteSpan.getOrder());
                    }

                    noteSpan.setDepth((short) 1);
                    noteSpan.setLinkType(LinkType.FOOTNOTE);
                    spans.add(noteSpan);
                    ++notesFound;
                } else {
                    // accumulated is the row's start without markers, and prevLineLen counts text
                    // plus separators; textPos becomes 1 from the second text row on. For rows
                    // "ab" and "cde", accumulated goes 0 then 3, and prevLineLen 2 then 6.
                    if (rowIndex > 0) {
                        accumulated += prevLength + 1;
                    }

                    if (row.getText() != null) {
                        prevLength = row.getText().length();
                    }

                    if (trackPrev) {
                        textPos = 1;
                    }

                    prevLineLen += prevLength + textPos;
                    trackPrev = true;

                    Link2 anchor = row.getOwner();
                    // Markers seen so far are added because each one takes a character in the
                    // joined text before this row.
                    int offset = accumulated + notesFound;

                    for (; anchor != null; anchor = anchor.getNext()) {
                        LinkType type = anchor.getLinkType();
                        // Only reverse-link types, normal links, the two editorial link types and
                        // external HTML links not on page 50000 become drawable spans.
                        if ((REVERSE_LINK_STYLES.containsKey(type) || type == LinkType.NORMAL_LINK || type == LinkType.EGYSEGES_SZERK_DOC_LINK || type == LinkType.EGYSEGESKOMM_SZERK_LINK || type == LinkType.EXTERNAL_HTML && anchor.getPage() != 50000)) {
                            anchor.setFlags(offset);
                            spans.add(anchor);
                        }
                    }

                    if (navigator != null) {
                        if (docMatches != null) {
                            // spansFor sets these hits' flags to prefixLength, and applyLinkStyles
                            // subtracts prefixLength again for hit types, so hit positions end up
                            // measured from the start of the whole text.
                            spans.addAll(this.spansFor((ResultRef) docMatches.get(row), LinkType.HIGHLIGHT_HITS_DOCUMENT));
                        }

                        if (this.rowMarkers != null && this.rowMarkers.get(row) != null) {
                            // Diff markers go to the front: applyLinkStyles applies spans in
                            // order, so colours of later spans win where they overlap.
                            spans.addAll(0, (Collection) this.rowMarkers.get(row));
                        }

                        if (flatMatches != null && flatMatches.containsKey(row)) {
                            for (ResultRef ref : (List<ResultRef>) flatMatches.get(row)) {
                                spans.addAll(this.spansFor(ref, LinkType.HIGHLIGHT_HITS_SEARCH_RESULT));
                            }
                        }
                    }
                }
            }

            if (useCache) {
                this.renderedSpans = (Link2[]) spans.toArray(new Link2[spans.size()]);
                return this.renderedSpans;
            } else {
                return (Link2[]) spans.toArray(new Link2[spans.size()]);
            }
        }
    }

    /**
     * Walks the linked list of hits from the result's first node, stamping each with prefixLength
     * and the given type; the Link2 objects are changed in place and the same objects are
     * returned, not copies.
     */
    private List spansFor(ResultRef resultRef, LinkType type) {
        if (resultRef != null) {
            List list = new ArrayList();
            for (Link2 link = resultRef.getNode(); link != null; link = link.getNext()) {
                link.setFlags(this.prefixLength);
                link.setLinkType(type);
                list.add(link);
            }

            return list;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Matches by line number rather than identity, so a different node object with the same line
     * number also counts.
     */
    public final boolean hasRow(DocumentNode row) {
        return this.hasRowId(row.getLineNumber());
    }

    public final boolean hasRowId(int id) {
        int length = this.rows.length;

        for (int row = 0; row < length; ++row) {
            if (this.rows[row].getLineNumber() == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * Finds the region containing the point; both ranges are half-open. Non-note y values are first
     * made relative to baseOffset.
     */
    public static Link2 findSpanAt(TextRow textRow, int x, int y, boolean isNote) {
        if (!isNote) {
            y -= textRow.baseOffset;
        }

        Locator[] regions;
        if ((regions = textRow.hitRegions) != null) {

            int len = regions.length;

            // The first region in array order that contains the point wins when regions overlap.
            for (int i = 0; i < len; ++i) {
                Locator region;
                if ((region = regions[i]).getTop() <= y && y < region.getBottom() && region.getLeft() <= x && x < region.getRight()) {
                    return region.getItem();
                }
            }
        }

        return null;
    }

    /**
     * Table rows (tag 37) give a fixed four-line placeholder banner when no table view is loaded,
     * or else the text of every cell in the selected block rows, one line per cell with CRLF,
     * empty cells included. Other rows give a note substring from selection[0] to selection[1] or
     * the whole text.
     */
    private String buildTableText(boolean isNote, int[] selection) {
        if (this.rows[0].getTag() == 37) {
            StringBuilder tableText = new StringBuilder();
            PageView caseRule;
            if ((caseRule = this.rows[0].getImage()) == null) {
                tableText.append("---------------------------------------------------------------------------------------------------------------\r\n");
                tableText.append("--- T\u00e1bl\u00e1zat --------------------------------------------------------------------------------------------------\r\n");
                tableText.append("--- A Be\u00e1ll\u00edt\u00e1sok/N\u00e9zet men\u00fcpontban kattintsa be a t\u00e1bl\u00e1zatok let\u00f6lt\u00e9se kapcsol\u00f3t a t\u00e1bl\u00e1zat megjelen\u00e9shez! ---\r\n");
                tableText.append("---------------------------------------------------------------------------------------------------------------\r\n");
            } else {
                // Here row walks the table blocks and col walks the row heights of a block;
                // PageView.containsCell receives them in that order.
                for (int row = 0; row < caseRule.getBlocks().length; ++row) {
                    int rowCount = caseRule.getBlocks()[row].getRowHeights().length;
                    int colCount = caseRule.getBlocks()[row].getColumnWidths().length;

                    for (int col = 0; col < rowCount; ++col) {
                        if (!PageView.containsCell(selection, col, row)) {
                            continue;
                        }

                        for (int partCol = 0; partCol < colCount; ++partCol) {
                            if (caseRule.getBlocks()[row].getCells()[col][partCol] != null && caseRule.getBlocks()[row].getCells()[col][partCol].getText() != null) {
                                tableText.append(caseRule.getBlocks()[row].getCells()[col][partCol].getText());
                            }

                            tableText.append("\r\n");
                        }
                    }
                }
            }

            return tableText.toString();
        } else if (isNote) {
            return this.getText(false).substring(selection[0], selection[1]);
        } else {
            return this.getText(false);
        }
    }

    /**
     * Three shapes: a lone note row gives its own text, prefixed by a marker when marks are asked
     * for; a first row with a link type gives that row's text or a single space; any other row
     * list is joined with note markers and, when marks are not asked for, the present link-type
     * marks.
     */
    public final String getText(boolean useFootnoteMarks) {
        if (this.rows.length == 1 && this.rows[0].getTag() == 40) {
            if (useFootnoteMarks) {
                if (this.rows[0].getChangeState() == ChangeType.INSERTED) {
                    return "--- ÿ " + this.rows[0].getText();
                } else {
                    return "ÿ " + this.rows[0].getText();
                }
            } else {
                return this.rows[0].getText();
            }
        } else if (this.rows[0].getLinkType() == null) {
            StringBuilder textBuilder = new StringBuilder();
            int insertIndex = 0;

            for (int rowIndex = 0; rowIndex < rows.length; ++rowIndex) {
                DocumentNode row;
                if ((row = rows[rowIndex]).getTag() != 40) {
                    textBuilder.append(row.getText());
                } else {
                    // footnote marker character depends on the change state
                    int markChar = 255;
                    if (row.getChangeState() == ChangeType.DELETED) {
                        markChar = 710;
                    }

                    if (row.getChangeState() == ChangeType.INSERTED) {
                        markChar = 161;
                    }

                    if (row.getChangeState() == ChangeType.EXTERNAL_DATA) {
                        markChar = 32;
                    }

                    // A depth of 0 appends the marker where the text has reached; a non-zero depth
                    // is a 1-based position counted without earlier inserted markers, so it is
                    // shifted by insertIndex. In "abcdef", depth 3 gives "ab", marker, "cdef", and
                    // a later depth 5 goes in before "e".
                    if (row.getDepth() == 0) {
                        textBuilder.append((char) markChar);
                    } else {
                        int index;
                        // A depth past the end appends the marker and rewrites the row's depth to
                        // where it actually landed, so getText changes the rows it reads; getSpans
                        // later uses that depth.
                        if ((index = row.getDepth() + insertIndex - 1) > textBuilder.length()) {
                            row.setDepth((short) (textBuilder.length() - insertIndex + 1));
                            textBuilder.insert(textBuilder.length(), (char) markChar);
                        } else {
                            try {
                                textBuilder.insert(index, (char) markChar);
                            } catch (Exception error) {
                                row.setDepth((short) (textBuilder.length() - insertIndex + 1));
                                textBuilder.insert(textBuilder.length(), (char) markChar);
                            }
                        }

                        ++insertIndex;
                    }
                }

                // The separating space is written only before a following non-note row, so a
                // marker sits directly against the preceding text.
                if (rowIndex != rows.length - 1 && rows[rowIndex + 1].getTag() != 40) {
                    textBuilder.append(' ');
                }
            }

            // Each present type adds a space and its mark character in ALL_STYLES order;
            // createLayout later replaces these characters with icons and buildMarkedRegions makes
            // them clickable.
            if (!useFootnoteMarks) {
                Iterator iter = ALL_STYLES.keySet().iterator();

                while (iter.hasNext()) {
                    LinkType linkType = (LinkType) iter.next();
                    if (this.presentTypes.contains(linkType)) {
                        textBuilder.append(" ").append(((BinaryDataStore) ALL_STYLES.get(linkType)).getSeparatorChar());
                    }
                }
            }

            return wrapMarks(textBuilder.toString());
        } else {
            return this.rows[0].getText() != null ? this.rows[0].getText() : " ";
        }
    }

    /**
     * Places one clickable region per present type from the right edge of the last width block
     * leftwards, walking ALL_STYLES backwards. When the remaining width drops to selectedWidth or
     * below, it moves up one line and continues from the previous block. With a last block of 300
     * and selectedWidth 100, a mark of width 22 starts at 378.
     */
    public final Collection buildMarkedRegions(int lineStart, int lineHeight, int totalHeight, int selectedWidth, List markerWidthBlocks, int horizontalOffset, int scrollOffset) {
        int markCount = this.presentTypes.size();
        List marks = new ArrayList(markCount);
        if (markCount > 0) {
            int elementNum = markerWidthBlocks.size() - 1;
            int totalWidth = (Integer) markerWidthBlocks.get(elementNum) + selectedWidth;
            int lineEnd = lineStart;
            List layoutedMarksOnLine = new ArrayList();
            ArrayList interleavedTypes = new ArrayList(ALL_STYLES.keySet());
            int i = interleavedTypes.size();

            for (--i; i >= 0; --i) {
                LinkType linkType = (LinkType) interleavedTypes.get(i);
                if (this.presentTypes.contains(linkType)) {
                    BinaryDataStore contentType = (BinaryDataStore) ALL_STYLES.get(linkType);
                    int markWidth = contentType.getWidth();
                    int markStart = totalWidth - markWidth;
                    // Reverse-link marks click through to the style's shared node; text-icon marks
                    // use the span stored by addCustomSpan.
                    Link2 linkObj = REVERSE_LINK_STYLES.containsKey(linkType) ? contentType.getNode() : (Link2) ((Pair) this.customRanges.get(linkType)).getFirst();
                    layoutedMarksOnLine.add(new Locator(markStart, lineEnd, markStart + markWidth, lineEnd + totalHeight - lineHeight, linkObj));
                    totalWidth = markStart - horizontalOffset;
                    if (totalWidth <= selectedWidth) {
                        --elementNum;
                        totalWidth = (Integer) markerWidthBlocks.get(elementNum) + selectedWidth;
                        lineEnd -= totalHeight;
                        marks.addAll(layoutedMarksOnLine);
                        layoutedMarksOnLine.clear();
                    }
                }
            }

            // Only regions of the last, partly filled line get the scroll offset; lines already
            // flushed into marks keep their positions.
            if (scrollOffset > 0) {
                Iterator regions = layoutedMarksOnLine.iterator();

                while (regions.hasNext()) {
                    Locator markerRegion = (Locator) regions.next();
                    marks.add(new Locator(markerRegion.getLeft() + scrollOffset, markerRegion.getTop(), markerRegion.getRight() + scrollOffset, markerRegion.getBottom(), markerRegion.getItem()));
                }
            } else {
                marks.addAll(layoutedMarksOnLine);
            }
        }

        return marks;
    }

    /**
     * Returns the width of the first style whose separator character matches, or 0 when none does.
     */
    public static int widthOfMark(char markChar) {
        Iterator entryIterator = ALL_STYLES.entrySet().iterator();

        Entry entry;
        BinaryDataStore contentType;
        do {
            if (!entryIterator.hasNext()) {
                return 0;
            }

            entry = (Entry) entryIterator.next();
        } while ((contentType = (BinaryDataStore) entry.getValue()).getSeparatorChar() != markChar);

        return contentType.getWidth();
    }

    /**
     * Concatenates every style's separator character in ALL_STYLES order; it is empty until
     * initStyles has filled the table.
     */
    public static String getMarkChars() {
        StringBuilder markChars = new StringBuilder();

        BinaryDataStore contentType;
        for (Iterator typeIterator = ALL_STYLES.values().iterator(); typeIterator.hasNext();) {
            contentType = (BinaryDataStore) typeIterator.next();
            markChars.append(contentType.getSeparatorChar());
        }

        return markChars.toString();
    }

    /**
     * Same as addCustomSpan without labels, so getLinkNames falls back to the style's headers.
     */
    private void addSpanForType(LinkType linkType, Link2 span) {
        this.addCustomSpan(linkType, span, null);
    }

    /**
     * Accepts only text-icon types and only the first span for each; it also flags the last row,
     * as the constructor does for types found in rows.
     */
    public final void addCustomSpan(LinkType linkType, Link2 span, String[] labels) {
        if (TEXT_ICON_STYLES.containsKey(linkType) && !this.presentTypes.contains(linkType)) {
            this.presentTypes.add(linkType);
            this.customRanges.put(linkType, new Pair(span, labels));
            this.rows[this.rows.length - 1].setFlag(true);
        }

    }

    public final String[] getLinkNames(LinkType linkType) {
        if (TEXT_ICON_STYLES.containsKey(linkType)) {
            // Labels stored with the span take precedence over the style's headers; other types
            // have no labels.
            return this.customRanges.containsKey(linkType) && ((Pair) this.customRanges.get(linkType)).getSecond() != null ? (String[]) ((Pair) this.customRanges.get(linkType)).getSecond() : ((BinaryDataStore) TEXT_ICON_STYLES.get(linkType)).getHeaders();
        } else {
            return null;
        }
    }

    /**
     * Replaces the character at offset with the icon of the style whose separator matches; an
     * unknown character is left alone. The icon alignment -1 is GraphicAttribute.TOP_ALIGNMENT.
     */
    private void applyMarkImage(char markChar, int offset, AttributedString attrString) {
        DocumentWorkspace workspace;
        // The active or first document is looked up before the style search, so a workspace with a
        // document is needed even for characters that match no style.
        DocumentLoadThread document = (workspace = AppStart.getMode()).getActiveOrFirstDocument().getInternalController();
        Iterator typeIterator = ALL_STYLES.entrySet().iterator();

        Entry entry;
        do {
            if (!typeIterator.hasNext()) {
                return;
            }

            entry = (Entry) typeIterator.next();
        } while (markChar != ((BinaryDataStore) entry.getValue()).getSeparatorChar());

        BufferedImage iconImage = ((BinaryDataStore) entry.getValue()).getImage();
        LinkType linkType = (LinkType) entry.getKey();
        // Text-icon marks always keep the default image. Reverse-link marks use the hover image
        // when marked, and the pressed image when suppressed or when not ignored, enabled in view
        // settings, present in the document as a suspended or active link, and not an available
        // row.
        if (REVERSE_LINK_STYLES.containsKey(linkType)) {
            if (this.markedTypes != null && this.markedTypes.contains(linkType)) {
                iconImage = EMPTY_TYPES.contains(linkType) ? ((BinaryDataStore) entry.getValue()).getPressedImage() : ((BinaryDataStore) entry.getValue()).getHoverImage();
            } else if (this.keptTypes != null && this.keptTypes.contains(linkType)
                    || (this.unmarkedTypes == null || !this.unmarkedTypes.contains(linkType))
                    && workspace.getSettings().getViewSettings().isLinkTypeEnabled(linkType)
                    && (document.getDocument().hasSuspendedLink(linkType) || document.getDocument().hasActiveLink(linkType))
                    && !document.isAvailableRow(linkType, this)) {
                iconImage = ((BinaryDataStore) entry.getValue()).getPressedImage();
            }
        }

        attrString.addAttribute(TextAttribute.CHAR_REPLACEMENT, new ImageGraphicAttribute(iconImage, -1), offset, offset + 1);

    }

    private static void appendMarkLabel(LinkType linkType, StringBuilder stringBuilder) {
        stringBuilder.append(" ").append(((BinaryDataStore) ALL_STYLES.get(linkType)).getSeparatorChar());
    }

    /**
     * True when some present types came from the rows rather than from addCustomSpan.
     */
    private boolean hasUnmatchedTypes() {
        return this.presentTypes.size() - this.customRanges.size() > 0;
    }

    public final boolean hasPresentTypes() {
        return !this.presentTypes.isEmpty();
    }

    /**
     * Like getText without marks, except depth-0 notes are always written as 'ÿ' whatever their
     * change state, notes with a depth are left out, and no link-type marks are appended.
     */
    public final String getPlainText() {
        if (this.rows.length == 1 && this.rows[0].getTag() == 40) {
            return this.rows[0].getText();
        } else if (this.rows[0].getLinkType() == null) {
            StringBuilder result = new StringBuilder(1000);

            for (int idx = 0; idx < this.rows.length; ++idx) {
                DocumentNode row;
                if ((row = this.rows[idx]).getTag() != 40) {
                    result.append(row.getText());
                } else if (row.getDepth() == 0) {
                    result.append('ÿ');
                }

                if (idx != this.rows.length - 1 && this.rows[idx + 1].getTag() != 40) {
                    result.append(' ');
                }
            }

            return wrapMarks(result.toString());
        } else {
            return this.rows[0].getText() != null ? this.rows[0].getText() : " ";
        }
    }

    /**
     * Builds the GlyphRun for one line. Returns null when lineIndex is outside baselines, so
     * baselines and lineStarts must be set first; a freshly built TextRow has neither.
     */
    public final GlyphRun createLayout(int lineIndex, FontRenderContext renderContext, PageNavigator navigator, boolean useColor) {
        DocumentFrame docFrame = null;
        PageViewPanel viewFrame = null;
        if (navigator != null) {
            docFrame = navigator.getView();
            viewFrame = navigator.getPanel();
        }

        short flags = 0;
        boolean indentAdjusted = false;
        if (this.baselines == null || this.baselines.length <= lineIndex || lineIndex < 0) {
            return null;
        } else {
            // Vertical position of the line: its baseline plus the row's base offset.
            int baseline = this.baselines[lineIndex] + this.baseOffset;
            // Despite its name, indent holds the character index where the line starts in the
            // getText string.
            int indent;

            DocumentNode firstRow;
            byte rowTag;
            // Table rows use the loaded table view only when not in colour mode and table loading
            // is enabled; otherwise a placeholder image is drawn and imagesPending is set so the
            // row can be redrawn later.
            if ((rowTag = (firstRow = this.rows[0]).getTag()) == 37) {
                int[] imageSelection = null;
                if (navigator != null) {
                    if (docFrame != null) {
                        imageSelection = docFrame.getPageView().getSelectionManager().spansFor(this);
                    } else if (viewFrame != null) {
                        imageSelection = viewFrame.getView().getSelectionManager().spansFor(this);
                    }
                }

                Object tableContent;
                if (!useColor && AppStart.getMode().getSettings().getViewSettings().isTableLoadingEnabled()) {
                    if ((tableContent = firstRow.getImage()) == null) {
                        tableContent = UiResources.loadImage("dp2.jpg");
                        this.imagesPending = true;
                    } else {
                        firstRow.getImage().setHighlightRows(imageSelection);
                    }
                } else {
                    tableContent = UiResources.loadImage("dp4.png");
                    this.imagesPending = true;
                }

                // Flag bits used here: 4 for a highlighted row and 64 when a note row follows the
                // table or picture.
                if (this.hasHighlight) {
                    flags = 4;
                }

                if (this.rows.length > 1 && this.rows[1].getTag() == 40) {
                    flags = (short) (flags | 64);
                }

                return tableContent instanceof BufferedImage ? new GlyphRun((BufferedImage) tableContent, baseline, (byte) 1, flags) : new GlyphRun((PageView) tableContent, baseline, (byte) 1, flags);
            } else if (this.rows[0].getTag() == 67) {
                return new GlyphRun((byte) 67, baseline, (byte) 1, (short) 0);
            } else if (rowTag == 38) {
                int[] imageSelection = null;
                if (navigator != null) {
                    if (docFrame != null) {
                        imageSelection = docFrame.getPageView().getSelectionManager().spansFor(this);
                    } else if (viewFrame != null) {
                        imageSelection = viewFrame.getView().getSelectionManager().spansFor(this);
                    }
                }

                // Keyed by the row's line number. Placeholders are cached too, so while an entry
                // stays cached the row keeps showing it.
                BufferedImage image = (BufferedImage) this.imageCache.get(new Integer(firstRow.getLineNumber()));

                try {
                    if (image == null) {
                        // navigator must be non-null in this branch, since image loading is
                        // checked per document number taken from it.
                        if (!AppStart.getMode().getSettings().getViewSettings().isImageLoadingEnabled(navigator.getContext().getNumber())) {
                            image = UiResources.loadBufferedImage("dp3.png");
                            this.imagesPending = true;
                        } else if (firstRow.getImageData() == null) {
                            image = UiResources.loadBufferedImage("dp1.jpg");
                            this.imagesPending = true;
                        } else {
                            // Rewinds the stream so a fresh decode, after the cache has dropped
                            // the image, reads from the start.
                            firstRow.getImageData().reset();
                            image = ImageIO.read(firstRow.getImageData());
                        }

                        this.imageCache.put(new Integer(firstRow.getLineNumber()), image);
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }

                // A decode failure or empty result gets the placeholder but leaves the cache
                // untouched, so the next call tries to decode again.
                if (image == null) {
                    image = UiResources.loadBufferedImage("dp1.jpg");
                    this.imagesPending = true;
                }

                BufferedImage cachedImage = image;
                // Keeps the row's selected flag in step with whether the selection manager
                // returned spans for this row, but only once images are no longer pending.
                if (isRealImage(cachedImage)) {
                    if (!this.imagesPending && imageSelection != null != firstRow.isSelected()) {
                        AppUtils.toBufferedImage(image);
                        firstRow.setSelected(!firstRow.isSelected());
                    }
                }

                if (this.hasHighlight) {
                    flags = 4;
                }

                if (this.rows.length > 1 && this.rows[1].getTag() == 40) {
                    flags = (short) (flags | 64);
                }

                return new GlyphRun(image, baseline, (byte) 1, flags);
            } else {
                String content = "";
                boolean isLast = lineIndex == this.lineCount - 1;
                byte type = rowTag;
                int depth = firstRow.getDepth();
                // Plain rows deeper than 7 use one level less, so depth 9 ends up with font index
                // 7.
                if (AppState.isPlainType(type, true) && depth > 7) {
                    --depth;
                }

                byte prefLen = this.prefixLength;
                // With no lines, the row is drawn as a single space at baseOffset with type 0 and
                // no flags.
                if (this.lineCount == 0) {
                    return new GlyphRun(new TextLayout(new AttributedString(" ").getIterator(), renderContext), this.baseOffset, (byte) 0, (short) 0);
                } else {
                    int end = -1;

                    if (!isLast) {
                        end = this.lineStarts[lineIndex + 1] - 1;
                        indent = lineIndex == 0 ? 0 : this.lineStarts[lineIndex];
                    } else {
                        indent = lineIndex == 0 ? 0 : this.lineStarts[lineIndex];
                    }

                    boolean hasLink = firstRow.getLinkType() != null;
                    Font customFont = null;
                    if (rowTag == 45) {
                        customFont = DocumentLayout.fontFor(firstRow.getSubtype(), useColor);
                    }

                    // Row-level flags go only on the first line: 4 highlight, 16 warning, 128
                    // header, 256 external; 32 for tag 61 and 8 for linked rows apply to every
                    // line, so a highlighted linked first line gets 12.
                    if (indent == 0) {
                        if (this.hasHighlight) {
                            flags = 4;
                        }

                        if (this.hasWarning) {
                            flags = (short) (flags | 16);
                        }

                        if (this.hasHeader) {
                            flags = (short) (flags | 128);
                        }

                        if (this.hasExternal) {
                            flags = (short) (flags | 256);
                        }
                    }

                    if (rowTag == 61) {
                        flags = (short) (flags | 32);
                    }

                    if (hasLink) {
                        flags = (short) (flags | 8);
                    }

                    try {
                        // lineStarts index into this same variant of the text, since colour mode
                        // changes note prefixes and drops the type marks.
                        String fullText = this.getText(useColor);
                        if (end == -1) {
                            content = fullText.substring(indent);
                        } else {
                            content = fullText.substring(indent, end);
                            // A newline right at the line end makes this line count as last, which
                            // changes its alignment kind below.
                            if (fullText.charAt(end) == '\n') {
                                isLast = true;
                            }
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }

                    // TextLayout rejects empty text, so an empty slice becomes a single space.
                    if (content.compareTo("") == 0 || content == null) {
                        content = " ";
                    }

                    // In colour mode with icons turned off, the three note marker characters are
                    // blanked to spaces instead of drawn as images.
                    if (useColor && !SettingsFrame.getIconState()) {
                        content = content.replace('\u00FF', ' ');
                        content = content.replace('\u02C6', ' ');
                        content = content.replace('\u00A1', ' ');
                    }

                    AttributedString attrString = new AttributedString(content);
                    if (rowTag == 61) {
                        attrString.addAttribute(TextAttribute.FOREGROUND, UiResources.getColor("noteForeground"));
                    }

                    if (rowTag == 1) {
                        attrString.addAttribute(TextAttribute.FOREGROUND, UiResources.getColor("title1"));
                    }

                    if (!useColor) {
                        this.applyLinkStyles(attrString, indent, this.getSpans(navigator));
                    }

                    // The kind is read back as alignment elsewhere: getCharIndexAt justifies kind
                    // 4, centres kind 3 and right-aligns kind 2.
                    byte markerType = GlyphRun.kindFor(type, isLast, firstRow.getSubtype());
                    byte fontIndex = 14;
                    // Plain rows pick a font by depth, system rows use 14, and the switch covers
                    // other tags; tags it does not list keep 14.
                    if (AppState.isPlainType(type, false)) {
                        fontIndex = (byte) (depth - 1);
                    } else if (AppState.isSystemType(type)) {
                        fontIndex = 14;
                    } else {
                        switch (type) {
                            case 17:
                                fontIndex = 18;
                                break;
                            case 18:
                                fontIndex = (byte) (7 + depth - 1);
                                break;
                            case 21:
                                fontIndex = 17;
                                break;
                            case 34:
                                fontIndex = 16;
                                break;
                            case 35:
                                fontIndex = 17;
                                break;
                            case 36:
                                fontIndex = 18;
                                break;
                            case 37:
                                fontIndex = 14;
                                break;
                            case 38:
                                fontIndex = 14;
                                break;
                            case 39:
                                fontIndex = 14;
                                if (hasLink) {
                                    fontIndex = 15;
                                }
                                break;
                            case 40:
                                fontIndex = 15;
                                break;
                            case 41:
                                fontIndex = 16;
                                break;
                            case 43:
                                fontIndex = 14;
                                break;
                            case 45:
                                fontIndex = 14;
                                break;
                            case 60:
                                fontIndex = (byte) (UiResources.getAllFonts().length - 1 - 21);
                                break;
                            case 61:
                                fontIndex = 19;
                                break;
                            case 62:
                                fontIndex = 20;
                                break;
                            case 63:
                                fontIndex = 14;
                                break;
                            case 64:
                                fontIndex = 17;
                                break;
                            case 65:
                                fontIndex = 14;
                                break;
                            case 66:
                                fontIndex = 14;
                                break;
                        }
                    }

                    // Colour mode uses the second font set 21 entries further on, so type 17 uses
                    // font 39 instead of 18.
                    if (useColor) {
                        fontIndex = (byte) (fontIndex + 21);
                    }

                    if (customFont == null) {
                        if (fontIndex == -3) {
                            fontIndex = 1;
                        }

                        customFont = UiResources.getAllFonts()[fontIndex];
                        attrString.addAttribute(TextAttribute.FONT, UiResources.getAllFonts()[fontIndex]);
                    } else {
                        attrString.addAttribute(TextAttribute.FONT, customFont);
                        // Rows with their own font take alignment from their subtype; a justified
                        // kind on the last line becomes 1 so that line is not justified.
                        if ((markerType = DocumentLayout.classifyStyle(firstRow.getSubtype())) == 4 && isLast) {
                            markerType = 1;
                        }
                    }

                    if (lineIndex == 0 && prefLen != 0) {
                        try {
                            if (!useColor) {
                                attrString.addAttribute(TextAttribute.FONT, UiResources.getAllFonts()[18], 0, prefLen);
                            } else {
                                attrString.addAttribute(TextAttribute.FONT, UiResources.getAllFonts()[39], 0, prefLen);
                            }
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }

                    if (!useColor) {
                        // Runs from the first row's children are applied first, then the row-level
                        // diff runs, then selection backgrounds, each clipped to this line's
                        // range.
                        this.applyDecorations(attrString, indent, end, firstRow.getChildren(), navigator);
                        this.applyDecorations(attrString, indent, end, this.buildDecorations(), navigator);
                    }

                    try {
                        int textLength = content.length();

                        for (int charIndex = 0; charIndex < textLength; ++charIndex) {
                            char currentChar;
                            if ((currentChar = content.charAt(charIndex)) == 8593) {
                                attrString.addAttribute(TextAttribute.CHAR_REPLACEMENT, new ImageGraphicAttribute(UiResources.loadImage("dir_up.png"), -1), charIndex, charIndex + 1);
                            }

                            // Marker images are added only outside colour mode; the character set
                            // is rebuilt with getMarkChars for every character checked.
                            if (!useColor && ("ÿˆ¡" + getMarkChars()).indexOf(currentChar) >= 0) {
                                if (currentChar == 255) {
                                    attrString.addAttribute(TextAttribute.CHAR_REPLACEMENT, new ImageGraphicAttribute(UiResources.loadImage("lbj.gif"), -1), charIndex, charIndex + 1);
                                } else if (currentChar == 710) {
                                    attrString.addAttribute(TextAttribute.CHAR_REPLACEMENT, new ImageGraphicAttribute(UiResources.loadImage("oldlbj.gif"), -1), charIndex, charIndex + 1);
                                } else if (currentChar == 161) {
                                    attrString.addAttribute(TextAttribute.CHAR_REPLACEMENT, new ImageGraphicAttribute(UiResources.loadImage("ujlbj.gif"), -1), charIndex, charIndex + 1);
                                } else {
                                    this.applyMarkImage(currentChar, charIndex, attrString);
                                    // XOR with 2 flips the Font.ITALIC bit, so on an italic line
                                    // the icon and the character before it are drawn upright.
                                    if (customFont.isItalic()) {
                                        attrString.addAttribute(TextAttribute.FONT, customFont.deriveFont(customFont.getStyle() ^ 2), Math.max(0, charIndex - 1), charIndex + 1);
                                    }
                                }

                                // A line holding only a mark pulls baseline back by its share
                                // of the line offset less the last row's indent. It is then
                                // flagged through setHighlighted.
                                if (isLast && content.length() == 1) {
                                    DocumentNode lastNode = this.rows[this.rows.length - 1];
                                    // With a baseline of 60 on a 3-line row and a measured indent
                                    // of 5, the baseline moves up by 60 / 3 - 5 = 15.
                                    baseline -= this.baselines[lineIndex] / this.lineCount - DocumentLayout.measureIndent(lastNode, isLast);
                                    indentAdjusted = true;
                                }
                            }
                        }
                    } catch (IndexOutOfBoundsException indexError) {
                        indexError.printStackTrace();
                    }

                    GlyphRun layout = new GlyphRun(new TextLayout(attrString.getIterator(), renderContext), this.leftIndent, baseline, markerType, flags);
                    if (this.hasMarkedRow) {
                        layout.setColor(UiResources.getColor("unifiedRowBackground"));
                    }

                    // An inline note locks only the last line; tags 65 and 66 also select the last
                    // line and hide the first.
                    layout.setLocked(this.hasInlineNote && isLast);
                    layout.setHighlighted(indentAdjusted);
                    if (type == 65 || type == 66) {
                        layout.markDrawn(true);
                        layout.setSelected(isLast);
                        layout.setHidden(lineIndex == 0);
                    }

                    return layout;
                }
            }
        }
    }

    /**
     * Clips each run to this line through applyAttributeRange, then paints a selection background
     * for each start/end pair from the canvas's selection manager, in text coordinates.
     */
    private void applyDecorations(AttributedString attrString, int startOffset, int endOffset, Vector highlights, PageNavigator navigator) {
        if (highlights != null) {
            int length = highlights.size();

            for (int index = 0; index < length; ++index) {
                applyAttributeRange(startOffset, endOffset, (AttributeRun) highlights.get(index), attrString);
            }
        }

        int[] selection;
        if (navigator != null && (selection = navigator.getCanvas().getSelectionManager().spansFor(this)) != null) {
            int i = 0;

            for (int length = selection.length; i < length; i += 2) {
                int selectionStart = selection[i];
                int selectionEnd = selection[i + 1];
                applyAttributeRange(startOffset, endOffset, new AttributeRun(TextAttribute.BACKGROUND, UiResources.getColor("selectionHighlight"), selectionStart, selectionEnd), attrString);
            }
        }

    }

    /**
     * Turns a run in text coordinates into line-local ones: a run before the line starts at 0, one
     * past the line end stops at it, and a rangeEnd of -1 means no end. For a line covering 10 to
     * 30, run 5..15 becomes 0..5 and run 12..40 becomes 2..20.
     */
    private static void applyAttributeRange(int rangeStart, int rangeEnd, AttributeRun attrRun, AttributedString attrString) {
        int from = 0;
        int to = 0;
        int runEnd = attrRun.getEnd();
        if (attrRun.getStart() >= rangeStart && (rangeEnd == -1 || runEnd <= rangeEnd)) {
            from = attrRun.getStart() - rangeStart;
            to = runEnd - rangeStart;
        } else if (attrRun.getStart() >= rangeStart && runEnd > rangeEnd && rangeEnd != -1) {
            from = attrRun.getStart() - rangeStart;
            to = rangeEnd - rangeStart;
        } else if (attrRun.getStart() < rangeStart && (runEnd <= rangeEnd || rangeEnd == -1)) {
            from = 0;
            to = runEnd - rangeStart;
        } else if (attrRun.getStart() < rangeStart && runEnd > rangeEnd && rangeEnd != -1) {
            from = 0;
            to = rangeEnd - rangeStart;
        }

        // Runs wholly outside the line come out empty or reversed, such as 40..50 giving 30..20,
        // and are skipped.
        if (from <= to && from != to) {
            try {
                attrString.addAttribute(attrRun.getAttribute(), attrRun.getValue(), from, to);
            } catch (IllegalArgumentException error) {
                error.printStackTrace();
            }

        }
    }

    /**
     * Colours and underlines each drawable span on this line. The start is order - 1 + flags -
     * offset: a span with order 3 and flags 10 on a line starting at 8 covers 4 up to 4 + depth,
     * depth being the span's length.
     */
    private void applyLinkStyles(AttributedString attrString, int offset, Link2[] spans) {
        Link2[] allSpans = spans;
        int length = spans.length;

        for (int idx = 0; idx < length; ++idx) {
            Link2 span;
            LinkType linkType;
            if ((linkType = (span = allSpans[idx]).getLinkType()) == LinkType.NORMAL_LINK || linkType == LinkType.EGYSEGES_SZERK_DOC_LINK || linkType == LinkType.EGYSEGESKOMM_SZERK_LINK || linkType == LinkType.HIGHLIGHT_CHANGED_ROW_INSERTED_DIFF || linkType == LinkType.HIGHLIGHT_CHANGED_ROW_DELETED_DIFF || REVERSE_LINK_STYLES.containsKey(linkType) || linkType == LinkType.HIGHLIGHT_HITS_SEARCH_RESULT || linkType == LinkType.HIGHLIGHT_HITS_DOCUMENT || linkType == LinkType.EXTERNAL_HTML) {
                try {
                    int spanStart = span.getOrder() - 1 + span.getFlags() - offset;
                    int spanEnd = span.getOrder() - 1 + span.getFlags() + span.getDepth() - offset;
                    int textLength = attrString.getIterator().getEndIndex();
                    if (linkType == LinkType.HIGHLIGHT_HITS_SEARCH_RESULT || linkType == LinkType.HIGHLIGHT_HITS_DOCUMENT) {
                        spanStart -= this.prefixLength;
                        spanEnd -= this.prefixLength;
                    }

                    // Spans starting past the line are skipped; spans crossing a line edge are
                    // clipped to it, and one covering the whole line is clamped to 0 through
                    // textLength.
                    if (spanStart <= textLength && (spanStart >= 0 || spanEnd >= 0)) {
                        if (spanStart < 0 && spanEnd > 0 && spanEnd < textLength) {
                            spanStart = 0;
                        }

                        if (spanStart <= 0 && spanEnd >= textLength) {
                            spanStart = 0;
                            spanEnd = textLength;
                        }

                        if (spanStart > 0 && spanStart < textLength && spanEnd > textLength) {
                            spanEnd = textLength;
                        }

                        // Colour precedence: link colour, then the type-specific one, then
                        // not-alive, then not-allowed, each overriding the one before.
                        Color fgColor = UiResources.getColor("docLink");
                        Color bgColor = null;
                        // Link spans whose page is not registered also get the access-denied
                        // background.
                        if (isLinkSpan(span) && !ProductRegistry.isRegistered(span.getPage(), true, false)) {
                            bgColor = UiResources.getColor("accessDeniedBackground");
                        }

                        switch (linkType) {
                            case HIGHLIGHT_HITS_SEARCH_RESULT:
                                fgColor = UiResources.getColor("hitsSearchResultForeground");
                                attrString.addAttribute(TextAttribute.BACKGROUND, UiResources.getColor("hitsSearchResultBackground"), spanStart, spanEnd);
                                break;

                            case HIGHLIGHT_HITS_DOCUMENT:
                                fgColor = UiResources.getColor("hitsDocumentForeground");
                                attrString.addAttribute(TextAttribute.BACKGROUND, UiResources.getColor("hitsDocumentBackground"), spanStart, spanEnd);
                                break;

                            case HIGHLIGHT_CHANGED_ROW_INSERTED_DIFF:
                                fgColor = UiResources.getColor("diffInsertedTextForeground");
                                attrString.addAttribute(TextAttribute.BACKGROUND, UiResources.getColor("diffInsertedTextBackground"), spanStart, spanEnd);
                                break;

                            case HIGHLIGHT_CHANGED_ROW_DELETED_DIFF:
                                fgColor = UiResources.getColor("diffDeletedTextForeground");
                                attrString.addAttribute(TextAttribute.BACKGROUND, UiResources.getColor("diffDeletedTextBackground"), spanStart, spanEnd);
                                break;

                            case REVERSE_BHGY_LINK:
                            case REVERSE_PUBLICATION_LINK:
                            case REVERSE_TAX_LINK:
                            case REVERSE_GVH_LINK:
                            case REVERSE_COMMENTARY_LINK:
                            case REVERSE_BH_LINK:
                                fgColor = UiResources.getColor("bhRevLink");
                                break;
                            case REVERSE_JUSTIFICATION_LINK:
                            case REVERSE_LAW_LINK:
                                fgColor = UiResources.getColor("docLink");
                                break;
                            default:
                                break;
                        }

                        if (!span.isActive()) {
                            fgColor = UiResources.getColor("linkNotAlive");
                        }

                        if (!AppSettings.isLinkAllowed(span)) {
                            fgColor = UiResources.getColor("offlineLink");
                        }

                        try {
                            attrString.addAttribute(TextAttribute.FOREGROUND, fgColor, spanStart, spanEnd);
                            attrString.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL, spanStart, spanEnd);
                            if (bgColor != null) {
                                attrString.addAttribute(TextAttribute.BACKGROUND, bgColor, spanStart, spanEnd);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        }

    }

    private static boolean isLinkSpan(Link2 span) {
        LinkType linkType;
        return (linkType = span.getLinkType()) == LinkType.NORMAL_LINK || linkType == LinkType.EGYSEGES_SZERK_DOC_LINK || linkType == LinkType.EGYSEGESKOMM_SZERK_LINK || REVERSE_LINK_STYLES.containsKey(linkType);
    }

    /**
     * Builds this line's layout without colour, applies the same alignment the painter uses, then
     * hit-tests. With a width of 800, indent 50, right margin 30 and an advance of 520, the free
     * space is 200, so a centred line shifts x by 100. Table, picture and tag 67 rows answer 1.
     */
    public final int getCharIndexAt(DocumentPanel panel, int xPos, int lineIndex) {
        int indent = panel.getLeftMargin() + this.leftIndent;
        int rightMargin = panel.getRightMargin();
        int viewWidth = panel.getWidth();

        byte firstTag;
        if ((firstTag = this.rows[0].getTag()) != 38 && firstTag != 37 && firstTag != 67) {
            GlyphRun glyphRun;
            if ((glyphRun = this.createLayout(lineIndex, AppState.getFontContext(), panel.getDocument(), false)).getType() == 4) {
                glyphRun.setLayout(glyphRun.getLayout().getJustifiedLayout(viewWidth - indent - rightMargin));
            }

            int xOffset = xPos - indent;
            if (glyphRun.getType() == 3) {
                xOffset = (int) (xOffset - (viewWidth - indent - rightMargin - glyphRun.getLayout().getAdvance()) / 2.0F);
            }

            if (glyphRun.getType() == 2) {
                xOffset = (int) (xOffset - (viewWidth - indent - rightMargin - glyphRun.getLayout().getAdvance()));
            }

            return glyphRun.getLayout().hitTestChar(Math.max(xOffset, 0), 3.0F).getInsertionIndex();
        } else {
            return 1;
        }
    }

    /**
     * Searches for spaces around charIndex; when none follows, the word runs to the end of the
     * text. In "ab cd ef", index 4 gives bounds 3 and 5.
     */
    public final Pair getWordBounds(int charIndex) {
        String text;
        int wordEnd;
        if ((wordEnd = (text = this.getText(false)).indexOf(32, charIndex)) < charIndex) {
            wordEnd = text.length();
        }

        int wordStart;
        return new Pair((wordStart = text.lastIndexOf(32, charIndex)) >= 0 ? wordStart + 1 : 0, wordEnd);
    }

    /**
     * TextLayout rejects empty text, so null or empty input is drawn as a single space in the
     * plain 9-point font.
     */
    public static TextLayout createTextLayout(String text, FontRenderContext fontRenderContext) {
        if (text == null || text.length() == 0) {
            text = " ";
        }

        AttributedString attrString;
        (attrString = new AttributedString(text)).addAttribute(TextAttribute.FONT, UiResources.getVerdanaPlainFont9());
        return new TextLayout(attrString.getIterator(), fontRenderContext);
    }

    /**
     * Rebuilds the row through the full constructor, which scans and re-flags the same shared
     * nodes again, and copies only baseOffset. Baselines, line starts and line count are not
     * copied, so createLayout returns null until they are set.
     */
    public static TextRow cloneWithSelection(TextRow original, PageNavigator navigator, int[] selection) {
        Vector rowList;
        Collections.addAll(rowList = new Vector(original.rows.length), original.rows);
        TextRow cloned;
        (cloned = new TextRow(rowList, navigator, original.extraRows)).baseOffset = original.baseOffset;
        if (original.rows[0].getTag() == 37) {
            cloned.markerRanges = selection;
        }
        return cloned;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getLineCount() {
        return this.lineCount;
    }

    public final void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public final int[] getBaselines() {
        return this.baselines;
    }

    public final void setBaselines(int[] baselines) {
        this.baselines = baselines;
    }

    public final int[] getMarkerRanges() {
        return this.markerRanges;
    }

    private void setMarkerRanges(int[] selectedRanges) {
        this.markerRanges = selectedRanges;
    }

    private void setLeftIndent(int leftIndent) {
        this.leftIndent = leftIndent;
    }

    public final int getLeftIndent() {
        return this.leftIndent;
    }

    public final int getBaseOffset() {
        return this.baseOffset;
    }

    public final void setBaseOffset(int baseOffset) {
        this.baseOffset = baseOffset;
    }

    /**
     * True when y falls within the row, from its base offset down to its height.
     */
    public final boolean containsY(int y) {
        // A row with height 0 contains no y value.
        return this.baseOffset <= y && y < this.baseOffset + this.height;
    }

    public final int[] getLineStarts() {
        return this.lineStarts;
    }

    public final void setLineStarts(int[] lineStarts) {
        this.lineStarts = lineStarts;
    }

    public final LruCache getImageCache() {
        return this.imageCache;
    }

    private void setImageCache(LruCache someCache) {
        this.imageCache = someCache;
    }

    public final DocumentNode[] getRows() {
        return this.rows;
    }

    public final byte getPrefixLength() {
        return this.prefixLength;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final boolean isLayoutReady() {
        return this.layoutReady;
    }

    public final void setLayoutReady(boolean layoutReady) {
        this.layoutReady = layoutReady;
    }

    /** Ready to lay out: one state with layoutReady (rows waiting for hidden text or reverse links are not). */
    public final boolean isFlagged() {
        return this.layoutReady;
    }

    public final void setFlagged(boolean flagged) {
        this.layoutReady = true;
    }

    public final boolean isImagesPending() {
        return this.imagesPending;
    }

    public final void setImagesPending(boolean pending) {
        this.imagesPending = pending;
    }

    public final boolean hasHighlightSpan() {
        return this.hasHighlight;
    }

    public final boolean hasSpecialRow() {
        return this.hasSpecialRow;
    }

    public final boolean hasMarkedRow() {
        return this.hasMarkedRow;
    }

    public final boolean isShowsText() {
        return this.showsText;
    }

    public final boolean hasWarning() {
        return this.hasWarning;
    }

    public final void setWarning(boolean hasWarning) {
        this.hasWarning = hasWarning;
    }

    public final boolean hasExternal() {
        return this.hasExternal;
    }

    private void setExternal(boolean hasExternal) {
        this.hasExternal = hasExternal;
    }

    public final boolean hasHeader() {
        return this.hasHeader;
    }

    public final void addPendingType(LinkType linkType) {
        if (this.pendingTypes == null) {
            this.pendingTypes = new HashSet();
        }

        this.pendingTypes.add(linkType);
    }

    public final void removePendingType(LinkType linkType) {
        if (this.pendingTypes != null) {
            this.pendingTypes.remove(linkType);
        }
    }

    public final boolean hasPendingTypes() {
        return this.pendingTypes != null && !this.pendingTypes.isEmpty();
    }

    public final void markInlineNote(boolean inlineNote) {
        this.hasInlineNote = true;
    }

    public final boolean hasInlineNote() {
        return this.hasInlineNote;
    }

    private void setHeader(boolean header) {
        this.hasHeader = header;
    }

    public final boolean isAnnotated() {
        return this.annotated;
    }

    public final boolean isChanged() {
        return this.changeKind != ChangeType.UNCHANGED;
    }

    private ChangeType getChangeKind() {
        return this.changeKind;
    }

    private void setChangeKind(ChangeType changeKind) {
        this.changeKind = changeKind;
    }

    public final int getSideIndex() {
        return this.sideIndex;
    }

    /**
     * Returns the tag of the first non-note row, or 0 when every row is a note.
     */
    public final byte getFirstNonNoteType() {
        if (this.rows != null) {
            DocumentNode[] rows;
            int length = (rows = this.rows).length;

            for (int index = 0; index < length; ++index) {
                DocumentNode row;
                if ((row = rows[index]).getTag() != 40) {
                    return row.getTag();
                }
            }
        }

        return 0;
    }

    @Override
    public final String toString() {
        return this.getText(false);
    }

    private static String wrapMarks(String content) {
        return AppUtils.replaceChars(content, blackSquareMark, bulletMark);
    }

    private static boolean isRealImage(Image image) {
        if (image != null && image != UiResources.loadImage("dp3.png") && image != UiResources.loadImage("dp1.jpg") && image != UiResources.loadImage("dp4.png") || image == UiResources.loadImage("dp4.png")) {
            return true;
        }

        return false;
    }

    /**
     * Returns false at the first row that is neither empty nor a blocked record; an empty rows
     * array gives true.
     */
    public final boolean allRowsChanged() {
        for (DocumentNode row : this.rows) {
            if (!row.isEmpty() && !AppState.isBlockedRecord(row)) {
                return false;
            }
        }

        return true;
    }

    /**
     * With extra rows, the maximum is taken over them alone, starting from Short.MIN_VALUE;
     * otherwise it is the first row's position.
     */
    public final short getMaxPosition() {
        short maxPos = (short) this.rows[0].getPosition();
        if (this.extraRows != null) {
            maxPos = -32768;

            for (DocumentNode row : (Collection<DocumentNode>) this.extraRows) {
                if (maxPos < row.getPosition()) {
                    maxPos = (short) row.getPosition();
                }
            }
        }

        return maxPos;
    }

    /**
     * Fills the style tables that collectMarkedTypes, getText, createLayout and buildMarkedRegions
     * read, so it is expected to run before rows are built or drawn. Put order fixes the order of
     * marks. The two public tables are cleared; ALL_STYLES is only refilled, so keys from an
     * earlier call stay.
     */
    public static void initStyles() {
        REVERSE_LINK_STYLES.clear();
        REVERSE_LINK_STYLES.put(LinkType.REVERSE_LAW_LINK, new BinaryDataStore(new String[]{"Jogszabályok, szervezetszabályozó eszközök, Alkotmánybírósági normák", null}, new Link2(LinkType.REVERSE_LAW_LINK, null), '\u2402', 22, 16, UiResources.loadBufferedImage("jsz_s.gif"), UiResources.loadBufferedImage("jsz_3.gif"), UiResources.loadBufferedImage("jsz_b.gif")));
        REVERSE_LINK_STYLES.put(LinkType.REVERSE_BH_LINK, new BinaryDataStore(new String[]{"Döntvények", null}, new Link2(LinkType.REVERSE_BH_LINK, null), '\u2401', 19, 16, UiResources.loadBufferedImage("BH_s.gif"), UiResources.loadBufferedImage("BH_3.gif"), UiResources.loadBufferedImage("BH_b.gif")));
        REVERSE_LINK_STYLES.put(LinkType.REVERSE_BHGY_LINK, new BinaryDataStore(new String[]{"Anonim bírósági határozatok", null}, new Link2(LinkType.REVERSE_BHGY_LINK, null), '\u2405', 33, 16, UiResources.loadBufferedImage("BHGY_s.gif"), UiResources.loadBufferedImage("BHGY_3.gif"), UiResources.loadBufferedImage("BHGY_b.gif")));
        REVERSE_LINK_STYLES.put(LinkType.REVERSE_COMMENTARY_LINK, new BinaryDataStore(new String[]{"Kommentárok, szakkönyvek", null}, new Link2(LinkType.REVERSE_COMMENTARY_LINK, null), '\u2403', 16, 16, UiResources.loadBufferedImage("K_s.gif"), UiResources.loadBufferedImage("K_3.gif"), UiResources.loadBufferedImage("K_b.gif")));
        REVERSE_LINK_STYLES.put(LinkType.REVERSE_PUBLICATION_LINK, new BinaryDataStore(new String[]{"Szakcikkek", null}, new Link2(LinkType.REVERSE_PUBLICATION_LINK, null), '\u2406', 17, 16, UiResources.loadBufferedImage("Sz_s.gif"), UiResources.loadBufferedImage("Sz_3.gif"), UiResources.loadBufferedImage("Sz_b.gif")));
        REVERSE_LINK_STYLES.put(LinkType.REVERSE_JUSTIFICATION_LINK, new BinaryDataStore(new String[]{"Törvényi indokolások", null}, new Link2(LinkType.REVERSE_JUSTIFICATION_LINK, null), '\u2407', 20, 16, UiResources.loadBufferedImage("Ind_s.gif"), UiResources.loadBufferedImage("Ind_3.gif"), UiResources.loadBufferedImage("Ind_b.gif")));
        REVERSE_LINK_STYLES.put(LinkType.REVERSE_TAX_LINK, new BinaryDataStore(new String[]{"Adózási kérdések, számviteli kérdések", null}, new Link2(LinkType.REVERSE_TAX_LINK, null), '\u2408', 30, 16, UiResources.loadBufferedImage("ASz_s.gif"), UiResources.loadBufferedImage("ASz_3.gif"), UiResources.loadBufferedImage("ASz_b.gif")));
        REVERSE_LINK_STYLES.put(LinkType.REVERSE_GVH_LINK, new BinaryDataStore(new String[]{"Gazdasági versenyhivatali döntések", null}, new Link2(LinkType.REVERSE_GVH_LINK, null), '\u2409', 30, 16, UiResources.loadBufferedImage("GVH_s.gif"), UiResources.loadBufferedImage("GVH_3.gif"), UiResources.loadBufferedImage("GVH_b.gif")));
        TEXT_ICON_STYLES.clear();
        // The only text-icon style; addCustomSpan accepts this type alone.
        TEXT_ICON_STYLES.put(LinkType.REV_TEXT_ICON_LINK, new BinaryDataStore(UiResources.loadBufferedImage("nyil.gif"), null, '\u2404', 16, 16, new String[]{"Ugrás a szövegsorra", null}));
        // Reverse-link styles go in first, so their marks come before the text icon in getText and
        // are placed last, leftmost, by buildMarkedRegions.
        ALL_STYLES.putAll(REVERSE_LINK_STYLES);
        ALL_STYLES.putAll(TEXT_ICON_STYLES);
    }
}
