/*
 * Builds an information page for one loaded document by filling comment markers in an HTML
 * template with string fields. The constructor picks the publication template when the document
 * number is classified as commentary and registers the window with the window manager. It then
 * either shows an error title at once or hands a DocumentInfoLoader to ProgressNotifier; the
 * loader fills the fields and renders the page afterwards. buildPageHtml is the only place the
 * fields reach the page, and any field left empty simply removes its marker.
 */
package app.ui2;

import app.loader.DocumentLoadThread;
import base.JogAdatIdClassifier;
import base.Link2;
import enter.AppStart;
import jComponents.ProgressNotifier;

public class DocumentInfoFrame2 extends PagedSearchFrame implements SubPageFrame
{
	 DocumentLoadThread document = null;
	 private final static String TEMPLATE_FILE = "DocumentInformationBase.html";
	 private final static String PUBLICATION_TEMPLATE_FILE = "DocumentInformationBasePublication.html";
	 String title1 = "";
	 String title2 = "";
	 String timeStates = "";
	 String publishDate = "";
	 String legalType = "";
	 String publishers = "";
	 String legalFields = "";
	 String officialJournals = "";
	
	private DocumentInfoFrame2(final String templateFile)
	{
		super(templateFile, false);
	}

	public DocumentInfoFrame2(DocumentLoadThread document)
	{
		// A null document takes the plain template, since the commentary check needs a document
		// number.
		this(document != null && JogAdatIdClassifier.isCommentary(document.getDocument().getNumber()) ? PUBLICATION_TEMPLATE_FILE : TEMPLATE_FILE);
		title = "Dokumentum inform\u00e1ci\u00f3k";
		setTitle(title);
		this.document = document;
		AppStart.getMode().getMainWindow().getWindowManager().addWindow(getTitle(), this);
		if (document == null)
		{
			title1 = "Az inform\u00e1ci\u00f3s oldal nem jelen\u00edthet\u0151 meg!";
		}
		else if (JogAdatIdClassifier.isJszSystemId(this.document.getDocumentNumber()))
		{
			title1 = "Az aktu\u00e1lis dokumentumhoz nem tartozik inform\u00e1ci\u00f3s oldal!";
		}
		// title1 still holds its initial empty literal only when neither message above was set, so
		// the loader runs only for a non-null, non-system document.
		if (title1 == "")
		{
			ProgressNotifier.runOnEventThreadAsync(new DocumentInfoLoader(this,"prepare_document_info_ID:" + this.document.getDocumentNumber()));			
		}
		else
		{
			loadPageAsync(false);
		}				
	}
	
	@Override
	public final void openDocument(int i, int j, Link2 l, boolean b) {
		
	}
	
	@Override
	public final void openTreeNode(int i) {
		
	}
	
	@Override
	protected final String buildPageHtml() {
		return 
		pageTemplate.replace("<!--TITLE1-->", title1)
		.replace("<!--TITLE2-->", title2)
		.replace("<!--TIMESTATES-->", timeStates)
		.replace("<!--OFFICIAL_JOURNALS-->", officialJournals)
		.replace("<!--DATE_OF_PUBLISH-->", publishDate)
		.replace("<!--LEGAL_TYPE-->", legalType)
		.replace("<!--PUBLISHERS-->", publishers)
		.replace("<!--LEGAL_FIELDS-->", legalFields)
		;
	}
	
    private void loadDocumentInfo()
    {
         ProgressNotifier.runOnEventThreadAsync(new DocumentInfoLoader(this,"prepare_document_info_ID:" + document.getDocumentNumber()));
    }

}
