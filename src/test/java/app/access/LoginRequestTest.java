/*
 * Checks how LoginRequest takes sign-in fields from a request line. A forwarded client login packs
 * its whole query into one URL-encoded params value, while a server login carries the fields
 * directly.
 */
package app.access;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Sign-ins that reach the LAN server. */
public class LoginRequestTest {

    @Test
    public void forwardedClientLoginIsReadFromItsPackedQuery() {
        String inner = "cmd=login&UserName=kiss%20anna&Password=x&cid=ABC123&ver=10.4.61&clientos=Linux&internalip=127.0.0.1";
        // The inner query is encoded once more, so its %20 becomes %2520; the name only comes back
        // with a space if both layers are decoded.
        LoginRequest r = new LoginRequest("java_gw.aspx?params=" + java.net.URLEncoder.encode(inner, java.nio.charset.StandardCharsets.UTF_8));
        assertEquals("kiss anna", r.getUserName());
        assertEquals("ABC123", r.getClientId());
        assertEquals("10.4.61", r.getClientVersion());
        assertEquals("Linux", r.getClientOs());
        assertEquals("127.0.0.1", r.getClientAddress());
    }

    @Test
    public void serverLoginNamesTheServer() {
        LoginRequest r = new LoginRequest("SRVLOGIN?servername=irodai%20szerver&cid=XYZ&ver=1.0&clientos=Windows");
        assertEquals("irodai szerver", r.getServerName());
        // With no UserName field, the server name is also given as the user name.
        assertEquals("irodai szerver", r.getUserName());
        assertEquals("XYZ", r.getClientId());
    }
}
