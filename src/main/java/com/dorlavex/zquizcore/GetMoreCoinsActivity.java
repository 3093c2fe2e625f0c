/*
 * Runs the screen where the player earns extra coins by posting to Facebook. A UiLifecycleHelper
 * is wired into every lifecycle method and into onActivityResult, so session changes and
 * share-dialog results reach this class. An opened session reveals the status-update button, whose
 * clicks are handled by FacebookStatusUpdateButtonClickListener. When one of the publish callbacks
 * runs, it adds a resource-configured number of coins, writes a boolean preference, and shows a
 * dialog with the amount.
 */
package com.dorlavex.zquizcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.dorlavex.zquizcore.helpers.Helper;

import java.util.Arrays;

public class GetMoreCoinsActivity extends Activity implements
		FacebookStatusUpdateButtonClickListener.FacebookPublishListener {

	/**
	 * Created first in onCreate. It must receive every lifecycle call forwarded below, or the
	 * session state and pending dialog calls are lost.
	 */
	private UiLifecycleHelper uiHelper;
	TextView btnStatusUpdate;
	TextView btnFacebookLike;
	Session facebookSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_more_coins);
		uiHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				onSessionChanged(session, state, exception);
			}
		});
		// Passing the saved state lets the helper restore the session after the activity is
		// recreated.
		uiHelper.onCreate(savedInstanceState);

		// requires only if no native facebook app installed
		if (!isFacebookAppInstalled()) {

			// The login button is shown only when the package checked by isFacebookAppInstalled is
			// absent. It asks for publish permission so the later feed post can be made.
			LoginButton authButton = (LoginButton) findViewById(R.id.btn_facebook_login);
			authButton.setVisibility(View.VISIBLE);

			authButton.setPublishPermissions(Arrays.asList("publish_actions"));
		}

		btnStatusUpdate = (TextView) findViewById(R.id.btnFacebookStatusUpdate);
		// The task "status" sends clicks to the share or feed path of the listener, never to the
		// like path.
		btnStatusUpdate
				.setOnClickListener(new FacebookStatusUpdateButtonClickListener(
						this, uiHelper, "status"));
		
		
		TextView tvCoinDesc1 = (TextView) findViewById(R.id.tv_coins_desc1);
		int dailyCoins = getResources().getInteger(R.integer.coinDailyBonus);
		int dailyFacebookShareCoins = getResources().getInteger(R.integer.coinDailyBonusFacebookSharer);
		// The format string receives two numbers in order: the daily bonus and the share bonus,
		// both taken from integer resources.
		tvCoinDesc1.setText(getResources().getString(R.string.tv_coins_desc1, dailyCoins,dailyFacebookShareCoins));
		
	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent. That exception
	 * is caught and leaves the result false.
	 */
	private boolean isFacebookAppInstalled() {
		boolean isInstalled = false;
		try {
			getPackageManager().getApplicationInfo(
					"com.facebook.katana", 0);
			isInstalled = true;

		} catch (PackageManager.NameNotFoundException e) {

		}
		return isInstalled;
	}
	

	/**
	 * Only an opened state has an effect. Closing the session does not hide the status button
	 * again.
	 */
	protected void onSessionChanged(Session session, SessionState state,
			Exception exception) {

		if (state.isOpened()) {
			// alter the state of buttons like "post to facebook" etc.
			btnStatusUpdate.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the share dialog tracked by trackPendingDialogCall arrive here. onComplete
		// awards coins only when the dialog returns a post id, so a completion without one grants
		// nothing.
		uiHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {
					@Override
					public void onError(FacebookDialog.PendingCall pendingCall,
							Exception error, Bundle data) {
						// Logs and shows the error message. No coins are added in this case.
						Log.e("Activity",
								String.format("Error: %s", error.getMessage()));
						Toast.makeText(getApplicationContext(), error.getMessage(),
                                Toast.LENGTH_LONG).show();
					}

					@Override
					public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
						Log.i("Activity", "Success!");
						String postId = FacebookDialog.getNativeDialogPostId(data);
						if(postId!=null){
							onFacebookPublishFeedListener();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	/**
	 * Called by the listener after the feed dialog returns a post id, and by onActivityResult
	 * after a share-dialog post. The coin count comes from the share-bonus integer resource.
	 */
	@Override
	public void onFacebookPublishFeedListener() {
		int numberOfCoins = getResources().getInteger(R.integer.coinDailyBonusFacebookSharer);
		Helper.addCoins(getApplicationContext(), numberOfCoins);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(C.Coins.IS_FACEBOOK_SHARE_BONUS_ELIGIBLE,true);
		// commit writes the preference to disk synchronously before the dialog appears.
		edit.commit();
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
		.setIcon(R.drawable.coin)
		.setTitle("Daily coins")
        .setMessage(
                        "You have received " + numberOfCoins
                                        + " coins.");
        AlertDialog ad = alertDialog.create();
        ad.show();
			
		
	}

	/**
	 * Called by the listener after the action request succeeds. It follows the same steps as the
	 * feed callback, but stores the fan key instead of the share key.
	 */
	@Override
	public void onFacebookPublishLikeListener() {
		int numberOfCoins = getResources().getInteger(R.integer.coinDailyBonusFacebookSharer);
		Helper.addCoins(getApplicationContext(), numberOfCoins);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(C.Coins.IS_FACEBOOK_FAN_BONUS_ELIGIBLE,true);
		edit.commit();
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
		.setIcon(R.drawable.coin)
		.setTitle("Daily coins")
        .setMessage(
                        "You have received " + numberOfCoins
                                        + " coins.");
        AlertDialog ad = alertDialog.create();
        ad.show();
				
	}

		
}
