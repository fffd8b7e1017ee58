/*
 * Declares private byte constants and the query keys and separators (clientversion, test, ver,
 * '&', '=', ', ') that ClientInfo writes out as literals.
 */
package search;

public class QueryParams {
    private static byte ZERO = 0;
    private static byte ONE = 1;
    private static byte TWO = 2;
    private static byte THREE = 3;
    private static byte FOUR = 4;
    private static byte FIVE = 5;

    // Client param
    private static String CLIENT_VERSION_PARAM = "clientversion";
    private static String TEST_PARAM = "test";
    private static String VERSION_PARAM = "ver";

    private static String PARAM_SEPARATOR = "&";

    private static String KEY_VALUE_SEPARATOR = "=";
    private static String LIST_SEPARATOR = ", ";
}
