/*
 * Runs the home screen. onCreate makes sure a coin balance exists, opens the quiz database once,
 * wires the menu buttons and grants a daily bonus at most once per 24 hours. onResume refreshes
 * the coin count and the progress text every time the screen returns, for example after playing or
 * buying coins. The banner ad view follows the activity's pause, resume and destroy.
 */
package com.dorlavex.zquizcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dorlavex.zquizcore.helpers.Helper;
import com.dorlavex.zquizcore.helpers.HelperDb;
import com.dorlavex.zquizcore.helpers.MySQLiteOpenHelper;

import java.util.Calendar;
import java.util.HashMap;

public class MainActivity extends Activity{
	
	AdView adView;
	TextView tvTotalCoins;
	TextView tvUserGameStatus;
	SharedPreferences defaultSharedPreferences;
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// The volume keys adjust the music stream while this screen is shown.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_main);
		
		FrameLayout adContainer = (FrameLayout) findViewById(R.id.llAdContainerBottom);
        prepareAdView(adContainer);
		
		defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		//if this is not defined before set the coin amount to default initial value
		int coins = defaultSharedPreferences.getInt(C.Pref.COINS, -1);
		// A missing key reads as -1, so the first launch seeds the balance from coinInitial;
		// commit writes the value synchronously.
		if(coins ==  -1){
			//set the coin amount to the initial value
			int coinInitial = getResources().getInteger(R.integer.coinInitial);
			defaultSharedPreferences.edit().putInt(C.Pref.COINS, coinInitial).commit();
		}
		
		//open database quiz database
		MySQLiteOpenHelper dbHelper = new MySQLiteOpenHelper(getApplicationContext(), C.DB.DBNAME, C.DB.DBVERSION);
		// The database is opened and closed at once, only for the side effects of opening it.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.close();
		
		// Must run before onResume, which uses tvTotalCoins and tvUserGameStatus as assigned in
		// showMainMenu.
		showMainMenu();
		
		// The default of 0 makes the very first launch eligible for the bonus.
		long lastBonusTimestamp = defaultSharedPreferences.getLong(C.Coins.LAST_RECEIVED_DAILY_BONUS_TIMESTAMP, 0);
		Calendar c = Calendar.getInstance();
		long currentTimeStamp = c.getTimeInMillis();
		// DAY_MS is 86,400,000 ms. The wait counts from the moment the last bonus was claimed, not
		// from the calendar day: a claim at 9:00 makes 9:00 the next day still too early, while
		// 9:01 qualifies.
		long DAY_MS = 24 * 60 * 60 * 1000;
		
