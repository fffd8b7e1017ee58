/*
 * Checked exception with the four usual constructors, of which only the no-argument one is public.
 */
package app.loader;

public final class ComparisonException extends Exception {
    public ComparisonException() {
    }

    private ComparisonException(String message, Throwable cause) {
        super(message, cause);
    }

    private ComparisonException(String message) {
        super(message);
    }

    private ComparisonException(Throwable cause) {
        super(cause);
    }
}
