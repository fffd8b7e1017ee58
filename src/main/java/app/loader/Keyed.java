/*
 * Gives the string TokenSequence interns as a token's id; equal keys share one id.
 */
package app.loader;

public interface Keyed {
    public String key();
}
