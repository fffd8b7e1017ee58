/*
 * Document view used by PageViewPanel. Its updateUI runs the inherited update first, then sets the
 * background and foreground from the welcomePagesBackground and welcomePagesForeground resource
 * colours.
 */
package jComponents;

import app.DocumentPanel;
import app.ui.DocFrameKind;
import app.resources.UiResources;

final class WelcomePageView
	extends DocumentPanel {
    
    private PageViewPanel owner;
    
    
    WelcomePageView(PageViewPanel aOwner, DocFrameKind layoutKind) {
        super(layoutKind);
    }

    
    /**
     * Hozzárendeli a LookFeelhez szükséges háttér- és előtérszíneket.
     */ 
    @Override
    public final void updateUI() {
        super.updateUI();
        // The colours are reapplied on every look-and-feel update.
        this.setBackground(UiResources.getColor("welcomePagesBackground"));
        this.setForeground(UiResources.getColor("welcomePagesForeground"));
    }

}
