package jComponents;

/**
 * A ProgressNotifier.fireProgress parancsai.
 */
public enum ProgressCommand {
	RESET_PROGRESS, SET_PROGRESS_MAX, STEP_PROGRESS
}
