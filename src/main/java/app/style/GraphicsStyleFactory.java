package app.style;

/**
 * Styles for drawn (graphics) output, which uses the same fonts as the PDF output.
 */
final class GraphicsStyleFactory implements StyleFactory {

    public final TextStyle createStyle(TextStyle source) {
        return new FontSource(source);
    }
}
