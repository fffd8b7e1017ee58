/*
 * Progress step that sizes the owning builder's dialog to two plus its document count and advances
 * it once.
 */
package app.loader;

import app.log.Step;

final class ProgressInit implements Step {
    
    private UnifiedViewBuilder owner;
    
    ProgressInit(UnifiedViewBuilder parent) {
        owner = parent;
    }
    
    @Override
    public final void run() {
        owner.progressDialog.setMaximum(2+owner.docIds.length);
        owner.progressDialog.step();
    }
    
}
