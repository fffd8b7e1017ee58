/*
 * Runs the steps that close an embed. It lays rows out again from row 0 and scrolls to the caret
 * when needed. It then reapplies the frame's current vertical scroll value and refreshes search
 * panels and reverse links. Last, it hides the glass layer and updates scrolling from the mouse
 * position.
 */
package app.loader;

import app.DocumentLayout;
import app.DocumentPanel;
import app.log.Step;
import app.ui.DocumentFrame;

final class EmbedFinisher implements Step
{
	
	private DocumentLayout layout;
	private DocumentPanel panel;
	private DocumentFrame frame;
	private EmbedWorker worker;
	
	EmbedFinisher(final EmbedWorker worker, final DocumentLayout doc, final DocumentPanel canvas, final DocumentFrame ui)
	{
		layout = doc;
		this.panel = canvas;
		this.frame = ui;
	}
	
	@Override
	public final void run()
	{
		layout.layoutRows(0);
		panel.scrollToCaretIfNeeded();
		frame.setScrollPosition( frame.getVerticalScrollBar().getValue() );
		frame.applySearchPanels();
		frame.updateReverseLinks();
		frame.setGlassVisible( false );
		frame.updateScrollFromMouse();
	}
	
}
