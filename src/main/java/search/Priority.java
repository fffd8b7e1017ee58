/*
 * Enumeration with one constant, V1, built with the value 0.
 */
package search;

public enum Priority {
    V1(0);

    Priority(int i) {
    }
}
