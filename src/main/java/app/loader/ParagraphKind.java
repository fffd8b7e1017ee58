package app.loader;

/**
 * a tagolast kivalaszto enum:
 * paragrafus, bekezdes vagy egyik sem
 */

enum ParagraphKind
{
	PARAGRAPH,

	INDENTION,

	/**
	 * Neither '(' nor '§' followed. nextReference then leaves the cursor where the search ended.
	 */
	NULL
}
