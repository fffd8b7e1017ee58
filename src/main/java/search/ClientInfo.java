/*
 * Holds the protocol version, an optional client version and a test flag, and renders them as
 * '&'-joined key=value pairs through SearchQuery2's buildParam and appendSeparated helpers;
 * toString lists the same values with commas, showing a missing client version as null.
 */
package search;

public final class ClientInfo extends QueryParams {
    private String clientVersion;
    private boolean testMode;
    private Priority protocol;

    public ClientInfo() {
        // A fresh instance is at protocol V1 and out of test mode; clientVersion stays null until
        // set, which leaves it out of the query string.
        this.testMode = false;
        this.protocol = Priority.V1;
    }

    private ClientInfo(Priority protocol) {
        this.testMode = false;
        this.protocol = protocol;
    }

    private void setProtocol(Priority protocol) {
        this.protocol = protocol;
    }

    private Priority getProtocol() {
        return this.protocol;
    }

    public final void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    private boolean isTestMode() {
        return this.testMode;
    }

    public final void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    private String getClientVersion() {
        return this.clientVersion;
    }

    public final String toQueryString() {
        StringBuilder sb = new StringBuilder();
        // Key order is fixed: ver is always written first, clientversion only when set, and test
        // always last, even when false.
        SearchQuery2.appendSeparated(sb, SearchQuery2.buildParam("ver", String.valueOf(this.protocol), "="), "&");
        if (this.clientVersion != null) {
            SearchQuery2.appendSeparated(sb, SearchQuery2.buildParam("clientversion", String.valueOf(this.clientVersion), "="), "&");
        }

        SearchQuery2.appendSeparated(sb, SearchQuery2.buildParam("test", String.valueOf(this.testMode), "="), "&");
        return sb.toString();
    }

    @Override
    public final String toString() {
        StringBuilder sb;
        (sb = new StringBuilder()).append("protocol=" + this.protocol).append(", ");
        sb.append("client version=" + this.clientVersion).append(", ");
        sb.append("test mode=" + this.testMode);
        return sb.toString();
    }
}
