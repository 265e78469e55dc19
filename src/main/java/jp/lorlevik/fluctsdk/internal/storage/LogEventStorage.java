/*
 * Reads and writes rows of LogEventDatabase's table as ContentValues, opening the readable or
 * writable database on each call. Reads come back ordered by id, so the oldest rows come first,
 * and deletes go by id.
 */
package jp.lorlevik.fluctsdk.internal.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.lorlevik.fluctsdk.internal.logevent.LogEventDatabase;

/**
 * The rows of the log event table, oldest first.
 */
public class LogEventStorage {
    private final LogEventDatabase database;

    public LogEventStorage(LogEventDatabase database) {
        this.database = database;
    }

    public void insert(ContentValues row) {
        database.getWritableDatabase().insert(LogEventDatabase.TABLE, null, row);
    }

    public List<ContentValues> read(int limit) {
        List<ContentValues> rows = new ArrayList<>();
        // Ordered by ID with a SQL LIMIT: a limit of 100 on 250 rows returns the first 100
        // inserted.
        Cursor cursor = database.getReadableDatabase().query(LogEventDatabase.TABLE, null, null, null,
                null, null, LogEventDatabase.ID, String.valueOf(limit));
        // The finally closes the cursor even when copying a row throws.
        try {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public void delete(List<Long> ids) {
        SQLiteDatabase db = database.getWritableDatabase();
        // One DELETE per id, outside any transaction; an id that is already gone deletes nothing.
        for (Long id : ids) {
            db.delete(LogEventDatabase.TABLE, LogEventDatabase.ID + " = ?", new String[]{String.valueOf(id)});
        }
    }

    public int count() {
        // queryNumEntries returns a long, which is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(database.getReadableDatabase(), LogEventDatabase.TABLE);
    }
}
