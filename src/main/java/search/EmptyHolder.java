/*
 * An empty package-private final class with no members.
 */
package search;

final class EmptyHolder
{
}
