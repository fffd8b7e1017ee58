/*
 * Lifecycle states of a loader thread's work passes.
 */
package app.loader;

enum LoadState {

    WAIT,
    START,
    STOP,
    FINISHED
}
