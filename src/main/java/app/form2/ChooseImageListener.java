/*
 * Listener for the image chooser button; it calls the static chooseImage, so the picked image goes
 * into the class-wide static imageData.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChooseImageListener implements ActionListener {

	private ImagePropertiesDialog dialog;

	ChooseImageListener(ImagePropertiesDialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public final void actionPerformed(ActionEvent e) {
        ImagePropertiesDialog.chooseImage();
	}
}
