package jComponents;

import app.log.ResultCallback;

/**
 * Holds a task plus a callback and argument; CallbackRunnable reads the latter two directly, so
 * they are package-visible and final.
 */
final class CallbackThread extends Thread {
	
	private Runnable task;
	final ResultCallback callback;
	final Object argument;
	
	CallbackThread(Runnable r, ResultCallback c, Object arg) {
		task = r;
		callback = c;
		argument = arg;
	}
	
	// háttérszálon fut, a visszahívás az eseményszálon történik
	@Override
    public final void run() {
    	task.run();
    	// This runs on the new thread, not the event thread, so runOnEventThreadAsync queues the
    	// callback with invokeLater instead of running it here.
    	ProgressNotifier.runOnEventThreadAsync(new CallbackRunnable(this));
    }		
}
