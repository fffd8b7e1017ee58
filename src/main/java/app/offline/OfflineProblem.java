package app.offline;

/**
 * Problems of the offline storage that StorageCheckTask.reportProblem shows to the user.
 */
public enum OfflineProblem {
    /** The saving folder can not be used. */
    SAVING_PATH,
    /** The disk has less free space than the allowed size. */
    PATH_SIZE,
    /** The allowed size is too small for the saved documents. */
    GIVEN_SIZE
}
