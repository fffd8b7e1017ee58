/*
 * Represents one placed piece of a laid-out page: a text layout, an image, an embedded PageView or
 * a bare marker. Each constructor builds one of these and tags it with a kind code: 39, 38, 37 and
 * 67 respectively. Every piece carries a position, a type and flags, plus mutable drawing state
 * that renderers set and read: a color, the drawn mark and the selected, hidden, locked and
 * highlighted marks. The static kindFor maps a tag number and a subtype to a one-byte style class.
 */
package app;

import app.loader.PageView;
import app.resources.AppState;

import java.awt.Color;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;

public final class GlyphRun {

    private TextLayout layout = null;
    private int indent;
    private int position;
    private byte type;
    private short flags;
    private byte kind;
    private static byte KIND_PLAIN;
    private static byte KIND_BOLD;
    private static byte KIND_ITALIC;
    private static byte KIND_IMAGE;
    private BufferedImage image;
    private Color color;
    /**
     * Set only by markDrawn and cleared only by the constructors, so once a run has been marked it
     * stays marked.
     */
    private boolean drawn;
    private PageView content;
    private boolean visible;
    private boolean selected;
    private boolean hidden;
    private boolean locked;
    private boolean highlighted;

    /**
     * The type and flags arguments are not passed on; indent, type and flags all become 0.
     */
    public GlyphRun(TextLayout layout, int position, byte type, short flags) {
        this(layout, 0, position, (byte) 0, (short) 0);
    }

    /**
     * The only constructor that keeps the given indent and type. GlyphIterator's placeholders
     * reach it through the four-argument text constructor with a null layout.
     */
    public GlyphRun(TextLayout layout, int indent, int position, byte type, short flags) {
        content = null;
        selected = false;
        hidden = false;
        locked = false;
        highlighted = false;
        image = null;
        color = null;
        drawn = false;
        this.flags = 0;
        this.layout = layout;
        this.indent = indent;
        this.position = position;
        this.flags = flags;
        this.type = type;
        kind = 39;
    }

    /**
     * Image runs always get type 1 and kind 38; indent stays 0 and the layout stays null.
     */
    public GlyphRun(BufferedImage image, int position, byte type, short flags) {
        content = null;
        selected = false;
        hidden = false;
        locked = false;
        highlighted = false;
        this.image = null;
        color = null;
        drawn = false;
        this.flags = 0;
        this.image = image;
        this.position = position;
        this.type = 1;
        this.flags = flags;
        kind = 38;
    }

    /**
     * content must not be null, because its top is set to position at the end.
     */
    public GlyphRun(PageView content, int position, byte type, short flags) {
        this.content = null;
        selected = false;
        hidden = false;
        locked = false;
        highlighted = false;
        image = null;
        color = null;
        drawn = false;
        this.flags = 0;
        this.content = content;
        this.position = position;
        this.type = 1;
        this.flags = flags;
        kind = 37;
        // The embedded view is moved so that its top equals the run's position as soon as the run
        // is built.
        this.content.setTop(position);
    }

    /**
     * A marker holds no layout, image or view; of its arguments only position is stored, with type
     * 1 and flags 0.
     */
    public GlyphRun(byte kind, int position, byte type, short flags) {
        content = null;
        selected = false;
        hidden = false;
        locked = false;
        highlighted = false;
        image = null;
        color = null;
        drawn = false;
        this.flags = 0;
        this.position = position;
        this.type = 1;
        this.flags = 0;
        this.kind = 67;
    }

    public final byte getKind() {
        return kind;
    }

    /**
     * Mapping: 45 uses the subtype's style. 21, 35, 37, 43, 65 and 66 give 3. 39, 40, 17, 63
     * and system types give 4, unless forceInline is set, which gives 1. Everything else gives 1.
     */
    public static byte kindFor(int tag, boolean forceInline, byte subtype) {
        byte result = 1;
        if (tag == 45) {
            // Tag 45 defers wholly to DocumentLayout.classifyStyle for the subtype, and
            // forceInline has no effect.
            result = DocumentLayout.classifyStyle(subtype);
        } else if (tag != 21 && tag != 35 && tag != 37 && tag != 43) {
            // Example: tag 40 with forceInline false fails this test and gives 4. With forceInline
            // true it passes; 40 is not 65 or 66, so the result stays 1. Tag 65 passes either way
            // and gives 3.
            if (tag != 39 && tag != 40 && tag != 17 && !AppState.isSystemType(tag) && tag != 63 || forceInline) {
                if (tag == 65 || tag == 66) {
                    result = 3;
                }
            } else {
                result = 4;
            }
        } else {
            result = 3;
        }
        return result;
    }

    /**
     * Drops the layout and image references when the run is collected.
     */
    protected final void finalize() {
        layout = null;
        image = null;
    }

    public final PageView getContent() {
        return content;
    }

    private void setIndent(int indent) {
        this.indent = indent;
    }

    public final int getIndent() {
        return indent;
    }

    public final TextLayout getLayout() {
        return layout;
    }

    public final void setLayout(TextLayout layout) {
        this.layout = layout;
    }

    public final int getPosition() {
        return position;
    }

    public final byte getType() {
        return type;
    }

    public final short getFlags() {
        return flags;
    }

    public final BufferedImage getImage() {
        return image;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    public final Color getColor() {
        return color;
    }

    public final void setColor(Color color) {
        this.color = color;
    }

    public final boolean isDrawn() {
        return drawn;
    }

    public final void markDrawn(boolean drawn) {
        this.drawn = true;
    }

    public final void setVisibleFlag(boolean visible) {
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isHiddenFlag() {
        return hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    static {
        KIND_PLAIN = 1;
        KIND_BOLD = 2;
        KIND_ITALIC = 3;
        KIND_IMAGE = 4;
    }
}
