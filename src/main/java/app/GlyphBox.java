package app;

import base.Link2;
import base.LinkType;
import base.Locator;

/**
 * Holds a box origin and pending per-axis deltas for a link glyph, turned into a Locator by
 * createBox.
 */
public final class GlyphBox {

    private short x = 0;
    private byte dx = 0;
    private short y = 0;
    private byte dy = 0;
    private Link2 owner;
    private int fixedWidth = 0;

    /**
     * x stores absX + y truncated to short: absX 100 and y 20 give x 120.
     */
    public GlyphBox(short absX, byte dx, int y, Link2 owner) {
        this.x = (short) (absX + y);
        this.dx = dx;
        this.owner = owner;
    }

    /**
     * Each listed link type gets fixed coordinates. NOTE gives x 20 and y 25. Other types leave x
     * and y at 0.
     */
    public GlyphBox(int relX, Link2 owner, LinkType type) {
        this.fixedWidth = relX;
        switch (type) {
            case INDOKOLAS_LINK:
                x = 2;
                y = (short) (x + 16);
                break;
            case EGYSEGES_SZERK_LINK:
            case EGYSEGESKOMM_SZERK_LINK:
                x = 2;
                y = (short) (x + 16);
                break;
            case NOTE:
                x = 20;
                y = (short) (x + 5);
                break;
            case CHANGED_ROW_LINK:
                x = 2;
                y = (short) (x + 16);
                break;
        }
        this.owner = owner;
    }

    public GlyphBox(int relX, Link2 owner) {
        this(relX, owner, owner.getLinkType());
    }

    /**
     * Writes y as baseX + y and dy from the dx argument. x and dx are left as they are.
     */
    public final void setPosition(short baseX, byte dx, int y) {
        this.y = (short) (baseX + y);
        this.dy = dx;
    }

    /**
     * A nonzero fixedWidth ignores the arguments and returns a span from fixedWidth to fixedWidth
     * + 16. Otherwise the scaled deltas are added to x and y in place, so repeated calls
     * accumulate: x 10, dx 4 and scale 1.5 give 16.
     */
    public final Locator createBox(int offset, int width, float scale) {
        if (fixedWidth != 0) {
            return new Locator(x, fixedWidth, y, fixedWidth + 16, owner);
        }
        x = (short) (x + dx * scale);
        y = (short) (y + dy * scale);
        return new Locator(x, offset, y, offset + width, owner);

    }

    /**
     * base is added to x and y on every call, as in the other overload.
     */
    public final Locator createBox(int lineHeight, int offset, int base) {
        if (fixedWidth != 0) {
            return new Locator(x, fixedWidth, y, fixedWidth + 16, owner);
        }
        x = (short) (x + base);
        y = (short) (y + base);
        return new Locator(x, lineHeight, y, lineHeight + offset, owner);

    }

    @Override
    protected final void finalize() {
        owner = null;
    }

    public final Link2 getOwner() {
        return owner;
    }
}
