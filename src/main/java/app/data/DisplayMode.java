/*
 * The three ways a reverse link type can be shown; ViewSettings stores them by enum name.
 */
package app.data;

public enum DisplayMode {
    EMBEDDED_ROW, DOCUMENT_TITLE, ICON_ONLY
}
