/*
 * Lists recently saved or opened forms as an HTML table in a paged result area, with buttons to
 * open another form and to clear the list. The history comes from the current mode's settings and
 * is rendered by buildPageHtml; loadPageAsync from the superclass is called to refresh the page
 * after each change. Entries whose files no longer exist are dropped from the history whenever a
 * page is built. Row links carry an action and a path, which SavedFormsPanel uses to open or
 * remove a file.
 */
package app.ui2;

import app.data.RecentFileEntry;
import app.data.RecentFiles;
import app.log.AppUtils;
import app.resources.UiResources;

import base.GridGapLayout;

import enter.AppStart;

import jComponents.AutoCompletePanel;
import jComponents.LinkHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Mentett formanyomtatvány dialógus.
 */
public final class SavedFormsDialog extends PagedSearchFrame implements LinkHandler {
	/** Egyéb formanyomtatvány/iratminta megnyitása gomb. */
	private JButton openButton = new JButton("Egyéb formanyomtatvány/iratminta megnyitása...");
	
	/** Előzménylista törlése gomb. */
	private JButton clearButton = new JButton("Előzménylista törlése");
	
	/** Mentett formanyomtatványok/iratminták listája. */
	RecentFiles history;
	
	/** A törlés ikon URL-je. */
	private String removeIconUrl;
	
	/** Dátumformátum. */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss");
	
	/** Ablak címe. */
	private static String frameTitle = "Mentett Formanyomtatványok/Iratminták";

	/** Ablak neve. */
	private static String frameName = "SavedForms";

	/** Oldal neve. */
	private static final String HELP_PAGE = "SavedForms.html";
	
	/** Elérési path separátor. */
	private static final String PATH_SEPARATOR = "/";
	
	/** Megnyitás link azonosító. */
	private static final String OPEN_ACTION = "openform";
	
	/** Eltávolítás link azonosító. */
	private static final String REMOVE_ACTION = "removeform";

	/** Tábla fejléc. */
	private static final String TABLE_START = "<table width=\"100%\" style=\"align: center; margin-left: 10px; margin-right: 10px;\"><tr><th colspan=\"2\">Fájl név:</th><th>Mentés/megnyitás ideje:</th></tr>";

	/** Táblázat sorának formátuma. */
	private static final String ROW_FORMAT = "<tr class=\"Item\" style=\"text-align: center; margin-left: 0px; margin-right: 0px\">"
			+ "<td width=\"%s\" align=\"right\">%s</td>"
			+ "<td width=\"%s\">%s</td>"
			+ "<td width=\"%s\">%s</td>"
			+ "<td width=\"%s\">%s</td>"
			+ "</tr>";
	
	/**
	 * Dialógus létrehozása.
	 */
	public SavedFormsDialog() {
		super(HELP_PAGE, false);

		// The result area gets this dialog as both owner and link handler; the paging bar below
		// receives it, so it must exist first.
		resultArea = new SavedFormsPanel(this, this);
		resultScrollPane.setViewportView(resultArea);
		pagingBar = new AutoCompletePanel(this, resultArea, resultScrollPane.getVerticalScrollBar());

		// history must be set before the first page load at the end of the constructor, because
		// buildPageHtml and the panel read it.
		history = AppStart.getMode().getSettings().getRecentFiles();
		
		init();

		final JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(openButton);
		buttonPanel.add(clearButton);
		
		final JPanel saveAndPagingPanel = new JPanel(new GridGapLayout(0, 3, 2));
		saveAndPagingPanel.add(pagingBar);
		saveAndPagingPanel.add(buttonPanel);
		
		add(saveAndPagingPanel, BorderLayout.SOUTH);

		openButton.addActionListener(new ManageFormsAction(this));
		clearButton.addActionListener(new ClearHistoryListener2(this));
		
		// The first load passes false, while every later reload shown here passes true; the
		// superclass decides what the flag means.
		loadPageAsync(false);
	}
	
