/*
 * RECORDS THE FIT-TO-WIDTH CHOICE, THEN HAS THE OWNER REPLACE THE SIZE DIV OPENING TAG WITH
 * widthStyleHeader WHEN SELECTED, OR SWAP IT BACK WHEN NOT.
 */
package jComponents;

final class SizeTagSwapper implements Runnable {
	private boolean selected;
	private ResultList owner;

	SizeTagSwapper(ResultList owner, boolean selected) {
		this.owner = owner;
		this.selected = selected;
	}

	public final void run() {
		owner.fitToWidth = selected;
		String remove = selected ? "<div class=\"size\">" : owner.widthStyleHeader;
		String insert = selected ? owner.widthStyleHeader : "<div class=\"size\">";
		owner.replaceInItems(remove, insert);
	}
}
