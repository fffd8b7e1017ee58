/*
 * Keeps the page view in step with its vertical scroll bar. Each adjustment hides the overlay and
 * scrolls the contents by the change. It then stores the new value in the owner's scrollPosition,
 * clears the active link and triggers the application mode's refresh.
 */
package jComponents;

import enter.AppStart;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class PageScrollListener
        implements AdjustmentListener {
    
    private PageViewPanel owner;

    
    PageScrollListener(PageViewPanel aOwner) {
        super();
        this.owner = aOwner;
    }

        
    @Override
    public final void adjustmentValueChanged(AdjustmentEvent e) {
        if(this.owner.view.getDocument() == null) {
            return;
        }
        if(this.owner.view != null) {
            this.owner.view.hideOverlay(true);
        }
        int position;
        // Acts when the value moved to a new non-zero position, or returned to zero from
        // elsewhere.
        if ( ((position = e.getValue()) != 0 && this.owner.scrollPosition != position) ||
                (this.owner.scrollPosition != 0 && position == 0)) {
            // A jump of at least one view height redraws from the new position with no delta. A
            // smaller move passes the delta: from 100 to 150 in a 400-high view gives
            // scrollContents(400-50+150=500, 50).
            if (Math.abs(position - this.owner.scrollPosition) >= this.owner.view.getHeight()) {
                this.owner.view.scrollContents(position, 0);
            } else {
                this.owner.view.scrollContents( (position - this.owner.scrollPosition) > 0 ?
                        this.owner.view.getHeight() - Math.abs(position - this.owner.scrollPosition) + position :
                        position, position - this.owner.scrollPosition);
            }
            this.owner.scrollPosition = position;
        }
        this.owner.view.clearActiveLink();
        AppStart.getMode().onRefresh();
    }

}
