/*
 * Menu item that rebuilds its label as colored HTML on every updateUI call, so a look-and-feel
 * change re-reads the lookAndFeelMenuItemForeground color.
 */
package app.ui2;

import app.resources.UiResources;

import javax.swing.JMenuItem;

final class LookAndFeelMenuItem extends JMenuItem {
   private MainFrame frame;

   LookAndFeelMenuItem(MainFrame frame) {
   }

   public final void updateUI() {
      super.updateUI();
      this.setText("<html><body color=" + UiResources.getHexColor("lookAndFeelMenuItemForeground") + ">Felület megjelenése:</body></html>");
   }
}
