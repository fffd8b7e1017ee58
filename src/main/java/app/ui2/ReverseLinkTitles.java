/*
 * Maps each of eight reverse link types to the fixed window title shown for it. ReverseLinksFrame
 * reads it once as a static field, and a type with no entry yields a null title.
 */
package app.ui2;

import base.LinkType;

import java.util.HashMap;

final class ReverseLinkTitles extends HashMap {
  ReverseLinkTitles() {
    this.put(LinkType.REVERSE_LAW_LINK, "Kapcsolódó jogszabályi hivatkozások");
    this.put(LinkType.REVERSE_BH_LINK, "Kapcsolódó bírósági határozatok");
    this.put(LinkType.REVERSE_COMMENTARY_LINK, "Kapcsolódó kommentárok");
    this.put(LinkType.REVERSE_BHGY_LINK, "Kapcsolódó anonim bírósági határozatok");
    this.put(LinkType.REVERSE_TAX_LINK, "Kapcsolódó adózási és számviteli hivatkozások");
    this.put(LinkType.REVERSE_PUBLICATION_LINK, "Kapcsolódó szakcikkek");
    this.put(LinkType.REVERSE_JUSTIFICATION_LINK, "Kapcsolódó törvényi indokolások");
    this.put(LinkType.REVERSE_GVH_LINK, "Kapcsolódó gazdasági versenyhivatali döntések");
  }
}
