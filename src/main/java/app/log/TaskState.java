package app.log;

/**
 * Task state values; UNKNOWN is listed first, so its ordinal is 0.
 */
public enum TaskState {
   UNKNOWN,
   RUNNING,
   UPDATE,
   ERROR
}
