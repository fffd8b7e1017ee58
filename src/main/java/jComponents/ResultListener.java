/*
 * Callback that is handed a SearchScope once a search produces a result.
 */
package jComponents;

import app.ui2.SearchScope;

public interface ResultListener {

	public void onResult(SearchScope result);

}
