/*
 * Modal print progress dialog with a message label and a cancel button. task must be set before
 * cancel runs, because cancel calls its cancelPrint and then disposes the dialog.
 */
package app.ui;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import app.log.AppUtils;
import app.print.PrintPreviewDialog;
import app.resources.AppState;

public final class ProgressDialog extends JDialog {
	public JLabel messageLabel;
    private JButton cancelButton;
    public PrintPreviewDialog task;

    public ProgressDialog(JDialog parent) {
        super(parent, "Nyomtatás folyamatban", true);
        messageLabel = new JLabel();
        cancelButton = new JButton("Megszakítás");
        layoutComponents();
    }

    private void layoutComponents() {
        // With a null layout every child is placed by the absolute bounds below. The dialog is 250
        // by 120, positioned by AppUtils.centerRect over the data source window's bounds.
        this.setLayout(null);
        this.setBounds(
        	AppUtils.centerRect(
        		AppState.getDataSource().getBounds(),
        		250,
        		120
        	)
        );

        messageLabel.setBounds(0, 20, 250, 20);
        messageLabel.setHorizontalAlignment(JLabel.CENTER);
        // The button is 90 wide at x 80 inside the 250-wide dialog, which leaves 80 on its left
        // and 80 on its right.
        cancelButton.setBounds(80, 60, 90, 20);

        getContentPane().add(messageLabel);
        getContentPane().add(cancelButton);

        cancelButton.addActionListener(new CancelListener2(this));
    }

    void cancel() {
        task.cancelPrint();
        this.dispose();
    }
}
