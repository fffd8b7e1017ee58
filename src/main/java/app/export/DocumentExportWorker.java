/*
 * Turns a loaded document into exportable rows inside a background worker. The constructor
 * snapshots view settings, the loader's labels and its page states, and turns an optional text
 * selection into a sorted map from row index to offset pairs. runTask, reached through
 * doInBackground, builds SpanList items from those pairs, or from every row when there is no
 * selection. While doing so it moves tag-40 nodes to text positions given by their depth, then
 * calls the subclass's export(). The finished flag is set only when export returns normally, and
 * done() reports an error otherwise; static helpers size and save images, trim text and flatten
 * Link2 chains for subclasses.
 */
package app.export;

import com.itextpdf.text.DocumentException;

import app.SelectionRange;
import app.TextRow;
import app.data.ViewSettings;
import app.log.AppUtils;
import app.log.ProgressWorker;
import app.loader.DocumentLoadThread;
import app.loader.FuzzyDateRange;
import app.pdf.Dimension2;
import app.resources.AppState;
import base.DocumentNode;
import base.Link2;
import base.PageNavigator;
import enter.AppStart;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public abstract class DocumentExportWorker extends ProgressWorker
{
  /**
   * These flags are read once at construction, so changing the view settings during a running
   * export does not change its output.
   */
  protected final boolean exportNotes;
  protected final boolean exportAnnotations;
  protected final boolean exportImages;
  /**
   * SpanList entries that runTask fills in row order and the subclass's export() consumes.
   */
  protected List items=new ArrayList();
  /**
   * Cap on the number of items; any value of zero or below means no cap, because every loop tests
   * maxItems>0 before comparing.
   */
  protected int maxItems=-1;
  private String label1;
  private String label2;
  private FuzzyDateRange [] pages;
  /**
   * Row index mapped to a list of start/end offset pairs; an end offset of -1 means the end of the row.
   */
  private Map rowGroups;
  /**
   * Taken from the navigator's unified view at construction; while false, hasEditable always
   * returns false.
   */
  private final boolean allowEdits;
  /**
   * Message carried by the IllegalStateException thrown from checkExportDisabled.
   */
  private static String exportDisabledKey="EXPORT_DISABLED";
  private static String productTitle="Lexora - Jogszab\u00e1lyok, Szakcikkek, D\u00f6ntv\u00e9nyek, K\u00f6nyvek";
  private static String homePage="www.acme.example";
  private final DocumentLoadThread source;
  /**
   * True once the export has completed successfully.
   */
  private boolean finished;

  /**
   * A null selection leaves rowGroups null, which makes runTask export every row instead of
   * selected ranges.
   */
  public DocumentExportWorker(DocumentLoadThread source, List selected, String title)
  {
    this.source=source;
    setTitle(title);
    ViewSettings viewSettings=(AppStart.getMode()).getSettings().getViewSettings();
    this.exportNotes=viewSettings.isShowCommentary();
    this.exportAnnotations=viewSettings.isTabsShown(false);
    this.exportImages=viewSettings.isStatusBarShown();
    this.allowEdits=source.getNavigator().isUnifiedView();
    this.label1=source.getLabel(0);
    this.label2=source.getLabel(1);
    PageNavigator nav=source.getNavigator();
    // Unpaged documents have no pages. Otherwise these are the navigator's compared time states, or failing that
    // the current item alone.
    this.pages=source.getDocument().isUnpaged()?null:nav.getComparedTimeStates()!=null?nav.getComparedTimeStates():new FuzzyDateRange[]{nav.getCurrentItem()};
    if(selected!=null)
    {
      buildRowMap(selected);
    }
  }

  /**
   * Throws only when the runtime class is exactly os, not a subclass of it, and export is true.
   */
  protected final void checkExportDisabled(Class os, boolean export)
  {
    if(getClass().equals(os)&&export)throw new IllegalStateException(exportDisabledKey);
  }

  public abstract void export() throws FileNotFoundException, DocumentException;

  /**
   * Writes the node's image as PNG and returns the path to reference it by. With overwrite set or
   * no plain file, a temp file removed at JVM exit is used and its absolute path returned.
   * Otherwise the file goes into a folder next to plain and the returned path is relative to
   * plain's parent, e.g. plain /out/doc.html, document 12, row 5 gives "doc.html_elemei/12i5.png".
   */
  protected final String saveImage(DocumentNode node, File plain, boolean overwrite)
  {
    String src=null;
    ByteArrayInputStream imageData=node.getImageData();
    try
    {
      File imageFile=null;
      if(overwrite||plain==null)
      {
        imageFile=File.createTempFile("acme"+source.getDocumentNumber()+"i"+node.getLineNumber(),".png");
        imageFile.deleteOnExit();
        src=imageFile.getAbsolutePath();
      }
      else
      {
        File imagesDir=new File(plain.getParent()+File.separator+plain.getName()+"_elemei");
        if(!imagesDir.exists()||!imagesDir.isDirectory())imagesDir.mkdir();
        imageFile=new File(imagesDir.getAbsolutePath()+File.separator+source.getDocumentNumber()+"i"+node.getLineNumber()+".png");
        src=imageFile.getAbsolutePath().substring(plain.getParent().length()+File.separator.length());
      }
      // Rewinds the shared stream, which may already have been read by loadImageSize or an earlier
      // save.
      imageData.reset();
      BufferedImage bi=ImageIO.read(imageData);
      ImageIO.write(bi,"png",imageFile);
    }catch(Exception e)
    {
      // Rewinding first makes available() report the full data size in the message rather than the
      // unread rest; every failure, including unreadable data, surfaces as a RuntimeException.
      imageData.reset();
      throw new RuntimeException("Bad image: row="+node.getLineNumber()+" size="+imageData.available()+"error="+e.getMessage(),e);
    }
    return src;
  }

  /**
   * Runs after the background task; the error dialog appears whenever runTask did not reach
   * finished=true, including when export() threw.
   */
  @Override
  protected void done()
  {
    super.done();
    if(!finished)
    {
      AppUtils.showError((Component)null,"A dokumentum export\u00e1l\u00e1sa k\u00f6zben hiba t\u00f6rt\u00e9nt, a kiv\u00e1lasztott dokumentum nem export\u00e1lhat\u00f3!");
    }
  }

  /**
   * Orders each selection so start precedes end, e.g. row 3 with offsets 8 then 2 becomes
   * addRange(3,2,3,8); the TreeMap keeps row indices ascending so runTask walks rows in document
   * order.
   */
  private void buildRowMap(List selected)
  {
    this.rowGroups=new TreeMap();
    for(Iterator i=selected.iterator();i.hasNext();)
    {
      SelectionRange sel=(SelectionRange)i.next();
      int s1=sel.getStart().getIndex(),s2=sel.getEnd().getIndex();
      int o1=sel.getStartOffset(),o2=sel.getEndOffset();
      if(s1==s2)
      {
        if(o1>o2)addRange(s1,o2,s2,o1);
        else addRange(s1,o1,s2,o2);
      }else if(s1>s2)addRange(s2,o2,s1,o1);
      else addRange(s1,o1,s2,o2);
    }
  }

  /**
   * Adds one offset pair per row from s1 to s2: the first row starts at o1 and later rows at 0,
   * the last row ends at o2 and earlier rows at -1. For example, (2,5,4,3) gives row 2 (5,-1), row
   * 3 (0,-1) and row 4 (0,3). Empty pairs are dropped unless the row's first non-note type is 37,
   * and several selections on one row append to the same list.
   */
  private void addRange(int s1, int o1, int s2, int o2)
  {
    for(int i=s1;i<=s2;i++)
    {
      int o1b=i==s1?o1:0;
      int o2b=i==s2?o2:-1;
      TextRow tr=(TextRow)source.getNavigator().getItems().get(i);
      if(o1b!=o2b||tr.getFirstNonNoteType()==37)
      {
        List offsets=(List)rowGroups.get(i);
        if(offsets==null)
        {
          offsets=new ArrayList();
          rowGroups.put(i,offsets);
        }
        offsets.add(o1b);
        offsets.add(o2b);
      }
    }
  }

  public final String getLabel1()
  {
    return label1;
  }

  public final String getLabel2()
  {
    return label2;
  }

  public final FuzzyDateRange[] getPages()
  {
    return pages;
  }

  public static boolean canExport(DocumentLoadThread source)
  {
    ViewSettings viewSettings=(AppStart.getMode()).getSettings().getViewSettings();
    PageNavigator nav=source.getNavigator();
    // Refused while shown tabs lack their rows or shown commentary lacks its tables. Otherwise
    // allowed only when the navigator has its reverse links loaded.
    if(viewSettings.isTabsShown(false)&&!nav.isRowsLoaded()||viewSettings.isShowCommentary()&&!nav.isTablesLoaded())
    {
      return false;
    }
    if(nav.isReverseLinksLoaded())
    {
      return true;
    }
    return false;
  }

  /**
   * Builds "label1 label2 - page0 <-> page1 - Acme Lexora"; the page parts appear only when pages
   * exist, and the second only when it is present too.
   */
  public final String getTitle()
  {
    final char sep=' ';
    StringBuilder sb=new StringBuilder(label1).append(sep).append(label2);
    if(pages!=null&&pages[0]!=null)
    {
      sb.append(" - ").append(pages[0]);
      if(pages.length>1&&pages[1]!=null)
      {
        sb.append(" <-> ").append(pages[1]);
      }
    }
    sb.append(" - ").append("Acme Lexora");
    return sb.toString();
  }

  private static String replaceFrom="\u2019\u25A0";
  private static String replaceTo="'\u2022";

  /**
   * Maps the characters of replaceFrom in the text to those of replaceTo.
   */
  public static String cleanText(String text)
  {
    return AppUtils.replaceChars(text,replaceFrom,replaceTo);
  }

  public static String shortText(String s)
  {
    return truncateWords(s,10);
  }

  /**
   * Keeps the first max space-separated words of the trimmed text and appends "..." when words
   * were dropped, e.g. "a b c" with max 2 gives "a b...". A max of zero or below means no limit,
   * and null or empty text gives "". Runs of spaces yield empty words that still count toward the
   * limit.
   */
  public static String truncateWords(String s, int max)
  {
    int limit=(max>0?max:Integer.MAX_VALUE);
    if(s==null||s.length()<=0)return "";
    String [] sa=s.trim().split(" ");
    if(sa.length<=0||!(sa[0]!=null&&sa[0].length()>0))return "";
    StringBuilder sb=new StringBuilder(sa[0]);
    for(int j=1;j<Math.min(limit,sa.length);j++)
    {
      sb.append(' ').append(sa[j]);
    }
    if(limit<sa.length)
    {
      sb.append("...");
    }
    return sb.toString();
  }

  /**
   * Fits the image inside 900x500 while keeping its aspect ratio: 1800x600 becomes 900x300, while
   * 1000x1000 becomes 900x900 and then 500x500. Unreadable data is logged and sized 100x100 rather
   * than thrown.
   */
  protected static Dimension2 loadImageSize(DocumentNode node, int maxWidth, int maxHeight)
  {
    Dimension2 imgSize=null;
    BufferedImage bi=null;
    ByteArrayInputStream imageData=node.getImageData();
    try
    {
      imageData.reset();
      bi=ImageIO.read(imageData);
      if(bi==null)throw new IOException("No image reader for the data");
      imgSize=new Dimension2(bi.getWidth(),bi.getHeight());
      if(imgSize.getWidth()>900.0F)
      {
        imgSize.setHeight(imgSize.getHeight()*900.0F/imgSize.getWidth());
        imgSize.setWidth(900.0F);
      }
      if(imgSize.getHeight()>500.0F)
      {
        imgSize.setWidth(imgSize.getWidth()*500.0F/imgSize.getHeight());
        imgSize.setHeight(500.0F);
      }
    }catch(IOException e)
    {
      imageData.reset();
      System.err.println("Bad image: row="+node.getLineNumber()+" size="+imageData.available()+" error="+e.getMessage());
      imgSize=new Dimension2(100.0F,100.0F);
    }
    return imgSize;
  }

  @Override
  public final Void runTask()
  {
    // Cleared first so that done() reports an error unless this run gets through export().
    finished=false;
    try
    {
      setProgress(1);
      if(rowGroups!=null)
      {
        List l1=source.getNavigator().getItems();
        for(Iterator i=rowGroups.entrySet().iterator();i.hasNext();)
        {
          // The cap is tested before the next row is taken, so at most maxItems items are built.
          if(maxItems>0&&items.size()==maxItems)
          {
            break;
          }
          Map.Entry me=(Map.Entry)i.next();
          SpanList sl=null;
          TextRow currentRow=(TextRow)l1.get((Integer)me.getKey());
          if(currentRow.isAnnotated())
          {
            continue;
          }
          sl=new SpanList(currentRow);
          if(currentRow.isAnnotated())
          {
            continue;
          }
          // Rows of kind 37 are kept whole and their offset pairs are ignored.
          if(sl.getKind()!=37)
          {
            List ntl=new ArrayList();
            for(Iterator j=((List)me.getValue()).iterator();j.hasNext();)
            {
              applyLinkGroups(sl);
              sl.joinRuns();
              // The value list holds flat start/end pairs, read two at a time; the pair (0,-1)
              // takes the whole row instead of a slice.
              int s1=((Integer)j.next()).intValue(),s2=((Integer)j.next()).intValue();
              ntl.addAll(s1==0&&s2==-1?sl.getElements():sl.sliceRange(s1,s2));
            }
            // The row's elements become the concatenation of its selected slices, in the order the
            // pairs were added.
            sl.setElements(ntl);
          }
          items.add(sl);
        }
      }else
      {
        exportAllRows();
      }
      // Items are complete before export() runs; any exception from either step is logged and
      // leaves finished false.
      export();
      finished=true;
    }catch(Exception e)
    {
      AppUtils.logError(e);
    }
    return null;
  }

  /**
   * Builds the same items as runTask's selection branch, but neither calls export() nor catches
   * exceptions.
   */
  private void exportGroupedRows()
  {
    setProgress(1);
    if(rowGroups!=null)
    {
      List l1=source.getNavigator().getItems();
      for(Iterator i=rowGroups.entrySet().iterator();i.hasNext();)
      {
        if(maxItems>0&&items.size()==maxItems)
        {
          break;
        }
        Map.Entry me=(Map.Entry)i.next();
        SpanList sl=null;
        TextRow currentRow=(TextRow)l1.get((Integer)me.getKey());
        if(currentRow.isAnnotated())continue;
        sl=new SpanList(currentRow);
        if(currentRow.isAnnotated())
        {
          continue;
        }
        if(sl.getKind()!=37)
        {
          List ntl=new ArrayList();
          for(Iterator j=((List)me.getValue()).iterator();j.hasNext();)
          {
            applyLinkGroups(sl);
            sl.joinRuns();
            int s1=((Integer)j.next()).intValue(),s2=((Integer)j.next()).intValue();
            ntl.addAll(s1==0&&s2==-1?sl.getElements():sl.sliceRange(s1,s2));
          }
          sl.setElements(ntl);
        }
        items.add(sl);
      }
    }else
    {
      exportAllRows();
    }
  }

  /**
   * Collects the selected row ranges until maxItems is reached.
   */
  private void exportGroupedRowsLimited()
  {
    List l1=source.getNavigator().getItems();
    for(Iterator i=rowGroups.entrySet().iterator();i.hasNext();)
    {
      if(maxItems>0&&items.size()==maxItems)
      {
        break;
      }
      Map.Entry me=(Map.Entry)i.next();
      SpanList sl=null;
      TextRow currentRow=(TextRow)l1.get((Integer)me.getKey());
      if(currentRow.isAnnotated())continue;
      sl=new SpanList(currentRow);
      if(currentRow.isAnnotated())continue;
      if(sl.getKind()!=37)
      {
        List ntl=new ArrayList();
        for(Iterator j=((List)me.getValue()).iterator();j.hasNext();)
        {
          applyLinkGroups(sl);
          sl.joinRuns();
          int index1=((Integer)j.next()).intValue(),index2=((Integer)j.next()).intValue();
          ntl.addAll(index1==0&&index2==-1?sl.getElements():sl.sliceRange(index1,index2));
        }
        sl.setElements(ntl);
      }
      items.add(sl);
    }
  }

  /**
   * Takes every non-annotated row whole, in navigator order, with links regrouped and runs joined,
   * up to maxItems.
   */
  private void exportAllRows()
  {
    List l1=source.getNavigator().getItems();
    for(Iterator i=l1.iterator();i.hasNext();)
    {
      if(maxItems>0&&items.size()==maxItems)
      {
        break;
      }
      TextRow currentRow=(TextRow)i.next();
      if(currentRow.isAnnotated()) continue;
      SpanList sl=new SpanList(currentRow);
      applyLinkGroups(sl);
      sl.joinRuns();
      items.add(sl);
    }
  }

  /**
   * Tag-40 nodes pass only when they have no anchor or their anchor is in range; those with
   * positive depth are set aside to be reinserted by position, the rest stay in place. Tag-40
   * nodes that fail the check are dropped.
   */
  private void applyLinkGroups(SpanList sl)
  {
    if(sl.getElements().size()<=1)return;
    List ll=new ArrayList(),nl=new ArrayList();
    for(Iterator i=sl.getElements().iterator();i.hasNext();)
    {
      DocumentNode dn=(DocumentNode)i.next();
      if(dn.getTag()==40)
      {
        if(!dn.hasAnchor()||AppState.isInRangeChecked(dn,dn.getAnchor(),false,false))
        {
          if(dn.getDepth()>0)ll.add(dn);
          else nl.add(dn);
        }
      }else
      {
        nl.add(dn);
      }
    }
    // Nothing changes when no node was set aside and none was dropped, so the original element
    // list is kept.
    if(ll.size()<=0&&ll.size()+nl.size()==sl.getElements().size())return;
    nl=mergeLinks(nl,ll);
    sl.setElements(nl);
  }

  /**
   * Inserts the linked separators at their text positions, splitting text nodes where needed.
   */
  private static List mergeLinks(List nl, List ll)
  {
    // Each set-aside node goes to text position depth-1, counted over the text lengths of the
    // non-tag-40 nodes. With texts "abc" and "de" and depth 5, position 4 splits "de" into "d" and
    // "e" with the node between them. A position at a node's start inserts before that node, and
    // one past the end appends.
    List nl2=new ArrayList(nl);
    for(Iterator j=ll.iterator();j.hasNext();)
    {
      DocumentNode dn2=(DocumentNode)j.next();
      int p=dn2.getDepth()-1,start=0;
      for(int k=0,s=nl2.size();k<s;k++)
      {
        DocumentNode dn=(DocumentNode)nl2.get(k);
        if(dn.getTag()==40)continue;
        int ns=start+dn.getTextLength();
        if(start==p)
        {
          nl2.add(k,dn2);
          k++;
        }else if(start<p&&p<ns)
        {
          DocumentNode [] parts=dn.split(p-start);
          nl2.remove(k);
          nl2.add(k,parts[0]);
          nl2.add(k+1,dn2);
          nl2.add(k+2,parts[1]);
          k+=2;
        }
        start=ns;
      }
      if(p>=start)
      {
        nl2.add(dn2);
      }
    }
    return nl2;
  }

  public final boolean isFinished()
  {
    return finished;
  }

  /**
   * Flattens the Link2 chain into (start, start+depth) pairs plus a trailing 0; unless outer,
   * positive orders drop by one. For example, links (order 3, depth 2) and (order 0, depth 1) with
   * outer false give [2,4,0,1,0]. A null link gives null.
   */
  protected static int [] toOffsets(Link2 link, boolean outer)
  {
    if(link==null)return null;
    List acc=new ArrayList();
    while(link!=null)
    {
      acc.add(link);
      link=link.getNext();
    }
    int [] offsets=new int[(acc.size()<<1)+1];
    for(int i=0,l=acc.size();i<l;i++)
    {
      Link2 l2=(Link2)acc.get(i);
      offsets[i<<1]=outer||l2.getOrder()<=0?l2.getOrder():l2.getOrder()-1;
      offsets[(i<<1)+1]=offsets[i<<1]+l2.getDepth();
    }
    offsets[offsets.length-1]=0;
    return offsets;
  }

  protected static boolean hasLinks(SpanList sl)
  {
    for(Iterator i=sl.getElements().iterator();i.hasNext();)
    {
      DocumentNode n=(DocumentNode)i.next();
      if(n.getLinkType()!=null)return true;
    }
    return false;
  }

  /**
   * True only in the unified view and only when some node in the row has an anchor.
   */
  protected final boolean hasEditable(SpanList sl)
  {
    if(!allowEdits)return false;
    for(Iterator i=sl.getElements().iterator();i.hasNext();)
    {
      DocumentNode n=(DocumentNode)i.next();
      if(n.hasAnchor())
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Delegates to runTask, which catches its own exceptions and always returns null.
   */
  @Override
  public Object doInBackground()
  {
    return runTask();
  }
}
