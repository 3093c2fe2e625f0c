/*
 * Holds the quiz's shared constants: fragment tags, request and result codes, sound ids,
 * preference and extra keys, table and column names, and hint types. Static helpers decide whether
 * a wrong answer's lockout is still running. isStillInPenaltyTime calls
 * getPenaltyExpirationTimestamp, which calls getPenaltyInMilliseconds, so all three read the same
 * integer resource through the Context they are given. enableStrictMode turns on thread and VM
 * checks for whichever thread calls it.
 */
package com.dorlavex.zquizcore;

import android.content.Context;
import android.os.StrictMode;

import java.sql.Timestamp;
import java.util.Calendar;

public class C {

	public static final String IN_GAME_FRAGMENT_TAG = "ingamefragment_tag";
	public static final String IN_GAME_STATUS_FRAGMENT_TAG = "INGAMESTATUSFRAGMENTTAG";

	public static final String TAG_LEVEL_COMPLETE_DIALOG = "asdfasfjkhsdfk sfk shf";

	public static final int REQUEST_CODE_FROM_GRID_TO_DETAIL = 115873;
	public static final int RESULT_CODE_FROM_DETAIL_TO_GRID_CORRECT = 231564;
	public static final int RESULT_CODE_FROM_DETAIL_TO_GRID_INCORRECT = 831654;

	public static final int SOUND_WHOOSH = 38404;
	public static final int SOUND_CORRECT = 3783;
	public static final int SOUND_INCORRECT = 123233;

	/**
	 * Each hint carries a display name, a string returned by getColumnNameForDB, and an id. The
	 * ids are 0, 5, 10, 15 and 20 in declaration order, so they are not consecutive and do not
	 * match ordinal().
	 */
	public static enum HintType {
		MAP_HINT("Map", "mapHintPaid", 0), 
		CONTINENT_HINT("Continent", "continentHintPaid", 5), 
		FLAG_HINT("Flag", "flagHintPaid", 10), 
		NEIGHBOURS_HINT("Neighbours",
				"neighboursHintPaid", 15), 
		OTHER_CITIES_HINT("Popular Cities",
				"otherCitiesHintPaid", 20);
		private String simpleName;
		private String columnNameForDB;
		private int id;

		HintType(String simpleName, String columnNameForDB, int id) {
			this.simpleName = simpleName;
			this.columnNameForDB = columnNameForDB;
			this.id = id;
		}

		public String getSimpleName() {
			return this.simpleName;
		}

		public String getColumnNameForDB() {
			return this.columnNameForDB;
		}

		public int getId() {
			return this.id;
		}
	}

	protected static final int SCORE_INCREMENT = 10;

	/**
	 * This and the following holder classes are inner classes, but they hold only static
	 * constants. Code reads those constants as C.Pref.COINS or
	 * C.Coins.IS_FACEBOOK_SHARE_BONUS_ELIGIBLE without creating an instance.
	 */
	public class Pref {
		public static final String PREF_USER_APP = "nudfksdfdfdfjvxnxcvjcvj";
		public static final String PREF_USER_LEVELS = "nudfkjvxnxcvjcvj";
		public static final String PREF_HIGHEST_SCORE_ACHIEVED = "HIGHEST_SCORE_ACHIEVED";
		public static final String SOUND_ENABLED = "isSoundEnabled";

		public static final String COINS = "coins";

	}

	public class Fragment  {
		public static final String TAG_FRAGMENT_MAIN_MENU = "vzxv zxcvljklsdf";
		public static final String TAG_FRAGMENT_INGAME = "ADFKLA SFKLASFJ LASJFASF";
		public static final String TAG_FRAGMENT_LEVEL = "ADFASDF ASDFK ASFLKSJ FLS";
		public static final String TAG_FRAGMENT_HINT_DIALOG = "lkasjklasdljk";
		public static final String TAG_FRAGMENT_LOCKED_DIALOG = "lASDFLKJASLFI234jk";
		public static final String TAG_FRAGMENT_NOT_ENOUGH_COINS_DIALOG = "ksdflkjsdfkljcxv";

	}

	public class Extras  {

		public static final String QUESTION_ITEM = "questionItemExtra";
		public static final String QUESTION_ITEM_ID = "questionItemId";
		public static final String HINT_TYPE = "hintType";
		public static final String ITEM_UNLOCK_TIMESTAMP = "itemunocktimestamp";
	}
	
