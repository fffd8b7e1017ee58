/*
 * Declares three private static int constants holding the values 0, 1 and 2.
 */
package app.config;

public final class PairCodes
{
    private static int CODE_0 = 0;
    private static int CODE_1 = 1;
    private static int CODE_2 = 2;
}
