/*
 * ask opens a listener on a free port, accepts one connection on a background thread and passes it
 * to a RequestHandler. It then fetches the /kerem? URL over HTTP and returns the raw reply bytes.
 * Joining the acceptor before returning means the handler was started, and the listener is closed
 * in finally.
 */
package search;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;

/**
 * The LAN server: a RequestHandler answers a client's "/kerem?" request on this machine.
 */
public class LanServerTest {

	private static byte[] ask(String command) throws Exception {
		// Port 0 lets the system choose a free port, which is read back with getLocalPort.
		final ServerSocket listener = new ServerSocket(0);
		try {
			Thread acceptor = new Thread() {
				@Override
				public void run() {
					try {
						Socket socket = listener.accept();
						new RequestHandler(socket).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			acceptor.start();
			InputStream in = new URL("http://localhost:" + listener.getLocalPort() + "/kerem?" + command).openStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			int b;
			// The reply is read to end of stream, so it counts as complete only when the handler
			// closes the connection.
			while ((b = in.read()) != -1) {
				reply.write(b);
			}
			in.close();
			acceptor.join();
			return reply.toByteArray();
		} finally {
			listener.close();
		}
	}

	@Test
	public void signIsAnsweredWithTheRejectCodeAndTheMark() throws Exception {
		byte[] reply = ask("SIGN");
		assertEquals(2, reply.length);
		assertEquals(0, reply[0]);
		assertEquals(5, reply[1]);
	}

	@Test
	public void pingOfAnUnknownClientIsDenied() throws Exception {
		byte[] reply = ask("PING&ClientId=ismeretlen");
		assertEquals(0, reply[0]);
		assertEquals("AccessDenied\n", new String(reply, 1, reply.length - 1, "UTF-8"));
	}

	/**
	 * The timeout turns a handler that never closes its connection into a failure instead of a
	 * hung read.
	 */
	@Test(timeout = 10000)
	public void aRequestThatFailsStillEndsTheReply() throws Exception {
		// a TIDS request with a non-numeric id fails while it is served
		byte[] reply = ask("TIDS=1,x");
		// Only one leading byte comes back, and the stream still ends.
		assertEquals(1, reply.length);
	}
}
