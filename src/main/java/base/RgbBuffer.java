/*
 * Holds a width, height, name and a growing list of packed integer values, and counts live
 * instances in a static field raised on construction and lowered in finalize. toBytes flattens the
 * list to three bytes per value.
 */
package base;

import java.util.Vector;

public final class RgbBuffer {
    private short width;
    private Vector values;
    private int pixelCount;
    private short height;
    private String name;
    private static int instanceCount = 0;

    private RgbBuffer(short width, String name, short height) {
        ++instanceCount;
        this.width = width;
        this.name = name;
        this.height = height;
    }

    private void addValue(Integer value) {
        if (this.values == null) {
            // Created on the first add, starting with room for 1000 values and growing by 2000 at
            // a time.
            this.values = new Vector(1000, 2000);
        }

        this.values.add(value);
    }

    /**
     * Bits 16 to 23, 8 to 15 and 0 to 7 are written in that order and the top byte is dropped,
     * e.g. 0x00123456 gives 12 34 56; returns null when nothing was added.
     */
    private byte[] toBytes() {
        if (this.values != null && this.values.size() != 0) {
            int total = this.values.size();
            byte[] bytes = new byte[total * 3];

            for (int i = 0; i < total; ++i) {
                Integer packed = (Integer)this.values.get(i);
                bytes[i * 3] = (byte)(packed >>> 16);
                bytes[i * 3 + 1] = (byte)(packed >>> 8);
                bytes[i * 3 + 2] = (byte)packed.intValue();
            }

            return bytes;
        } else {
            return null;
        }
    }

    @Override
    protected final void finalize() {
        --instanceCount;
    }

    public final short getWidth() {
        return this.width;
    }

    public final String getName() {
        return this.name;
    }

    public final short getHeight() {
        return this.height;
    }

    public final int getPixelCount() {
        return this.pixelCount;
    }

    private void setPixelCount(int value) {
        this.pixelCount = value;
    }
}
