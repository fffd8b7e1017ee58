/*
 * Tells title searches from case number searches; KeyFilterAdapter reports CASE_NUMBER when the
 * case number field is edited.
 */
package app.ui2;

enum SearchMode {

    TITLE,
    CASE_NUMBER
}
