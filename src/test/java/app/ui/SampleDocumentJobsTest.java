/*
 * Starts the whole program once for the class, opens document 79901 on the event thread and waits
 * until it is loaded and exportable. Each test then drives one job through the shared frame and
 * polls in 250 ms steps up to a bound, because results arrive on other threads. Tests share the
 * frame, its size and scale, notes and favourites. The comparison test switches comparison off
 * again so later tests see the plain document. The main window is disposed after the last test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.TextRow;
import app.config.FavoritesTree;
import app.export.FileOutputExporter;
import app.export.HtmlFileExporter;
import app.loader.DocumentLoadThread;
import app.loader.FuzzyDateRange;
import app.loader.UnifiedViewBuilder;
import app.log.AppSettings;
import app.main.SampleSets;
import app.resources.AppState;
import base.PageNavigator;
import briteNor.CompareDialog;
import briteNor.ProgressDialog;
import enter.AppStart;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The document jobs on the sample content set (sample/Products), started the way a user starts the
 * program (enter.AppStart with /maindb, /profile, /nomulticheck) and 79901 opened through
 * DocumentWorkspace.openDocument. Needs a display (xvfb-run).
 */
public class SampleDocumentJobsTest {

    /**
     * This is static because it is set in startAndOpen and used by every test and helper.
     */
    private static DocumentFrame frame;

