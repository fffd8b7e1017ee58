/*
 * Runnable that asks a FavoritesTree to select a document, passing the load callback and true as
 * the last flag.
 */
package app.config;

import app.loader.DocumentLoadThread;

import base.Document2;

final class TreeItemForceLoadTask implements Runnable 
{
    private Document2 item;
    private DocumentLoadThread callback;
    private FavoritesTree tree;
    
    TreeItemForceLoadTask(FavoritesTree tree, Document2 item, DocumentLoadThread callback) {
     this.tree = tree;
     this.item = item;
     this.callback = callback;
    }

    @Override
    public final void run(){
        tree.selectDocument(item, callback, true);
    }
}
