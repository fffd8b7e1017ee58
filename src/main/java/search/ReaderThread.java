package search;

import java.io.IOException;

import app.log.AppUtils;

/**
 * One thread serves one TimedInputStream. pending is guarded by this thread object's monitor.
 */
final class ReaderThread extends Thread
{

	private boolean pending = false;
	private TimedInputStream owner;

	/**
	 * A ReaderThread performs the read requests of its backing TimedInputStream in a separate thread, so the
	 * caller can wait for a result with a timeout.
	 */
	ReaderThread( TimedInputStream owner )
	{
		super();
		this.owner = owner;
	}

	/**
	 * Main run method. It waits until a read request is signaled, performs it and delivers the result or error
	 * to the owner. After a successful read it waits for the next request; on end of stream, an error or an
	 * interrupt the thread ends.
	 */
	public final void run()
	{
		synchronized( this )
		{
			try
			{
				// If wakeUp already set pending before the thread started, the wait is skipped, so
				// no request is lost.
				if( this.pending == false )
				{
					this.wait();
				}
				while( this.pending )
				{
					int result = 0;
					try
					{
						if( this.owner.getSource() == null )
						{
							throw new IOException( "Failed to read from given InputStream (null)!" );
						}
						// The whole buffer is offered, and the read may fill fewer bytes.
						result = this.owner.getSource().read( this.owner.buffer );
						this.owner.deliverResult( result );
					}
					catch( IOException ex )
					{
						this.owner.deliverError( ex );
						// The thread ends after the first error.
						break;
					}
					this.pending = false;
					// After end of stream the loop exits and the thread ends.
					if( result != -1 )
					{
						this.wait();
					}
				}
			}
			catch( InterruptedException ex )
			{
				this.pending = false;
			}
		}
	}

	/**
	 * Tells the TimedInputStream ReaderThread to perform a read request on the backing InputStream as soon as
	 * possible.
	 */
	public final void wakeUp()
	{
		synchronized( this )
		{
			if( this.pending )
			{
				AppUtils
						.logInfo( "WARNING: Trying to wake up a running reader..." );
			}
			else
			{
				this.pending = true;
				try
				{
					this.notify();
				}
				catch( Exception e )
				{
				}
			}
		}
	}

	/**
	 * Stop the read thread by interrupting it, even if a read may still be pending.
	 */
	public final void cancel()
	{
		// Interrupting ends a wait. A read already blocked in the source stream may not return.
		this.interrupt();
	}
}
