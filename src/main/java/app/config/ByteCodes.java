/*
 * Holds ten private static byte values in a final class with no methods, so no code outside this
 * class can read them.
 */
package app.config;

// byte codes given as ASCII letters
public final class ByteCodes
{
    private static byte codeS = 115;
    private static byte codeR = 114;
    private static byte codeQ = 113;
    private static byte codeT = 116;
    private static byte codeU = 117;
    private static byte codeP = 112;
    private static byte codeV = 118;
    private static byte codeW = 119;
    private static byte codeX = 120;
    private static byte codeY = 121;
}
