package app.loader;

/**
 * Ways of building the document view.
 */
public enum BuildMode {
	
	/**
	 * Chooses between building the document view new and rebuilding it.
	 */
	BUILD_NEW,
	REBUILD,
	
}
