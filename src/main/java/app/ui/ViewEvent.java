/*
 * Kinds of view notification, from activation to reverse link view changes.
 */
package app.ui;

public enum ViewEvent {
   ACTIVATE,
   DOCUMENT_LOADED,
   VIEW_REFRESH,
   TIMESTATE_CHANGED,
   REVERSELINK_VIEW_CHANGED,

}
