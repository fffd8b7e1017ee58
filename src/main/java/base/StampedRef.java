package base;

import app.config.VectorPair;

/**
 * Target reference paired with a long stamp.
 */
public class StampedRef {

	/**
	 * Plain holder: target is null and stamp is 0 until set.
	 */
	private VectorPair target;
	private long stamp;

	/** getTarget */
	public final VectorPair getTarget() {
		return target;
	}

	/** setTarget */
	public final void setTarget(VectorPair value) {
		target = value;
	}

	/** getStamp */
	public final long getStamp() {
		return stamp;
	}

	/** setStamp */
	public final void setStamp(long value) {
		stamp = value;
	}
}
