package jp.lorlevik.fluctsdk.internal.logevent;

import jp.lorlevik.fluctsdk.internal.storage.LogEventStorage;
import jp.lorlevik.fluctsdk.shared.logevent.LogEvent;

public class LogEventDataSource {
    // PLACEHOLDER (issue 7)
    public LogEventDataSource(LogEventStorage storage) {
    }

    public void save(LogEvent event) {
    }

    public int count() {
        return 0;
    }
}
