/*
 * Protocol versions; SearchQuery always sends V6, the only protocol value it can hold, as ver.
 */
package search;

public enum ProtocolVersion {
    V1,
    V2,
    V3,
    V4,
    V5,
    V6
}
