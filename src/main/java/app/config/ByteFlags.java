/*
 * Declares four private static byte constants holding the values 0 through 3.
 */
package app.config;

public final class ByteFlags
{
    private static byte FLAG_0 = 0;
    private static byte FLAG_1 = 1;
    private static byte FLAG_2 = 2;
    private static byte FLAG_3 = 3;
}
