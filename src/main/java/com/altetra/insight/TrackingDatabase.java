package com.altetra.insight;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The store of events not yet sent: the table events(_id, event, time, time_zone), where event is
 * the event URL, time the local time in seconds and time_zone the offset in minutes. Tracker
 * inserts the rows; EventReporter reads them and deletes the ones sent.
 */
class TrackingDatabase extends SQLiteOpenHelper {

    private static final String NAME = "altetra_insight.db";
    private static final int VERSION = 1;

    TrackingDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT NOT NULL, "
                + "time INTEGER, time_zone INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS events");
        onCreate(db);
    }
}
