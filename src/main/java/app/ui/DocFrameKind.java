/*
 * Kinds of document frame; SaveAction branches on the law and editable kinds.
 */
package app.ui;

public enum DocFrameKind {

   LAW_DOCFRAME,
   HTMLVIEWER_DOCFRAME,
   EDITABLEVIEWER_DOCFRAME,

}
