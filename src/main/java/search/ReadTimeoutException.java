package search;

import java.io.IOException;

/**
 * This exception is thrown from a TimedInputStream in case the data requested by a read has not arrived
 * within the read timeout.
 */
public final class ReadTimeoutException extends IOException
{
	private TimedInputStream stream;

	/**
	 * Carries no message, so getMessage returns null.
	 */
	public ReadTimeoutException( TimedInputStream stream )
	{
	}
}
