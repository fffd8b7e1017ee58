package jComponents;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import app.log.AppUtils;
import app.log.ResultCallback;

public final class ProgressNotifier {


	/**
	 * Megfigyelők listája.
	 */
	private EventListenerList listeners = new EventListenerList();


	/**
	 * Hozzáadja az események megfigyelőjét.
	 * 
	 * @param listener megfigyelő
	 */
	public final synchronized void addProgressListener(FrameListener listener) {
		listeners.add(FrameListener.class, listener);		
	}
	
	/**
	 * Eltávolítja a megfigyelőt.
	 * 
	 * @param listener megfigyelő
	 */
	private synchronized void removeProgressListener(FrameListener listener) {
		listeners.remove(FrameListener.class, listener);		
	}
	
	/**
	 * Értesíti az összes megfigyelőt.
	 */
	public final void fireProgress(ProgressCommand cmd, int progress) {
		// The maximum is stored before listeners run, so they can read it through getProgressMax.
		if (cmd == ProgressCommand.SET_PROGRESS_MAX) {
			progressMax = progress;
		}
		
		// List of listeners that were added to our EventListenerList.
        Object[] listenerList = listeners.getListenerList();

        // Walk the array, looking for FrameListeners.
        for (int i = 0; i < listenerList.length; i += 2) {
            if (listenerList[i] == FrameListener.class) {
            	FrameListener listener = 
				((FrameListener) listenerList[i + 1]);
            	
            	// Any command other than these three notifies no one.
            	switch (cmd) {
            	case RESET_PROGRESS :	listener.onProgressReset(); break;
            	case SET_PROGRESS_MAX :	listener.onProgressMaximum(progress); break;
            	// A step of 0 or 1 calls onProgressStep without an amount; larger steps pass the
            	// amount.
            	case STEP_PROGRESS :	
            		if (progress <= 1) 	listener.onProgressStep();
            		else 				listener.onProgressSteps(progress);
            		break;
            	}
            }
        }
	}

	private int progressMax;
	
	public final int getProgressMax() {
		return progressMax;
	}	
	
	public static void runOnEventThread(Runnable r) {
		// invokeAndWait cannot be called on the event thread, so that case runs inline; elsewhere
		// the caller blocks until r finishes.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				// Failures, including exceptions thrown by r, are logged rather than passed on.
				AppUtils.logError(e);
			}
		} else {
			r.run();
		}
	}

	/**
	 * Returns true when r ran inline on the event thread, false when it was queued.
	 */
	public static synchronized boolean runOnEventThreadAsync(Runnable r) {
		boolean isCurrent = SwingUtilities.isEventDispatchThread();
		
		if (!isCurrent) {
			SwingUtilities.invokeLater(r);
		} else {
			r.run();
		}
		
		return isCurrent;
	}
	
	private static void runWithCallback(Runnable r, ResultCallback c) {
		runWithCallbackAndArg(r, c, null);
	}

	public static void runWithCallbackAndArg(Runnable r, ResultCallback c, Object arg) {
        // On the event thread the task moves to a new thread and the callback comes back on the
        // event thread; elsewhere both run on the caller's thread.
        if (SwingUtilities.isEventDispatchThread()) {
        	CallbackThread thread = new CallbackThread(r, c, arg);
        	thread.start();
        } else {
            r.run();
            c.onResult(arg);
        }
	}
	
	private int advanceToRatio(int k1, int n1, int k2, int n2, int w) {
		int step = 0;
		
		// Example: k1/n1 = 1/2 and k2/n2 = 3/4 raise n2 to 6, fire 2 * w and return 6. The loop
		// only ends once k2/n2 is at most k1/n1, so k1/n1 must be positive whenever k2 is.
		while (k1 / (double) n1 < (k2 / (double) n2)) {
			n2++;
			step++;
		}
		// No event is fired when the ratio already holds.
		if (step != 0) {		
			fireProgress(ProgressCommand.STEP_PROGRESS, step * w);
		}
		
		return n2;
	}
	
	/**
	 * Addig növeli n2-t, amíg a k2/n2 arány nagyobb a k1/n1 aránynál, és a
	 * lépések számának w-szeresével lépteti a folyamatot. Az új n2-t adja
	 * vissza, null példány esetén 0-t.
	 */
	public static int advanceToRatio(ProgressNotifier instance,
		int k1, int n1, int k2, int n2, int w) {
		
		if (instance != null) {
			return instance.advanceToRatio(k1, n1, k2, n2, w);
		} else {
			return 0;
		}
	}
	
}
