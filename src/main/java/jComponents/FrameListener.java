package jComponents;

import java.util.EventListener;

/**
 * A ProgressNotifier megfigyelője: a folyamat alaphelyzetbe állítását,
 * maximumát és lépéseit kapja meg.
 */
public interface FrameListener extends EventListener {

	void onFrameSelected();

	void onFrameSelectedAt(int progress);

	void onFrameClosed();

	void onFrameClosedAt(int progress);
}
