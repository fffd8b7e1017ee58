/*
 * Starts a local HTTP host on a free port, points the server configuration at it and checks three
 * outcomes of Authenticator.login. The host decodes the params query and answers with
 * CRLF-separated key=value lines, chosen by the credentials it finds. All three tests share the
 * one host, which is stopped after the last of them.
 */
package auth;

import static org.junit.Assert.assertEquals;

import app.resources.AppState;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Online sign-in: Authenticator.login against a sign-in host on this machine that answers
 * like the stand-in in stubs/signin: user "teszt"/"teszt" is signed in without any product.
 */
public class AuthenticatorTest {

    private static HttpServer host;

    @BeforeClass
    public static void startHost() throws Exception {
        // Port 0 lets the system pick a free port; the actual one is read back when the server
        // configuration is set below.
        host = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        host.createContext("/java_gw.aspx", exchange -> {
            // The raw query is expected to start with params=; the rest is URL-decoded before
            // matching.
            String params = URLDecoder.decode(exchange.getRequestURI().getRawQuery().substring("params=".length()), StandardCharsets.UTF_8);
            String answer;
            // The trailing & makes the match need a password of exactly teszt. Any other password,
            // such as x, falls through to AccessDenied.
            if (params.contains("UserName=teszt&Password=teszt&")) {
                answer = "Result=\r\nFullName=Teszt Felhaszn\u00e1l\u00f3\r\nUpdateFiles=\r\nLog=0\r\n";
            } else if (params.contains("UserName=rossz")) {
                // A five-digit Result value; the last test expects it refused, because it does not
                // split into three-digit product groups.
                answer = "Result=00418\r\nFullName=X\r\n";
            } else {
                answer = "Result=AccessDenied\r\n";
            }
            // ISO-8859-1 writes each of these characters as one byte, so the length sent in the
            // header matches the body.
            byte[] body = answer.getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        host.start();
        // Cleared first so no earlier host setting remains, then set to this host and its chosen
        // port.
        AppState.getServerInfo().clearConfiguration();
        AppState.getServerInfo().configure("localhost", host.getAddress().getPort(), "", "");
    }

    @AfterClass
    public static void stopHost() {
        host.stop(0);
    }

    @Test
    public void rightCredentialsSignInWithTheProductsTheHostGives() {
        AuthResult r = new Authenticator().login("teszt", "teszt", null);
        assertEquals(AuthResult.authresultOk, r);
        // the host gives no product: nothing to register
        assertEquals(AppState.getTitle(), r.getMessage());
    }

    @Test
    public void wrongPasswordIsRefused() {
        assertEquals(AuthResult.authresultAccessDenied, new Authenticator().login("teszt", "x", null));
    }

    @Test
    public void productListNotInThreeDigitGroupsIsAnInvalidAnswer() {
        assertEquals(AuthResult.authresultInvalidServerResponse, new Authenticator().login("rossz", "x", null));
    }
}
