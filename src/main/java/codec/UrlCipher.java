package codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Puts the login query into the "params=" value of the sign-in URL.
 * <p>
 * The query is meant to be enciphered with a key; the key is left empty in this code (the caller
 * passes ""), and no cipher is written here: with the empty key the query goes URL-encoded only,
 * which is what the sign-in stand-in (stubs/) reads.
 */
public final class UrlCipher {

    private UrlCipher() {
    }

    public static String encrypt(String key, String query) throws UnsupportedEncodingException {
        if (key != null && key.length() > 0) {
            throw new UnsupportedOperationException("A bejelentkezési kulcs titkosítása nem érhető el.");
        }
        return URLEncoder.encode(query, "UTF-8");
    }
}
