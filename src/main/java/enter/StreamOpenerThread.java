package enter;

import search.ServerGateway;

/**
 * Opens the URL on its own thread and hands the stream, or null on any failure, to the waiting
 * UpdateManifest.
 */
final class StreamOpenerThread extends Thread {
  private String url;
  private UpdateManifest owner;

  public StreamOpenerThread(String url, UpdateManifest owner) {
    this.setName("InputStreamGetterThread");
    this.url = url;
    this.owner = owner;
  }

  public final void run() {
    try {
      java.io.InputStream stream = ServerGateway.openUrlStream(this.url);
      this.owner.setStream(stream);
    } catch (Exception ex) {
      this.owner.setStream(null);
    }
  }
}
