/*
 * Predicate over a variable list of arguments, used as a filter.
 */
package app.loader;

public interface ArgPredicate
{
	boolean test( final Object... args );
	
}
