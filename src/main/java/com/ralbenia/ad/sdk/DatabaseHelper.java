/*
 * Opens the SDK's SQLite database at schema version 2, with two tables: ad holds fetched response
 * text, and ad_click has columns for slot id, ad id, a count and a date.
 */
package com.ralbenia.ad.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "allyes_db.db", null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ad (_id INTEGER PRIMARY KEY,ad TEXT,created INTEGER,modified INTEGER);");
        db.execSQL("CREATE TABLE ad_click (_id INTEGER PRIMARY KEY,adspaceid TEXT,adid TEXT,count INTEGER,date TEXT,created INTEGER,modified INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
        // Any older stored version drops both tables and rebuilds them, which loses all cached ads
        // and counts.
        Logger.warn("DatabaseHelper", "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS ad");
        db.execSQL("DROP TABLE IF EXISTS ad_click");
        onCreate(db);
    }

}