	public class DB {
		
		public static final String TABLE_QUIZZES = "Quizzes";
		public static final String TABLE_QUIZITEMS = "QuizItems";
		public static final String TABLE_HINTS="Hints";
		public static final String TABLE_ANSWERS = "Answers";
		
		public static final String COL_QUIZ_ID = "QuizID";
		public static final String COL_QUIZ_ITEM_ID = "QuizItemId";
		public static final String COL_QUIZ_NAME = "QuizName";
		public static final String COL_HINTID ="HintID";
		public static final String COL_HINT_TEXT="HintText";
		public static final String COL_QUESTION="Question";
		public static final String COL_ANSWERTEXT = "AnswerText";
		public static final String COL_LEVEL = "Level";
		public static final String COL_QUIZVERSION = "QuizVersion";
		public static final String COL_ANSWERID = "AnswerID";
		public static final String COL_ISCORRECT = "IsCorrect";
		public static final String COL_MEDIA = "Media";
		
		public static final int DBVERSION = 1;
		public static final String DBNAME = "quizdb.db";
		
		
	}
	public class Coins{
		public static final String IS_FACEBOOK_FAN_BONUS_ELIGIBLE = "is user eligible for facebook fan daily bonus";
		public static final String IS_FACEBOOK_SHARE_BONUS_ELIGIBLE = "is user eligible for facebook share daily bonus";
		public static final String LAST_RECEIVED_DAILY_BONUS_TIMESTAMP = "last date daily bonus received";
		
	}

	public class AdUnit {
		public static final String AD_UNIT_ID_QUESTIONSGRID_TOP="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	}
	/**
	 * Reads the penalty length in hours from an integer resource and converts it to milliseconds
	 * by multiplying by 3,600,000. A value of 24, for example, gives 86,400,000 ms.
	 */
	public static long getPenaltyInMilliseconds(Context context) {
		int incorrectAnswerPenaltyHour = context.getResources().getInteger(
				R.integer.inCorrectAnswerPenaltyPeriodInHour);
		return incorrectAnswerPenaltyHour * 60
				* 60 * 1000;
	}
	
	/**
	 * A timestamp of 0 is treated as "no earlier attempt" and returns false without reading the
	 * resource. Otherwise the method compares the current wall-clock time with the expiry time and
	 * returns true until now is strictly later than the expiry.
	 */
	public static boolean isStillInPenaltyTime(long lastAttemptedTimeStamp,
			Context context) {
		boolean isStillInPenaltyTime = false;
		if (lastAttemptedTimeStamp != 0) {

			long timestampUnlock = C.getPenaltyExpirationTimestamp(context,
					lastAttemptedTimeStamp);

			// Created java timestamp object e.g., representing the date and
			// time
			Timestamp timestampUnlockJava = new Timestamp(timestampUnlock);

			// Create a java calendar instance
			Calendar calendar = Calendar.getInstance();

			// Get current time of calendar instance (now)
			long currentTimeStamp = calendar.getTimeInMillis();

			// convert the calendar timestamp to java.sql.Timestamp
			Timestamp currentTimeStampJava = new Timestamp(currentTimeStamp);
			// The test uses a strict "after", so the exact expiry millisecond still counts as
			// locked. With a last attempt at T and a 2-hour penalty, the result is true through
			// T+7,200,000 and false from T+7,200,001.
			if (currentTimeStampJava.after(timestampUnlockJava)) {
				isStillInPenaltyTime = false;
			} else {
				isStillInPenaltyTime = true;
			}

		}
		return isStillInPenaltyTime;
	}
	
	/**
	 * The expiry is the last attempt time plus the penalty length, with no check on the input.
	 * Passing 0 therefore gives the penalty length itself as an absolute time.
	 */
	public static long getPenaltyExpirationTimestamp(Context context, long lastAttemptedTimeStamp) {

		return lastAttemptedTimeStamp
				+ C.getPenaltyInMilliseconds(context);
	}
	
	/**
	 * The thread policy detects all violations on the calling thread, including disk and network
	 * access. The VM policy detects leaked SQLite and closable objects. Both log and then kill the
	 * process on any violation, so a single main-thread disk read crashes the app once this has
	 * been called.
	 */
	public static void enableStrictMode() {

		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectAll().detectDiskReads().detectDiskWrites()
				.detectNetwork()
				.penaltyLog().penaltyDeath().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());

	}

}
