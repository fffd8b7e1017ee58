/*
 * Names five navigation targets: Next, NextTitle, Prev, PrevTitle and Actual.
 */
package jComponents;

enum NavigationTarget {
    Next,
    NextTitle,
    Prev,
    PrevTitle,
    Actual
}
