/*
 * Each static method opens its own readable database through MySQLiteOpenHelper, runs
 * parameterized raw queries, and closes its cursors and the database before returning.
 * createQuestionItemWithHintsData joins one country's row with its game row, adds comma-joined
 * city and border lists and three random other country names, and packs everything into a
 * QuestionItem. isHintTypePaid reads a single hint column. getUserGameStatusData counts answered
 * and total game rows. isItemLocked only checks the penalty time against the item's stored
 * timestamp.
 */
package com.dorlavex.zquizcore.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorlavex.zquizcore.C;
import com.dorlavex.zquizcore.QuestionItem;

import java.util.HashMap;

/**
 * This class carries methods which have queries to Db or has some logic for game hint data (not just few columns
 * of game table)
 */

public class HelperDb {

    public static QuestionItem createQuestionItemWithHintsData(Context ctx, long countryId){

        MySQLiteOpenHelper sqliteHelper = new MySQLiteOpenHelper(ctx, C.DB.DBNAME, C.DB.DBVERSION);
        SQLiteDatabase db = sqliteHelper.getReadableDatabase();

        // The column order here fixes the indexes 0 to 13 read below, so reordering columns means
        // updating every getter; the WHERE clause both selects the country and joins its game row.
        String sql1 = "SELECT c.capital, c.flagImage, c.countryMapImage, c.continent, g.answered, g.stars, g.mapHintPaid, g" +
                ".continentHintPaid, g.flagHintPaid, g.neighboursHintPaid, g.otherCitiesHintPaid, c.name,  g.num_of_attempts, g.last_attempted_on  " +
                "FROM table_countries as c, table_game as g  WHERE c._id = ? AND g.country_id=c" +
                "._id";
        Cursor curCountry = db.rawQuery(sql1,new String[]{String.valueOf(countryId)});

        // Only the first joined row is read; the getters below need the id to have both a country
        // row and a game row.
        curCountry.moveToFirst();
        String capital = curCountry.getString(0);
        String flagImage = curCountry.getString(1);
        String countryImage = curCountry.getString(2);
        String continent = curCountry.getString(3);
        int answered = curCountry.getInt(4);
        int stars = curCountry.getInt(5);
        int mapHintPaid = curCountry.getInt(6);
        int continentHintPaid = curCountry.getInt(7);
        int flagHintPaid = curCountry.getInt(8);
        int neighboursHintPaid = curCountry.getInt(9);
        int otherCitiesHintPaid = curCountry.getInt(10);
        String name = curCountry.getString(11);
        int num_of_attempts= curCountry.getInt(12);
        long last_attempted_timestamp = curCountry.getLong(13);
        curCountry.close();

        String sqlOtherCities = "SELECT cityname FROM table_cities WHERE country_id = ?";
        Cursor curOtherCities = db.rawQuery(sqlOtherCities, new String[]{String.valueOf(countryId)});
        // Builds text such as "A, B, C"; the separator is appended only when the cursor is not on
        // the last row, so there is no trailing comma, and a country with no cities yields an
        // empty string.
        StringBuffer otherCitiesSb = new StringBuffer();
        if(curOtherCities.getCount() > 0) {
            curOtherCities.moveToFirst();
            while (!curOtherCities.isAfterLast()) {
                otherCitiesSb.append(curOtherCities.getString(0));

                if (!curOtherCities.isLast())
                    otherCitiesSb.append(", ");

                curOtherCities.moveToNext();
            }
        }
        curOtherCities.close();

        String sqlBorders = "SELECT border_country FROM table_borders WHERE country_id = ?";
        Cursor curBorders = db.rawQuery(sqlBorders, new String[]{String.valueOf(countryId)});
        StringBuffer borderCountriesSb = new StringBuffer();
        // Same joining as the city list, so a country with no borders gives an empty string.
        if(curBorders.getCount() > 0) {
            curBorders.moveToFirst();
            while (!curBorders.isAfterLast()) {
                borderCountriesSb.append(curBorders.getString(0));

                if (!curBorders.isLast())
                    borderCountriesSb.append(", ");

                curBorders.moveToNext();
            }
        }
        curBorders.close();

        //create 3 wrong answers country names, excluding the current country
        String sql3WrongAnswerCountries = "SELECT name, capital FROM table_countries WHERE _id != ? ORDER BY random() " +
                "LIMIT 3";

        Cursor cur3WrongAnswerCountries = db.rawQuery(sql3WrongAnswerCountries, new String[]{String
                .valueOf(countryId)});
        // Only column 0, the name, is copied into the array.
        String [] wrong3AnswerCountries = new String[3];

        cur3WrongAnswerCountries.moveToFirst();
        // The loop reads exactly three rows, so the table needs at least three countries besides
        // this one; random ordering gives different names on each call.
        for(int i =0; i < 3; i++){
            wrong3AnswerCountries[i] = cur3WrongAnswerCountries.getString(0);
            cur3WrongAnswerCountries.moveToNext();
        }

        cur3WrongAnswerCountries.close();
        // The database is closed only after every cursor opened on it has been closed.
        db.close();

        return new QuestionItem(countryId, capital, flagImage, countryImage,
                continent, answered, stars, mapHintPaid, continentHintPaid, flagHintPaid, neighboursHintPaid,
                otherCitiesHintPaid, otherCitiesSb.toString(), borderCountriesSb.toString(),
                wrong3AnswerCountries, name, num_of_attempts, last_attempted_timestamp);
    }

