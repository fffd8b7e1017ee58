/*
 * Selects which per-font vertical metric GlyphCacheTask.getMetric returns.
 */
package base;

public enum FontMetricType {
    Ascent,
    Descent,
    Leading
}
