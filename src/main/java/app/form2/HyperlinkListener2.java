/*
 * Mouse listener that makes a JLabel behave like a link. The cursor turns into a hand while the
 * pointer is over the label and returns to the default on exit. A click opens a fixed web page in
 * the system browser through Desktop. Cursor changes are queued on the event thread through
 * ProgressNotifier, and a failure to open the browser is logged rather than thrown.
 */
package app.form2;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

import app.log.AppUtils;
import jComponents.ProgressNotifier;

final class HyperlinkListener2 extends MouseAdapter
{ private FormEditorPanel window;
  final JLabel label;
  HyperlinkListener2(FormEditorPanel window, JLabel label) { super(); this.label = label; }

  @Override public final void mouseEntered(MouseEvent e) { ProgressNotifier.runOnEventThreadAsync(new Runnable() { @Override public final void run() { label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); }}); }
  @Override public final void mouseExited(MouseEvent e) { ProgressNotifier.runOnEventThreadAsync(new Runnable() { @Override public final void run() { label.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); }}); }
  /**
   * Any exception from Desktop or from building the URI is passed to AppUtils.logError. The click
   * then has no further effect.
   */
  @Override public final void mouseClicked(MouseEvent e)
  { try
    { Desktop.getDesktop().browse(new URI("http://vendor.example/formanyomtatvany/"));
    } catch (Exception ex) { AppUtils.logError(ex); }
  }
}
