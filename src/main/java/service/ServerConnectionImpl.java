/*
 * Appends each log row straight to its file, opening and closing the file on every call. Column
 * headers are written only when the file does not yet exist. Both writing methods are synchronized
 * on the instance, which also guards the shared date format.
 */
package service;

import app.log.AppUtils;
import enter.AppStart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The log writer of the client and of the LAN server: the logs go to the logs folder
 * (AppStart.getPaths().getPath(8)) as "name.log", UTF-8, tab separated.
 */
public final class ServerConnectionImpl implements LogWriter {

    /**
     * Header columns by log name; a later addHeader for the same name replaces the earlier one.
     */
    private final Map headers = new HashMap();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss");

    public final synchronized void addHeader(String logName, String[] columns) {
        headers.put(logName, columns);
    }

    public final synchronized void addRecord(String logName, String[] row, boolean timestamp) {
        String dir = AppStart.getPaths().getPath(8);
        // With no logs folder set, the row is dropped.
        if (dir == null) return;
        File file = new File(dir, logName + ".log");
        Writer out = null;
        try {
            file.getParentFile().mkdirs();
            // Checked before opening, because opening in append mode creates the file.
            boolean isNew = !file.exists();
            out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            String[] columns = (String[]) headers.get(logName);
            if (isNew && columns != null) {
                out.write(join(columns, false));
            }
            out.write(join(row, timestamp));
        } catch (IOException e) {
            AppUtils.logError(e);
        } finally {
            AppUtils.closeQuietly(out);
        }
    }

    /** Every row is written when it is added, so nothing is held back. */
    public final void flush() {
    }

    private String join(String[] values, boolean timestamp) {
        StringBuilder sb = new StringBuilder();
        if (timestamp) sb.append(dateFormat.format(new Date()));
        for (int i = 0; values != null && i < values.length; i++) {
            // A tab goes before every value except the first of a row without a timestamp; with a
            // timestamp, ["a","b"] gives date, tab, a, tab, b.
            if (sb.length() > 0 || i > 0) sb.append('\t');
            // Tabs and newlines inside a value become spaces so a row stays on one line; a null
            // value is written as an empty column.
            sb.append(values[i] == null ? "" : values[i].replace('\t', ' ').replace('\n', ' '));
        }
        return sb.append(System.lineSeparator()).toString();
    }
}
