/*
 * Runnable that asks a FavoritesTree to select a document, passing the load callback and false as
 * the last flag.
 */
package app.config;

import app.loader.DocumentLoadThread;

import base.Document2;

final class TreeItemLoadTask implements Runnable 
{    
    private Document2 item;
    private DocumentLoadThread callback;
    private FavoritesTree tree;
    
    TreeItemLoadTask(FavoritesTree tree, Document2 item, DocumentLoadThread callback) {
     this.tree = tree;
     this.item = item;
     this.callback = callback; //task callbback
    }

    @Override
    public final void run(){
        tree.selectDocument(item, callback, false);
    }
}
