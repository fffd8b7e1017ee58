package app.data;

/**
 * Context of the parsing operation.
 */
enum ParseState {
    /**
     * States of the filter scanner in readSearchQuery; ending in BOOL_OPERATION means the filter
     * was complete.
     */
    COLON,
    PARENTHESIS_END,
    BOOL_OPERATION
}
