package app.style;

/**
 * Styles for HTML and clipboard output.
 */
final class DefaultStyleFactory implements StyleFactory {

    public final TextStyle createStyle(TextStyle source) {
        return new CssStyle(source);
    }
}
