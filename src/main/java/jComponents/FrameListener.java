package jComponents;

import java.util.EventListener;

/**
 * A ProgressNotifier megfigyelője: a folyamat alaphelyzetbe állítását,
 * maximumát és lépéseit kapja meg.
 */
public interface FrameListener extends EventListener {

	void onProgressReset();

	void onProgressMaximum(int progress);

	void onProgressStep();

	void onProgressSteps(int progress);
}
