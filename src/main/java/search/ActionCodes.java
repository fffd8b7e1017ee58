/*
 * Maps action names to one-byte codes 0 through 29 in a Hashtable, and maps a code back to its
 * name by scanning the entries. The server uses that reverse lookup to fill the action column of
 * usage log rows.
 */
package search;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public final class ActionCodes extends Hashtable
{
	private static final long serialVersionUID = 1L;

    /**
     * Each value is autoboxed to a Byte, which is the cast nameOf relies on. The codes are
     * distinct, so a code names at most one key.
     */
    public ActionCodes()
	{
		put("KERES_1", (byte) 0);
		put("KERES_2", (byte) 1);
		put("UGRAS_JOG", (byte) 2);
		put("UGRAS_BH", (byte) 3);
		put("NYIT_DOC_TREE_DBLCLICK", (byte) 4);
		put("NYIT_DOC_TREE_NEW_FRAME", (byte) 5);
		put("NYIT_DOC_TREE_SAME_FRAME", (byte) 6);
		put("NYIT_DOC_HITS", (byte) 7);
		put("NYIT_DOC_HITS_NEW_FRAME", (byte) 8);
		put("NYIT_DOC_LINK", (byte) 9);
		put("NYIT_DOC_LINK_NEW_FRAME", (byte) 10);
		put("NYIT_DOC_CIMLISTA", (byte) 11);
		put("NYIT_DOC_CIMLISTA_NEW_FRAME", (byte) 12);
		put("NYIT_DOC_LBJ", (byte) 13);
		put("PRINT", (byte) 14);
		put("PRINT_OPCIOK", (byte) 15);
		put("EXPORT", (byte) 16);
		put("CLIPBOARD", (byte) 17);
		put("EUTERM", (byte) 18);
		put("NEZET", (byte) 19);
		put("CIMMUTATO", (byte) 20);
		put("AD_DOC_KEDVENCHEZ", (byte) 21);
		put("AD_DIR_KEDVENCHEZ", (byte) 22);
		put("DELETE_KEDVENCBOL", (byte) 23);
		put("DELETE_KERESES", (byte) 24);
		put("IA_FAGYASZTAS", (byte) 25);
		put("NYIT_DOC_REVLINK", (byte) 26);
		put("NYIT_DOC_REVLINK_NEW_FRAME", (byte) 27);
		put("DELETE_DIR_KEDVENCBOL", (byte) 28);
		put("AD_KERESES", (byte) 29);
	}

	/**
	 * Scans every entry in turn. For example nameOf((byte) 14) returns "PRINT", and a code with no
	 * entry, such as 30, returns "UNKNOWN".
	 */
	public final String nameOf(byte aCode)
    {
        String result = "UNKNOWN";
		for (Iterator i = entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry) i.next();
            if (((Byte) e.getValue()).byteValue() == aCode)
			{
                result = (String) e.getKey();
				break;
			}
        }
		return result;
	}
}
