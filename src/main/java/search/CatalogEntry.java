/*
 * Plain record for one catalog entry: title, url, hash, timestamp and raw bytes, each set and read
 * through private accessors that do no checks.
 */
package search;

public final class CatalogEntry {	
	private String title;
	private String url;
	private String hash;
	private long timestamp;
	private byte[] data;
	private void setTitle(String title) {
		this.title=title;
	}
	private String getTitle() {
		return title;
	}
	private void setUrl(String url) {
		this.url=url;
	}
	private String getUrl() {
		return url;
	}
	private void setHash(String hash) {
		this.hash=hash;
	}
	private String getHash() {
		return hash;
	}
	private void setTimestamp(long ts) {
		this.timestamp=ts;
	}
	private long getTimestamp() {
		return timestamp;
	}
	private void setData(byte[] data) {
		// The array reference is stored as passed, so later changes by the caller show through
		// getData.
		this.data=data;
	}
	private byte[] getData() {
		return data;
	}
}
