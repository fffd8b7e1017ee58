/*
 * Gathers the display fields for a DocumentInfoFrame2 from its document and the application
 * database, writes them straight into the frame's package-visible fields, and then asks the frame
 * to render. Each lookup group sits in its own try block with an empty catch, so a failure leaves
 * that field as it was and the remaining groups still run.
 */
package app.ui2;

import codec.DateFormatter;
import enter.AppStart;

final class DocumentInfoLoader extends Thread
{
	private DocumentInfoFrame2 frame;

	DocumentInfoLoader(DocumentInfoFrame2 doc, String label)
	{
	    super(label);
	    frame = doc;
	}

	@Override
	public final void run()
	{
	      frame.title1=frame.document.getLabel(0);
	      frame.title2=frame.document.getLabel(1);
	      frame.timeStates = frame.document.joinTexts("<br>");
	      try
	      {
	         // Any year other than -31 is formatted as a date; for -31 the first four characters
	         // of label 0 are shown with the suffix, e.g. a label starting "1998" gives "1998-s
	         // évben".
	         frame.publishDate = (frame.document.getDocument().getYear()!=-31?DateFormatter.formatDate((int)frame.document.getDocument().getYear()):frame.document.getLabel(0).substring(0, 4) + "-s \u00e9vben");
	      }
	      catch (Exception ex) { }
	      final byte documentType = frame.document.getDocument().getType();
	      String title = null;
	      try
	      {
	    	 // Takes the key of detail variant 0 for the type, falls back to variant 1, and turns
	    	 // a remaining null into an empty string.
	    	 frame.legalType = (title = (String)AppStart.getMode().getDatabase().lookupDetail(
	                 documentType, 0).getKey()) == null ?
	                 (String)AppStart.getMode().getDatabase().lookupDetail(
	                    documentType, 1).getKey() : title;
	         if (frame.legalType == null)
	        	 frame.legalType = "";
	      }
	      catch (Exception ex) { }
	      try
	      {
	         for (final short pageNumber : frame.document.getDocument().getIssuers())
	         {
	            // Each issuer tries name variants 0, 1 and 2 in turn; an issuer with no name in
	            // any variant is skipped, and a thrown exception ends the loop but keeps the names
	            // already appended.
	            if ((title = (String)AppStart.getMode().getDatabase().makeIssuer(pageNumber, 0, documentType).getSecond()) == null)
	               title = (String)AppStart.getMode().getDatabase().makeIssuer(pageNumber, 1, documentType).getSecond();

	            if (title == null)
	               title = (String)AppStart.getMode().getDatabase().makeIssuer(pageNumber, 2, documentType).getSecond();

	            if (title != null)
	            	frame.publishers += title + "<br/>";
	         }
	      }
	      catch (Exception ex) { }
	      try
	      {
	         for (final byte documentFlag : frame.document.getDocument().getFlags())
	         {
	            if ((title = (String)AppStart.getMode().getDatabase().makeValue(
	               documentFlag, 0).getKey()) != null)
	            	frame.legalFields += title + "<br/>";
	         }
	      }
	      catch (Exception ex) { }

	      // officialJournals
	      
	      try
	      {
	         // The entry for the document's level comes first, then one line per span of the
	         // document number, each preceded by a break.
	         frame.officialJournals = AppStart.getMode().getDatabase().getEntryText(
	        		 frame.document.getDocument().getLevel());

	         short[] journalPointers = null;
	         if ((journalPointers = AppStart.getMode().getDatabase().getSpans(
	        		 frame.document.getDocument().getNumber())) != null)
	         {
	            for (final short parent : journalPointers)
	            {
	            	frame.officialJournals += "<br/>";
	            	frame.officialJournals += AppStart.getMode().getDatabase().getEntryText(parent);
	            }
	         }
	      }
	      catch (Exception ex) { }
	      // Renders even when some lookups failed, showing whatever fields were filled.
	      frame.loadPageAsync(false);	   
	}
}
