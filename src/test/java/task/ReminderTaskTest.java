package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The reminder jobs (offline version-file reload, hourly online refresh): they repeat while the
 * job reports success, stop after a failed run, and stop on request.
 */
public class ReminderTaskTest {

	private static class Job extends ReminderTask {
		final AtomicInteger runs = new AtomicInteger();
		final CountDownLatch done;
		final int succeedTimes;

		Job(int succeedTimes, CountDownLatch done) {
			super("job", 5, 1);
			this.succeedTimes = succeedTimes;
			this.done = done;
		}

		protected boolean runUpdate() {
			int n = runs.incrementAndGet();
			done.countDown();
			return n <= succeedTimes;
		}
	}

	@Test
	public void repeatsWhileSuccessfulThenStops() throws Exception {
		CountDownLatch done = new CountDownLatch(3);
		Job job = new Job(2, done);
		job.start();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// the third run failed, so the job ends by itself
		long until = System.currentTimeMillis() + 2000;
		while (job.isRunning() && System.currentTimeMillis() < until) Thread.sleep(5);
		assertFalse(job.isRunning());
		Thread.sleep(50);
		assertEquals(3, job.runs.get());
	}

	@Test
	public void stopEndsWaitingJobAndTriggerRunsAtOnce() throws Exception {
		Job job = new Job(Integer.MAX_VALUE, new CountDownLatch(1)) {
			protected int getDelay() {
				return 60000;
			}
		};
		job.start();
		assertTrue(job.isRunning());
		job.stop();
		assertFalse(job.isRunning());
		assertEquals(0, job.runs.get());
		job.trigger();
		assertEquals(1, job.runs.get());
	}
}
