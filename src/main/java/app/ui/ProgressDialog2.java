package app.ui;

import enter.AppStart;
import app.log.AppUtils;
import app.ui2.MainFrame;
import jComponents.FrameDesktop;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Simple progress information frame. It shows a progress bar that advances on
 * a timer and hides the frame once the bar is full.
 */
public final class ProgressDialog2 extends JInternalFrame {
	/**
	 * Number of progress steps added to those derived from the duration.
	 */
	private static final int PROGRESS_OFFSET = 4;
	
    /**
     * Create this {@code ProgressDialog2}.
     * 
     * @param title
     *            to be displayed in the title bar.
     * @param text
     *            to be displayed in the progress dialog.
     * @param timeDuration
     *            time window within which the dialog will hang.
     */
    private ProgressDialog2(String title, String text, int timeDuration) {
        super(title, false, true, false, false);

        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);

        Container pane = getContentPane();

        pane.setLayout(new BorderLayout());

        JPanel temp = new JPanel(new BorderLayout(10, 10));

        pane.add(temp, BorderLayout.CENTER);

        temp.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JLabel infoLabel = new JLabel("<html>" + text + "</html>");

        temp.add(infoLabel, BorderLayout.CENTER);

        // One step per whole second of duration plus PROGRESS_OFFSET. create always passes 5000,
        // so the maximum is 9.
        final JProgressBar progressBar = new JProgressBar(0, PROGRESS_OFFSET + timeDuration / 1000);

        // The minimum height is 41 pixels.
        progressBar.setMinimumSize(new Dimension(200, 32 + 9));

        temp.add(progressBar, BorderLayout.SOUTH);

        pack();

        AppStart.getMode().getMainWindow();

        final FrameDesktop desktop = MainFrame.getDesktop();

        desktop.add(this);

        // Centring uses the size computed by pack, so pack must run first.
        setBounds(AppUtils.centerRect(desktop.getBounds(), getWidth(), getHeight()));

        // At one step per 250 ms tick, the bar fills after 9 ticks and the next tick hides the
        // frame, about 2.5 seconds. The timer is built without a listener because the listener
        // needs the timer reference.
        final Timer timer = new Timer(250, null);

        timer.addActionListener(new ProgressTickListener(this, progressBar, timer));
        addInternalFrameListener(new ProgressFrameListener(this, timer));

        setVisible(true);

        timer.start();
    }

    /**
     * Hide the dialog if it is visible.
     * 
     * @see ProgressDialog2
     */
    public final void hideDialog() {
        if (isVisible()) setVisible(false);
    }

    /**
     * Create a new {@code ProgressDialog2}. The duration is always 5000 ms,
     * whatever {@code timeDuration} is.
     * 
     * @param title
     *            to be displayed in the title bar.
     * @param text
     *            to be displayed in the progress dialog.
     * @param timeDuration
     *            requested time window (ignored).
     */
    public static ProgressDialog2 create(
        String title, String text, int timeDuration) {
        // timeDuration is ignored; the duration is fixed at 5000.
        return (new ProgressDialog2(title, text, 5000));
    }
}
