/*
 * Checks that saving in the settings window stores the colour pair and font size in the shared
 * workspace and in a SQLite settings store, and applies them to UiResources colours and fonts. The
 * sample workspace is joined once and font loading is started before any test. Each save sets the
 * combo and slider on the event thread, then calls saveSettings off it.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import app.data.SqliteSettingsStore;
import app.data.ViewSettings;
import app.main.OfflineApp;
import app.main.SampleSets;
import app.resources.UiResources;
import app.widget.FontLoadGate;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The settings window (Nézet > Beállítások) stores font size and colours and applies them,
 * through the settings store the start joins (OfflineApp + SqliteSettingsStore). Needs a display.
 */
public class SettingsFrameApplyTest {

    private static OfflineApp workspace;

    @BeforeClass
    public static void joinSettingsStore() throws Exception {
        workspace = SampleSets.joinWorkspace();
        FontLoadGate.loadFontsAsync();
    }

    private static void save(SettingsFrame frame, int colorIndex, int zoom) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame.colorSchemeCombo.setSelectedIndex(colorIndex);
            frame.fontSizeSlider.setValue(zoom);
        });
        frame.saveSettings();
        // An empty invokeAndWait returns only after event-thread tasks queued before it have run,
        // so the asserts see the applied values.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test(timeout = 30000)
    public void colourChangeAloneRecoloursTheDocumentsAndFontSizeIsStored() throws Exception {
        final SettingsFrame[] frame = new SettingsFrame[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = new SettingsFrame());
        // Saving a known baseline first makes the second save a real change of colour and zoom.
        save(frame[0], 0, 0);
        // the sixth colour pair: text colour 1, background 2
        save(frame[0], 5, 2);
        ViewSettings stored = workspace.getSettings().getViewSettings();
        assertEquals(2, stored.getBackgroundIndex());
        assertEquals(1, stored.getForegroundIndex());
        assertEquals(2, stored.getZoomIndex());
        assertEquals(UiResources.backgroundColors[2], UiResources.getColor("documentBackground"));
        assertEquals(UiResources.textColors[1], UiResources.getColor("documentForeground"));
        // The expected size of the first font is 44 points scaled by the stored zoom level and
        // rounded.
        assertEquals(Math.round(44.0F * stored.getZoomLevel()), UiResources.getAllFonts()[0].getSize());
        // A new store instance must give back the same indexes, so the values are not held only in
        // the workspace's settings object.
        ViewSettings reread = new SqliteSettingsStore().getViewSettings();
        assertEquals(2, reread.getBackgroundIndex());
        assertEquals(2, reread.getZoomIndex());
    }
}
