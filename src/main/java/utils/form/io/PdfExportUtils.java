/*
 * Declares an empty, package-private final class that has no members.
 */
package utils.form.io;

final class PdfExportUtils {
}
