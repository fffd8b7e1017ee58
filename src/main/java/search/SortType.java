package search;

/**
 * Result sort order alternatives.
 */
public enum SortType {
  /**
   * SearchQuery2 starts with TITLE as its default order.
   */
  TITLE,
  GORDER
}
