/*
 * Handles a button click by either posting an action request through the Facebook SDK or sharing a
 * link. The share uses the SDK share dialog when it can be presented, and falls back to the feed
 * web dialog otherwise. The like path and the feed-dialog path both need an open session: a closed
 * one is reopened with login UI and the work resumes in the status callback, while an existing
 * session that is neither open nor closed gets a toast. Success is reported back through the
 * FacebookPublishListener callbacks, which the activity passed in must implement.
 */
package com.dorlavex.zquizcore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.dorlavex.zquizcore.helpers.Helper;

public class FacebookStatusUpdateButtonClickListener implements View.OnClickListener {
	Activity mActivity;
	UiLifecycleHelper mUIHelper;
	String mTask;
	/**
	 * The hosting activity, cast once in the constructor. It receives the success callbacks from
	 * both the like path and the feed path.
	 */
	FacebookPublishListener facebookPublishListener;
	/**
	 * Set by startLike and replaced from the reopen callback. The feed path uses a local variable
	 * of its own instead.
	 */
	Session activeSession;

	/**
	 * The activity must implement FacebookPublishListener. Otherwise the cast throws
	 * ClassCastException here.
	 */
	public FacebookStatusUpdateButtonClickListener(Activity activity,
			UiLifecycleHelper uiHelper, String task) {
		mActivity = activity;
		mUIHelper = uiHelper;
		mTask = task;
		facebookPublishListener=(FacebookPublishListener) activity;

	}

	@Override
	public void onClick(View v) {
		// Only the exact string "like" selects the like path. Any other value, such as "status",
		// goes to the feed path. mTask must not be null, or equals throws a NullPointerException.
		if (mTask.equals("like")) {
			startLike();
		} else {
			startPublishFeed();
		}
	}

	private void startLike() {

		activeSession = Session.getActiveSession();
		if (activeSession != null) {
			// The session is reopened with login UI allowed. The like is posted only if the
			// callback reports an opened state; an exception or any other state is dropped without
			// a message.
			if (activeSession.isClosed()) {
				Session.openActiveSession(mActivity, true,
						new Session.StatusCallback() {
							@Override
							public void call(Session session, SessionState state,
									Exception exception) {
								if (state.isOpened()) {
									activeSession = session;
									publishLike(session);
								}
							}
						});
			} else if (activeSession.isOpened()) {
				// continue with like call if open
				publishLike(activeSession);
			} else {
				Toast toast = Helper.createToast(mActivity,
						"Log in with Facebook first", null);
				toast.show();
			}
		}
	}
	/**
	 * Posts to the graph path with one "game" parameter. The listener is notified only when the
	 * response carries no error, so a failed request gives no reward and no message.
	 */
	private void publishLike(final Session session) {
		Bundle parameters = new Bundle();
		parameters
				.putString("game",
						"https://play.google.com/store/apps/details?id=com.example.quizapp");

		Request request = new Request(session, "me/capitalcityquiz:play",
				parameters, HttpMethod.POST, new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						
						FacebookRequestError error = response.getError();
						if (error == null) {
							facebookPublishListener.onFacebookPublishLikeListener();
						}
					}
				});
		request.executeAsync();
	}

	private void startPublishFeed() {
		// When the share dialog is used, its result returns through the activity's
		// onActivityResult. That is why the pending call is registered with mUIHelper, which the
		// activity must forward results to.
		if (FacebookDialog.canPresentShareDialog(mActivity,
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			// Publish the post using the share dialog
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
					mActivity)
					.setLink(
							"https://play.google.com/store/apps/details?id=com.example.quizapp")
					.build();
			mUIHelper.trackPendingDialogCall(shareDialog.present());

		} else {
			// Fallback: publish the post using the Feed Dialog
			Session activeSession = Session.getActiveSession();
			if (activeSession != null) {
				if (activeSession.isClosed()) {
					Session.openActiveSession(mActivity, true,
							new Session.StatusCallback() {
								@Override
								public void call(Session session,
										SessionState state, Exception exception) {
									if (state.isOpened()) {
										publishFeedDialog();
									}
								}
							});
				} else if (activeSession.isOpened()) {
					// continue with publish feed dialog call if open
					publishFeedDialog();
				} else {
					Toast toast = Helper.createToast(mActivity,
							"Log in with Facebook first", null);
					toast.show();
				}
			}
		}
	}

	/**
	 * Builds the feed dialog on the current active session. Only a completion that has no error
	 * and carries a post_id shows "Published" and notifies the listener. A cancel is ignored, and
	 * any other error shows a network toast.
	 */
	private void publishFeedDialog() {
		Bundle params = new Bundle();
		params.putString("name", "Capital 2 Country Quiz for Android");
		params.putString("caption", "Play the free quiz game.");
		params.putString("description",
				"Fun Android quiz app for capital cities and their countries.");
		params.putString("link",
				"https://play.google.com/store/apps/details?id=com.example.quizapp");
		params.putString("picture",
				"http://www.quizapp.example/capitalcity2country_logo.png");

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(mActivity,
				Session.getActiveSession(), params)).setOnCompleteListener(
				new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error == null) {
							// When the story is posted, report the success
							final String postId = values.getString("post_id");
							// A completion without a post_id is treated as nothing posted, so no
							// toast is shown and no listener is called.
							if (postId != null) {

								Helper.createToast(mActivity,
										"Published", null).show();

								facebookPublishListener.onFacebookPublishFeedListener();

							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button

						} else {
							// Generic, ex: network error
							Helper.createToast(mActivity,
									"Network error occured. Try again.", null).show();

						}
					}
				}).build();
		feedDialog.show();
	}
	
	/**
	 * Callbacks the hosting activity implements. They are called after a feed post or an action
	 * request succeeds.
	 */
	public static interface FacebookPublishListener{
		void onFacebookPublishFeedListener();
		void onFacebookPublishLikeListener();

	}
}
