/*
 * Table model for the problem list of the error dialog; isCellEditable returns false, so every
 * cell is read-only.
 */
package app.form2;

import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
final class ProblemTableModel extends DefaultTableModel {

  @SuppressWarnings("unused")
  private ErrorListDialog panel;

  ProblemTableModel(ErrorListDialog panel) { }

  @Override
  public final boolean isCellEditable(final int arg0, final int arg1) {
    return false;
  }
}
