package app.form.rules;

/**
 * Navigate into a direction within the form.
 */
enum NavDirection
{
    /** Navigate to the next occurrence. */
    FORWARD,
    /** Navigate to the previous occurrence. */
    BACKWARD,
    /** Stay on the current page. */
    CURRENT_PAGE
}
