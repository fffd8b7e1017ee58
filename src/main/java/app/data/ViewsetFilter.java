/*
 * Accepts file names made of digits, "viewset", digits, any one character and "dat", such as
 * "3viewset2.dat"; loadViewSettings uses it to find numbered settings files.
 */
package app.data;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class ViewsetFilter implements FilenameFilter {
    private Pattern namePattern;
    private StateLoader owner;

    ViewsetFilter(StateLoader stateLoader) {
        this.namePattern = Pattern.compile("([0-9]+)viewset([0-9]+).dat");
    }

    @Override
    public final boolean accept(File file, String name) {
        return this.namePattern.matcher(name).matches();
    }
}
