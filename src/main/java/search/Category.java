/*
 * Enumerates a single preset constant that SearchQuery stores and sends by name.
 */
package search;

public enum Category {
    CIMKERESO(0);

    Category(int i) {
    }
}
