package app.loader;

import app.DocumentLayout;
import app.DocumentPanel;
import app.TextRow;
import app.data.ViewSettings;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.TaskWorker;
import app.ui.DocumentFrame;
import base.LinkType;
import enter.AppStart;

import java.awt.Component;
import java.util.List;

/**
 * Background task that embeds the linked rows of type view below row plan, or removes them when
 * they are already shown or suppressed.
 */
@SuppressWarnings("unchecked")
final class EmbedWorker extends TaskWorker
{
	
	private LinkType view;
	private TextRow plan;
	private DocumentLoadThread owner;
	
	EmbedWorker(DocumentLoadThread owner, final LinkType entry, final TextRow row) {
		super();
		this.owner = owner;
		view = entry;
		plan = row;
	}
	
	@Override
	protected final Void compute()
	{
		final DocumentFrame ui = owner.context.getView();
		final DocumentPanel canvas = owner.context.getCanvas();
		final DocumentLayout doc = canvas.getRowLayout().getLayout();
		
		// Compare mode is refused before the glass pane is shown, so no finisher has to run.
		if( owner.context.getCells() != null )
		{
			AppUtils.showWarningMessage( ui, "Összehasonlításban a kapcsolódó anyagok beágyazása nem lehetséges." );
			return null;
		}
		
		if( ui!=null )
			publish( new TrackEnabler( this, ui ) );
		
		try
		{
			final List<TextRow> rowList = owner.context.getItems();
			// The insert index is taken from the row list before any rows are added.
			final int link = DocumentLoadThread.findInsertIndex( view, rowList, plan );
			DocumentLoadThread.removeRowGroup( view, rowList, link );
			final boolean was = owner.isRowVisibleForType( plan, view);
			final boolean failed = plan.isSuppressed( view );
			// Rows that are shown or suppressed are toggled off: the type is ignored, and the rows
			// leave the embedded and suppressed sets.
			if( ui!=null && (was || failed) )
			{
				plan.ignoreType( view );
				plan.removePendingType( view );
				DocumentLoadThread.removeRowsFromSet( view, plan, ui.getDocument().getTemplates() );
				DocumentLoadThread.removeRowsFromSet( view, plan, ui.getDocument().getBindings() );
				
				if( was )
				{
					final ViewSettings prefs = AppStart.getMode().getSettings().getViewSettings();
					
					// && binds tighter than ||, so either the title check or the embedded-row
					// check is enough.
					if( prefs.isDocumentTitle( view ) && owner.context.getContext().supportsLinkType( view ) ||
						prefs.isEmbeddedRow( view ) && owner.context.getContext().hasActiveLink( view ) )
					{
						DocumentLoadThread.addRowsToSet( view, plan, ui.getDocument().getScopes() );
					}
					
					// Returning inside try still runs finally, so the glass pane is hidden again.
					return null;
				}
			}
			
			final int leftX = canvas.getLeftMargin();
			final int maxWidth = canvas.getWidth() - canvas.getRightMargin() - leftX;
			final boolean canCache = AppSettings.isAllowedEntry( owner.context );
			final List<TextRow> items = doc.linksOfType( plan, view, leftX, maxWidth, canCache, failed );
			
			if( ui!=null && items!=null && !items.isEmpty() )
			{
				// New rows go in at link, and then move out of the available set into the embedded
				// or the suppressed set.
				rowList.addAll( link, items );
				if( plan.isKept( view ) )
					DocumentLoadThread.addRowsToSet( view, plan, ui.getDocument().getTemplates() );
				else
				if( plan.isSuppressed( view ) )
					DocumentLoadThread.addRowsToSet( view, plan, ui.getDocument().getBindings() );
				DocumentLoadThread.removeRowsFromSet( view, plan, ui.getDocument().getScopes() );
			}
			else
				AppUtils.showWarningMessage( (Component) null, "A beágyazáshoz szükséges információk nem állnak rendelkezésre!" );
		}
		catch( final Exception ex )
		{
			AppUtils.logError( ex );
		}
		finally
		{
			// The finisher is published even after an exception, so layout is redone and the glass
			// pane is cleared.
			if( ui!=null )
				publish( new EmbedFinisher( this, doc, canvas, ui ) );
		}
		return null;
	}
	
	@Override
	protected final Object doInBackground()
	{
		return compute();
	}
	
}
