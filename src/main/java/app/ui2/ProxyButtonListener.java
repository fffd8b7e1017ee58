/*
 * Action listener that calls Server.flushLogs when fired. It holds no reference to the login
 * frame.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import search.Server;

final class ProxyButtonListener
    implements ActionListener {

    public final void actionPerformed(ActionEvent event) {
        Server.flushLogs();
    }
}
