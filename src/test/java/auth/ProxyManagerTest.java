/*
 * Checks ProxyManager.testConnection, using default proxy settings, against a local server that
 * answers on /kerem. The result must be true while the server runs and false once it is stopped.
 */
package auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.resources.AppState;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;

/** The proxy settings' connection test reaches the server's /kerem?SIGN page. */
public class ProxyManagerTest {

    @Test
    public void directConnectionTestSucceedsOnlyWhenTheServerAnswers() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/kerem", exchange -> {
            // The declared length of 2 matches the two bytes of OK written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("OK".getBytes());
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        AppState.getServerInfo().clearConfiguration();
        AppState.getServerInfo().configure("localhost", port, "", "");
        ProxySettings direct = new ProxySettings();
        assertTrue(ProxyManager.testConnection(direct));
        // Stopping with no delay frees the port, so the same settings then reach nothing.
        server.stop(0);
        assertFalse(ProxyManager.testConnection(direct));
    }
}
