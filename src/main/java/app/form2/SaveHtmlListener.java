/*
 * Listener for the preview's save button; it starts saveHtml, which asks for a file and writes the
 * HTML.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveHtmlListener implements ActionListener {

	private FormXmlFrame form;

	SaveHtmlListener(FormXmlFrame formXmlFrame) {
        this.form = formXmlFrame;
    }

	@Override
	public final void actionPerformed(ActionEvent e) {
        form.saveHtml();
	}

}
