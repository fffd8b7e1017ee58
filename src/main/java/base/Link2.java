/*
 * Holds one link to a document position: a target node or anchor, page and line, order, depth,
 * type, flags, weight and status. Its next reference chains links into a singly linked list whose
 * last element has next set to null. A link's type can be restored from a byte code through the
 * shared CODE_MAP, and typeLabel turns a reverse link type into a short display label.
 */
package base;

import app.TextRow;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * Dokumentumpoziciora mutato link, a next mezon keresztul lancolhato.
 *
 */
public final class Link2 implements Serializable {
private DocumentNode target;
   private String anchor;
   /**
    * This is the following link in the chain; null marks the last element, which isRoot reports as
    * true.
    */
   private Link2 next=null;
   int page;
   private int line, order;
   private LinkType linkType;
   private int flags=0;
   /**
    * Shared table from LinkType keys to Byte values, scanned by setLinkTypeFromCode.
    */
   public static final Map CODE_MAP=new LinkCodeMap();
   private static int instanceCount;
   private short depth=0;
   private boolean active=true;
   /**
    * Starts at the largest short value until setWeight lowers it.
    */
   private short weight=Short.MAX_VALUE;
   private short status;

   public Link2(){
   }

   public Link2(LinkType l, String a){
	  this();
	  linkType = l;
	  anchor = a;
   }

   public Link2(short dp, LinkType lt, int o, int p, int l){
	  this();
	  depth = dp;
	  linkType = lt;
	  order = o;
	  page = p;
	  line = l;
   }

   public Link2(DocumentNode t2, LinkType lt, int o, int p, int l){
	  this();
	  target = t2;
	  linkType = lt;
	  order = o;
	  page = p;
	  line = l;
   }

   public final int getFlags(){
	  return flags;
   }

   public final void setFlags(int flags){
	  this.flags = flags;
   }

   public final int getOrder(){
	  return order;
   }

   public final void setOrder(int order){
	  this.order = order;
   }

   public final short getDepth(){
	  return depth;
   }

   public final void setDepth(short depth){
	  this.depth = depth;
   }

   public final int getPage(){
	  return page;
   }

   public final void setPage(int page){
	  this.page = page;
   }

   public final int getLine(){
	  return line;
   }

   public final void setLine(int line){
	  this.line = line;
   }

   public final short getWeight(){
	  return weight;
   }

   public final void setWeight(short weight){
	  this.weight = weight;
   }

   public final Link2 getNext(){
	  return next;
   }

   public final void setNext(Link2 next){
	  this.next = next;
   }

   public final DocumentNode getTarget(){
	  return target;
   }

   public final void setTarget(DocumentNode target){
	  this.target = target;
   }

   public final boolean isActive(){
	  return active;
   }

   public final void setActive(boolean x){
	  active = x;
   }

   public final String getAnchor(){
	  return anchor;
   }

   public final void setAnchor(String s){
	  anchor = s;
   }

   public final LinkType getLinkType(){
	  return linkType;
   }

   public final void setLinkType(LinkType lt){
	  linkType = lt;
   }

   /**
	* binary atirasbol visszaallitja a linkType-ot
	*
	*/
   public final void setLinkTypeFromCode(byte b) {
	  // Only a link still typed REVERSE_LINK is refined. The map is scanned for the entry whose
	  // byte equals b, so a b of 3 yields REVERSE_TAX_LINK, and an unmatched byte leaves the type
	  // unchanged.
	  if(linkType==LinkType.REVERSE_LINK){
		 for (Iterator it = CODE_MAP.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry=(Map.Entry)it.next();
			if(((Byte)entry.getValue()).byteValue()==b){
			   linkType=(LinkType)entry.getKey();
			   break;
			}
		 }
	  }
   }

   private int compareOrder(Link2 that){
	  // Returns -1, 0 or 1 as this order is below, equal to or above that order; orders 2 and 5
	  // give -1.
	  return that.order>this.order?-1:that.order==this.order?0:1;
   }

   public final short getStatus(){
	  return status;
   }

   public final void setStatus(short status){
	  this.status = status;
   }

   public String toString(){
	  return "link_"+page+"_"+line;
   }

   private Link2 copy(){
	  Link2 l=new Link2(depth, linkType, order, page, line);
	  l.flags=flags;
	  l.weight=weight;
	  // The chain is copied recursively, so the copy's next links are new objects, while the
	  // target node is shared.
	  l.next=next==null?null:next.copy();
	  l.target=target;
	  l.active=active;
	  l.anchor=anchor;
	  l.status=status;
	  return l;
   }

   /**
    * Drops the chain, anchor and target references; position, type and flag fields stay.
    */
   private void clearLinks(){
	  next = null;
	  anchor = null;
	  target = null;
   }

   public final boolean isRoot(){
	  return next==null;
   }

   /**
	* igaz, ha REVERSE_LINK, vagy ismert forditott link tipus
	*
	*/
   public final boolean hasKnownLinkType(){
	  boolean flag=false;
	  // True when the type is REVERSE_LINK or a key of TextRow.REVERSE_LINK_STYLES, and false for
	  // any other type.
	  if(linkType!=LinkType.REVERSE_LINK && !TextRow.REVERSE_LINK_STYLES.keySet().contains(linkType)){
		 flag=false;
	  }
	  else flag=true;
	  return flag;
   }

   public static String typeLabel(LinkType linkType) {
	  // A null type and any type without a case below both give N/A.
	  if(linkType==null) return "N/A";
	  String type;
	  switch(linkType){
		 case REVERSE_LAW_LINK:
		 type="JSZ";
		 break;
		 case REVERSE_BH_LINK:
		 type="BH";
		 break;
		 case REVERSE_BHGY_LINK:
		 type="BHGY";
		 break;
		 case REVERSE_COMMENTARY_LINK:
		 type="Kom";
		 break;
		 case REVERSE_TAX_LINK:
		 type="Ado";
		 break;
		 case REVERSE_PUBLICATION_LINK:
		 type="Szakcikk";
		 break;
		 case REVERSE_JUSTIFICATION_LINK:
		 type="Indokolas";
		 break;
		 case REVERSE_GVH_LINK:
		 type="GVH";
		 break;
		 default:
		 type="N/A";
	  }
	  return type;
   }
}
