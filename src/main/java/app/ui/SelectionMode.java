/*
 * Three selection modes: none, all, or limited selection.
 */
package app.ui;

public enum SelectionMode {
   NONE,
   ALL,
   LIMIT,
}
