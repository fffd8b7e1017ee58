package app.style;

/**
 * Styles for PDF output and printing.
 */
final class PrintStyleFactory implements StyleFactory {

    public final TextStyle createStyle(TextStyle source) {
        return new FontSource(source);
    }
}
