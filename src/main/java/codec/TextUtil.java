package codec;

import app.log.AppUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * Text helpers of the form rules: digit checks, dates and the report of a faulty rules file.
 */
public final class TextUtil {

    private TextUtil() {
    }

    /** @return true if the text is not empty and holds digits only */
    public static boolean isNumeric(String text) {
        if (text == null || text.length() == 0) return false;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) return false;
        }
        return true;
    }

    /** @return whole days from the earlier date to the later one (first minus second) */
    public static int daysBetween(Calendar date, Calendar from) {
        long diff = date.getTimeInMillis() - from.getTimeInMillis();
        // Summer time shifts a day by an hour: rounding keeps whole days
        return (int) Math.round(diff / 86400000.0);
    }

    /** Parses a "yyyy-MM-dd" date strictly (no 02-30 and the like). */
    public static Date parseDate(String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        return format.parse(text);
    }

    /**
     * Shows the rules file's text beside the list of errors found in it.
     */
    public static void showIssueReport(Component parent, InputStream source, Collection errors) {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(source, "UTF-8"));
            String line;
            int lineNo = 0;
            while ((line = reader.readLine()) != null) {
                text.append(++lineNo).append(": ").append(line).append('\n');
            }
        } catch (IOException e) {
            AppUtils.logError(e);
        } finally {
            AppUtils.closeQuietly(reader);
        }
        StringBuilder list = new StringBuilder();
        for (Iterator it = errors.iterator(); it.hasNext(); ) {
            list.append("- ").append(it.next()).append('\n');
        }
        JTextArea sourceArea = new JTextArea(text.toString());
        sourceArea.setEditable(false);
        JTextArea errorArea = new JTextArea(list.toString());
        errorArea.setEditable(false);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(sourceArea), new JScrollPane(errorArea));
        split.setPreferredSize(new Dimension(700, 500));
        split.setResizeWeight(0.7);
        AppUtils.showMessage(parent, split, "Hibák az XML-szabályfájlban", JOptionPane.ERROR_MESSAGE);
    }
}
