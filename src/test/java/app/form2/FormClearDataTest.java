package app.form2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import app.form.FormElement;
import app.main.SampleSets;

/**
 * "Adatok törlése" (FormEditorPanel.reset, confirmed with Yes) empties a filled input
 * field and puts its caret back to the start, so typing into the field again fills it (with the
 * caret left at the end of the old text the typed characters were dropped).
 */
public class FormClearDataTest {

	@BeforeClass
	public static void colours() throws Exception {
		FormSetUp.colours();
	}

	@Test(timeout = 20000)
	public void clearEmptiesTheFieldAndResetsItsCaret() throws Exception {
		final FormEditorPanel panel = new FormEditorPanel();
		final FormElement field = new FormElement();
		field.setKind((byte) 6);
		field.setIndex((short) 0);
		field.setLabel("nev");
		// as the input field tool leaves it
		field.setTemplate("");
		field.setTextAndFlush("Kiss Anna", true);
		field.setGapSize(9);
		panel.getXmlDocument().getCanvas().getElements().add(field);

		answerYes();
		SwingUtilities.invokeAndWait(panel::reset);

		assertTrue(field.isEmpty());
		assertEquals(0, field.getGapSize());
	}

	@Test(timeout = 20000)
	public void clearEmptiesAFieldOnAnExtraPage() throws Exception {
		final FormEditorPanel panel = new FormEditorPanel();
		final FormElement field = new FormElement();
		field.setKind((byte) 6);
		// the first extra page ("1. pótlap")
		field.setIndex((short) -1);
		field.setLabel("nev");
		field.setTemplate("");
		field.setTextAndFlush("Kiss Anna", true);
		panel.getXmlDocument().getCanvas().getElements().add(field);

		answerYes();
		SwingUtilities.invokeAndWait(panel::reset);

		assertTrue(field.isEmpty());
	}

	/** Answers Yes to the confirmation. */
	private static void answerYes() {
		Thread answer = new Thread(() -> {
			for (int i = 0; i < 100; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						for (JOptionPane pane : SampleSets.components(w, JOptionPane.class)) {
							SwingUtilities.invokeLater(() -> { pane.setValue(JOptionPane.YES_OPTION); w.dispose(); });
							return;
						}
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		answer.setDaemon(true);
		answer.start();
	}
}
