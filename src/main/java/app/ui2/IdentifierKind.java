/*
 * Lists five identifier categories, with OTHER closing the set.
 */
package app.ui2;

enum IdentifierKind
{
   CASE_NUMBER, TITLE, SHORT_NAME, BDT_KDG, OTHER
}
