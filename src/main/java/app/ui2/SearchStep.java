/*
 * Five plain enum constants with no fields or methods.
 */
package app.ui2;

enum SearchStep {
   Search,
   Refine,
   NextStep,
   LineResults,
   ViewLineResults;
}
