/*
 * Advances the owning builder's progress dialog by one step; the builder submits one instance
 * after each source document.
 */
package app.loader;

import app.log.Step;

final class ProgressTick implements Step {
    
    private UnifiedViewBuilder owner;
    
    ProgressTick(UnifiedViewBuilder parent) {
        owner = parent;
    }
    
    @Override
    public final void run() {
        owner.progressDialog.step();
    }
    
}
