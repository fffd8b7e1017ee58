/*
 * Fills a map from each reverse link type to the byte code that Link2.setLinkTypeFromCode matches
 * when restoring a type. Each of the eight bytes is distinct, so a matching byte identifies a
 * single type.
 */
package base;

import java.util.HashMap;

/**
 * linktipus -> binaris kod megfeleltetes
 *
 */
final class LinkCodeMap extends HashMap{

   LinkCodeMap(){
	  put(LinkType.REVERSE_LAW_LINK, (byte)2);
	  put(LinkType.REVERSE_BH_LINK, (byte)1);
	  put(LinkType.REVERSE_BHGY_LINK, (byte)6);
	  put(LinkType.REVERSE_COMMENTARY_LINK, (byte)4);
	  put(LinkType.REVERSE_PUBLICATION_LINK, (byte)5);
	  put(LinkType.REVERSE_JUSTIFICATION_LINK, (byte)7);
	  put(LinkType.REVERSE_TAX_LINK, (byte)3);
	  put(LinkType.REVERSE_GVH_LINK, (byte)8);

   }

}
