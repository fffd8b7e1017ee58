/*
 * Holds the application's proxy configuration in static fields and opens HTTP connections through
 * it. applySettings, or refreshProxy, replaces the settings and rebuilds the Proxy and the Basic
 * Proxy-Authorization header from them; the connection helpers then attach that proxy, timeouts,
 * the header and the user agent. testConnection tries candidate settings against the sign URL
 * without storing them, and showTestResult reports a check result in a dialog.
 * applySystemProperties mirrors the settings into JVM-wide system properties and the jcifs
 * configuration for NTLM.
 */
package auth;

import search.ServerGateway;

import app.log.AppSettings;
import app.log.AppUtils;

import java.awt.Component;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import jcifs.Config;
import jcifs.http.NtlmHttpURLConnection;
import jcifs.util.Base64;

public class ProxyManager {

    private static ProxySettings settings = new ProxySettings();
    /**
     * Null until applySettings or refreshProxy runs; openStream2 then falls back to a direct
     * stream, but openConnection2 needs it set first because URL.openConnection rejects a null
     * proxy.
     */
    private static Proxy proxy = null;
    private static String proxyAuth = null;

    /**
     * Timeouts in milliseconds: 10 seconds to connect and read, 30 seconds for long reads.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 10000;
    private static final int LONG_READ_TIMEOUT = 30000;

    protected ProxyManager() {
    }

    private static String buildSignUrl() {
        return ServerGateway.refreshProxy()+"/kerem?SIGN";
    }

    /**
     * Opens the dialog on the current settings, centered on screen at 380 by 340 pixels, and
     * returns the dialog's result.
     */
    public static int showSettingsDialog() {
        SettingsDialog dialog=new SettingsDialog(settings);
        dialog.setBounds(AppUtils.centerDimensionRect(Toolkit.getDefaultToolkit().getScreenSize(), 380, 340));
        return dialog.showDialog();
    }

    private static ProxySettings getSettings() {
        return settings;
    }

    public static boolean applySettings(ProxySettings s) {
        // Compared field by field before settings is replaced, so the result says whether anything
        // changed; string fields are compared with equals, so the current settings' strings must
        // not be null.
        boolean eq=(s!=null && settings.getMode()==s.getMode() && settings.getHost().equals(s.getHost()) && settings.getPort()==s.getPort()
            && settings.getAuthType()==s.getAuthType() && settings.getUserName().equals(s.getUserName()) && settings.getPassword().equals(s.getPassword()) && settings.getDomain().equals(s.getDomain()));
        settings=s;
        // Rebuilt on every call, even for unchanged settings, so system mode repeats the proxy
        // lookup.
        proxy=createProxy(s);
        proxyAuth=createAuthHeader(settings);
        return !eq;
    }

