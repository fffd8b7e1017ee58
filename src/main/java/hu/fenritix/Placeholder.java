package hu.fenritix;

/**
 * Has no members. It cannot be subclassed or used outside hu.fenritix.
 */
final class Placeholder {
}
