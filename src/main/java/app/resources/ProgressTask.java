/*
 * Carries one step of a component refresh: run hands the list, the next position and the shared
 * dialog to UiResources.refreshComponent, e.g. position 4 resumes at item 5.
 */
package app.resources;

import briteNor.ProgressDialog;

import java.util.List;

final class ProgressTask implements Runnable {
	private List items;
	private int position;
	private ProgressDialog dialog;
	
	
	ProgressTask(List items, int position, ProgressDialog dialog) {
		this.items = items;
		this.position = position;
		this.dialog = dialog;
	}
	
	@Override
	public final void run() {
		UiResources.refreshComponent(this.items, position + 1, this.dialog);
	}
}
