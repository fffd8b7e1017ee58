package auth;

/** Outcome of checking and trying proxy settings. */
public enum TestResult {
    CONNECT_OK, CONNECT_FAILED, HOST_MISSING, PORT_MISSING, PORT_BAD, AUTH_USERNAME_MISSING, AUTH_NTLM_DOMAIN_MISSING
}
