/*
 * Lists three compression choices; FetchRequest holds one, NORMAL by default.
 */
package app.config;

enum CompressionType {NORMAL, GZIP, ZIP}
