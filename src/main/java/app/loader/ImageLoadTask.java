package app.loader;

import base.DocumentNode;
import base.PageNavigator;

import app.config.DataSource;

import enter.AppStart;

import jComponents.PageViewPanel;
import jComponents.ProgressCommand;

import app.ui.DocumentFrame;

import java.util.Iterator;
import java.util.Vector;

/**
 * Szál, amely betölti a függőben levő rekordokhoz tartozó képeket,
 * és tízesével átadja őket a megjelenítésnek.
 */
public final class ImageLoadTask extends LoaderThread
{
	/** A rekordok, amelyekhez még képet kell tölteni. */
	private Vector pending = new Vector();
	
	public ImageLoadTask (PageNavigator view, DocumentLoadThread invokedBy)
	{
		super(view, invokedBy);
		
		// The context number in the thread name tells loaders for different contexts apart.
		setName("image_loader_for_ID_" + view.getContext().getNumber());
	}
	
	public final void addPending (DocumentNode record )
	{
		pending.add(record);
	}

	@Override
	protected final void doWork()
	{
		// The imagesLoaded flag marks the work as done, so a repeated run returns at once. An empty
		// queue sets the flag without loading anything.
		if (document.isImagesLoaded())
			return;

		if (pending.isEmpty())
		{
			document.setImagesLoaded(true);
			return;
		}
		
		int documentNumber = document.getContext().getNumber();
		Vector added = null;
		DocumentFrame frame = document.getView();
		PageViewPanel panel = document.getPanel();
		DataSource dataSource = AppStart.getMode().getDatabase();
		
		added = new Vector(10);

		progress.fireProgress(ProgressCommand.SET_PROGRESS_MAX, pending.size());

		DocumentNode record = null;
		
		int fPage, lPage;
		for (Iterator i = pending.iterator(); i.hasNext(); )
		{
			// A stop request returns before the flag is set, leaving pending and any unsent
			// records untouched.
			if (checkStop())
				return;
			
			record = (DocumentNode)i.next();
			// Text of at most one non-blank character loads by document number and size. Longer text is split
			// at the first "k", so "12k15" gives fPage 12 and lPage 15. A non-numeric part throws
			// NumberFormatException.
			if (record.getText() == null || record.getText().trim().length() <= 1)
			{
				record.setImageData(dataSource.readRange(documentNumber, record.getLineNumber()));
			}	
			else
			{
				fPage = Integer.parseInt(record.getText().substring(0, record.getText().indexOf("k")));
				lPage = Integer.parseInt(record.getText().substring(record.getText().indexOf("k") + 1));
				record.setImageData(AppStart.getMode().getDatabase().readRange(fPage, lPage));
			}	
			
			progress.fireProgress(ProgressCommand.STEP_PROGRESS, 0);
			
			added.add(record);
			
			// When added holds exactly ten records it goes to the frame, or to the panel if there
			// is no frame.
			if (added.size() == 10)
			{
				if (frame != null)
				{
					frame.addSearchResults(added);
				}
				else
				{
					if (panel != null)
						panel.layoutPages(added);
				}
				added = new Vector(10);
			}
		}
		
		pending.clear();
		
		// Any remaining records are passed on the same way before the task is marked wrapped.
		if (added.size() > 0)
		{
			if (frame != null)
			{
				frame.addSearchResults(added);
			}
			else
			{
				if (panel != null)
					panel.layoutPages(added);
			}
		}
		
		document.setImagesLoaded(true);
	}

	@Override
	protected final boolean isReady()
	{
		// Ready only when the settings enable this context's number.
		return document.getSettings().isImageLoadingEnabled(
			document.getContext().getNumber());
	}
}
