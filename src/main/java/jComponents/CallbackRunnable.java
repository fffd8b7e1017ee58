/*
 * Delivers a CallbackThread's stored argument to its callback once queued on the event thread.
 */
package jComponents;

final class CallbackRunnable implements Runnable {
	
	private CallbackThread owner;
	
	CallbackRunnable(CallbackThread owner) {
		this.owner = owner;
	}
	
	@Override
    public final void run() {
    	owner.callback.onResult(owner.argument);
    }		
}
