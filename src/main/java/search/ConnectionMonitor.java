/*
 * Background thread that watches the loader status and error code and runs a blocking recovery
 * task. While the status is nonzero it runs a ConnectTask and queues a config refresh on the event
 * thread; otherwise, while an error code is set, it runs a ReloginTask. The constructor starts the
 * thread itself, so the loop begins as soon as the object exists. kill ends the loop through the
 * shared state field, and the tasks call reconnect and resetState back on this object.
 */
package search;

import enter.AppStart;

import app.log.AppUtils;
import app.main.MainApp;
import app.resources.AppState;
import dialogs.DialogTexts;
import jComponents.AppOptionPane;
import jComponents.ProgressNotifier;

public final class ConnectionMonitor extends Thread {
    private ConnectionState state = ConnectionState.INIT_STATE;

    /**
     * Thread for handling connection state and relogin.
     * 
     */
    public ConnectionMonitor() {
	start();
    }

    private static void runAndJoin(PollingThread thread) {
	thread.start();
	try {
	    thread.join();
	} catch (InterruptedException e) {
	    AppUtils.logError(e);
	}
    }

    @Override
    public final void run() {
	while (this.isAlive() && this.state != ConnectionState.KILLED_STATE) {
	    if (ResourceLoader.getStatus() != 0) {
		// Only the first failure after INIT_STATE moves to the non-interactive fail state; any
		// other state is kept as it is.
		this.state = this.state == ConnectionState.INIT_STATE ? ConnectionState.CONNECT_FAIL_NONINTERACT_STATE : this.state;
		ConnectTask task = new ConnectTask(this);
		ProgressNotifier.runOnEventThreadAsync(new ConfigRefreshTask(this));
		// The monitor blocks until the task thread ends, so only one recovery task runs at a time.
		runAndJoin(task);
	    } else if (ResourceLoader.getErrorCode() > 0) {
		this.state = ConnectionState.RELOGIN_FAIL_STATE;
		runAndJoin(new ReloginTask(this));
	    }
	    synchronized (this) {
		try {
		    // The 300 ms wait paces the loop, and kill's notify cuts it short so the KILLED_STATE
		    // check runs at once.
		    wait(300);
		} catch (InterruptedException e) {
		}
	    }
	}
    }

    public final void kill() {
	synchronized (this) {
	    this.state = ConnectionState.KILLED_STATE;
	    this.notify();
	}
    }

    public final void reconnect() {
	// After kill, no reconnect may start a new connection or reset the state.
	if (this.state == ConnectionState.KILLED_STATE) {
	    return;
	}
	this.state = ConnectionState.INIT_STATE;
	// The double negation means the dialog is shown only when askBeforeConnect is true; otherwise
	// the app connects directly.
	if (!(!AppState.getServerInfo().askBeforeConnect())) {
	    Object[] options = new Object[] {
		    "Kapcsolódom",
		    "A kilépésig ne jelenjen meg többet ez az üzenet." };
	    int result = AppOptionPane
		    .showOptionDialog(
			    null,
			    "<html><body><p style='width: 500px;text-align:justify;'>Az Ön számítógépének van internetkapcsolata. Az internetre rákapcsolódhat most, vagy kézzel bármikor.<br><br>Kíván kapcsolódni?<br></p></body></html>",
			    DialogTexts.emptyDetail, -1, 3, null, options,
			    options[0]);
	    // Result 0 is the first option, which connects; any other result takes the settings path
	    // instead.
	    if (result != 0) {
		ServerGateway.getSettings();
	    } else {
		((MainApp) AppStart.getMode()).connect();
	    }

	} else {
	    ((MainApp) AppStart.getMode()).connect();
	}

    }

    public final void resetState() {
	this.state = ConnectionState.INIT_STATE;
    }
}
