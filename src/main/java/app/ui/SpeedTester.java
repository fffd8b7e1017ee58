/*
 * Measures download speed off the event thread by timing the server's reply to a "SPED" query:
 * first a 150 KB probe, then a 1024 KB run only if the probe averaged above 30. All progress
 * shares one Integer stream: a negative value is the expected buffer count, zero is one buffer
 * received, and a positive value is a speed. process decodes these for the dialog on the event
 * thread.
 */
package app.ui;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.SwingWorker;

import search.ServerGateway;

final class SpeedTester extends SwingWorker {

	private static final int bufferSize = 10240;
	private static final int probeSize = 150;
	private static final int chunkSize = 1024;

	private SpeedTestDialog listener;

	public SpeedTester(SpeedTestDialog listener) {
		super();
		this.listener = listener;
	}

	public final void stop() {
		cancel(true);
	}

	private void publishTick() {
		publish(0);
	}

	private void publishSpeed(int speed) {
		publish(speed);
	}

	private void publishProbe(int size) {
		publish(-size);
	}

	protected final Object doInBackground() {
		int result = measureSpeed(probeSize);
		if (result > 30)
			measureSpeed(chunkSize);
		return null;
	}

	private int measureSpeed(int sizeKB) {
		// This is the expected number of buffers, plus one: 150 KB is 153600 bytes, and 153600 /
		// 10240 is 15, so the total is 16.
		int msgCount = ((sizeKB << 10) / bufferSize) + 1;
		publishProbe(msgCount);
		String query = "SPED" + sizeKB;
		BufferedInputStream strm = null;
		long t0 = System.currentTimeMillis();
		long tProbe = System.currentTimeMillis();
		int speed;
		long br = 0;
		long bProbe = 0;
		int cs = 0;
		byte[] buf = new byte[bufferSize];
		try {
			strm = new BufferedInputStream(ServerGateway.query(query).getInput());
			int len;
			while ((len = strm.read(buf)) != -1) {
				cs += len;
				// A read returns at most bufferSize bytes, and cs is below bufferSize after each
				// pass, so a single check per read counts every full buffer.
				if (cs >= bufferSize) {
					br++;
					long t1;
					if ((t1 = System.currentTimeMillis()) - tProbe > 333) {
						// This is bytes per millisecond since the last sample, taken at most about
						// three times a second: 3 buffers in 400 ms give 30720 / 401, which is 76.
						speed = (int) ((bufferSize * (br - bProbe)) / (t1 - tProbe + 1));
						publishSpeed(speed);
						tProbe = t1;
						bProbe = br;
					}
					cs -= bufferSize;
					publishTick();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (strm != null) {
				try {
					strm.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		// This average is of the bytes that arrived, over the whole run, including the connection.
		// A failed or cut-short run counts only what it read, so no bytes give 0. If bytes arrived
		// but no time has passed, the division gives Infinity, which becomes Integer.MAX_VALUE.
		speed = (int) ((((br * bufferSize) + cs) / 1024.0) / ((System.currentTimeMillis() - t0) / 1000.0));
		publishSpeed(speed);
		return speed;
	}

	protected final void process(List list) {
		for (Object tmp : list) {
			Integer offset = (Integer) tmp;
			if (offset == 0) {
				listener.incrementProgress();
			} else {
				if (offset > 0) {
					listener.setSpeed(offset);
				} else {
					listener.setTotal(-offset);
				}
			}
		}
	}

	protected final void done() {
		listener.showFinished();
	}
}
