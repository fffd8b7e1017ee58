package app.ui2;

import app.log.AppUtils;
import app.resources.UiResources;
import base.Link2;
import enter.AppStart;

public final class DocumentInfoFrame
  extends PagedSearchFrame {
   private static final String startPage = "StartMain.html";

   @Override
   protected final String buildPageHtml() {
      // Replaces the "-*IMG_PATH*-" placeholder in pageTemplate with the URL of the current templates
      // folder's images directory. If that folder is not found, getResource returns null and
      // toString() throws.
      return pageTemplate.replace("-*IMG_PATH*-", getClass().getClassLoader()
         .getResource(UiResources.getCurrentTemplatesFolder() + "/images/").toString());
   }

   /**
    * This frame ignores document and tree-node open requests.
    */
   @Override
   public final void openDocument(int docId, int number, Link2 link, boolean mode) {
   }

   @Override
   public final void openTreeNode(int number) {
   }

   private DocumentInfoFrame(String helpMapLocation) {
      super(helpMapLocation, false);
   }

   public DocumentInfoFrame() {
      this("StartMain.html");
      this.title = "Dokumentum információk";
      this.setTitle(this.title);
      this.setBounds(AppUtils.centerRect(AppStart.getMode().getActiveOrFirstDocument().getBounds(), 900, 600));
      this.loadPageAsync(false);
   }
}
