package app.ui2;

/**
 * Marks the paged frames that belong to the selected document (its information page and its
 * reverse links); PagedSearchFrame places them over that document's frame.
 */
interface SubPageFrame {
}
