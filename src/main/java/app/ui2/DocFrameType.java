/*
 * Enumerates the kinds of document frame as six named constants.
 */
package app.ui2;

public enum DocFrameType {
	LAW_DOCFRAME,
	SEARCH_RESEULT_DOCFRAME,
	REV_LINK_LIST_DOCFRAME,
	TITLE_INDEX_SITE_DOCFRAME,
	HTMLVIEWER_DOCFRAME,
	EDITABLEVIEWER_DOCFRAME
}
