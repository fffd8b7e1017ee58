package app.loader;

import app.DocumentLayout;
import app.DocumentPanel;
import app.log.Step;
import app.ui.DocumentFrame;

/**
 * Step run after embedding that lays out all rows again, restores scroll, refreshes search panels
 * and reverse links, and hides the glass pane.
 */
final class EmbedFinisher implements Step
{
	
	private DocumentLayout rowList;
	private DocumentPanel layout;
	private DocumentFrame track;
	private EmbedWorker worker;
	
	EmbedFinisher(final EmbedWorker worker, final DocumentLayout doc, final DocumentPanel canvas, final DocumentFrame ui)
	{
		rowList = doc;
		this.layout = canvas;
		this.track = ui;
	}
	
	@Override
	public final void run()
	{
		// Rows are laid out from index 0 before the caret and scroll position are used.
		rowList.layoutRows(0);
		layout.scrollToCaretIfNeeded();
		track.setScrollPosition( track.getVerticalScrollBar().getValue() );
		track.applySearchPanels();
		track.updateReverseLinks();
		track.setGlassVisible( false );
		track.updateScrollFromMouse();
	}
	
}
