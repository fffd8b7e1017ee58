package search;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.log.AppUtils;

/**
 * TimedInputStream serves as a wrapper for an InputStream that has to react on read timeouts. Read requests to
 * an instance of this class have to be started using readWithTimeout() (and setup a timeout value). The supplied
 * timeout indicates the maximum number of milliseconds to wait for the underlying InputStream to return a
 * reading request. To be able to do this, a background thread (ReaderThread) is used for performing read
 * requests independently from the caller. It will be used to actually perform the requests and wait for them
 * causing reading timeouts.
 */
public final class TimedInputStream extends FilterInputStream
{

	/**
	 * Buffer and result values for filling up the buffer, as well the result from the action followed by data
	 * delivery thread.
	 */
	byte[] buffer = null;
	/**
	 * These fields are shared with the reader thread and are read and written only under this
	 * object's monitor.
	 */
	int result = -1;

	/**
	 * True if a result was already received, false otherwise. Initially false.
	 */
	boolean ready = false;

	/**
	 * Error value for caching an exception from reading the actual InputStream. Containing null if no error
	 * occurred.
	 */
	IOException error = null;

	/**
	 * Separate thread which is used for calling the actual read request. Started directly in the
	 * constructor.
	 */
	private ReaderThread reader;

	/**
	 * Each stream starts its own reader thread, which waits until the first readWithTimeout call.
	 */
	public TimedInputStream( InputStream is )
	{
		super( is );
		this.reader = new ReaderThread( this );
		this.reader.start();
	}

	/**
	 * Read requests to the actual InputStream are supposed to be timed out. This is why the 'regular' read
	 * methods throw IOExceptions informing that they have not been implemented for this class by intention.
	 */
	public final int read() throws IOException
	{
		throw new IOException( "read() unimplemented" );
	}

	public final int read( byte[] b, int off, int len ) throws IOException
	{
		throw new IOException( "read( byte[], int, int) unimplemented" );
	}

	public final int read( byte[] b ) throws IOException
	{
		throw new IOException( "read( byte[] ) unimplemented, use timeout" );
	}

	/**
	 * This method tries to invoke a 'real' read request of the underlying InputStream and fill up a array of
	 * bytes with data read. The read operation is meant to be executed in a separate thread (see
	 * ReaderThread). The invoking thread will be suspended at most limit milliseconds for a result. '0' means
	 * waiting infinite for returning data, further values (milliseconds) indicate the time in milliseconds the
	 * thread will wait for a result. When the time has expired and no result has been delivered, a
	 * ReadTimeoutException is thrown.
	 * 
	 * @param data byte array for reading data into from the internal InputStream
	 * @param limit time in milliseconds to wait for a result, if 0, then it will be waited infinite
	 * @return number of bytes stored in the byte[], or -1 if the end of the stream has been reached
	 * @throws ReadTimeoutException thrown if the timeout passed has expired and nothing has been
	 * received from the internal stream
	 * @throws IOException thrown on an I/O error from the internal stream
	 */
	public final synchronized int readWithTimeout( byte[] data, long limit ) throws IOException
	{
		// The buffer must be in place before wakeUp, because the reader thread reads straight into
		// it.
		this.buffer = data; // hand over byte array to be filled up
		this.ready = false; // there's no result for filling up buffer
		this.reader.wakeUp(); // wake up reader thread, which will doing the actual 'real' read
		synchronized( this )
		{
			// There is only one wait. A spurious wakeup or interrupt before delivery is treated
			// like a timeout, and the interrupt is dropped.
			if( !this.ready ) // wait until data is ready
			{
				try
				{
					// A limit of 0 waits with no time limit.
					this.wait( limit );
				}
				catch( InterruptedException ex )
				{
				}
			}
			// On timeout the reader thread is interrupted and released before the exception is
			// thrown.
			if( !this.ready ) // no data ready - reading caused a timeout
			{
				// stop reading thread
				this.releaseReader();
				throw new ReadTimeoutException( this );
			}
			else if( this.error != null ) // an error occured?
			{
				// stop reading thread, throw exception
				this.releaseReader();
				throw this.error;
			}
			// This is -1 at end of stream, otherwise the byte count the reader got.
			return this.result; // else: got a result back
		}
	}

	/**
	 * This method closes the current stream and releases any system resources associated with it.
	 */
	public final void close() throws IOException
	{
		// The reader is released first so its thread stops before the source is closed.
		this.releaseReader();
		super.close();
	}

	/**
	 * Setting reader to null makes a second call do nothing.
	 */
	private void releaseReader()
	{
		try
		{
			synchronized( this )
			{
				if( this.reader != null )
				{
					this.reader.cancel();
					this.reader = null;
				}
			}
		}
		catch( Exception ex )
		{
			AppUtils.logError( ex );
		}
	}

	// gives the reader thread access to the wrapped stream
	InputStream getSource()
	{
		return this.in;
	}

	/**
	 * Called from the reader thread. notify wakes the caller waiting in readWithTimeout.
	 */
	void deliverResult( int i )
	{
		synchronized( this )
		{
			this.result = i;
			this.ready = true;
			this.notify();
		}
	}

	void deliverError( IOException error )
	{
		synchronized( this )
		{
			this.error = error;
			this.ready = true;
			this.notify();
		}
	}

}
