package jp.lorlevik.fluctsdk.internal.logevent;

import android.content.Context;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import jp.lorlevik.fluctsdk.internal.http.SendResult;
import jp.lorlevik.fluctsdk.shared.LogWriter;
import jp.lorlevik.fluctsdk.shared.logevent.ILogEvent;

public class LogEventSender<T extends ILogEvent> {
    // PLACEHOLDER (issue 7)
    public LogEventSender(Context context, LogWriter logcat) {
    }

    public List<Pair<SendResult, List<T>>> send(List<T> events) {
        return new ArrayList<>();
    }

    public static boolean isSuccess(SendResult result) {
        return false;
    }

    public static String buildSentLogMessage(int count, String endpoint) {
        return "";
    }

    public static String buildScheduledLogMessage(ILogEvent event) {
        return "";
    }
}
