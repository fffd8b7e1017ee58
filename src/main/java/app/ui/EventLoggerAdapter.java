/*
 * Prints the string form of every key typed, pressed and released event to standard output, one
 * line per event, to trace keyboard input.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EventLoggerAdapter extends KeyAdapter {
	private DocumentEditor dialog;

	EventLoggerAdapter(DocumentEditor dialog) {}

    public final void keyTyped(KeyEvent event) { System.out.println(event.toString()); }
    public final void keyPressed(KeyEvent event) { System.out.println(event.toString()); }
    public final void keyReleased(KeyEvent event) { System.out.println(event.toString()); }
}
