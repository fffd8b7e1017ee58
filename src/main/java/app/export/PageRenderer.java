package app.export;

import java.util.Vector;

/**
 * Renders the chosen pages of the shown document into PDF bytes for printing.
 */
public interface PageRenderer {

    byte[] renderPages(Vector pages);
}
