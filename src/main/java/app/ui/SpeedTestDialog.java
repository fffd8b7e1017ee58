/*
 * Modal dialog over the main window that shows a speed test: a status line, a progress bar, the
 * current speed in Kbyte/sec and a cancel button. The constructor builds the UI and then calls
 * execute() on the SpeedTester that was created with this dialog. setTotal, incrementProgress,
 * setSpeed and showFinished are the public points that update the display. Cancelling or closing
 * the window stops the worker before disposing the dialog.
 */
package app.ui;

import enter.AppStart;

import app.log.AppUtils;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class SpeedTestDialog extends JDialog {

    private JPanel contentPanel;
    private JPanel resultPanel;
    private static final long serialVersionUID = 1L;
    private JLabel statusLabel = new JLabel();
    private JLabel speedLabel = new JLabel();
    private static String TEST_TYPE = "SPED";
    private JProgressBar progressBar = new JProgressBar();
    private JLabel speedValueLabel = new JLabel();
    private JLabel unitLabel = new JLabel();
    private JPanel buttonPanel;
    private JButton cancelButton = new JButton();
    /**
     * Created during field initialisation, before the constructor body runs. execute() is called
     * only at the end of the constructor, after the UI is built.
     */
    SpeedTester worker = new SpeedTester(this);

    private void buildUi() {
        // Closing the window stops the worker, just as the cancel button does.
        this.addWindowListener(new CloseWindowListener(this));
        statusLabel.setText("Sebességteszt folyamatban...");
        // Four equal rows: status text, progress bar, speed line and button.
        contentPanel = new JPanel(new GridLayout(4, 1));
        contentPanel.setBounds(5, 0, 390, 120);
        resultPanel = new JPanel();
        buttonPanel = new JPanel();

        speedLabel.setText("Aktuális sebesség: ");
        speedValueLabel.setText("");
        unitLabel.setText(" Kbyte/sec");
        resultPanel.add(speedLabel, null);
        resultPanel.add(speedValueLabel, null);
        resultPanel.add(unitLabel, null);
        cancelButton.setText("Mégsem");
        cancelButton.addActionListener(new CancelActionListener(this));
        buttonPanel.add(cancelButton, null);

        contentPanel.add(statusLabel, null);
        contentPanel.add(progressBar, null);
        contentPanel.add(resultPanel, null);
        contentPanel.add(buttonPanel, null);

        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(contentPanel);
    }

    /**
     * Same steps as the cancel and close listeners: stop the worker, then dispose.
     */
    private void cancelTest() {
        worker.stop();
        dispose();
    }

    public SpeedTestDialog() {
        super(AppStart.getMode().getMainWindow(), true);
        this.setTitle("Sebességteszt");
        // The dialog is 400x150, positioned by AppUtils.centerRect from the main window's bounds.
        this.setBounds(AppUtils.centerRect(AppStart.getMode().getMainWindow().getBounds(), 400, 150));

        // Failures while building are printed and swallowed, so execute() still runs on a partly
        // built dialog.
        try {
            buildUi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Started from the constructor, so the test is already running before any caller shows the
        // dialog.
        worker.execute();
    }

    public final void incrementProgress() {
        // Advances one step per call. After setTotal(n), n calls fill the bar.
        progressBar.setValue(progressBar.getValue() + 1);
    }

    public final void showFinished() {
        // Forces the bar to full even if fewer increments arrived. The button's new label changes
        // nothing else: it still stops the worker and disposes the dialog.
        progressBar.setValue(progressBar.getMaximum());
        statusLabel.setText("A sebességteszt elkészült.");
        speedLabel.setText("Átlagsebesség: ");
        cancelButton.setText("Kilépés");
    }

    public final void setSpeed(int i) {
        // Shows the integer as given, in front of the fixed " Kbyte/sec" label.
        speedValueLabel.setText(String.valueOf(i));
    }

    public final void setTotal(int i) {
        // The value is reset before the new maximum is set, so a repeated setTotal restarts the
        // bar from empty.
        progressBar.setValue(0);
        progressBar.setMaximum(i);
    }

}
