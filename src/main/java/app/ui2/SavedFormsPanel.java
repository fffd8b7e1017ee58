/*
 * Handles clicks on saved-forms row links. It splits the link path into folder and file name, then
 * either opens the file and touches its history entry or removes the entry, and reloads the list.
 */
package app.ui2;

import app.log.AppUtils;

import enter.AppStart;

import java.io.File;
import java.util.regex.Pattern;

import jComponents.LinkHandler;

final class SavedFormsPanel extends BlankDocumentPanel {

	public SavedFormsPanel(final SavedFormsDialog owner, final LinkHandler handler) {
		super(owner, handler);
		this.owner = owner;
	}

	private SavedFormsDialog owner;

	@Override
	public final void openLink(final String action, final String content) {
		// An empty action or empty content is ignored.
		if (AppUtils.isEmptyString(action) || AppUtils.isEmptyString(content)) {
			return;
		}
		String relative = content;
		if (relative.startsWith("/")) {
			relative = relative.substring(1);
		}
		// Example on Windows: /C:\forms\a.xml gives file name a.xml and folder C:\forms\.
		// Pattern.quote stops the backslash from acting as a regex escape.
		final String[] parts = relative.split(Pattern.quote(File.separator));
		final String fileName = parts[parts.length - 1];
		// lastIndexOf cuts at the final occurrence, so a folder that contains the same name
		// earlier is kept whole.
		final String folder = relative.substring(0, relative.lastIndexOf(fileName));
		if ("openform".equals(action)) {
			AppStart.getMode().getMainWindow().openFormFile(content);
			owner.history.touchOrAdd(folder, fileName);
			owner.loadPageAsync(true);
		} else if ("removeform".equals(action)) {
			owner.history.remove(folder, fileName);
			owner.loadPageAsync(true);
		}
	}
}
