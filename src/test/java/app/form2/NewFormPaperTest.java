/*
 * Drives the new-form command through Swing. It starts the program, finds the item by its label in
 * the first menu of the main window's menu bar and clicks it. It then polls the open windows for
 * the visible page settings dialog, sets the paper and page count, clicks OK and checks the form
 * frame that appears.
 */
package app.form2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.main.SampleSets;
import enter.AppStart;

/**
 * Fájl → Új formanyomtatvány/iratminta asks for the page settings and, on OK, opens a new
 * form with the chosen paper and page count. Starts the program on the sample set; needs a display
 * (xvfb-run).
 */
public class NewFormPaperTest {

	@Test(timeout = 60000)
	public void newFormHasTheChosenPaperAndPages() throws Exception {
		SampleSets.startProgram();
		JMenu file = SampleSets.components(AppStart.getMode().getMainWindow(), JMenuBar.class).get(0).getMenu(0);
		JMenuItem item = null;
		for (int i = 0; i < file.getItemCount(); i++) {
			// getItem returns null for separators, hence the null check; if the label occurs
			// twice, the last match wins.
			if (file.getItem(i) != null && "Új formanyomtatvány/iratminta".equals(file.getItem(i).getText())) {
				item = file.getItem(i);
			}
		}
		assertNotNull("Fájl menu item", item);
		// invokeLater, not invokeAndWait: the click opens a modal dialog, and waiting for it would
		// block this thread until the dialog closed.
		SwingUtilities.invokeLater(item::doClick);
		PageSettingsDialog[] dialog = new PageSettingsDialog[1];
		// Up to 40 polls at 250 ms, about 10 seconds, ending once a visible dialog is found.
		for (int i = 0; i < 40 && dialog[0] == null; i++) {
			Thread.sleep(250);
			for (Window w : Window.getWindows()) {
				if (w instanceof PageSettingsDialog && w.isVisible()) {
					dialog[0] = (PageSettingsDialog) w;
				}
			}
		}
		assertNotNull("page settings dialog", dialog[0]);
		// Setting the fields on the event thread and waiting for it means OK reads the new values.
		SwingUtilities.invokeAndWait(() -> {
			dialog[0].pageTypeCombo.setSelectedIndex(1); // A5
			dialog[0].pageCountField.setText("2");
		});
		for (JButton b : SampleSets.components(dialog[0], JButton.class)) {
			if ("OK".equals(b.getText())) {
				SwingUtilities.invokeLater(b::doClick);
			}
		}
		FormInternalFrame frame = SampleSets.awaitFrame(FormInternalFrame.class, 40);
		assertNotNull("new form window", frame);
		assertEquals("A5", frame.getContent().getXmlDocument().getPaperSize().getName());
		// 148 mm is the A5 width; the 0.001 delta absorbs float rounding.
		assertEquals(148F, frame.getContent().getXmlDocument().getPaperSize().getWidthMm(), 0.001F);
		assertEquals(2, frame.getContent().getPageCount());
	}
}
