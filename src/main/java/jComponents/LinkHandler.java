package jComponents;

import base.Link2;
import app.search.SearchPattern;

/**
 * Eseménykezelő interfész a linkekre.
 */
public interface LinkHandler {

	/**
	 * A host a dokumentum megnyitására.
	 */
	public static final String DOCUMENTS_HOST = "documents";

	/**
	 * A host a fa elem megnyitására.
	 */
	public static final String TREENODE_HOST = "treenode";	

	/**
	 * A host a mappa linkekre.
	 */
	public static final String FOLDER_HOST = "folder";

	/**
	 * Fa elem megnyitása.
	 * 
	 * @param treeRow fa elem azonsítója
	 */
	void openTreeNode(int treeRow);

	/**
	 * Dokumentum megnyitása.
	 * 
	 * @param doc dokumentum azonosítója
	 * @param row bekezdés azonosítója
	 * @param link hivatkozás
	 * @param newWindow új ablakban
	 */
	void openDocument(int doc, int row, Link2 link, boolean newWindow);

	/**
	 * Callers may pass doc -1 when a link path is not numeric; otherwise doc and row come from the
	 * URL path and rowid.
	 */
	void openDocumentWithOptions(int doc, int row, Link2 link, boolean newWindow, SearchPattern pattern);

	/**
	 * megnyitható-e a dokumentum
	 * 
	 * @param doc dokumentum azonosítója
	 * @return megnyitható-e a dokumentum
	 */
	boolean isOpenable(int doc);

}
