/*
 * REPAINTS THE DESKTOP; resizeFrames QUEUES IT WHEN CALLED OFF THE EVENT THREAD.
 */
package jComponents;

final class RepaintTask implements Runnable {

	private FrameDesktop owner;

	RepaintTask(FrameDesktop owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.repaint();
	}
}
