/*
 * Opens the database shipped in the app's assets through SQLiteAssetHelper, using the given name
 * and version.
 */
package com.dorlavex.zquizcore.helpers;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class MySQLiteOpenHelper extends SQLiteAssetHelper {

    public MySQLiteOpenHelper(Context context, String dbname, int version) {
        super(context, dbname, null, version);

    }

}
