/*
 * Event whose source is the tag; the private constructor ignores the notifier argument.
 */
package jComponents;

import java.util.EventObject;

/**
 * esemény
 */
public final class ProgressEvent extends EventObject {

	/**
	 * forrás esemény
	 */
	@SuppressWarnings("unused")
	private ProgressNotifier progress;

	
	private ProgressEvent(ProgressNotifier source, Object tag) {
		super(tag);
	}

	
}