    @BeforeClass
    public static void startAndOpen() throws Exception {
        SampleSets.startProgram();
        // A one-slot array carries the frame out of the lambda, which cannot assign a local
        // variable.
        final DocumentFrame[] opened = new DocumentFrame[1];
        SwingUtilities.invokeAndWait(() -> opened[0] = AppStart.getMode().openDocument(79901));
        frame = opened[0];
        // isLoaded() is true while the frame's loaders are still pending
        for (int i = 0; i < 120 && (frame.isLoaded() || !DocumentLoadThreadReady()); i++) {
            Thread.sleep(250);
        }
        // An empty task waits until the events queued before it have run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * The document counts as ready once DocumentExportWorker.canExport accepts the frame's
     * controller.
     */
    private static boolean DocumentLoadThreadReady() {
        return app.export.DocumentExportWorker.canExport(frame.getInternalController());
    }

    @AfterClass
    public static void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> AppStart.getMode().getMainWindow().dispose());
    }

    @Test(timeout = 30000)
    public void lawOpensInItsCurrentTimeStateAndCompareOffersBoth() throws Exception {
        FuzzyDateRange current = frame.getSelectedTimeState();
        assertNotNull(current);
        assertTrue("current state, not the comparison item", !current.isComparative());
        // The current state is open-ended ("2022.07.01. - "), and the combo holds two valid
        // states.
        assertEquals("2022.07.01. - ", current.toString());
        assertEquals(2, frame.timeStateCombo.getValidItems().size());

        final CompareDialog[] dialog = new CompareDialog[1];
        // The dialog is built on the event thread. Its combos are private, so they are read by
        // reflection: "what" must preselect the earlier state and "with" must list the current one
        // first.
        SwingUtilities.invokeAndWait(() -> dialog[0] = new CompareDialog(frame.timeStateCombo, frame));
        Field what = CompareDialog.class.getDeclaredField("whatCombo");
        Field with = CompareDialog.class.getDeclaredField("withCombo");
        what.setAccessible(true);
        with.setAccessible(true);
        assertEquals("2020.03.01. - 2022.06.30.", String.valueOf(((JComboBox) what.get(dialog[0])).getSelectedItem()));
        assertEquals("2022.07.01. - ", String.valueOf(((JComboBox) with.get(dialog[0])).getItemAt(0)));
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
    }

    /** Következő változás and the § jump scroll to the row's y place. */
    @Test(timeout = 30000)
    public void changeSteppingAndParagraphJumpScrollToTheRow() throws Exception {
        // A height of 330 makes the document longer than the view. The wait, up to 10 s, lasts
        // until the scroll range reaches 500.
        SwingUtilities.invokeAndWait(() -> frame.setSize(frame.getWidth(), 330));
        for (int i = 0; i < 40 && frame.getScrollRange() < 500; i++) {
            Thread.sleep(250);
        }
        TextRow changed = null;
        TextRow paragraph2 = null;
        for (Object item : frame.getPageView().getDocument().getItems()) {
            TextRow row = (TextRow) item;
            // changed keeps the first row with a highlight span, since it is set only while still
            // null. paragraph2 keeps the last row whose first line is "2. §".
            changed = changed == null && row.hasHighlightSpan() ? row : changed;
            paragraph2 = "2. §".equals(row.getRows()[0].getText()) ? row : paragraph2;
        }
        final TextRow first = changed;
        SwingUtilities.invokeAndWait(() -> {
            // Scrolling to the top first makes nextChangedRow step to the first changed row.
            frame.setScrollPosition(0);
            frame.getInternalController().nextChangedRow();
        });
        // The view cannot scroll past its range, so the expected value is the row offset capped by
        // the range. For example, an offset of 900 with a range of 700 gives 700.
        assertEquals(Math.min(first.getBaseOffset(), frame.getScrollRange()), frame.getScrollValue());
        SwingUtilities.invokeAndWait(() -> assertTrue(DocumentFrame.searchText("2", frame.getInternalController())));
        assertEquals(Math.min(paragraph2.getBaseOffset(), frame.getScrollRange()), frame.getScrollValue());
        // This rules out a pass where both offset and scroll are 0 because nothing moved.
        assertTrue(frame.getScrollValue() > 0);
    }

    /** The § jump leaves § 2's row painted at the top of the view, as a fresh paint at the scroll place shows it. */
    @Test(timeout = 30000)
    public void paragraphJumpPaintsTheRowAtTheTop() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame.setSize(frame.getWidth(), 330);
            frame.setPageScaleIndex(0);
        });
        for (int i = 0; i < 40 && frame.getScrollRange() < 500; i++) {
            Thread.sleep(250);
        }
        SwingUtilities.invokeAndWait(() -> assertTrue(DocumentFrame.searchText("2", frame.getInternalController())));
        // rowAt at the scroll value gives the row at the top of the view, which must be § 2's.
        assertEquals("2. §", frame.getPageView().rowAt(frame.getScrollValue()).getRows()[0].getText());
        int[] shown = painted();
        SwingUtilities.invokeAndWait(frame.getPageView()::refresh);
        // A fresh paint after refresh must equal the paint taken just after the jump. If the view
        // still showed rows from before the jump, the pixels would differ.
        assertTrue("the view still shows the rows from before the jump", Arrays.equals(painted(), shown));
    }

    private static int[] painted() throws Exception {
        // Paints the page view into an offscreen RGB image on the event thread and returns every
        // pixel, row by row.
        final BufferedImage image = new BufferedImage(frame.getPageView().getWidth(), frame.getPageView().getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> frame.getPageView().paint(image.getGraphics()));
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    /** In the comparison of the two states Következő változás steps to the first compared row. */
    @Test(timeout = 30000)
    public void changeSteppingReachesTheComparedRows() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.setPageScaleIndex(0));
        // invokeLater keeps the test thread free while runComparison runs, so the test can find
        // the dialog and press its button.
        SwingUtilities.invokeLater(frame::runComparison);
        CompareDialog dialog = null;
        // Polls up to 10 s for a visible CompareDialog. If there are several, the last one found
        // is used.
        for (int i = 0; i < 40 && dialog == null; i++) {
            Thread.sleep(250);
            for (Window window : Window.getWindows()) {
                dialog = window instanceof CompareDialog && window.isVisible() ? (CompareDialog) window : dialog;
            }
        }
        for (JButton button : SampleSets.components(dialog, JButton.class)) {
            if ("Összehasonlítás".equals(button.getText())) {
                SwingUtilities.invokeAndWait(button::doClick);
            }
        }
        TextRow changed = null;
        // Waits up to 10 s for a compared row marked changed and keeps the first one.
        for (int i = 0; i < 40 && changed == null; i++) {
            Thread.sleep(250);
            for (Object item : frame.getPageView().getDocument().getItems()) {
                changed = changed == null && ((TextRow) item).isChanged() ? (TextRow) item : changed;
            }
        }
        try {
            SwingUtilities.invokeLater(frame.getInternalController()::nextChangedRow);
            // This stops once the scroll leaves 0. If the row's offset is 0, the loop runs its
            // full 5 s.
            for (int i = 0; i < 20 && frame.getScrollValue() == 0; i++) {
                Thread.sleep(250);
            }
            assertEquals(Math.min(changed.getBaseOffset(), frame.getScrollRange()), frame.getScrollValue());
        } finally {
            // Any dialog left open is disposed. If comparison is still on, runComparison is called
            // again, and the wait lasts until the compared states are gone and the document is
            // reloaded and exportable.
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isVisible()) {
                    SwingUtilities.invokeAndWait(window::dispose);
                }
            }
            if (frame.getPageView().getDocument().getComparedTimeStates() != null) {
                SwingUtilities.invokeAndWait(frame::runComparison);
            }
            for (int i = 0; i < 40 && (frame.getPageView().getDocument().getComparedTimeStates() != null || frame.isLoaded() || !DocumentLoadThreadReady()); i++) {
                Thread.sleep(250);
            }
        }
    }

    /** The title index of Kedvencek lists the favourite. */
    @Test(timeout = 30000)
    public void titleIndexOfFavouritesListsThem() throws Exception {
        final FavoritesTree tree = AppStart.getMode().getLibraryTree();
        final app.ui2.DocumentTreeWindow[] index = new app.ui2.DocumentTreeWindow[1];
        SwingUtilities.invokeAndWait(() -> {
            tree.addFavoriteDocument(AppStart.getMode().getDatabase().getDocument(79901), tree.getFavoritesNode());
            // The window lists the favourites node. Its private resultArea is read by reflection
            // and polled until it links 79901.
            index[0] = new app.ui2.DocumentTreeWindow(tree.getFavoritesNode());
        });
        JTextComponent page = (JTextComponent) field(app.ui2.PagedSearchFrame.class, index[0], "resultArea");
        String text = "";
        for (int i = 0; i < 40 && !text.contains("documents/79901"); i++) {
            Thread.sleep(250);
            text = page.getText();
        }
        // The window is disposed before the assertion, so a failure does not leave it open.
        SwingUtilities.invokeAndWait(index[0]::dispose);
        assertTrue(text, text.contains("documents/79901"));
    }

    @Test(timeout = 30000)
    public void copyPutsTheCurrentTextOnTheClipboard() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame.getPageView().selectAll();
            // false is the plain copy. copyWithFootnotesListsTheFootnote passes true and expects
            // the footnote list in the HTML.
            frame.copyToClipboard(false);
        });
        String text = null;
        for (int i = 0; i < 40 && (text == null || !text.contains("negyvenöt")); i++) {
            Thread.sleep(250);
            try {
                // Exceptions while the clipboard does not yet hold the text are ignored and the
                // read is tried again.
                text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            } catch (Exception notYet) {
            }
        }
        assertTrue(text, text.contains("A határidő negyvenöt nap."));

    }

    @Test(timeout = 30000)
    public void saveWritesPdfAndHtml() throws Exception {
        File pdf = File.createTempFile("law", ".pdf");
        File html = File.createTempFile("law", ".html");
        // The temp files are deleted to get unique names that do not exist yet. Until an exporter
        // writes, length() stays 0, and the polling below relies on that.
        pdf.delete();
        html.delete();
        FileOutputExporter pdfExporter = new FileOutputExporter(frame.getInternalController(), null, "pdf mentés...");
        pdfExporter.setOutputFile(pdf);
        pdfExporter.execute();
        pdfExporter.get();
        HtmlFileExporter htmlExporter = new HtmlFileExporter(frame.getInternalController(), null, "Html mentés...");
        htmlExporter.setOutputFile(html);
        htmlExporter.execute();
        htmlExporter.get();
        for (int i = 0; i < 40 && (pdf.length() == 0 || html.length() == 0); i++) {
            Thread.sleep(250);
        }
        // The file is read as ISO-8859-1 so every byte maps to one char. A PDF file starts with
        // "%PDF".
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertTrue(new String(Files.readAllBytes(html.toPath()), "UTF-8").contains("mintaügyek"));
    }

    @Test(timeout = 30000)
    public void noteIsStoredOnTheRow() throws Exception {
        PageNavigator navigator = frame.getPageView().getDocument();
        final TextRow row = (TextRow) navigator.getItems().get(5);
        // The note is keyed by the line number of the row's primary record, and getNoteText reads
        // it back by that id.
        final int id = AppState.findPrimaryRecord(row).getLineNumber();
        final DocumentLoadThread notes = frame.getInternalController();
        SwingUtilities.invokeAndWait(() -> notes.addNote(row, id, "Minta megjegyzés"));
        assertEquals("Minta megjegyzés", notes.getNoteText(id));
    }

    /**
     * Polls the HTML flavour for up to 10 s until the expected text appears. It returns the last
     * read, which may be "" if nothing arrived.
     */
    private static String clipboardHtml(String expected) throws Exception {
        String html = "";
        DataFlavor flavor = new DataFlavor("text/html;class=java.lang.String");
        for (int i = 0; i < 40 && !html.contains(expected); i++) {
            Thread.sleep(250);
            try {
                html = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(flavor);
            } catch (Exception notYet) {
            }
        }
        return html;
    }

    /**
     * Reads a private field declared on the given class, which may be a superclass of the owner's
     * class.
     */
    private static Object field(Class type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Footnotes (tag 40) hang on the row whose row number (size) they carry. */
    @Test(timeout = 30000)
    public void copyWithFootnotesListsTheFootnote() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame.getPageView().selectAll();
            frame.copyToClipboard(true);
        });
        String html = clipboardHtml("Lábjegyzetek:");
        assertTrue(html, html.contains("Lábjegyzetek:"));
        assertTrue(html, html.contains("Módosította: 2022. évi II. törvény 1. §."));
    }

    /** The notes list loads its page when it opens and lists the saved note. */
    @Test(timeout = 30000)
    public void notesListShowsASavedNote() throws Exception {
        final TextRow row = (TextRow) frame.getPageView().getDocument().getItems().get(5);
        final int id = AppState.findPrimaryRecord(row).getLineNumber();
        // The note is added before the list opens, so the list's first page must already link the
        // row as "documents/79901?rowid=" plus the id.
        SwingUtilities.invokeAndWait(() -> frame.getInternalController().addNote(row, id, "Lista megjegyzés"));
        final JInternalFrame[] list = new JInternalFrame[1];
        SwingUtilities.invokeAndWait(() -> list[0] = new app.ui2.CommentListDialog());
        JTextComponent page = (JTextComponent) field(app.ui2.PagedSearchFrame.class, list[0], "resultArea");
        String text = "";
        for (int i = 0; i < 40 && !text.contains("rowid=" + id); i++) {
            Thread.sleep(250);
            text = page.getText();
        }
        SwingUtilities.invokeAndWait(list[0]::dispose);
        assertTrue(text, text.contains("documents/79901?rowid=" + id));
    }

    /**
     * Signed in (user check off), the unified view of 79901 stops at its related law that is not
     * available; the builder then ends on the event thread without an exception.
     */
    @Test(timeout = 30000)
    public void unifiedViewWithAnUnavailableLawEndsWithoutError() throws Exception {
        // Every uncaught exception from any thread is collected. The handler runs on other
        // threads, hence the copy-on-write list.
        final List<Throwable> errors = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
        AppSettings.setUserCheckEnabled(false);
        try {
            SwingUtilities.invokeAndWait(() -> UnifiedViewBuilder.start(frame.getInternalController(), 0, false));
            boolean progressOpen = true;
            // The wait is up to 80 × 250 ms = 20 s while a ProgressDialog is still displayable.
            // Any other visible dialog is disposed so the builder can go on.
            for (int i = 0; i < 80 && progressOpen; i++) {
                Thread.sleep(250);
                progressOpen = false;
                for (Window window : Window.getWindows()) {
                    if (window instanceof ProgressDialog && window.isDisplayable()) {
                        progressOpen = true;
                    } else if (window instanceof Dialog && window.isVisible()) {
                        // the "not available" message
                        SwingUtilities.invokeAndWait(window::dispose);
                    }
                }
            }
            // Drains the event queue, so errors from tasks the builder queued reach the handler
            // before it is restored.
            SwingUtilities.invokeAndWait(() -> { });
        } finally {
            AppSettings.setUserCheckEnabled(true);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // This is checked after the finally block, so the user check and the old handler are back
        // even when it fails.
        assertTrue(errors.toString(), errors.isEmpty());
    }

    /** A note on the law's title row is listed under the law's title and its first part, not an empty title. */
    @Test(timeout = 30000)
    public void noteOnTheTitleRowIsListedUnderTheTitle() throws Exception {
        TextRow row = (TextRow) frame.getPageView().getDocument().getItems().get(1);
        int id = AppState.findPrimaryRecord(row).getLineNumber();
        // Row 1 is the title row. The expected title joins the law's title and "ELSŐ RÉSZ" and
        // ends with a space.
        assertEquals("2020. évi I. törvény a mintaügyek intézéséről ELSŐ RÉSZ ",
                app.ui2.CommentListDialog.findItemTitle(frame.getInternalController().getDocument(), id));
    }

    /** The library tree is built at start, so favourite folders can be made, renamed, removed. */
    @Test(timeout = 30000)
    public void favouriteFoldersAndDocuments() throws Exception {
        final FavoritesTree tree = AppStart.getMode().getLibraryTree();
        final DefaultMutableTreeNode favourites = tree.getFavoritesNode();
        assertEquals(FavoritesTree.getRootNode(), favourites.getParent());
        final int[] removed = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            tree.addFavoriteFolder("Próba mappa", favourites);
            DefaultMutableTreeNode folder = tree.findFavoriteByName("Próba mappa");
            tree.addFavoriteDocument(AppStart.getMode().getDatabase().getDocument(79902), folder);
            tree.renameFolder(folder, "Átnevezett mappa");
            // Type 117 removes the renamed folder, and the returned count must be 1.
            removed[0] = tree.removeNodeOfType((byte) 117, tree.findFavoriteByName("Átnevezett mappa"));
        });
        assertEquals(1, removed[0]);
        assertEquals(null, tree.findFavoriteByName("Átnevezett mappa"));
    }

    /** Deleting a favourite reloads the library tree (TreeFrame.deleteNode): the rest stay once. */
    @Test(timeout = 30000)
    public void favouritesStayOnceWhenTheTreeIsReloaded() throws Exception {
        final FavoritesTree tree = AppStart.getMode().getLibraryTree();
        final DefaultMutableTreeNode favourites = tree.getFavoritesNode();
        final int[] kept = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            tree.addFavoriteFolder("Megmarad", favourites);
            tree.addFavoriteFolder("Törlendő", favourites);
            // The favourites are saved with both folders, "Törlendő" is removed, and the tree is
            // reloaded. If the reload appended saved favourites to those already present,
            // "Megmarad" would be counted twice.
            tree.saveFavorites();
            tree.removeNodeOfType((byte) 117, tree.findFavoriteByName("Törlendő"));
            tree.reloadTree();
            for (int i = 0; i < favourites.getChildCount(); i++) {
                kept[0] += "Megmarad".equals(favourites.getChildAt(i).toString()) ? 1 : 0;
            }
        });
        assertEquals(1, kept[0]);
        assertEquals(null, tree.findFavoriteByName("Törlendő"));
    }

    /** The welcome page's Kedvencek tab lists the favourites folder. */
    @Test(timeout = 30000)
    public void welcomeFavouritesTabListsFavourites() throws Exception {
        final FavoritesTree tree = AppStart.getMode().getLibraryTree();
        SwingUtilities.invokeAndWait(() -> tree.addFavoriteDocument(AppStart.getMode().getDatabase().getDocument(79903), tree.getFavoritesNode()));
        final app.ui2.WelcomeFrame welcome = AppStart.getMode().getNavigator();
        // The fourth tab label is passed to the private selectTab, which runs on the event thread.
        // Its checked exceptions are rethrown unchecked.
        final JLabel tab = ((JLabel[]) field(app.ui2.WelcomeFrame.class, welcome, "tabLabels"))[3];
        final Method select = app.ui2.WelcomeFrame.class.getDeclaredMethod("selectTab", JLabel.class);
        select.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            try {
                select.invoke(welcome, tab);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JTextComponent pane = (JTextComponent) field(app.ui2.WelcomeFrame.class, welcome, "favoritesPane");
        String text = "";
        for (int i = 0; i < 40 && !text.contains("documents/79903"); i++) {
            Thread.sleep(250);
            text = pane.getText();
        }
        assertTrue(text, text.contains("documents/79903"));
        // The pane must list the favourites folder's children, so a link to the folder itself
        // would mean the tree root was listed.
        assertTrue("the folder's children, not the tree root's", !text.contains("folder/Kedvencek"));
    }
}
