package jp.lorlevik.fluctsdk.internal.logevent;

import jp.lorlevik.fluctsdk.shared.logevent.LogEvent;

public class LogEventSaveTask {
    // PLACEHOLDER (issue 7)
    public LogEventSaveTask(LogEventDataSource dataSource) {
    }

    public void execute(LogEvent... events) {
    }
}
