/*
 * Lets the user pick a form file through an .fsd filter. It records the file's folder as the last
 * directory and adds the file to the recent files, refreshes the main window's saved forms, then
 * loads the file into the editor under a wait cursor. The file path and frame title are set before
 * loadRtf runs. In compact mode the document's changed flag is cleared after loading. Any
 * exception while loading shows an error dialog.
 */
package app.ui;

import enter.AppStart;

import app.log.AppUtils;
import app.resources.UiResources;
import app.ui2.MainFrame;
import base.ExtensionFileFilter;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Action that lets the user pick a form file and loads it into the editor.
 */
final class OpenFileAction extends AbstractAction {

    private DocumentEditor editor;

    OpenFileAction(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent ev) {
        // The chooser opens in the stored last directory, which each approved pick updates.
        JFileChooser chooser = new JFileChooser(AppStart.getMode().getSettings().getLastDirectory());

        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension("fsd");
        filter.setDescription("Iratmint\u00e1k");
        chooser.addChoosableFileFilter(filter);

        chooser.setApproveButtonText("V\u00e1laszt");
        chooser.setDialogTitle("iratminta kiv\u00e1laszt\u00e1sa");
        int res = chooser.showOpenDialog(UiResources.getMainWindow());
        if (res == chooser.APPROVE_OPTION) {
            String file = chooser.getSelectedFile().getPath();
            String path = chooser.getSelectedFile().getParent();
            // Guarantees a trailing separator before the folder is stored, e.g. a parent of forms
            // becomes forms/ with the platform separator.
            if (path.charAt(path.length() - 1) != File.separatorChar) {
                path = path + File.separator;
            }
            if (!AppUtils.isEmptyString(path)) {
                AppStart.getMode().getSettings().setLastDirectory(path);
                AppStart.getMode().getSettings().getRecentFiles().add(path, chooser.getSelectedFile().getName());
                AppStart.getMode();
                MainFrame.reloadSavedForms();
            }
            Cursor oldCursor = editor.getCursor();
            editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                editor.filePath = file;
                editor.internalFrame.setTitle(file);
                editor.loadRtf(in);
                in.close();
                if (editor.compactMode) {
                    editor.document.setChanged(false);
                }
            } catch (Exception ex) {
                AppUtils.showError(editor.internalFrame, "A megnyit\u00e1s nem siker\u00fclt.");
            } finally {
                // Runs whether or not loading succeeded, so the original cursor comes back. It
                // also closes the stream when an exception skipped the close in the try block, and
                // close errors are ignored.
                editor.setCursor(oldCursor);
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception closeEx) {
                    }
                }
            }
        }
    }
}
