/*
 * Checked exception for font loading, with error codes -120 to -116 held as static bytes; the code
 * field starts at -120.
 */
package base;

public final class FontLoadException extends Exception {
    private static byte ERROR_BASE = -120;
    private static byte ERROR_SIZE = -119;
    private static byte ERROR_STYLE = -118;
    private static byte ERROR_COLOR = -117;
    private static byte ERROR_LIMIT = -116;
    private byte code = -120;

    public FontLoadException(byte errorType) {
    }

    private byte getCode() {
        return this.code;
    }
}