	/**
	 * Ablak beállítása.
	 */
	private void init() {
		setName(frameName);
		setTitle(frameTitle);
		setMinimumSize(new Dimension(675, 350));
		// The frame becomes visible and is registered under its title before the button panel is
		// added.
		setVisible(true);

		AppStart.getMode().getMainWindow().getWindowManager().addWindow(frameTitle, this);
	}

	/**
	 * A törlés ikon URL-jének frissítése UI változáskor.
	 */
	@Override
	public final void updateUI() {
		// The icon path depends on the current templates folder, so it is looked up on every UI
		// update before super.updateUI; rows built afterwards embed the new URL.
		final URL url = getClass().getClassLoader().getResource(UiResources.getCurrentTemplatesFolder() + "/images/remove.png");
		removeIconUrl = url.toString();

		super.updateUI();
	}

	/**
	 * Lista újratöltése.
	 */
	public final void reloadList() {
		loadPageAsync(true);
	}

	/**
	 * Dátum formázása.
	 * 
	 * @param ts
	 * 			dátum konvertálása String formátumba (évszám.hónap. nap. óra:perc:másodperc)
	 * 
	 * @return dátum
	 */
	private String formatDate(final long ts) {
		return dateFormat.format(new Date(ts));
	}

	/**
	 * Mentett formanyomtatványok/iratminták listájának formázása.
	 */
	@Override
	protected final String buildPageHtml() {
		try {
			final StringBuilder b = new StringBuilder();
			b.append(TABLE_START);

			int rowCount = 1;
			final List<RecentFileEntry> removedEntries = new ArrayList<>();
			final List<RecentFileEntry> entries;
			// Sorts a copy, so the history's own order is untouched and removing stale entries
			// later cannot disturb this loop.
			Collections.sort(entries = new ArrayList<>(history.getEntries()), RecentFiles.TIME_ORDER);
			for (final RecentFileEntry e : entries) {
				if (e != null) {
					// Ha nem létezik már, akkor a nem létező fájlokat töröljük a listáról.
					final File f = new File(e.getFolder() + e.getFileName());
					if (!f.exists()) {
						// Missing files get no row and no number; they are removed together after
						// the loop.
						removedEntries.add(e);
						continue;
					}

					final String folder = e.getFolder();
					final String fileName = e.getFileName();
					final String open = OPEN_ACTION + PATH_SEPARATOR + folder + fileName;
					final String remove = REMOVE_ACTION + PATH_SEPARATOR + folder + fileName;
					// Four cells: the row number right-aligned at 2%, the file link with its
					// folder below at no set width, the time at 20%, and the remove icon link at
					// 3%. Numbers count only shown rows: for A, a missing B, then C, the rows read
					// 1. and 2.
					b.append(String.format(ROW_FORMAT, "2%", rowCount + ".", "",
							"<a class=\"Item\" href=\"http://" + open + "\">" + fileName + "</a><br/>" + folder, "20%", formatDate(e.getLastUsed()),
							"3%", "<a class=\"Item\" href=\"http://" + remove + "\">" + "<img src=\"" + removeIconUrl + "\" border=\"0\"/>" + "</a>"));
					rowCount++;
				}
			}

			// Removing the stale entries from the real history means the next page and the panel
			// see the pruned list.
			history.removeAll(removedEntries);

			b.append("</table>");

			// The placeholders of pageTemplate are replaced below.
			String ret = pageTemplate;

			// Betűméret beállítása a sablonban.
			ret = ret.replace("-*FONTSIZE*-", String.valueOf(UiResources.getAllFonts()[14].getSize()));
			// Tartalom cseréje a sablonban.
			ret = ret.replace("-*CONTENTS*-", b.toString());
			// Betűtípus cseréje a sablonban.
			ret = ret.replace("-*FONTFAMILY*-", AppStart.getMode().getSettings().getViewSettings().getFontName());

			return ret;
		} catch (final Exception e) {
			// Any failure is logged and an empty page is returned, so nothing is thrown to the
			// caller.
			AppUtils.logError(e);
		}

		return "";
	}

	@Override
	public final void openTreeNode(final int key) {

	}

	@Override
	public final boolean isOpenable(final int key) {
		return true;
	}

}
