/*
 * Builds a host and port into an http URL in two forms: a literal one fixed at construction and a
 * resolved one computed lazily and cached.
 */
package app.resources;

import auth.ProxyManager;

public final class ServerEndpoint {
	final String host;
	final int port;
	private String unresolvedUrl;
	private String resolvedUrl;
	
	
	ServerEndpoint(String host, int port) {
		this.host = host;
		this.port = port;				
		this.unresolvedUrl = "http://" + host + ":" + port;
		this.resolvedUrl = null;     
	}
	
	public final String getResolvedUrl2() {
		if (this.resolvedUrl == null) {
			String resolved = ProxyManager.resolveHostAddress(this.host);
			this.resolvedUrl = "http://" + (resolved == null? this.host : resolved) + ":" + this.port;  
		}
		return this.resolvedUrl;
	}
	
	public final String getUnresolvedUrl2() { 
		// Clearing the cache makes the next getResolvedUrl2 resolve again.
		this.resolvedUrl = null;
		return this.unresolvedUrl; 
	}
	
	@Override
	public final String toString() {
		throw new UnsupportedOperationException("Use getResolvedUrl2()/getUnresolvedUrl2() method!");
	}
}
