/*
 * Five connection states, from initial through failed connects and relogin to killed.
 */
package search;

public enum ConnectionState {
    INIT_STATE,
    CONNECT_FAIL_NONINTERACT_STATE,
    CONNECT_FAIL_INTERACT_STATE,
    RELOGIN_FAIL_STATE,
    KILLED_STATE
}
