/*
 * Switches the embedded linked rows of one link type under a text row on or off, as a background
 * task. compute reads the frame, panel and layout from the owner's context. It finds the insert
 * position and clears any group already there. A visible group is then only taken away; otherwise
 * the layout is asked for linked rows, which are inserted. The UI is reached through published
 * steps: TrackEnabler shows the glass layer first, and EmbedFinisher lays out again and hides it
 * at the end.
 */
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
 * Background task that embeds the linked rows of type linkType below row, or removes them when
 * they are already shown or suppressed.
 */
@SuppressWarnings("unchecked")
final class EmbedWorker extends TaskWorker
{
	
	private LinkType linkType;
	private TextRow row;
	private DocumentLoadThread owner;
	
	EmbedWorker(DocumentLoadThread owner, final LinkType linkType, final TextRow row) {
		super();
		this.owner = owner;
		this.linkType = linkType;
		this.row = row;
	}
	
	@Override
	protected final Void compute()
	{
		final DocumentFrame ui = owner.context.getView();
		final DocumentPanel canvas = owner.context.getCanvas();
		final DocumentLayout doc = canvas.getRowLayout().getLayout();
		
		// While compared time states are set, the method returns before anything is published, so
		// the glass layer is not shown for this case.
		if( owner.context.getComparedTimeStates() != null )
		{
			AppUtils.showWarningMessage( ui, "Összehasonlításban a kapcsolódó anyagok beágyazása nem lehetséges." );
			return null;
		}
		
		// The glass layer is shown while rows are computed; the finally block publishes the
		// matching EmbedFinisher that hides it again.
		if( ui!=null )
			publish( new TrackEnabler( this, ui ) );
		
		try
		{
			final List<TextRow> rowList = owner.context.getItems();
			final int insertIndex = DocumentLoadThread.findInsertIndex( linkType, rowList, row );
			// Any existing group of this type at insertIndex is removed before a new group can be
			// inserted at the same index.
			DocumentLoadThread.removeRowGroup( linkType, rowList, insertIndex );
			final boolean wasVisible = owner.isRowVisibleForType( row, linkType);
			final boolean suppressed = row.isSuppressed( linkType );
			// A visible or suppressed group is switched off: the type is marked ignored, dropped
			// from pending, and the row's entries leave both the embedded and the suppressed sets.
			if( ui!=null && (wasVisible || suppressed) )
			{
				row.ignoreType( linkType );
				row.removePendingType( linkType );
				DocumentLoadThread.removeRowsFromSet( linkType, row, ui.getDocument().getEmbeddedRows() );
				DocumentLoadThread.removeRowsFromSet( linkType, row, ui.getDocument().getSuppressedRows() );
				
				// Only a group that was visible ends here; a suppressed one falls through and is
				// fetched again with suppressed set to true.
				if( wasVisible )
				{
					final ViewSettings prefs = AppStart.getMode().getSettings().getViewSettings();
					
					// Because && binds tighter than ||, the rows become available again either for
					// a document-title type the context supports or for an embedded-row type with
					// an active link.
					if( prefs.isDocumentTitle( linkType ) && owner.context.getContext().supportsLinkType( linkType ) ||
						prefs.isEmbeddedRow( linkType ) && owner.context.getContext().hasActiveLink( linkType ) )
					{
						DocumentLoadThread.addRowsToSet( linkType, row, ui.getDocument().getAvailableRows() );
					}
					
					return null;
				}
			}
			
			final int leftX = canvas.getLeftMargin();
			// Rows are laid out between the margins, e.g. an 800 px panel with margins 20 and 30
			// gives maxWidth 750.
			final int maxWidth = canvas.getWidth() - canvas.getRightMargin() - leftX;
			final boolean canCache = AppSettings.isAllowedEntry( owner.context );
			final List<TextRow> items = doc.linksOfType( row, linkType, leftX, maxWidth, canCache, suppressed );
			
			if( ui!=null && items!=null && !items.isEmpty() )
			{
				// New rows go in at insertIndex, and then move out of the available set into the embedded
				// or the suppressed set.
				rowList.addAll( insertIndex, items );
				// A row that is neither kept nor suppressed still gets its rows inserted, but they
				// join neither set and still leave the available set.
				if( row.isKept( linkType ) )
					DocumentLoadThread.addRowsToSet( linkType, row, ui.getDocument().getEmbeddedRows() );
				else
				if( row.isSuppressed( linkType ) )
					DocumentLoadThread.addRowsToSet( linkType, row, ui.getDocument().getSuppressedRows() );
				DocumentLoadThread.removeRowsFromSet( linkType, row, ui.getDocument().getAvailableRows() );
			}
			else
				AppUtils.showWarningMessage( (Component) null, "A beágyazáshoz szükséges információk nem állnak rendelkezésre!" );
		}
		catch( final Exception ex )
		{
			// Exceptions are only logged; the finally block still publishes the finisher, so the
			// glass layer shown earlier is hidden.
			AppUtils.logError( ex );
		}
		finally
		{
			if( ui!=null )
				publish( new EmbedFinisher( this, doc, canvas, ui ) );
		}
		return null;
	}
	
	/**
	 * The background entry point only delegates to compute, so its result is always null.
	 */
	@Override
	protected final Object doInBackground()
	{
		return compute();
	}
	
}
