/*
 * On action, reads the last-modified time of ChangeLog.txt in path number 8 and hands it to
 * MainFrame.notifyNewVersion.
 */
package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class ChangeLogActionListener implements ActionListener {

    @Override
    public final void actionPerformed(ActionEvent ev) {
        MainFrame.notifyNewVersion(new File(AppStart.getPaths().getPath(8) + "ChangeLog.txt").lastModified());
    }
}
