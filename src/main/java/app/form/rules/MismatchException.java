/*
 * Checked exception that ElementGroup.matches throws when two groups' child lists differ in size.
 */
package app.form.rules;

public final class MismatchException extends Exception {

	public MismatchException() {
	}

	private MismatchException(String message, Throwable cause) {
		super(message, cause);
	}

	public MismatchException(String message) {
		super(message);
	}

	private MismatchException(Throwable cause) {
		super(cause);
	}

}
