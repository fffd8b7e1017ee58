/*
 * STAND-IN for the vendor's sign-in host (the "java_gw.aspx" gateway that auth.Authenticator and
 * app.access.ProductRegistry.changeOnlinePassword talk to). The real host cannot be had here; this
 * small server answers the same requests from a local users file so that the online mode (/i)
 * can be run and tested on this machine. It is not part of the product.
 *
 * Run:   java stubs/signin/SignInStandIn.java PORT USERS_FILE
 * Start the client against it:  /i /srv=localhost /port=PORT   (AppState.setHost/setPort);
 * a LAN server forwards password changes to it with /siteurl=http://localhost:PORT
 *
 * USERS_FILE lines:  user=password;full name[;maxConnections]
 *   a line "customer.ID=full name" answers the token login (cmd=login_token, Customer=ID)
 * A stand-in grants no subscription: every sign-in it accepts comes with an EMPTY product list
 * (Result=), as for a user without subscribed products, so the client's licence gates stay closed.
 *
 * Requests: GET /java_gw.aspx?params=<URL-encoded query>   (login, login_token)
 *           GET /java_gw.aspx?cmd=change_password&Username=..&OldPassword=..&Password=..
 * Answer: lines "Key=Value" (Result, FullName, UpdateFiles, Log, MaxConnections); Result is the
 * (here always empty) product id list, or AccessDenied. A password change is answered
 * UnknownUserName, PasswordError or Success.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SignInStandIn {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Properties users = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(args[1]), StandardCharsets.UTF_8)) {
            users.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/java_gw.aspx", exchange -> {
            String raw = exchange.getRequestURI().getRawQuery();
            Map<String, String> q = parse(raw == null ? "" : raw);
            if (q.containsKey("params")) q = parse(q.get("params"));
            String answer = answer(q, users);
            byte[] body = answer.getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("sign-in stand-in on http://localhost:" + port + "/java_gw.aspx");
    }

    static Map<String, String> parse(String query) {
        Map<String, String> m = new HashMap<>();
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) m.put(part.substring(0, eq).toLowerCase(), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static String answer(Map<String, String> q, Properties users) {
        String cmd = q.getOrDefault("cmd", "");
        String entry;
        if ("login".equals(cmd)) {
            entry = users.getProperty(q.getOrDefault("username", ""));
            if (entry == null || !entry.split(";", -1)[0].equals(q.getOrDefault("password", ""))) {
                return "Result=AccessDenied\r\n";
            }
            String[] f = entry.split(";", -1);
            return result(f.length > 1 ? f[1] : "", f.length > 2 ? f[2] : "3");
        }
        if ("login_token".equals(cmd)) {
            entry = users.getProperty("customer." + q.getOrDefault("customer", ""));
            if (entry == null) return "Result=AccessDenied\r\n";
            String[] f = entry.split(";", -1);
            return result(f[0], f.length > 1 ? f[1] : "3");
        }
        if ("change_password".equals(cmd)) {
            String user = q.getOrDefault("username", "");
            entry = users.getProperty(user);
            // the replies app.ui.ChangePasswordFrame looks for
            if (entry == null) return "UnknownUserName\r\n";
            if (!entry.split(";", -1)[0].equals(q.getOrDefault("oldpassword", ""))) return "PasswordError\r\n";
            users.setProperty(user, q.getOrDefault("password", "") + entry.substring(entry.indexOf(';')));
            return "Success\r\n";
        }
        return "Result=AccessDenied\r\n";
    }

    /** No products: a stand-in must not pass the subscription gate. */
    static String result(String fullName, String maxConnections) {
        return "Result=\r\nFullName=" + fullName + "\r\nUpdateFiles=\r\nLog=0\r\nMaxConnections=" + maxConnections + "\r\n";
    }
}