    public static boolean isHintTypePaid(Context ctx, C.HintType hintType, long countryId){

        MySQLiteOpenHelper sqliteHelper = new MySQLiteOpenHelper(ctx, C.DB.DBNAME, C.DB.DBVERSION);
        SQLiteDatabase db = sqliteHelper.getReadableDatabase();

        String  columnName = hintType.getColumnNameForDB();

        // The column name comes from the hint type because identifiers cannot be bound as ?
        // parameters; only the country id is bound.
        String sql1 = "SELECT " + columnName + " FROM table_game WHERE country_id=?";
        Cursor cur = db.rawQuery(sql1,new String[]{String.valueOf(countryId)});
        cur.moveToFirst();
        int paid = cur.getInt(0);

        cur.close();
        db.close();
        // Any positive stored value counts as paid, and 0 counts as unpaid.
        return (paid>0);
    }

    /**
     * Unlike the other members this is an instance method, and it reads no database, only the
     * timestamp already held by the item.
     */
    public boolean isItemLocked(Context ctx, QuestionItem item) {

        long lastAttemptedTimeStamp = item.getLastAttemptedTimestamp();
        return C.isStillInPenaltyTime(lastAttemptedTimeStamp, ctx);
    }

    /**
     * This method calculates the number of questions answered and the total number of questions.
     */
    public static HashMap<String, Integer> getUserGameStatusData(Context ctx){

        MySQLiteOpenHelper sqliteHelper = new MySQLiteOpenHelper(ctx, C.DB.DBNAME, C.DB.DBVERSION);
        SQLiteDatabase db = sqliteHelper.getReadableDatabase();

        // Rows are counted by fetching ids and calling getCount; for example, 12 answered of 200
        // rows yields {answered=12, total=200} under the keys "answered" and "total".
        String answeredSql = "SELECT id FROM table_game WHERE answered > 0";
        String totalRowsSql = "SELECT id FROM table_game";

        Cursor cur1 = db.rawQuery(answeredSql, new String[]{});
        Cursor cur2 = db.rawQuery(totalRowsSql, new String[]{});

        int answered = cur1.getCount();
        int total = cur2.getCount();

        HashMap<String, Integer> data = new HashMap<>();
        data.put ("answered", answered);
        data.put("total", total);


        cur1.close();
        cur2.close();
        db.close();

        return data;
    }
}
