package app.ui;

/**
 * Utilities class for general text-related features and general
 * functionalities.
 */
final class WordUtils {
    /**
     * Character sequence used to delimit words from other words and other
     * (unrelated) textual content.
     */
    public static final char[] DELIMITERS = { ' ', '\t', '\n', '\r', '\f', '.', ',', ':', '-', '(', ')', '[', ']', '{', '}', '<', '>', '/', '|', '\\',
            '\'', '"' };

    /**
     * Determine whether the given character is an accepted word delimiter.
     * 
     * @param c
     *            the character to be verified.
     * @return {@code true} if the given character {@code c} can be considered a
     *         word delimiter.
     */
    public static boolean isDelimiter(char c) {
        for (int i = 0; i < DELIMITERS.length; i++) if (c == DELIMITERS[i]) return true;

        return false;
    }

    /**
     * Create a symbolic representation of the string {@code s}'s phonetics, by
     * returning a sequence of characters (4-maximum) that signifies the
     * <em>soundex</em> of this string.
     * 
     * @param s
     *            the string to be converted.
     * @return the <em>soundex</em> of this string {@code s}.
     */
    private static String soundex(String s) {
        // The result is the first character as given plus three digits, padded with '0'. Only
        // lower-case letters after the first get a digit; any other character separates groups.
        // For example, "robert" gives "r163".
        char sound[] = new char[4];

        // Throws on an empty string.
        sound[0] = s.charAt(0);
        sound[3] = sound[2] = sound[1] = '0';

        // prev starts as '*', so a letter right after the first with the same code is still coded:
        // "bp" gives "b100".
        char prev = '*';

        for (int i = 1, j = 1; (i < s.length()); i++) {
            char c = s.charAt(i);
            char current = '*';

            switch (c) {
                case 'b':
                case 'p':
                case 'f':
                case 'v':
                    current = '1';

                    break;
                case 'c':
                case 'g':
                case 'j':
                case 'k':
                case 'q':
                case 's':
                case 'x':
                case 'z':
                    current = '2';

                    break;
                case 'd':
                case 't':
                    current = '3';

                    break;
                case 'l':
                    current = '4';

                    break;
                case 'm':
                case 'n':
                    current = '5';

                    break;
                case 'r':
                    current = '6';

                    break;
                default:
                    break;
            }

            // Adjacent letters with the same code count once. An uncoded letter between them
            // resets prev, so "bab" keeps the second b and gives "b100".
            if (current == prev) current = '*';

            prev = current;

            if (current != '*') {
                sound[j] = current;

                j++;

                // Stops once three digits are stored.
                if (j > 3) break;
            }
        }

        return new String(sound);
    }

    /**
     * Determine whether the given string contains any digits after its first
     * character.
     * 
     * @param s
     *            the string to be verified.
     * @return {@code true} if any character after the first in the string
     *         {@code s} is a digit.
     */
    private static boolean containsDigit(String s) {
        // The first character is skipped.
        for (int i = 1; i < s.length(); i++) if (Character.isDigit(s.charAt(i))) return true;

        return false;
    }

    /**
     * Upper-case the first character of the given string.
     * 
     * @param s
     *            the string to be capitalized.
     * 
     * @return the capitalized string {@code s} (e.g., {@code "word"}, becomes
     *         {@code "Word"}).
     */
    private static String capitalize(String s) {
        // Throws on an empty string.
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
