/*
 * Creates and opens the SQLite table of stored log events, one row per event with an autoincrement
 * id, its endpoint, event name and params text. The schema is at version 1, and onUpgrade is
 * empty, so raising the version leaves the existing table unchanged.
 */
package jp.lorlevik.fluctsdk.internal.logevent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogEventDatabase extends SQLiteOpenHelper {
    public static final String TABLE = "log_events";
    public static final String ID = "id";
    public static final String ENDPOINT = "endpoint";
    public static final String EVENT_NAME = "event_name";
    /**
     * The params as one JSON object.
     */
    public static final String PARAMS = "params";

    public LogEventDatabase(Context context) {
        // The application context: the recorder holds its context weakly, this helper lives as long.
        super(context.getApplicationContext(), "lorlevik_log_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so ordering by id lists rows in insertion order, oldest
        // first.
        db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ENDPOINT + " TEXT, " + EVENT_NAME + " TEXT, " + PARAMS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
