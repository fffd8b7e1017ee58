package app.print;

/**
 * Where a printed page of the form text starts: the paragraph and its first line on that page.
 */
final class PageBreak {
    private DocumentPrinter owner;
    final int paragraph;
    final int line;

    PageBreak(DocumentPrinter printer, int paragraph, int line) {
        this.owner = printer;
        this.paragraph = paragraph;
        this.line = line;
    }
}
