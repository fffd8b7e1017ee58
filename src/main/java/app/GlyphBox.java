package app;

import base.Link2;
import base.LinkType;
import base.Locator;

/**
 * Holds the start and end x of a link glyph and the spaces before each, turned into a Locator by
 * createBox.
 */
public final class GlyphBox {

    private short startX = 0;
    private byte startSpaces = 0;
    private short endX = 0;
    private byte endSpaces = 0;
    private Link2 owner;
    private int fixedTop = 0;

    /**
     * startX stores x + left truncated to short: x 100 and left 20 give startX 120.
     */
    public GlyphBox(short x, byte spaces, int left, Link2 owner) {
        this.startX = (short) (x + left);
        this.startSpaces = spaces;
        this.owner = owner;
    }

    /**
     * Each listed link type gets fixed coordinates. NOTE gives startX 20 and endX 25. Other types
     * leave startX and endX at 0.
     */
    public GlyphBox(int top, Link2 owner, LinkType type) {
        this.fixedTop = top;
        switch (type) {
            case INDOKOLAS_LINK:
                startX = 2;
                endX = (short) (startX + 16);
                break;
            case EGYSEGES_SZERK_LINK:
            case EGYSEGESKOMM_SZERK_LINK:
                startX = 2;
                endX = (short) (startX + 16);
                break;
            case NOTE:
                startX = 20;
                endX = (short) (startX + 5);
                break;
            case CHANGED_ROW_LINK:
                startX = 2;
                endX = (short) (startX + 16);
                break;
        }
        this.owner = owner;
    }

    public GlyphBox(int top, Link2 owner) {
        this(top, owner, owner.getLinkType());
    }

    /**
     * Writes endX as x + left and endSpaces from the spaces argument. startX and startSpaces are
     * left as they are.
     */
    public final void setPosition(short x, byte spaces, int left) {
        this.endX = (short) (x + left);
        this.endSpaces = spaces;
    }

    /**
     * A nonzero fixedTop ignores the arguments and returns a span from fixedTop to fixedTop + 16.
     * Otherwise the scaled space counts are added to startX and endX in place, so repeated calls
     * accumulate: startX 10, startSpaces 4 and scale 1.5 give 16.
     */
    public final Locator createBox(int top, int height, float scale) {
        if (fixedTop != 0) {
            return new Locator(startX, fixedTop, endX, fixedTop + 16, owner);
        }
        startX = (short) (startX + startSpaces * scale);
        endX = (short) (endX + endSpaces * scale);
        return new Locator(startX, top, endX, top + height, owner);

    }

    /**
     * shift is added to startX and endX on every call, as in the other overload.
     */
    public final Locator createBox(int top, int height, int shift) {
        if (fixedTop != 0) {
            return new Locator(startX, fixedTop, endX, fixedTop + 16, owner);
        }
        startX = (short) (startX + shift);
        endX = (short) (endX + shift);
        return new Locator(startX, top, endX, top + height, owner);

    }

    @Override
    protected final void finalize() {
        owner = null;
    }

    public final Link2 getOwner() {
        return owner;
    }
}
