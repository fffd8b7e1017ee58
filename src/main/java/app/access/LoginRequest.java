/*
 * Reads the fields of a sign-in query line and carries the sign-in host's answer back through the
 * setters. The String constructor parses the text after the first '?' into a map with lower-cased
 * keys, swaps that map for the decoded "params" value when one is present, and reads each field
 * through value, which falls back to a default for an absent key. The two-argument constructor
 * sets only user name and client id. fullName starts null, maxConnections 0 and every other string
 * field empty.
 */
package app.access;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A sign-in that reaches the LAN server (search.Server/RequestHandler): a client's login query
 * forwarded to the sign-in host ("...?cmd=login&UserName=..&cid=..&ver=..&clientos=..&internalip=..",
 * possibly packed in "params=") or another server's "SRVLOGIN?servername=..&cid=..&ver=..&clientos=..";
 * and what the sign-in host answered for it (full name, result, allowed connections).
 */
public final class LoginRequest {

    private String userName = "";
    private String clientId = "";
    private String clientOs = "";
    private String clientVersion = "";
    private String clientAddress = "";
    private String serverName = "";
    private String fullName;
    private String result = "";
    private int maxConnections;

    public LoginRequest(String requestLine) {
        Map params = parseQuery(requestLine);
        // A packed query replaces the outer parameters completely, so outer keys are lost. The "?"
        // is prepended so parseQuery cuts at index 0 and never at a '?' inside the decoded value.
        // Example: "x?params=cid%3D7%26ver%3D2" decodes to "cid=7&ver=2", which yields cid "7" and
        // ver "2".
        if (params.containsKey("params")) {
            params = parseQuery("?" + params.get("params"));
        }
        // The user name is taken from username, then customer, then servername, and is empty if
        // none is present. A server login "SRVLOGIN?servername=S1" therefore gets "S1" as both
        // user name and server name. Because keys are lower-cased, "UserName" matches.
        userName = value(params, "username", value(params, "customer", value(params, "servername", "")));
        clientId = value(params, "cid", "");
        clientOs = value(params, "clientos", "");
        clientVersion = value(params, "ver", "");
        clientAddress = value(params, "internalip", "");
        serverName = value(params, "servername", "");
    }

    public LoginRequest(String userName, String clientId) {
        this.userName = userName;
        this.clientId = clientId;
    }

    /** Keys are lower-cased; values are URL-decoded. */
    private static Map parseQuery(String line) {
        Map result = new HashMap();
        int q = line.indexOf('?');
        String query = q >= 0 ? line.substring(q + 1) : line;
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            // eq <= 0 skips parts with no '=' and parts with an empty key such as "=x". When a key
            // repeats, the later part overwrites the earlier one.
            if (eq <= 0) continue;
            try {
                // URLDecoder turns '+' into a space and %XX escapes into characters, read as
                // UTF-8.
                result.put(part.substring(0, eq).toLowerCase(), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // A malformed escape such as "%zz" makes decode throw IllegalArgumentException,
                // and the raw undecoded text is stored under the same key instead.
                result.put(part.substring(0, eq).toLowerCase(), part.substring(eq + 1));
            }
        }
        return result;
    }

    private static String value(Map params, String key, String otherwise) {
        String v = (String) params.get(key);
        return v == null ? otherwise : v;
    }

    public final String getUserName() {
        return userName;
    }

    public final String getClientId() {
        return clientId;
    }

    public final String getClientOs() {
        return clientOs;
    }

    public final String getClientVersion() {
        return clientVersion;
    }

    public final String getClientAddress() {
        return clientAddress;
    }

    public final String getFullName() {
        return fullName;
    }

    public final void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public final String getResult() {
        return result;
    }

    public final void setResult(String result) {
        this.result = result;
    }

    public final int getMaxConnections() {
        return maxConnections;
    }

    public final void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public final String getServerName() {
        return serverName;
    }

    public final void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
