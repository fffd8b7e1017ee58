/*
 * A JList over a combo box model that shows its tooltips at the point AppUtils.comboPopupPoint
 * computes for the owning combo box, not near the pointer.
 */
package jComponents;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;

import app.log.AppUtils;

public class ComboBoxList extends JList {
   private JComboBox comboBox;

   public ComboBoxList(ComboBoxModel model, JComboBox comboBox) {
      super(model);
      this.comboBox = comboBox;
   }

   @Override
   public Point getToolTipLocation(MouseEvent event) {
      return AppUtils.comboPopupPoint(this.comboBox);
   }
}
