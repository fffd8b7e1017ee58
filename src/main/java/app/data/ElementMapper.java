package app.data;

/**
 * One login or logout event of a customer as SqliteSettingsStore keeps it (PersonalStore subtype
 * 11): when it happened (milliseconds), the customer, the event ("login"/"logout"), the server path
 * and the program's version label and version text.
 */
public final class ElementMapper {

    private final long time;
    private final String customerName;
    private final String event;
    private final String serverPath;
    private final String versionLabel;
    private final String version;

    public ElementMapper(long time, String customerName, String event, String serverPath, String versionLabel, String version) {
        this.time = time;
        this.customerName = customerName;
        this.event = event;
        this.serverPath = serverPath;
        this.versionLabel = versionLabel;
        this.version = version;
    }

    public long getTime() {
        return time;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getEvent() {
        return event;
    }

    public String getServerPath() {
        return serverPath;
    }

    public String getVersionLabel() {
        return versionLabel;
    }

    public String getVersion() {
        return version;
    }
}
