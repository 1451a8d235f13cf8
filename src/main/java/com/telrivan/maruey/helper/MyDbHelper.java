/*
 * Creates and opens the local SQLite database. It holds two tables of the same shape, book and
 * isuse, where each row has a book_id and a title under an autoincrementing _id. DeleteAll empties
 * only book and DeleteIsuse empties only isuse.
 */
package com.telrivan.maruey.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the downloaded books and their issues.
 */
public class MyDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "maruey.db";
    public static final String TABLE_BOOK = "book";
    public static final String TABLE_ISUSE = "isuse";

    public MyDbHelper(Context context) {
        // Schema version 1 with the default cursor factory, so onCreate runs only when the
        // database file does not exist yet.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_BOOK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT, title TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_ISUSE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void DeleteAll() {
        getWritableDatabase().delete(TABLE_BOOK, null, null);
    }

    public void DeleteIsuse() {
        getWritableDatabase().delete(TABLE_ISUSE, null, null);
    }
}
