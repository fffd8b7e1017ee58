/*
 * Names seven authentication outcomes, from online or offline success to server-side failures.
 */
package search;

public enum AuthResult {
    authresultOk,
    authresultOkOffline,
    authresultAccessDenied,
    authresultUserLimitExceed,
    authresultUpdateNeeded,
    authresultServerError,
    authresultInvalidServerResponse
}
