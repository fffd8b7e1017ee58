/*
 * Limits a Swing file chooser to directories and to files whose lowercased extension is in a
 * registered list, and builds the chooser's description from an optional text plus that list.
 * Extensions are stored lowercased, so matching ignores case. The cached description is rebuilt
 * whenever the extensions, the description or the showExtensions setting change.
 */
package base;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files whose extension is one of the registered ones.
 */
public final class ExtensionFileFilter extends FileFilter {
    private Vector extensions = null;
    private String description = null;
    private String cachedDescription = null;
    private boolean showExtensions = true;

    public ExtensionFileFilter() {
        this.extensions = new Vector();
    }

    private ExtensionFileFilter(final String extension) {
        this(extension, null);
    }

    public ExtensionFileFilter(final String extension, final String description) {
        this();
        if (extension != null) {
            this.addExtension(extension);
        }
        if (description != null) {
            this.setDescription(description);
        }
    }

    private ExtensionFileFilter(final String[] filters) {
        this(filters, null);
    }

    private ExtensionFileFilter(final String[] filters, final String description) {
        this();
        for (int i = 0; i < filters.length; ++i) {
            this.addExtension(filters[i]);
        }
    }

    /**
     * Directories always pass; a null argument or a file with no extension is rejected.
     */
    public final boolean accept(final File f) {
        if (f != null) {
            if (f.isDirectory()) {
                return true;
            }
            String extension;
            if ((extension = getExtension(f)) != null) {
                if (this.extensions.indexOf(getExtension(f)) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes the text after the last '.' (char 46) and lowercases it, e.g. "Report.PDF" gives "pdf"
     * and "a.tar.gz" gives "gz". A dot in first place (".profile") or last place ("name.") yields
     * null.
     */
    private static String getExtension(final File f) {
        String ext = null;
        if (f != null) {
            final String s;
            final int i = (s = f.getName()).lastIndexOf(46);
            if (i > 0 && i < s.length() - 1) {
                ext = s.substring(i + 1).toLowerCase();
            }
        }
        return ext;
    }

    /**
     * Duplicates are kept; a null extension throws NullPointerException from toLowerCase.
     */
    public final void addExtension(final String extension) {
        if (this.extensions == null) {
            this.extensions = new Vector(5);
        }
        this.extensions.add(extension.toLowerCase());
        this.cachedDescription = null;
    }

    /**
     * For description "Images" and extensions jpg and png the result is "Images (.jpg, .png)".
     * Without a description it is "(.jpg, .png)", with no extensions it is "Images ()", and with
     * showExtensions off only the description text is returned.
     */
    public final String getDescription() {
        if (this.cachedDescription == null) {
            if (this.description != null) {
                if (!this.showExtensions) {
                    this.cachedDescription = this.description;
                    return this.cachedDescription;
                }
            }
            this.cachedDescription = ((this.description == null) ? "(" : (this.description + " ("));
            Enumeration extElements = null;
            if ((extElements = this.extensions.elements()) != null && extElements.hasMoreElements()) {
                this.cachedDescription += ".";
                this.cachedDescription += extElements.nextElement();
                while (extElements.hasMoreElements()) {
                    this.cachedDescription += ", .";
                    this.cachedDescription += extElements.nextElement();
                }
            }
            this.cachedDescription += ")";
        }
        return this.cachedDescription;
    }

    public final void setDescription(final String description) {
        this.description = description;
        this.cachedDescription = null;
    }

    private void setShowExtensions(final boolean flag) {
        this.showExtensions = flag;
        this.cachedDescription = null;
    }

    private boolean isShowExtensions() {
        return this.showExtensions;
    }
}
