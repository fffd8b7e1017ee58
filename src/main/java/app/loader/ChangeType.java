/*
 * Change states for compared rows and images; PageView paints DELETED in red and INSERTED in blue.
 */
package app.loader;

public enum ChangeType {
    UNCHANGED,
    INSERTED,
    DELETED,
    EXTERNAL_DATA,
}
