/*
 * Rebuilds the print preview by exporting the source form to PDF bytes in memory and handing them
 * to the print dialog. It runs later on the Swing event thread, queued by
 * DeferredSelectionListener.
 */
package app.ui2;

import app.form.XmlDocument;
import app.form2.FormEditorPanel;
import app.form2.FormInternalFrame;

import java.io.ByteArrayOutputStream;
import java.util.Set;
import java.util.Vector;

import utils.form.io.PdfExporter;

final class PrintSourceTask implements Runnable {
	private DeferredSelectionListener listener;

	PrintSourceTask(DeferredSelectionListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Stays null unless the only-filled box is checked; in that case it holds the form's
		// filled page numbers.
		Set<Integer> pages = null;
		if (listener.owner.onlyFilledCheck.isSelected()) {
			pages = ((FormInternalFrame) listener.owner.sourceFrame).getContent().getFilledPages();
		}

		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final FormEditorPanel content = ((FormInternalFrame) listener.owner.sourceFrame).getContent();
		final XmlDocument document = content.getXmlDocument();
		final Vector sections = document.getCanvas().getElements();
		// The exporter object is not kept, and only the bytes it has written to out by now are
		// used; the same margin is passed for all four sides.
		new PdfExporter(sections, document, out, pages, listener.owner.margin, listener.owner.margin, listener.owner.margin, listener.owner.margin);
		
		// An empty stream leaves the current preview unchanged.
		if (out.size() > 0) {
			listener.owner.loadPdf(out.toByteArray());
		}
	}
}
