package jp.lorlevik.fluctsdk.internal.logevent;

import android.content.Context;

public class LogEventSendTask {
    public interface LogEventSendCallback {
        void onFinished();
    }

    // PLACEHOLDER (issue 7)
    public LogEventSendTask(LogEventDataSource dataSource, Context context) {
    }

    public void setListener(LogEventSendCallback listener) {
    }

    public void execute() {
    }
}
