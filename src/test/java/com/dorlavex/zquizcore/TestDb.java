/*
 * Opens the app's own database with the same name and version constants the app uses, so a test
 * can inspect or change a row that the code under test then reads. Each call opens and closes its
 * own connection.
 */
package com.dorlavex.zquizcore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorlavex.zquizcore.helpers.MySQLiteOpenHelper;

import org.robolectric.RuntimeEnvironment;

/** Reads and sets one column of a country's row in table_game of the app's database. */
final class TestDb {

    /**
     * The column name is placed into the SQL text as given; only the country id is bound as a
     * parameter. The value comes from the first matching row.
     */
    static long read(String column, long countryId) {
        SQLiteDatabase db = open();
        Cursor cursor = db.rawQuery("SELECT " + column + " FROM table_game WHERE country_id = ?",
                new String[]{String.valueOf(countryId)});
        cursor.moveToFirst();
        long value = cursor.getLong(0);
        cursor.close();
        db.close();
        return value;
    }

    /**
     * The update applies to every row whose country_id matches, and the number of changed rows is
     * not checked.
     */
    static void write(String column, long value, long countryId) {
        SQLiteDatabase db = open();
        ContentValues values = new ContentValues();
        values.put(column, value);
        db.update("table_game", values, "country_id = ?", new String[]{String.valueOf(countryId)});
        db.close();
    }

    private static SQLiteDatabase open() {
        return new MySQLiteOpenHelper(RuntimeEnvironment.getApplication(), C.DB.DBNAME, C.DB.DBVERSION)
                .getWritableDatabase();
    }
}
