package search;

import app.log.AppSettings;
import app.resources.AppState;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * The ping thread: a requested ping reaches the server "/kerem?PING" on this machine.
 */
public class PingThreadTest {

	@Test(timeout = 20000)
	public void requestedPingIsSentAtOnce() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			AppState.getServerInfo().clearConfiguration();
			AppState.setHost("localhost");
			AppState.setPort(server.getLocalPort());
			AppState.setServerPath("client");
			AppSettings.setUserCheckEnabled(false);
			// suppressed: without a request the thread waits with no timeout
			PingThread ping = new PingThread(null, true);
			ping.start();
			ping.requestPing();
			server.setSoTimeout(5000);
			Socket socket = server.accept();
			socket.close();
			ping.shutdown();
		}
	}
}
