/*
 * Runs a search query against the Lucene index and turns each hit into a SiteEntry built from the
 * matching document in the application's data source. search opens a fresh searcher and reader on
 * every call, trying path 13 first and path 5 if that fails. It builds the Lucene query from the
 * reader, looks up each hit's stored id in the data source and closes both index handles before
 * returning. The reader and searcher fields hold the handles only for the duration of one call.
 */
package app.search;

import base.Document2;

import app.config.DataSource;

import enter.AppStart;

import java.io.IOException;
import java.util.Vector;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Searcher;

public final class LuceneSearcher {
   private Searcher searcher = null;
   private IndexReader reader = null;

   /**
    * Lifts BooleanQuery's static clause limit for the whole JVM, so queries that expand into many
    * clauses do not throw TooManyClauses.
    */
   public LuceneSearcher() {
      BooleanQuery.setMaxClauseCount(Integer.MAX_VALUE);
   }

   public final Vector search(SearchQuery query) {
      Vector results = new Vector();

      try {
         this.searcher = new IndexSearcher(AppStart.getPaths().getPath(13));
      } catch (Exception primaryError) {
         try {
            this.searcher = new IndexSearcher(AppStart.getPaths().getPath(5));
         } catch (Exception fallbackError) {
            fallbackError.printStackTrace();
         }
      }

      try {
         // The query is built against the reader, and the reader is stored in the field first so
         // the finally block can close it.
         BooleanQuery luceneQuery = query.toLuceneQuery(this.reader = this.openReader());
         Hits hits;
         if ((hits = this.searcher.search(luceneQuery)) == null) {
            // Returning here still runs the finally block, so the handles are closed on this path
            // too.
            return results;
         }

         results = new Vector(hits.length());
         DataSource dataSource = AppStart.getMode().getDatabase();
         SearchPattern pattern = query.getParser();

         // Each hit's stored id field is parsed as an int and looked up in the data source; hits
         // with no document there are skipped, so the result can be shorter than hits.length().
         for(int i = 0; i < hits.length(); ++i) {
            Document2 document;
            if ((document = dataSource.getDocument(Integer.parseInt(hits.doc(i).get("id")))) != null) {
               results.add(new SiteEntry(pattern, document));
            }
         }
      } catch (Exception error) {
         error.printStackTrace();
      } finally {
         // The entries hold only data source documents, so the index is closed whatever the outcome.
         try {
            if (this.reader != null) {
               this.reader.close();
            }
            if (this.searcher != null) {
               this.searcher.close();
            }
         } catch (IOException closeError) {
            closeError.printStackTrace();
         }
      }

      return results;
   }

   private void openSearcher() {
      try {
         this.searcher = new IndexSearcher(AppStart.getPaths().getPath(13));
      } catch (Exception primaryError) {
         try {
            this.searcher = new IndexSearcher(AppStart.getPaths().getPath(5));
         } catch (Exception fallbackError) {
            fallbackError.printStackTrace();
         }
      }

   }

   private IndexReader openReader() {
      try {
         return IndexReader.open(AppStart.getPaths().getPath(13));
      } catch (IOException primaryError) {
         try {
            return IndexReader.open(AppStart.getPaths().getPath(5));
         } catch (IOException fallbackError) {
            return null;
         }
      }
   }

   private void release() {
   }
}
