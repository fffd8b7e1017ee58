/*
 * The four protocol versions; a query sends the constant's name as its ver value.
 */
package search;

public enum ProtocolVersion2 {

	V1(),
	V2(),
	V3(),
	V4();

}
