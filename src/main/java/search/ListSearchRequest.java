/*
 * Search request with a lazily created list: getList makes an empty ArrayList once, then returns
 * that same list on every later call.
 */
package search;

import java.util.ArrayList;
import java.util.List;

public final class ListSearchRequest extends SearchRequest {
    private List list = null;

    private List initList() {
        list = new ArrayList();
        return list;
    }

    public final List getList() {
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }
}
