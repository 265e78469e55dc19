package jp.lorlevik.fluctsdk.internal.storage;

import jp.lorlevik.fluctsdk.internal.logevent.LogEventDatabase;

public class LogEventStorage {
    // PLACEHOLDER (issue 7)
    public LogEventStorage(LogEventDatabase database) {
    }
}
