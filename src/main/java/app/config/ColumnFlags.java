/*
 * Declares two private static int constants holding the values 0 and 1.
 */
package app.config;

public final class ColumnFlags
{
    private static int FLAG_0 = 0;
    private static int FLAG_1 = 1;
}
