/*
 * Represents one piece of a structured document (a title, point, paragraph, table, image or other
 * row) as a node carrying its text, a numeric type tag, depth, a start/end pair of short values,
 * display flags, search highlights and optional image data. Type tags are byte codes, and
 * describeType turns them into readable labels for the debug string built by describe. copy and
 * split build new nodes that share most references with the original, while clone is a plain
 * field-by-field copy. getImageSize measures the image lazily, either from the page view or by
 * decoding the image bytes, and caches the answer. Reverse links are kept as a bit field whose bit
 * positions come from Link2.CODE_MAP.
 */
package base;

import app.log.AppUtils;
import app.search.EntryList;
import app.search.SubStringCoords;
import app.TextRow;
import codec.DateFormatter;
import app.loader.ChangeType;
import app.loader.FuzzyDateRange;
import app.loader.Keyed;
import app.loader.LayoutEntry;
import app.loader.PageView;
import app.loader.WordToken;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.imageio.ImageIO;

public final class DocumentNode
        implements Keyed, Cloneable
{
    /**
     * Static counter shared by all instances, read and written only through the private getCounter
     * and setCounter below.
     */
    private static int counter = 0;
    /**
     * Cache for getImageSize; null means not yet measured. Once set it is returned without
     * measuring again, even if image or imageData are replaced later.
     */
    private Dimension imageSize = null;
    private Link2 owner = null;
    /** A dokumentumrészlet tartalma szöveges formában */
    private String text = "";
    /**
     * Free-form label, reached only through setLabel and getLabel; copy does not carry it over.
     */
    private String label = "";
    /** A csomópont gyerekei. */
    private Vector children = null;
    /** A találati pozíciók */
    private EntryList highlights = null;
    /** A kép adatai, ha a csomópont egy kép */
    private ByteArrayInputStream imageData = null;
    /**
     * TextRow held by reference; copy hands the same object to the new node.
     */
    private TextRow source = null;
    /**
     * When present, getImageSize prefers this PageView over decoding imageData, reading its
     * maximum width and total height.
     */
    private PageView image = null;
    /**
     * copy does not carry this layout entry over, so a copied or split node starts with a null
     * frame.
     */
    private LayoutEntry frame = null;
    /**
     * Printed by describe and by the error message in getImageSize.
     */
    private int lineNumber;
    /**
     * Copied by copy; its setter is private, so outside code can only read it.
     */
    private int position;
    /** Változás státusz. */
    private ChangeType changeState = ChangeType.UNCHANGED;
    /** Kezdo bejegyzés dátuma. */
    private short startOffset = (short) 32768;
    /** Zaro bejegyzés dátuma. */
    private short endOffset = (short) 32767;
    /** Típust meghatározó kód. */
    private byte tag;
    /** Hierarchia szint (mélység). */
    private short depth;
    /** Altípus. */
    private byte subtype;
    /** Plusz adat. */
    private Short extra = null;
    private boolean expanded = false;
    private boolean visible = false;
    private boolean selected = false;
    private boolean enabled = false;
    private boolean locked = false;
    /**
     * hasAnchor reports whether this is non-null; copy shares the same FuzzyDateRange object.
     */
    private FuzzyDateRange anchor = null;
    private boolean flag = false;
    /** a visszaszúrt linkeket leíró bitmező */
    private short reverseLinkFlags;
    /**
     * Copied by reference in copy; kept apart from the reverse link bits that hasLinkType tests.
     */
    private LinkType linkType = null;
    /**
     * Type codes are declared as non-final statics and filled in by the static initializer below.
     * describeType and isValidityMarker compare against literal numbers with the same values
     * rather than these fields, so editing a value here changes neither of them.
     */
    private static byte TITLE_1;
    private static byte TITLE_2;
    private static byte TITLE_3;
    private static byte TITLE_4;
    private static byte TITLE_5;
    private static byte TITLE_6;
    private static byte TITLE_7;
    private static byte TITLE_8;
    private static byte TITLE_9;
    private static byte TITLE_10;
    private static byte ANNEX_TITLE;
    private static byte POINT_PARAGRAPH;
    private static byte CHAPTER_TITLE_2;
    private static byte BH_TITLE_1;
    private static byte TITLE_HEADINGS;
    private static byte ANNEX_TITLE_ITEM;
    private static byte PARAGRAPH;
    private static byte CENTERED_PARAGRAPH;
    private static byte SECTION;
    private static byte POINT_1;
    private static byte POINT_2;
    private static byte POINT_3;
    private static byte POINT_4;
    private static byte POINT_5;
    private static byte POINT_6;
    private static byte POINT_7;
    private static byte POINT_8;
    private static byte POINT_9;
    private static byte FRANCE_1;
    private static byte FRANCE_2;
    private static byte ALAIRAS;
    private static byte PARAGRAPH_TITLE;
    private static byte CONCEPT_NAME;
    private static byte TABLE;
    private static byte IMAGE;
    private static byte TEXT;
    private static byte FOOTNOTE;
    private static byte PREAMBLE;
    private static byte HTML;
    private static byte HTML_CUSTOM_NAME ;
    private static byte TABLE_LABEL_IMAGE ;
    private static byte STYLED_ROW ;
    private static byte INVISIBLE_TITLE_1;
    private static byte INVISIBLE_TITLE_2;
    private static byte INVISIBLE_TITLE_3;
    private static byte INVISIBLE_TITLE_4;
    private static byte INVISIBLE_TITLE_5;
    private static byte INVISIBLE_TITLE_6;
    private static byte INVISIBLE_TITLE_7;
    private static byte INVISIBLE_TITLE_8;
    private static byte INVISIBLE_TITLE_9;
    private static byte INDEX;
    private static byte TOC;
    private static byte NOTE;
    private static byte TITLE_LIST;
    private static byte HIT_PARAGRAPH;
    private static byte PENDING_TEXT_ROW;
    private static byte INFO;
    private static byte INFO2;
    private static byte TYPE_UNUSED_67;
    private static byte TYPE_UNUSED_68;
    private static byte TYPE_UNUSED_69;
    private static byte TYPE_UNUSED_70;
    private static byte UNKNOWN;

    static {
        // Codes 12–14 and 56–59 get no constant; describeType labels them "Ismeretlen", as it does
        // 67–70 and -1.
        TITLE_1 = 1;
        TITLE_2 = 2;
        TITLE_3 = 3;
        TITLE_4 = 4;
        TITLE_5 = 5;
        TITLE_6 = 6;
        TITLE_7 = 7;
        TITLE_8 = 8;
        TITLE_9 = 9;
        TITLE_10 = 10;
        ANNEX_TITLE = 11;
        POINT_PARAGRAPH = 15;
        CHAPTER_TITLE_2 = 16;
        BH_TITLE_1 = 17;
        TITLE_HEADINGS = 18;
        ANNEX_TITLE_ITEM = 19;
        PARAGRAPH = 20;
        CENTERED_PARAGRAPH = 21;
        SECTION = 22;
        POINT_1 = 23;
        POINT_2 = 24;
        POINT_3 = 25;
        POINT_4 = 26;
        POINT_5 = 27;
        POINT_6 = 28;
        POINT_7 = 29;
        POINT_8 = 30;
        POINT_9 = 31;
        FRANCE_1 = 32;
        FRANCE_2 = 33;
        ALAIRAS = 34;
        PARAGRAPH_TITLE = 35;
        CONCEPT_NAME = 36;
        TABLE = 37;
        IMAGE = 38;
        TEXT = 39;
        FOOTNOTE = 40;
        PREAMBLE = 41;
        HTML = 42;
        HTML_CUSTOM_NAME = 43;
        TABLE_LABEL_IMAGE = 44;
        STYLED_ROW = 45;
        INVISIBLE_TITLE_1 = 46;
        INVISIBLE_TITLE_2 = 47;
        INVISIBLE_TITLE_3 = 48;
        INVISIBLE_TITLE_4 = 49;
        INVISIBLE_TITLE_5 = 50;
        INVISIBLE_TITLE_6 = 51;
        INVISIBLE_TITLE_7 = 52;
        INVISIBLE_TITLE_8 = 53;
        INVISIBLE_TITLE_9 = 54;
        INDEX = 55;
        TOC = 60;
        NOTE = 61;
        TITLE_LIST = 62;
        HIT_PARAGRAPH = 63;
        PENDING_TEXT_ROW = 64;
        INFO = 65;
        INFO2 = 66;
        TYPE_UNUSED_67 = 67;
        TYPE_UNUSED_68 = 68;
        TYPE_UNUSED_69 = 69;
        TYPE_UNUSED_70 = 70;
        UNKNOWN = -1;
    }

    /**
     * Leaves every field at its declared default: empty text, tag 0, depth 0, visible false, and
     * the start/end pair at -32768 and 32767, because the (short) 32768 cast wraps to the lowest
     * short value.
     */
    public DocumentNode() {
    }

    /**
     * Unlike the no-argument constructor, this marks the node visible at depth 1 and sets the
     * start to -32767, one above the field default, with the end at 32767. copy builds through
     * this constructor and then overwrites these values.
     */
    public DocumentNode(final String text, final byte tag) {
        this.text = text;
        this.tag = tag;
        this.depth = 1;
        this.visible = true;
        this.startOffset = -32767;
        this.endOffset = 32767;
    }

    private static int getCounter() {
        return DocumentNode.counter;
    }

    private static void setCounter(final int aCounter) {
        DocumentNode.counter = aCounter;
    }

    /**
     * Returns the raw text, so after clear() it returns null; describe and key use the same text.
     */
    public final String toString() {
        return this.text;
    }

    /**
     * Drops the node's references to its owner, text, children, image bytes, page view and source
     * row, and leaves tags, flags and ranges untouched. Afterwards getTextLength gives 0 and
     * isEmpty gives true, while split throws NullPointerException because it reads the text
     * length.
     */
    public final void clear() {
        this.owner = null;
        this.text = null;
        this.children = null;
        this.imageData = null;
        this.image = null;
        this.source = null;
    }

    /**
     * Builds a new node through the two-argument constructor, then copies the remaining state.
     * Image bytes are duplicated into a fresh stream and the children Vector is cloned
     * (Vector.clone copies the list but not its elements). Source, image, owner and anchor are
     * shared, and highlights are cleared. label, frame, imageSize and reverseLinkFlags are not
     * copied and keep their constructor values.
     */
    public final DocumentNode copy() {
        final DocumentNode copy = new DocumentNode(this.text, this.tag);
        if (this.imageData != null) {
            try {
                // reset returns the stream to its mark, by default the start of its data, so
                // available() counts every byte. After read the original stream is left at its
                // end, and getImageSize calls reset before decoding.
                this.imageData.reset();
                final byte[] data = new byte[this.imageData.available()];
                this.imageData.read(data);
                copy.imageData = new ByteArrayInputStream(data);
            } catch (final Exception e1) {
                e1.printStackTrace();
            }
        }
        if (this.children != null) {
            copy.children = (Vector) this.children.clone();
        }
        // The copy never inherits search highlights; buildHighlights on it returns null until
        // setHighlights is called.
        copy.highlights = null;
        if (this.source != null) {
            copy.source = this.source;
        }
        if (this.image != null) {
            copy.image = this.image;
        }
        copy.owner = this.owner;
        copy.changeState = this.changeState;
        copy.linkType = this.linkType;
        copy.anchor = this.anchor;
        copy.startOffset = this.startOffset;
        copy.endOffset = this.endOffset;
        copy.depth = this.depth;
        copy.subtype = this.subtype;
        copy.lineNumber = this.lineNumber;
        copy.position = this.position;
        copy.flag = this.flag;
        copy.enabled = this.enabled;
        copy.locked = this.locked;
        copy.expanded = this.expanded;
        copy.visible = this.visible;
        copy.selected = this.selected;
        copy.extra = this.extra;
        return copy;
    }

    /**
     * Field-by-field copy from Object.clone. Unlike copy(), every reference is shared with the
     * original, including children, the imageData stream with its position, and highlights. The
     * class implements Cloneable, so the catch is reached only if that changes, and it then throws
     * InternalError.
     */
    public final Object clone() {
        try {
            return super.clone();
        } catch (final CloneNotSupportedException e2) {
            e2.printStackTrace();
            throw new InternalError();
        }
    }

    /**
     * @return the imageSize
     */
    public final Dimension getImageSize() {
        if (this.imageSize != null) {
            return this.imageSize;
        }
        // The 1x52 default is cached before measuring, so if decoding fails the default is
        // returned now and on every later call, with no retry.
        Dimension result = new Dimension(1, 52);
        this.imageSize = result;
        if (this.image != null) {
            // A page view takes precedence over raw bytes: its maximum width and total height
            // become the size, e.g. width 600 and height 1200 give 600x1200.
            result = new Dimension(this.image.getMaxWidth(), this.image.getTotalHeight());
            this.imageSize = result;
        } else if (this.imageData != null) {
            try {
                // reset rewinds a stream that copy or an earlier read may have left at its end. If
                // ImageIO.read finds no matching reader it returns null, and the
                // NullPointerException from getWidth lands in the catch below, keeping the default
                // size.
                this.imageData.reset();
                final BufferedImage image = ImageIO.read(this.imageData);
                result = new Dimension(image.getWidth(), image.getHeight());
                this.imageSize = result;
            } catch (final Exception e) {
                e.printStackTrace();
                // Prints the line number and text to show which node's image could not be read.
                System.out.println("getImageSize - " + this.lineNumber + "-" + this.text);
            }
        }
        return result;
    }

    /**
     * Cuts the text at pos into two copies of this node, e.g. "abcdef" at 2 gives "ab" and "cdef",
     * each with its own cloned children Vector and duplicated image bytes. At pos 0, or at the
     * text's length, nothing would be cut off, so the node itself, not a copy, is returned alone.
     * A pos below 0 or past the end makes substring throw StringIndexOutOfBoundsException.
     */
    public final DocumentNode[] split(final int pos) {
        if (pos != 0 && pos != this.text.length()) {
            final DocumentNode[] r = { this.copy(), this.copy() };
            r[0].text = this.text.substring(0, pos);
            r[1].text = this.text.substring(pos);
            return r;
        }
        return new DocumentNode[] { this };
    }

    /**
     * @param imageSize the imageSize to set
     */
    private void setImageSize(final Dimension imageSize) {
        this.imageSize = imageSize;
    }

    public final Link2 getOwner() {
        return this.owner;
    }

    public final void setOwner(final Link2 owner) {
        this.owner = owner;
    }

    public final String getText() {
        return this.text;
    }

    /**
     * Tolerates null text, so a cleared node measures 0.
     */
    public final int getTextLength() {
        if (this.text != null) {
            return this.text.length();
        }
        return 0;
    }

    public final void setText(final String text) {
        this.text = text;
    }

    public final Vector getChildren() {
        return this.children;
    }

    private void setChildren(final Vector children) {
        this.children = children;
    }

    public final EntryList getHighlights() {
        return this.highlights;
    }

    public final void setHighlights(final EntryList highlights) {
        this.highlights = highlights;
    }

    /**
     * Produces one AttributeRun per pair of highlight and mark, shifting each highlight's range by
     * offset. For example, a highlight at position 3 with length 4, offset 10 and two marks gives
     * two runs, both covering 13 to 17, each with its own mark's attribute and value. Returns null
     * when there are no highlights and an empty list when marks is empty; every element of marks
     * must be an AttributeRun, or the loop throws ClassCastException.
     */
    public final java.util.List buildHighlights(final java.util.List marks, final int offset) {
        if (this.highlights == null) {
            return null;
        }
        final java.util.List result = new ArrayList();
        for (final SubStringCoords coord : (Iterable<SubStringCoords>) this.highlights) {
            for (final AttributeRun e : (java.util.List<AttributeRun>) marks) {
                result.add(new AttributeRun(e.getAttribute(), e.getValue(), offset + coord.getPosition(),
                        offset + coord.getPosition() + coord.getLength()));
            }
        }
        return result;
    }

    /**
     * Both diff variants pass the same highlights and offset to WordToken.toMarks and differ only
     * in the link type: deleted here, inserted in getInsertedHighlights.
     */
    public final java.util.List getDeletedHighlights(final int offset) {
        return WordToken.toMarks(this.highlights, LinkType.HIGHLIGHT_CHANGED_ROW_DELETED_DIFF, offset);
    }

    public final java.util.List getInsertedHighlights(final int offset) {
        return WordToken.toMarks(this.highlights, LinkType.HIGHLIGHT_CHANGED_ROW_INSERTED_DIFF, offset);
    }

    public final ByteArrayInputStream getImageData() {
        return this.imageData;
    }

    public final void setImageData(final ByteArrayInputStream imageData) {
        this.imageData = imageData;
    }

    public final TextRow getSource() {
        return this.source;
    }

    public final void setSource(final TextRow source) {
        this.source = source;
    }

    public final PageView getImage() {
        return this.image;
    }

    public final void setImage(final PageView image) {
        this.image = image;
    }

    public final LayoutEntry getFrame() {
        return this.frame;
    }

    public final void setFrame(final LayoutEntry frame) {
        this.frame = frame;
    }

    public final int getLineNumber() {
        return this.lineNumber;
    }

    public final void setLineNumber(final int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public int getPosition() {
        return this.position;
    }

    private void setPosition(final int position) {
        this.position = position;
    }

    public final ChangeType getChangeState() {
        return this.changeState;
    }

    public final void setChangeState(final ChangeType changeState) {
        this.changeState = changeState;
    }

    public final short getStartOffset() {
        return this.startOffset;
    }

    public final void setStartOffset(final short startOffset) {
        this.startOffset = startOffset;
    }

    public final short getEndOffset() {
        return this.endOffset;
    }

    public final void setEndOffset(final short endOffset) {
        this.endOffset = endOffset;
    }

    public final byte getTag() {
        return this.tag;
    }

    public final void setTag(final byte tag) {
        this.tag = tag;
    }

    public final short getDepth() {
        return this.depth;
    }

    public final void setFlag(final boolean flag) {
        this.flag = flag;
    }

    public final boolean getFlag() {
        return this.flag;
    }

    public final void setDepth(final short depth) {
        this.depth = depth;
    }

    public final byte getSubtype() {
        return this.subtype;
    }

    public final void setSubtype(final byte subtype) {
        this.subtype = subtype;
    }

    private Short getExtra() {
        return this.extra;
    }

    public final void setExtra(final Short extra) {
        this.extra = extra;
    }

    private boolean isExpanded() {
        return this.expanded;
    }

    private void setExpanded(final boolean value) {
        this.expanded = value;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(final boolean aFlag) {
        this.enabled = aFlag;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    /**
     * Sets locked to the given value, so lock(false) unlocks the node.
     */
    public final void lock(final boolean lock) {
        this.locked = lock;
    }

    /** The "not yet in force" row (tag 64) that marks where a document's validity starts. */
    public final boolean isValidityMarker() {
        // Compares against the literal 64, the value the static block assigns to PENDING_TEXT_ROW.
        return this.tag == 64;
    }

    public final boolean hasAnchor() {
        return this.anchor != null;
    }

    public final FuzzyDateRange getAnchor() {
        return this.anchor;
    }

    public final void setAnchor(final FuzzyDateRange anchor) {
        this.anchor = anchor;
    }

    public final short getReverseLinkFlags() {
        return this.reverseLinkFlags;
    }

    public final void setReverseLinkFlags(final short reverseLinkFlags) {
        this.reverseLinkFlags = reverseLinkFlags;
    }

    public final LinkType getLinkType() {
        return this.linkType;
    }

    public final void setLinkType(final LinkType linkType) {
        this.linkType = linkType;
    }

    public final void setLabel(final String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * hashCode and equals keep Object identity, so two nodes with equal text stay distinct in hash
     * collections even though key() returns the text.
     */
    public final int hashCode() {
        return super.hashCode();
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public final boolean equals(final Object obj) {
        return super.equals(obj);
    }

    /**
     * Treats null, "" and a single space as empty; two spaces or any other text made only of
     * whitespace counts as non-empty.
     */
    public final boolean isEmpty() {
        return this.text == null || this.text.length() == 0 || " ".equals(this.text);
    }

    private String describe() {
        return "\"" + this.toString() + "\" " + "[SSZ=" + this.lineNumber + ", TAG=" + this.describeType()
                + ", LEVEL=" + this.depth + ", DATE=" + DateFormatter.formatDate((int) this.startOffset) + " - "
                + DateFormatter.formatDate((int) this.endOffset) + "]";
    }

    private String describeType() {
        // Maps each tag to a Hungarian label with the numeric code appended, e.g. tag 22 gives
        // "Bekezdés (22)". Case order does not matter, and 11 and 19 share the "Mellékletcím"
        // label.
        switch (this.tag) {
            case 1: {
                return "Cím1 (" + this.tag + ")";
            }
            case 2: {
                return "Cím2 (" + this.tag + ")";
            }
            case 3: {
                return "Cím3 (" + this.tag + ")";
            }
            case 4: {
                return "Cím4 (" + this.tag + ")";
            }
            case 5: {
                return "Cím5 (" + this.tag + ")";
            }
            case 6: {
                return "Cím6 (" + this.tag + ")";
            }
            case 7: {
                return "Cím7 (" + this.tag + ")";
            }
            case 8: {
                return "Cím8 (" + this.tag + ")";
            }
            case 9: {
                return "Cím9 (" + this.tag + ")";
            }
            case 10: {
                return "Cím10 (" + this.tag + ")";
            }
            case 11: {
                return "Mellékletcím (" + this.tag + ")";
            }
            case 17: {
                return "BH Cím1 (" + this.tag + ")";
            }
            case 15: {
                return "Pont, Bekezdes (" + this.tag + ")";
            }
            case 16: {
                return "Főcím2 (" + this.tag + ")";
            }
            case 18: {
                return "Alcímek (" + this.tag + ")";
            }
            case 19: {
                return "Mellékletcím (" + this.tag + ")";
            }
            case 20: {
                return "Paragrafus (" + this.tag + ")";
            }
            case 21: {
                return "Közepre igazított paragrafus (" + this.tag + ")";
            }
            case 22: {
                return "Bekezdés (" + this.tag + ")";
            }
            case 23: {
                return "Pont-1 (" + this.tag + ")";
            }
            case 24: {
                return "Pont-2 (" + this.tag + ")";
            }
            case 25: {
                return "Pont-3 (" + this.tag + ")";
            }
            case 26: {
                return "Pont-4 (" + this.tag + ")";
            }
            case 27: {
                return "Pont-5 (" + this.tag + ")";
            }
            case 28: {
                return "Pont-6 (" + this.tag + ")";
            }
            case 29: {
                return "Pont-7 (" + this.tag + ")";
            }
            case 30: {
                return "Pont-8 (" + this.tag + ")";
            }
            case 31: {
                return "Pont-9 (" + this.tag + ")";
            }
            case 32: {
                return "Francia-1 (" + this.tag + ")";
            }
            case 33: {
                return "Francia-2 (" + this.tag + ")";
            }
            case 34: {
                return "Aláírás (" + this.tag + ")";
            }
            case 35: {
                return "Paragrafus cím (" + this.tag + ")";
            }
            case 36: {
                return "Fogalom név (" + this.tag + ")";
            }
            case 37: {
                return "Táblázat (" + this.tag + ")";
            }
            case 38: {
                return "Kép (" + this.tag + ")";
            }
            case 39: {
                return "Szöveg (" + this.tag + ")";
            }
            case 40: {
                return "Lábjegyzet (" + this.tag + ")";
            }
            case 41: {
                return "Preambulum (" + this.tag + ")";
            }
            case 42: {
                return "Html kód (" + this.tag + ")";
            }
            case 43: {
                return "html kód, saját névvel (" + this.tag + ")";
            }
            case 44: {
                return "Táblabeli kép (" + this.tag + ")";
            }
            case 45: {
                return "stílusozott sor (" + this.tag + ")";
            }
            case 46: {
                return "fában nem látszó cím1 (" + this.tag + ")";
            }
            case 47: {
                return "fában nem látszó cím2 (" + this.tag + ")";
            }
            case 48: {
                return "fában nem látszó cím3 (" + this.tag + ")";
            }
            case 49: {
                return "fában nem látszó cím4 (" + this.tag + ")";
            }
            case 50: {
                return "fában nem látszó cím5 (" + this.tag + ")";
            }
            case 51: {
                return "fában nem látszó cím6 (" + this.tag + ")";
            }
            case 52: {
                return "fában nem látszó cím7 (" + this.tag + ")";
            }
            case 53: {
                return "fában nem látszó cím8 (" + this.tag + ")";
            }
            case 54: {
                return "fában nem látszó cím9 (" + this.tag + ")";
            }
            case 55: {
                return "Index (" + this.tag + ")";
            }
            case 60: {
                return "TOC (" + this.tag + ")";
            }
            case 61: {
                return "Megjegyzés (" + this.tag + ")";
            }
            case 62: {
                return "Címek listája (" + this.tag + ")";
            }
            case 63: {
                return "Találatot tartalmazó bekezdés (" + this.tag + ")";
            }
            case 64: {
                return "még nem lépett hatályba szöveget tartalmazó sor (" + this.tag + ")";
            }
            case 65: {
                return "Info (" + this.tag + ")";
            }
            case 66: {
                return "Info2 (" + this.tag + ")";
            }
            default: {
                return "Ismeretlen (" + this.tag + ")";
            }
        }
    }

    /**
     * Any set bit counts, which gives hasLinkType a quick test before it looks up a single bit.
     */
    public final boolean hasReverseLinks() {
        return this.reverseLinkFlags != 0;
    }

    /**
     * Tests the bit that Link2.CODE_MAP assigns to the type. For example, bit 3 gives the
     * mask 8, and flags 10 & 8 = 8 is nonzero, so the result is true. A type missing from the map
     * is logged and reported as absent.
     */
    public final boolean hasLinkType(final LinkType type) {
        // Because the whole field is checked first, a type missing from Link2.CODE_MAP is logged
        // only when at least one bit is set.
        if (!this.hasReverseLinks()) {
            return false;
        }
        if (Link2.CODE_MAP.containsKey(type)) {
            // The shift binds tighter than &, so this reads as flags & (1 << bit), with the short
            // widened to int first.
            return (this.reverseLinkFlags & 1 << ((Byte) Link2.CODE_MAP.get(type)).byteValue()) != 0x0;
        }
        AppUtils.logInfo("Unknown reverselink type: " + type);
        return false;
    }

    @Override
    public final String key() {
        return this.text;
    }
}
