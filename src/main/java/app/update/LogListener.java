package app.update;

import java.util.EventListener;

/** Gets every history entry of a content update as it is made. */
public interface LogListener extends EventListener {
    void onLog(HistoryEntry entry);
}