		//if a day passed since user received bonus, reward the user
		if(currentTimeStamp - lastBonusTimestamp > DAY_MS ){
			
			int dailyRegularBonus = getResources().getInteger(R.integer.coinDailyBonus);
			// Each extra bonus stays 0 unless its eligibility flag in preferences is true.
			// Example: a regular bonus of 10 plus a fan bonus of 5 and no share bonus gives a
			// total of 15.
			int dailyFacebookFanBonus = 0;
			int dailyFacebookShareBonus = 0;
			
			
			boolean isDailyFacebookFanBonusEligible = defaultSharedPreferences.getBoolean(C.Coins.IS_FACEBOOK_FAN_BONUS_ELIGIBLE,false);
			if(isDailyFacebookFanBonusEligible){
				dailyFacebookFanBonus = getResources().getInteger(R.integer.coinDailyBonusFacebookFan);
			}
			
			
			boolean isDailyFacebookShareBonusEligible = defaultSharedPreferences.getBoolean(C.Coins.IS_FACEBOOK_SHARE_BONUS_ELIGIBLE,false);
			if(isDailyFacebookShareBonusEligible){
				dailyFacebookShareBonus = getResources().getInteger(R.integer.coinDailyBonusFacebookSharer);
			}
			
			int totalBonus = dailyRegularBonus + dailyFacebookFanBonus + dailyFacebookShareBonus;
			
			final String bonusMessage = 
					"Regular Bonus:         " + dailyRegularBonus + "\n" +
					"Facebook Fan: " + dailyFacebookFanBonus + "\n" +
					"Facebook Share: " + dailyFacebookShareBonus + "\n" +
					"Total:                     " + totalBonus;	
			final String title = "Daily Bonus";
			
			Helper.addCoins(getApplicationContext(), totalBonus);
			new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(bonusMessage)
				.setIcon(R.drawable.coin)
				.create()
				.show();
			
			//now put this new time for next use.
			SharedPreferences.Editor edit = defaultSharedPreferences.edit();
			// Stores the time of this check, so the next bonus needs another full 24 hours from
			// now.
			edit.putLong(C.Coins.LAST_RECEIVED_DAILY_BONUS_TIMESTAMP, currentTimeStamp);
			edit.commit();
			
		}
		
	}
	
  	/**
  	 * Back closes this activity directly.
  	 */
  	@Override
    public void onBackPressed() {  
       finish();	
    }
	
    private void showMainMenu() {
    	
    	// Both fonts are created from assets each time this method runs.
    	Typeface tfTitle = Typeface.createFromAsset(getApplicationContext().getAssets(), getResources().getString(R.string.asset_path_font_main_title));
    	TextView tv = (TextView) findViewById(R.id.tvQuizTitle);
    	tv.setTypeface(tfTitle);
    	
    	Typeface tfOthers = Typeface.createFromAsset(getApplicationContext().getAssets(), getResources().getString(R.string.asset_path_font_main_others));
    	tvTotalCoins = (TextView) findViewById(R.id.tvTotalcoins);
    	tvTotalCoins.setTypeface(tfOthers);
    	tvTotalCoins.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//start get more coins activity.
				Intent intent = new Intent(getApplicationContext(), GetMoreCoinsActivity.class);
				startActivity(intent);
			}
		});
    	
    	tvUserGameStatus = (TextView) findViewById(R.id.tvNoOfQLeft);
    	
    	ImageButton btnPlay = (ImageButton) findViewById(R.id.btnPlay);
    	btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//start questions screen
				Intent intent = new Intent(getApplicationContext(), QuestionsGridActivity.class);
				startActivity(intent);
			}
		});
    	
    	final ImageButton btnSound = (ImageButton) findViewById(R.id.btnSound);
    	// The button shows the sound setting that the player saved last.
    	if(!Helper.isSoundEnabled(getApplicationContext())){
    		btnSound.setBackgroundResource(R.drawable.sound_off_button_states);
    	}
    	btnSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//turn on/off sound
    			if(Helper.isSoundEnabled(getApplicationContext())){
    				onSoundOptionClicked(false);
    				v.setBackgroundResource(R.drawable.sound_off_button_states);
    			}else{
    				onSoundOptionClicked(true);
    				v.setBackgroundResource(R.drawable.sound_on_button_states);
    			}
			}
		});
    	
    	ImageButton btnShare = (ImageButton) findViewById(R.id.btnShare);
    	btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//share on social media
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
								
				String link =
						"https://play.google.com/store/apps/details?id=com.example.capital2countryquiz";
				// The installer name can be null, so it is checked before contains; when it
				// contains one of the checked store names, the link is replaced.
				String installer = getPackageManager()
						.getInstallerPackageName(
								"com.example.capital2countryquiz");

				if (installer != null && installer.contains("amazon")) {
					link = "amzn://apps/android?p=com.example.capital2countryquiz";
				}
				if (installer != null && installer.contains("samsung")) {
					link = "amzn://apps/android?p=com.example.capital2countryquiz";
				}
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						"Captial to Country quiz app");
				sharingIntent
						.putExtra(
								Intent.EXTRA_TEXT,"I am playing Captial to Country quiz on my android device. "+ link);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}
		});
    	
    }

    /**
     * Saves the sound setting synchronously and confirms it with a short toast.
     */
    public void onSoundOptionClicked(boolean state) {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		edit.putBoolean(C.Pref.SOUND_ENABLED, state);
		edit.commit();
		
		String s = state ? "on" : "off";
		
		Toast toast = Toast.makeText(getApplicationContext(), "sound "+ s , Toast.LENGTH_SHORT);
		toast.show();
	}

	private void prepareAdView(ViewGroup container){
		
		// Create the adView
	    adView = new AdView(this);
	    // The ad is requested before the view is added to the container, and the emulator is
	    // registered as a test device.
	    adView.setAdSize(AdSize.SMART_BANNER);
	    //for google ads
	    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    
	    // Initiate a generic request to load it with an ad
	    AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .build();
	    adView.loadAd(adRequest);
	    container.addView(adView);
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		
		if(adView != null)
			adView.resume();
		
		//set the coin amount on screen
		tvTotalCoins.setText(String.valueOf(Helper.getPlayerTotalCoin(getApplicationContext())));
		
		HashMap<String, Integer> userGameStatusData = HelperDb.getUserGameStatusData(getApplicationContext());
		
		// The map holds Integer values; unboxing throws NullPointerException if "answered" or
		// "total" is missing.
		int answered = userGameStatusData.get("answered");
		int toGo = userGameStatusData.get("total") - answered;
		
		String userGameStatusDataString;
		// Example: 40 of 50 answered shows 40 done and 10 to go; 50 of 50 uses the completed
		// string instead.
		if(answered == userGameStatusData.get("total")){
			//user has completed all the questions. Set congratz message.
			userGameStatusDataString = getResources().getString(R.string.userGameStatusDataCompleted,answered);
		}else{
			userGameStatusDataString = getResources().getString(R.string.userGameStatusData,answered, toGo);
		}
		
		tvUserGameStatus.setText(userGameStatusDataString);
	}
	
	@Override
	  protected void onPause() {
	    // The ad is paused before super.onPause, and destroyed before super.onDestroy.
	    if (adView != null) {
	      adView.pause();
	    }
	    super.onPause();
	  }

	 @Override
	  public void onDestroy() {
	    if (adView != null) {
	      adView.destroy();
	    }
	    super.onDestroy();
	  }
}
