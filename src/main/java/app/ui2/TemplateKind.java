package app.ui2;

/**
 * Dokumentum típusok.
 */
enum TemplateKind {
	/**
	 * Constant order defines ordinal() and values(); reordering changes both.
	 */
	DOCUMENT,
	FORM,
	TEMPLATE
}
