package app.loader;

import enter.AppStart;

import app.config.DataSource;

import base.DocumentNode;
import base.PageNavigator;

import jComponents.ProgressCommand;

import java.util.Vector;

public final class TableLoaderTask extends LoaderThread
{
	private Vector pendingTables = new Vector();

	public TableLoaderTask(PageNavigator document, DocumentLoadThread registry)
	{
		super(document, registry);
		setName("table_loader_for_ID_" + document.getContext().getNumber());
	}

	/**
	 * Egy táblázatot hozzáad a betöltendők listájához.
	 */
	public final void addTable(DocumentNode table)
	{
		pendingTables.add(table);
	}

	/**
	 * Ehhez a taszkhoz tartozó operációk végrehajtása ebben a metódusban történik.
	 */
	@Override
	protected final void doWork()
	{
		// Once the document is marked tablesLoaded, later calls do nothing. An empty queue marks it
		// so on the first call.
		if (document.isTablesLoaded()) return;
		else if (pendingTables.isEmpty())
		{
			document.setTablesLoaded(true); //jelzi, hogy ebből a dokumentumból nem lesz több töltve
			return;
		}

		final int docId = this.document.getContext().getNumber();
		final DataSource dataSource = AppStart.getMode().getDatabase();
		final byte BUFFER_SIZE = 10;
		Vector buffer = new Vector(BUFFER_SIZE);

		progress.fireProgress(ProgressCommand.SET_PROGRESS_MAX, pendingTables.size());

		for(DocumentNode table : (Vector<DocumentNode>) pendingTables)
		{
			// A stop request returns before the queue is cleared and before the document is marked
			// finished.
			if (checkStop()) return;
			progress.fireProgress(ProgressCommand.STEP_PROGRESS, 0);

			TableStreamReader tableReader = new TableStreamReader(table);

			try
			{
				// A table whose stream fails is logged and still buffered, so one bad table does
				// not stop the others from loading.
				tableReader.readTable(dataSource.readBlock(docId, table.getLineNumber()));
				tableReader.flush();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				System.out.println("Hibás tábla: " + table.getText());
			}

			buffer.add(table);

			// The buffer is handed to the view when it holds exactly BUFFER_SIZE tables.
			if (buffer.size() == BUFFER_SIZE) //ezen a ponton érdemes eltenni a létrejött példányokat
			{
				this.document.getView().addSearchResults(buffer);
				buffer = new Vector(BUFFER_SIZE);
			}
		}

		pendingTables.clear();

		// Tables left after the last full buffer are handed over here.
		if (buffer.size() > 0) //maradékok betöltése
		{
			this.document.getView().addSearchResults(buffer);
		}

		document.setTablesLoaded(true); //jelzi, hogy ebből a dokumentumból nem lesz több töltve
	}

	@Override
	protected final boolean isReady()
	{
		return document.getSettings().isTableLoadingEnabled();
	}
}
