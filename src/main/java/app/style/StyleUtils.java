package app.style;

/**
 * Small helpers for the style classes.
 */
final class StyleUtils {

    private StyleUtils() {
    }

    /**
     * Joins font names into a CSS font list; names with a space are quoted. For example,
     * [Times New Roman, Serif] gives "'Times New Roman', Serif". A null array gives null.
     */
    static String joinFontNames(String[] fontNames) {
        if (fontNames == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fontNames.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            if (fontNames[i].indexOf(' ') >= 0) {
                sb.append('\'').append(fontNames[i]).append('\'');
            } else {
                sb.append(fontNames[i]);
            }
        }
        return sb.toString();
    }
}
