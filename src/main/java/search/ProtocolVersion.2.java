/*
 * Lists protocol versions; V1 is the one constant and the request default.
 */
package search;

public enum ProtocolVersion
{
	V1( 0 );

	ProtocolVersion( int value )
	{
	}
}
