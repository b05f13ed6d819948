/*
 * Keeps the transfer history in a SQLite file through SQLiteOpenHelper. insertMessage writes one
 * ShareMessage as one row per call, and queryMessageList reads every row back into new
 * ShareMessage objects. Both rely on the column order declared in onCreate, because reading is by
 * position. getInstance is synchronized, so concurrent first callers share one helper.
 */
package com.syritec.tongbu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syritec.tongbu.bean.ShareMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The transfer history: one row per file or contact sent or received.
 */
public class DBManager extends SQLiteOpenHelper {

    private static DBManager instance;
    private final Context context;

    private DBManager(Context context) {
        // The database file opens lazily on the first getReadableDatabase or getWritableDatabase
        // call, and onCreate runs only when the file does not exist yet.
        super(context, "share.db", null, 1);
        this.context = context;
    }

    /** One helper for the application; a new application (a new process) gets a new one. */
    public static synchronized DBManager getInstance(Context context) {
        // Keyed to the application context, so passing an activity still returns the shared
        // helper; a new helper is built only when there is none or the application context
        // differs, as happens when a test gets a fresh application.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DBManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With no key or constraints, every insert adds a row, even one with a repeated id.
        db.execSQL("CREATE TABLE share_message (id INTEGER, fileName TEXT, filePath TEXT, fileSize INTEGER,"
                + " shareUser TEXT, shareStatus INTEGER, shareTime TEXT, schedule INTEGER, fileType TEXT, shareType INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertMessage(ShareMessage message) {
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("fileName", message.getFileName());
        values.put("filePath", message.getFilePath());
        values.put("fileSize", message.getFileSize());
        values.put("shareUser", message.getShareUser());
        values.put("shareStatus", message.getShareStatus());
        values.put("shareTime", message.getShareTime());
        values.put("schedule", message.getSchedule());
        values.put("fileType", message.getFileType());
        values.put("shareType", message.getShareType());
        // Always appends a row, so writing the same message twice stores it twice.
        getWritableDatabase().insert("share_message", null, values);
    }

    /** Every row, newest first. */
    public List<ShareMessage> queryMessageList() {
        List<ShareMessage> list = new ArrayList<>();
        // rowid grows with each insert, so descending rowid puts the newest first.
        // try-with-resources closes the cursor even if a read throws, and an empty table gives an
        // empty list.
        try (Cursor cursor = getReadableDatabase().query("share_message", null, null, null, null, null, "rowid DESC")) {
            while (cursor.moveToNext()) {
                ShareMessage message = new ShareMessage();
                // The null projection selects every column in CREATE TABLE order, so positions 0
                // to 9 map to id through shareType.
                message.setId(cursor.getInt(0));
                message.setFileName(cursor.getString(1));
                message.setFilePath(cursor.getString(2));
                message.setFileSize(cursor.getLong(3));
                message.setShareUser(cursor.getString(4));
                message.setShareStatus(cursor.getInt(5));
                message.setShareTime(cursor.getString(6));
                message.setSchedule(cursor.getInt(7));
                message.setFileType(cursor.getString(8));
                message.setShareType(cursor.getInt(9));
                list.add(message);
            }
        }
        return list;
    }
}
