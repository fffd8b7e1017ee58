/*
 * Serializable per-font metrics that GlyphCacheTask fills and caches on disk: charWidths is
 * indexed by font then character code, and each float array holds one value per font.
 */
package base;

import java.io.Serializable;

final class FontMetricsData implements Serializable {
    /**
     * A fixed serialVersionUID lets cached files be read back as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -1720803617641294345L;
    byte[][] charWidths = null;
    float[] ascents;
    float[] descents;
    float[] leadings;

    private byte[][] getCharWidths() {
        return this.charWidths;
    }

    private void setCharWidths(byte[][] value) {
        this.charWidths = value;
    }

    private float[] getAscents() {
        return this.ascents;
    }

    private void setAscents(float[] value) {
        this.ascents = value;
    }

    private float[] getDescents() {
        return this.descents;
    }

    private void setDescents(float[] value) {
        this.descents = value;
    }

    private float[] getLeadings() {
        return this.leadings;
    }

    private void setLeadings(float[] value) {
        this.leadings = value;
    }

    FontMetricsData() {
    }
}
