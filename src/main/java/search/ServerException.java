/*
 * An exception that carries a byte status code and can wrap a cause. A shared static table of
 * messages, indexed by code, stays null until initMessages fills it.
 */
package search;

public final class ServerException extends Exception {
    private static final long serialVersionUID = 1L;
    private static String[] MESSAGES = null;

    private static byte CODE_NONE = 0;
    private static byte CODE_UPDATING = 11;
    private static byte CODE_RESTARTING = 12;
    private static byte CODE_LOGIN_BUSY = 18;
    private static byte CODE_UNAVAILABLE = 19;

    private byte code = CODE_NONE;
    private Exception wrapped = null;

    /**
     * Creates the exception with no cause.
     */
    public ServerException(final byte code) {
        this.code = code;
        wrapped = null;
    }

    public ServerException(final byte code, final Exception wrapped) {
        // Records the given code and the wrapped exception as the cause.
        this.code = code;
        this.wrapped = wrapped;
        initCause(wrapped);
    }

    public static String[] getMessages() {
        // Returns the shared array itself, or null before initMessages has run.
        return MESSAGES;
    }

    @Override
	public final String toString() {
        // No constructor sets a message, so this yields only the class name.
        return super.toString();
    }

    public static void initMessages() {
        // Fills the table once; it has 20 slots, so only codes 0 to 19 can index it, and only
        // codes 11, 12, 18 and 19 get text while the rest stay null.
        if (MESSAGES == null) {
            MESSAGES = new String[20];
            MESSAGES[CODE_UPDATING] = " A szerver frissítés alatt van.";
            MESSAGES[CODE_RESTARTING] = " A szerver újraindítás alatt van.";
            MESSAGES[CODE_UNAVAILABLE] = " A szerver nem elérhető.";
            MESSAGES[CODE_LOGIN_BUSY] = "Újbóli bejelentkezés folyamatban van.";
        }
    }

    public final byte getCode() {
        return code;
    }

    private void setCode(final byte code) {
        this.code = code;
    }

    private Exception getWrapped() {
        return wrapped;
    }

    private void setWrapped(final Exception wrapped) {
        this.wrapped = wrapped;
    }
}
