/*
 * Plain mutable holder for proxy configuration with no validation; a new instance means a direct
 * connection with no sign-in and port 0. Every String setter goes through text(), so the getters
 * never return null. setMode and setAuthType store their argument unchanged. SettingsDialog both
 * fills its fields from an instance and builds a new one from them.
 */
package auth;

/**
 * Proxy settings: mode, host and port, and the proxy's sign-in. Text fields are never null.
 */
public class ProxySettings {
    private ProxyMode mode = ProxyMode.DIRECT;
    private String host = "";
    private int port;
    private AuthType authType = AuthType.NONE;
    private String userName = "";
    private String password = "";
    private String domain = "";
    /**
     * enabled and authEnabled are not tied to mode or authType here; SettingsDialog.readSettings
     * sets them from those two.
     */
    private boolean enabled;
    private boolean authEnabled;
    private boolean useAlternate;
    private String exceptions = "";

    /**
     * Maps null to "" and returns any other string as given, without trimming.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    public ProxyMode getMode() {
        return mode;
    }

    public void setMode(ProxyMode mode) {
        this.mode = mode;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = text(host);
    }

    public int getPort() {
        return port;
    }

    /**
     * Any int is kept; SettingsDialog stores -1 for port text that does not parse and checks the
     * 1..65535 range itself.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = text(userName);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = text(password);
    }

    /** NTLM domain */
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = text(domain);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAuthEnabled() {
        return authEnabled;
    }

    public void setAuthEnabled(boolean authEnabled) {
        this.authEnabled = authEnabled;
    }

    public boolean isUseAlternate() {
        return useAlternate;
    }

    public void setUseAlternate(boolean useAlternate) {
        this.useAlternate = useAlternate;
    }

    /** Hosts reached without the proxy. */
    public String getExceptions() {
        return exceptions;
    }

    public void setExceptions(String exceptions) {
        this.exceptions = text(exceptions);
    }
}
