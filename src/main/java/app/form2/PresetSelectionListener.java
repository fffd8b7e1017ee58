/*
 * Copies the preset chosen in the cell type combo into the pattern, alignment and count fields of
 * the cell dialog.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PresetSelectionListener implements ActionListener {

  private CellPropertiesDialog panel;

  PresetSelectionListener(CellPropertiesDialog panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // This index picks the same position in three parallel arrays, so each array needs an entry
    // for every combo item.
    int sel = panel.cellTypeCombo.getSelectedIndex();
    panel.cellPatternField.setText(panel.cellTypePatterns[sel]);
    panel.alignmentField.setText(panel.cellTypeSamples[sel]);
    panel.cellCountField.setText(panel.cellTypeLengths[sel]);
  }

}
