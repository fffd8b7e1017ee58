/*
 * Step that shows the frame's glass layer; EmbedWorker publishes it before computing embedded
 * rows.
 */
package app.loader;

import app.log.Step;
import app.ui.DocumentFrame;

final class TrackEnabler implements Step
{
	
	private DocumentFrame frame;
	private EmbedWorker worker;
	
	TrackEnabler(final EmbedWorker worker, final DocumentFrame frame)
	{
		this.frame = frame;
	}
	
	@Override
	public final void run()
	{
		frame.setGlassVisible( true );
	}
	
}
