package app.log;

import java.util.List;

import javax.swing.SwingWorker;

/**
 * Background task whose published {@link Step}s run in order on the event thread.
 */
public abstract class TaskWorker extends SwingWorker<Object, Step> {

    protected abstract Void compute();

    @Override
    protected Object doInBackground() {
        return compute();
    }

    @Override
    protected void process(List<Step> steps) {
        for (Step step : steps) {
            step.run();
        }
    }
}
