package app.log;

import java.util.List;

import javax.swing.SwingWorker;

import briteNor.ProgressDialog;

/**
 * SwingWorker base whose background work is the subclass's runTask, with a ProgressDialog driven
 * by integers the worker publishes. publishStep, publishMaximum and extendMaximum each encode
 * their request as one Integer. process decodes these on the event dispatch thread and creates the
 * dialog lazily on the first maximum, and done disposes it. The title is kept so that a dialog
 * created later uses the latest value.
 */
public abstract class ProgressWorker extends SwingWorker {
    private ProgressDialog progressDialog;
    private String title;

    protected ProgressWorker() {
        progressDialog = null;
    }

    protected ProgressWorker(String title) {
        progressDialog = null;
        this.title = title;
    }

    public final void setTitle(String title) {
        this.title = title;
        if (progressDialog != null) {
            this.progressDialog.setName(title);
        }
    }

    protected abstract Void runTask();

    // 0 advances the dialog, a positive value sets its maximum, a negative one extends it
    protected void process(List values) {
        for (Object rawValue : values) {
            int progressValue = (Integer) rawValue;
            if (progressValue == 0) {
                if (progressDialog != null) {
                    progressDialog.step();
                }
            } else if (progressValue > 0) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(title, false, false, this);
                    progressDialog.resetProgress(0);
                }
                progressDialog.setMaximum(progressValue);
                progressDialog.setVisible(true);
            } else {
                // Example: extendMaximum(5) publishes -5, which here creates a dialog with maximum
                // 0 if needed and then adds 5 to its maximum.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(title, false, false, this);
                    progressDialog.setMaximum(0);
                    progressDialog.resetProgress(0);
                }
                progressDialog.addMaximum(-progressValue);
                if (!progressDialog.isVisible()) {
                    progressDialog.setVisible(true);
                }
            }
        }
    }

    protected void done() {
        if (progressDialog != null) {
            progressDialog.dispose();
            progressDialog = null;
        }
    }

    public final void publishStep() {
        publish(new Integer[] {0});
    }

    /**
     * Empty hook; subclasses such as UpdateWorker override it to stop their work.
     */
    public void cancelTask() {
    }

    public final void publishMaximum(int maxValue) {
        this.publish(new Integer[]{maxValue});
    }

    public final void extendMaximum(int amount) {
        this.publish(new Integer[]{amount * -1});
    }

    protected final void stepDialog() {
        if (progressDialog != null) {
            progressDialog.step();
        }
    }

    protected Object doInBackground() {
        return this.runTask();
    }
}
