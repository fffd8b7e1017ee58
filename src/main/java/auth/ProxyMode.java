package auth;

/** How connections reach the servers. Stored by name (toString/valueOf). */
public enum ProxyMode {
    DIRECT, USE_SYSTEM_DEFAULTS, USE_CUSTOM
}
