package app;

import app.offline.DocumentDatabase;

import java.io.Closeable;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One selection from (start, startOffset) to (end, endOffset) in drag order. The end may come
 * before the start. SelectionManager writes the fields directly.
 */
public class SelectionRange {

    TextRow start;
    TextRow end;
    int startOffset;
    int endOffset;
    boolean reversed = false;
    private SelectionManager owner;

    public SelectionRange(SelectionManager owner, TextRow start, TextRow end, int startOffset, int endOffset) {
        this.start = start;
        this.end = end;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    /**
     * A zero-width range on one row counts only when reversed and the row is tagged 37 or 38. Rows
     * are compared by identity.
     */
    public final boolean isActive() {
        if (end == start && startOffset == endOffset) {
            if (reversed && (start.getRows()[0].getTag() == 37 || start.getRows()[0].getTag() == 38)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    public final TextRow getStart() {
        return start;
    }

    public final TextRow getEnd() {
        return end;
    }

    public final int getStartOffset() {
        return startOffset;
    }

    public final int getEndOffset() {
        return endOffset;
    }

    final void setEnd(TextRow value) {
        end = value;
    }

    final void setEndOffset(int value) {
        endOffset = value;
    }

    private void setStart(TextRow value) {
        start = value;
    }

    private void setStartOffset(int value) {
        startOffset = value;
    }

    final void setReversed(boolean value) {
        reversed = value;
    }

    private SelectionRange() {
    }

    /**
     * Null is ignored and close exceptions are swallowed, so cleanup paths never throw checked
     * exceptions. Separate overloads exist because Statement, ResultSet and Connection are not
     * Closeable.
     */
    private static void closeQuietly(DocumentDatabase db) {
        if (db != null)
            closeQuietly(db.getInput());
    }

    public static void closeQuietly(Closeable input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void closeQuietly(Statement st) {
        if (st != null) {
            try {
                st.close();
            } catch (SQLException ignored) {
            }
        }
    }

    public static void closeQuietly(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException ignored) {
            }
        }
    }

    public static void closeQuietly(Connection c) {
        if (c != null) {
            try {
                c.close();
            } catch (SQLException ignored) {
            }
        }
    }
}
