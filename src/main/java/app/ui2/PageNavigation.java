package app.ui2;

/**
 * A találati lapozás irányai.
 */
enum PageNavigation {
	/**
	 * Directions passed to PagedSearchFrame.navigate by the paging listeners.
	 */
	FIRST,
	PREVIOUS,
	NEXT,
	LAST
}
