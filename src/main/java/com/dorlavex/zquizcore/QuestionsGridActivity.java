/*
 * Shows a grid of country quiz questions loaded from SQLite through a loader, and opens the detail
 * screen for a tapped item unless it is unanswered and still inside its penalty lock. onCreate
 * sets up click sounds, the coin score, an ad banner, the cursor adapter and the click handler,
 * then starts loader 0. onCreateLoader builds a join query whose cursor is passed to the adapter
 * in onLoadFinished. Returning from the detail screen restarts that loader and refreshes the coin
 * score, so the grid shows new answers and locks.
 */
package com.dorlavex.zquizcore;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dorlavex.zquizcore.helpers.Helper;
import com.dorlavex.zquizcore.helpers.HelperDb;
import com.dorlavex.zquizcore.helpers.MySQLiteOpenHelper;
import com.dorlavex.zquizcore.helpers.SimpleCursorLoader;

public class QuestionsGridActivity extends Activity  implements LoaderManager.LoaderCallbacks<Cursor> {

	AdView adView;
	GridView gridView;
	QuestionsCursorAdapter adapter;
	TextView coinScore;
	SoundPool soundPool;
	/**
	 * Set by the load listener on the first completed load of either sample, whatever its status;
	 * until then every click plays no sound.
	 */
	boolean loadedClick=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Up to 10 simultaneous streams on the music stream; the two sample ids are kept final so
		// the click listener can use them.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		final int loadClick = soundPool.load(getApplicationContext(), R.raw.click, 1);
		final int loadClickLocked = soundPool.load(getApplicationContext(), R.raw.click_locked, 1);		
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				loadedClick = true;
			}
		});
		setContentView(R.layout.activity_questions);
		coinScore = (TextView) findViewById(R.id.tvcoinscore); 
		

		// Must follow setContentView and the coinScore lookup, otherwise coinScore is still null
		// here.
		updateCoinScore();
		// adview
		LinearLayout llAd = (LinearLayout) findViewById(R.id.llAdContainer);
		prepareAdView(llAd);

		// gridadapter
		gridView = (GridView) findViewById(R.id.gvQuestions);	
		adapter = new QuestionsCursorAdapter(getApplicationContext(), null, 0);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						QuestionDetailActivity.class);				
				// The id here is the row's _id column, which CursorAdapter reports as the item id,
				// so the item is reloaded fresh from the database with its hint data.
				QuestionItem questionItem = HelperDb.createQuestionItemWithHintsData(
						getApplicationContext(), id);
				// Any positive answered value counts as solved, so no penalty check is made.
				if(questionItem.getAnswered()>0) {
					//the item is already answered. There is no need to check for penalty time-locking. Continue.
					startDetailActivity(intent, questionItem);
				} else {
				//Even the item is unanswered it may be locked by a previously wrong guess.
				//therefore check the time stamp 
					boolean stillInPenaltyTime = C.isStillInPenaltyTime(questionItem.getLastAttemptedTimestamp(), getApplicationContext());
					if(stillInPenaltyTime) {
						//Item is locked. Give ItemLockedErrorDialog msg
						if(Helper.isSoundEnabled(getApplicationContext()) && loadedClick) {
							soundPool.play(
									loadClickLocked, 
									0.5f, 
									0.5f, 
									1, 
									0,//no repeat
									1.0f);
						}
						
						// The lock dialog receives the moment the penalty ends, derived from the
						// last attempt time.
						long expiresTimestamp = C.getPenaltyExpirationTimestamp(
								getApplicationContext(), questionItem.getLastAttemptedTimestamp());
						ItemLockedErrorDialogFragment dialogFragment = ItemLockedErrorDialogFragment.getInstance(
								expiresTimestamp
								);
						dialogFragment.show(getFragmentManager(), C.Fragment.TAG_FRAGMENT_LOCKED_DIALOG);
					}else {
						//not locked since the penalty time (from last wrong guess) has expired.
						startDetailActivity(intent, questionItem);
					}
				}
				
			}

			private void startDetailActivity(Intent intent, QuestionItem questionItem) {
				if(Helper.isSoundEnabled(getApplicationContext()) && loadedClick) {
					soundPool.play(
							loadClick, 
							1.0f, 
							1.0f, 
							1, 
							0,//no repeat
							1.0f);
				
				}
				// QuestionItem is Parcelable, which lets the whole item travel as an Intent extra;
				// the request code lets onActivityResult run after the detail screen closes.
				intent.putExtra(C.Extras.QUESTION_ITEM, questionItem);
				startActivityForResult(intent, C.REQUEST_CODE_FROM_GRID_TO_DETAIL);

			}
		});
		// Loader id 0 with no arguments; onActivityResult restarts this same id.
		getLoaderManager().initLoader(0, null, this);

	}

	private void prepareAdView(ViewGroup container) {
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// The request marks the emulator as a test device.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		adView.loadAd(adRequest);
		container.addView(adView);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
        if (adView != null) {
            adView.resume();
        }		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume.
        if (adView != null) {
            adView.pause();
        }		
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Nulled after release so the pool is not released twice.
        if(soundPool != null) {
        	soundPool.release();
        	soundPool = null;
        }
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs whatever the result code is, so the grid is always reloaded from the database after
		// the detail screen returns.
		getLoaderManager().restartLoader(0, null, this);
		updateCoinScore();
	}

	private void updateCoinScore()
	{
		coinScore.setText(String.valueOf(Helper.getPlayerTotalCoin(getApplicationContext())));
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);		
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Each loader creation opens its own helper and readable database; the loader closes that
		// database in its onReset.
		MySQLiteOpenHelper dbHelper = new MySQLiteOpenHelper(getApplicationContext(), C.DB.DBNAME, C.DB.DBVERSION);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Joins every game row to its country by country_id and sorts by capital. For unanswered
		// rows the name and flag columns come back as empty strings, so the adapter shows no
		// country name and uses the question background instead of the flag. The _id column is
		// required by CursorAdapter.
		String sql = "select c._id, c.capital, g.stars, g.last_attempted_on, g.answered"
				+ ", case when g.answered = 0 then \"\" else c.name end as countryname"
				+ ", case when g.answered =0 then \"\" else c.flagImage end as flagImage"
				+ " from table_countries as c, table_game as g"
				+ " where c._id = g.country_id"
				+ " order by c.capital;";		
			return new MyGridActivityCursorLoader(getApplicationContext(), db, 
				sql, null);
	}

	/**
	 * Runs one fixed raw SQL string on the database it is given, in the background.
	 */
	public static final class MyGridActivityCursorLoader extends SimpleCursorLoader {
        
        String rawQuery;
        
        SQLiteDatabase database;
        
        String[] selectionParams;  
   
		public MyGridActivityCursorLoader(Context context,
				SQLiteDatabase database, String rawQuery, String[] selectionParams) {
			super(context);
			this.rawQuery = rawQuery;
			this.database = database;
			this.selectionParams = selectionParams;
		}


		/* (non-Javadoc)
		 * @see com.dorlavex.zquizcore.helpers.SimpleCursorLoader#loadInBackground()
		 */
		@Override
		public Cursor loadInBackground() {
			// An empty argument array is passed and the stored selectionParams are not used, so
			// the SQL must contain no ? placeholders.
			return database.rawQuery(
					rawQuery, 
					new String[]{});
		}

		@Override
		protected void onReset() {
			super.onReset();
			// Each loader opened its own database, which is closed once its cursor is.
			database.close();
		}
		
	}
	
}
