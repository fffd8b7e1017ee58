package app.ui2;

import app.log.AppUtils;

import javax.swing.JOptionPane;

/**
 * Asks the user in a confirm dialog over the main frame whether to install the newer software
 * version now, and starts MainFrame.performUpdate only on a yes answer.
 */
final class UpdatePromptTask implements Runnable {

    private MainFrame frame;

    UpdatePromptTask(MainFrame mainFrame) {
        frame = mainFrame;
    }

    @Override
    public final void run() {
        int response = AppUtils.askConfirm(
              this.frame, 
              "Elérhető újabb szoftver verzió.\nSzeretné most frissíteni az alkalmazást?", 0);
      
        if ( response == JOptionPane.YES_OPTION ) {
          MainFrame.performUpdate(this.frame);
        } 
    }
}
