package auth;

/** How the proxy wants the user to sign in. Stored by name (toString/valueOf). */
public enum AuthType {
    NONE, BASIC, NTLM, NTLMv2
}
