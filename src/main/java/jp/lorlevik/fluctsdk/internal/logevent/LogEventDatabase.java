package jp.lorlevik.fluctsdk.internal.logevent;

import android.content.Context;

public class LogEventDatabase {
    // PLACEHOLDER (issue 7)
    public LogEventDatabase(Context context) {
    }
}
