/*
 * Swing action that, when triggered, makes the FormEditorPanel it was built with apply its
 * properties by calling applyProperties.
 */
package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ApplyAction3 extends AbstractAction
{ private FormEditorPanel window;
  ApplyAction3(FormEditorPanel window) { super(); this.window = window; }
  
  @Override public final void actionPerformed(ActionEvent e)
  { window.applyProperties();
  }
}