    public static HttpURLConnection openConnection2(URL url) throws IOException {
        return openConnectionWithTimeouts(url, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    public static HttpURLConnection openConnectionWithLongTimeout(URL url) throws IOException {
        return openConnectionWithTimeouts(url, CONNECT_TIMEOUT, LONG_READ_TIMEOUT);
    }

    private static HttpURLConnection openConnectionWithTimeouts(URL url, final int connectTimeout, final int readTimeout) throws IOException {
        HttpURLConnection connection=(HttpURLConnection)url.openConnection(proxy);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(readTimeout);
        // The header is added only for BASIC; NTLM modes send no Proxy-Authorization header from
        // here.
        if (settings.getAuthType()==AuthType.BASIC) connection.setRequestProperty("Proxy-Authorization", proxyAuth);
        connection.setRequestProperty("User-Agent", AppSettings.getUserAgent());
        return connection;
    }

    public static String getLocalHostAddress(String host, int port) {
        String localIP=null;
        Socket socket=null;
        try {
            socket=new Socket();
            // Connects to the configured proxy host and port when a proxy other than NO_PROXY is
            // set, otherwise to the target, so the returned address is the local interface used on
            // that route; any failure is logged and yields null.
            socket.connect((proxy!=null && proxy!=Proxy.NO_PROXY ? new InetSocketAddress(settings.getHost(), settings.getPort()) : new InetSocketAddress(host, port)));
            localIP=socket.getLocalAddress().getHostAddress();
        } catch (Exception e) {
            AppUtils.logError(e);
        } finally {
            if (socket!=null) try {
                socket.close();
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        }
        return localIP;
    }

    public static InputStream openStream2(URL url) throws IOException {
        // Falls back to URL.openStream, with no timeouts or headers, until a proxy has been
        // created.
        return ProxyManager.proxy!=null ? openConnection2(url).getInputStream() : url.openStream();
    }

    private static NtlmHttpURLConnection openNtlmConnection(URL url) throws IOException {
        NtlmHttpURLConnection conn=(NtlmHttpURLConnection)url.openConnection();
        if (settings.getAuthType()==AuthType.BASIC) {
            // Builds the same BASIC header as createAuthHeader, but the connection comes from
            // url.openConnection without the stored proxy.
            String s=new String(Base64.encode(new String(settings.getUserName()+":"+settings.getPassword()).getBytes()));
            conn.setRequestProperty("Proxy-Authorization", "BASIC "+s);
        }
        return conn;
    }

    /**
     * Synchronized because it toggles the JVM-wide java.net.useSystemProxies property around the
     * lookup and sets it back to false in finally, whatever its earlier value.
     */
    private static synchronized Proxy findSystemProxy() {
        try {
            System.setProperty("java.net.useSystemProxies", "true");
            ProxySelector proxySelector;
            List proxyList=(proxySelector=ProxySelector.getDefault()).select(new URI(buildSignUrl()));
            // Only the first proxy the selector returns is examined; a DIRECT entry has no
            // address, so the method returns null and createProxy falls back to NO_PROXY.
            for (Iterator iter=proxyList.iterator(); iter.hasNext();) {
                Proxy proxy=(Proxy)iter.next();
                InetSocketAddress addr=(InetSocketAddress)proxy.address();
                if (addr==null) return null;
                else return proxy;
            }
            return null;
        } catch (Exception e) {
            AppUtils.logError(e);
        } finally {
            System.setProperty("java.net.useSystemProxies", "false");
        }
        return null;
    }

    private static Proxy createProxy(ProxySettings s) {
        // USE_CUSTOM gives an HTTP proxy at the configured host and port; any mode other than the
        // two named ones gives NO_PROXY.
        switch (s.getMode()) {
            case USE_CUSTOM:
                return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(s.getHost(), s.getPort()));
            case USE_SYSTEM_DEFAULTS:
                Proxy p=findSystemProxy();
                return p==null ? Proxy.NO_PROXY : p;
            default:
                return Proxy.NO_PROXY;
        }
    }

    private static void refreshProxy() {
        proxy=createProxy(settings);
        proxyAuth=createAuthHeader(settings);
    }

    private static void applySystemProperties() {
        // Both proxy modes write the configured host and port, even system mode, where createProxy
        // does not use them.
        switch (settings.getMode()) {
            case USE_CUSTOM:
            case USE_SYSTEM_DEFAULTS:
                System.setProperty("http.proxyHost", settings.getHost());
                System.setProperty("http.proxyPort", String.valueOf(settings.getPort()));
                System.setProperty("http.proxySet", "true");
                break;
            case DIRECT:
                System.getProperties().remove("http.proxyHost");
                System.getProperties().remove("http.proxyPort");
                System.setProperty("http.proxySet", "false");
                break;
        }
        switch (settings.getAuthType()) {
            case BASIC:
                System.setProperty("http.proxyUser", settings.getUserName());
                System.setProperty("http.proxyPassword", settings.getPassword());
                break;
            case NONE:
                System.getProperties().remove("http.proxyUser");
                System.getProperties().remove("http.proxyPassword");
                System.getProperties().remove("http.auth.ntlm.dom");
                break;
            case NTLMv2:
                System.setProperty("http.auth.ntlm.dom", settings.getDomain());
                Config.setProperty("jcifs.smb.lmCompatibility ", "3");
                // falls through to the common NTLM settings
            case NTLM:
                System.getProperties().remove("http.auth.ntlm.dom");
                Config.setProperty("jcifs.smb.client.domain", settings.getDomain());
                Config.setProperty("jcifs.smb.client.username", settings.getUserName());
                Config.setProperty("jcifs.smb.client.password", settings.getPassword());
                Config.setProperty("jcifs.smb.client.useUnicode ", "false");
                // Registers the jcifs handler for smb URLs after its client credentials are set.
                Config.registerSmbURLHandler();
                break;
        }
    }

    private static String createAuthHeader(ProxySettings s) {
        switch (s.getAuthType()) {
            case NONE:
            case NTLM:
            case NTLMv2:
                return null;
            case BASIC:
                // Encodes user:password with the platform default charset; user a and password b
                // give BASIC YTpi.
                return "BASIC "+new String(Base64.encode(new String(s.getUserName()+":"+s.getPassword()).getBytes()));
        }
        return null;
    }

    /**
     * Uses only its argument, which shadows the stored settings, so nothing is applied; system
     * mode still toggles the lookup property through findSystemProxy.
     */
    public static boolean testConnection(ProxySettings settings) {
        HttpURLConnection connection=null;
        try {
            Proxy proxy=createProxy(settings);
            connection=(HttpURLConnection)new URL(buildSignUrl()).openConnection(proxy);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            String authHeader=createAuthHeader(settings);
            if (authHeader!=null) connection.setRequestProperty("Proxy-Authorization", authHeader);
            connection.connect();
            // A status of 400 or above makes getInputStream throw, so such a reply counts as
            // failure; any exception is logged and false is returned.
            connection.getResponseCode();
            BufferedReader reader=new BufferedReader(new InputStreamReader(connection.getInputStream()));
            reader.close();
            return true;
        } catch (Exception e) {
            AppUtils.logError(e);
        } finally {
            if (connection!=null) connection.disconnect();
        }
        return false;
    }

    public static String resolveHostAddress(String host) {
        try {
            InetAddress inetAddress=InetAddress.getByName(host);
            byte[] addr=inetAddress.getAddress();
            StringBuffer ipStr=new StringBuffer(15);
            for (int i=0; i<addr.length; i++) {
                // Masking turns each signed byte into 0 to 255, so byte -64 prints as 192; the
                // trailing dot is then cut, and an IPv6 address yields sixteen numbers.
                ipStr.append(addr[i]&0xFF).append(".");
            }
            ipStr.setLength(ipStr.length()-1);
            return ipStr.toString();
        } catch (UnknownHostException ignored) {
            // Unresolvable names return null rather than throwing.
            return null;
        }
    }

    static void showTestResult(final TestResult result, Component parent) {
        String msg="";
        // Starts as an error message, so every validation result except CONNECT_OK shows as an
        // error.
        int msgType=JOptionPane.ERROR_MESSAGE;
        switch (result) {
            case CONNECT_OK:
                msg="A kapcsolat sikeresen létrejött, a megadott beállítások megfelelők.";
                msgType=JOptionPane.INFORMATION_MESSAGE;
                break;
            case CONNECT_FAILED:
                msg="Kapcsolódási hiba: A kapcsolat a megadott paraméterekkel nem hozható létre!";
                msgType=JOptionPane.ERROR_MESSAGE;
                break;
            case HOST_MISSING:
                msg="A proxy szerver neve (host) nincs kitöltve!";
                break;
            case PORT_MISSING:
                msg="A proxy szerver portja nincs kitöltve!";
                break;
            case PORT_BAD:
                msg="A proxy szerver portja hibás!";
                break;
            case AUTH_USERNAME_MISSING:
                msg="Authentikációt kérő szerver esetén a felhasználói név kitöltése kötelező!";
                break;
            case AUTH_NTLM_DOMAIN_MISSING:
                msg="Authentikációt kérő szerver esetén a Domain kitöltése kötelező!";
                break;
            // Any other result shows no dialog.
            default:
                return;
        }
        AppUtils.showMessage(parent, msg, "Proxy beállítások ellenőrzése", msgType);
    }

}
