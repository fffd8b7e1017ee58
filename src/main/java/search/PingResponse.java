/*
 * Result of one ping reply. It starts offline with no message or command, and parsed reply lines
 * mark it online or store the message or command.
 */
package search;

final class PingResponse {
	private boolean offline=true;
	private String message=null;
	private String command=null;

	/**
	 * The argument has no effect.
	 */
	public final void markOnline(boolean internal) {
		offline=false;
	}
	public final boolean isOffline() {
		return offline;
	}
	public final String getMessage() {
		return message;
	}
	public final void setMessage(String message) {
		this.message=message;
	}
	public final String getCommand() {
		return command;
	}
	public final void setCommand(String command) {
		this.command=command;
	}

}
