/*
 * Holds one search result reference: the document context, its text row, and either a chain of
 * linked matches or a hit collector. A match count is computed once, at construction.
 */
package app.search;

import app.TextRow;

import app.loader.LayoutEntry;

import base.DocumentNode;
import base.Link2;

public final class ResultRef {
   private DocumentNode context;
   private TextRow list;
   private Link2 node;
   private HitCollector source;
   private int count = 0;

   /**
    * Counts the matches by walking the chain from node through getNext; a chain of three links
    * gives count 3 and a null node gives 0. source stays null in this form.
    */
   public ResultRef(DocumentNode context, TextRow list, Link2 node) {
      this.context = context;
      this.list = list;
      this.node = node;

      for(Link2 current = this.node; current != null; current = current.getNext()) {
         ++this.count;
      }

   }

   /**
    * In this form node stays null, and count is the number of matches in the frame's row of the
    * frame's source.
    */
   public ResultRef(DocumentNode context, TextRow list, HitCollector source) {
      this.context = context;
      this.list = list;
      this.source = source;
      LayoutEntry frame = context.getFrame();
      this.count = frame.getSource().countRowMatches(frame.getCount());
   }

   public final DocumentNode getContext() {
      return this.context;
   }

   public final TextRow getList() {
      return this.list;
   }

   public final Link2 getNode() {
      return this.node;
   }

   public final HitCollector getSource() {
      return this.source;
   }

   public final int getCount() {
      return this.count;
   }
}
