/*
 * Request versions; SimpleSearchRequest sets V2, which it sends as ver.
 */
package search;

public enum RequestVersion {
    V1,
    V2
}
