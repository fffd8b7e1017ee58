/*
 * Static helpers for closing streams and JDBC statements, result sets and connections. Each skips
 * a null argument and swallows only the checked exception that close declares, so a finally block
 * can close several resources in a row without nested try blocks. The private constructor means
 * the class is never instantiated.
 */
package search;

import app.SelectionRange;
import app.offline.DocumentDatabase;
import java.io.Closeable;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public final class ResourceCloser {
    private ResourceCloser() {
    }

    /**
     * Skips a null database; otherwise passes the database's input to SelectionRange.closeQuietly.
     */
    private static void releaseHandle(DocumentDatabase database) {
        if (database != null) {
            SelectionRange.closeQuietly(database.getInput());
        }
    }

    /**
     * An unchecked exception thrown by close is not caught and still propagates to the caller.
     */
    public static void closeQuietly(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeStatement(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException ignore) {
            }
        }
    }

    public static void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException ignore) {
            }
        }
    }

    public static void closeConnection(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException ignore) {
            }
        }
    }
}
