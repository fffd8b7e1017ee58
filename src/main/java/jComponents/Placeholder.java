/*
 * Empty package-private class with no fields or methods.
 */
package jComponents;

final class Placeholder {
}
