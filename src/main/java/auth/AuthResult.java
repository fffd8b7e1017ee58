package auth;

/**
 * A bejelentkezés lehetséges eredményei.
 */
public enum AuthResult {
    /** A bejelentkezés sikeres. */
    authresultOk,

    /** A bejelentkezés sikeres, egy korábban eltárolt szerverválasz alapján (internetkapcsolat nélkül). */
    authresultOkOffline,

    /** A bejelentkezés sikertelen, a szerver megtagadta a hozzáférést. */
    authresultAccessDenied,

    /** A bejelentkezés sikertelen, a felhasználószám túllépte a megrendelt mennyiséget. */
    authresultUserLimitExceed,

    /** Frissítés szükséges. */
    authresultUpdateNeeded,

    /**
     * A bejelentkezés sikertelen, a szerver nem érhető el, vagy a kérés hibára futott.
     */
    authresultServerError,

    /** A bejelentkezés sikertelen, a szerver válasza érvénytelen. */
    authresultInvalidServerResponse;

    private String message;

    public final String getMessage()
    {
        return message;
    }

    public final AuthResult setMessage(String message)
    {
        this.message = message;
        return this;
    }

    public final boolean isSuccess()
    {
        return this == authresultOk || this == authresultOkOffline;
    }
}
