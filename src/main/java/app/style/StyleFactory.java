package app.style;

/**
 * Makes the output-specific style (HTML or PDF) from a style read from the sheets.
 */
interface StyleFactory {

    TextStyle createStyle(TextStyle source);
}
