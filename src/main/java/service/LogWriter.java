package service;

/**
 * Writes named logs (server usage, security, performance, update history): one file per log,
 * one row a line, columns separated by tabs.
 */
public interface LogWriter {

    /** Sets the column names of a log; written as the first line of a new log file. */
    void addHeader(String logName, String[] columns);

    /** Adds a row; with timestamp true the current date and time come first. */
    void addRecord(String logName, String[] row, boolean timestamp);

    /** Writes out what is still held in memory. */
    void flush();
}
